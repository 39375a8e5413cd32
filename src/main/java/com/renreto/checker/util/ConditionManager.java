/*
 * Decides when a dialog may be shown, using three preference values whose keys are prefixed with
 * the package name: the first-launch time, a launch counter and a show flag. The constructor
 * stores the first-launch time only if none is stored yet. refreshConditions adds one launch per
 * call. conditionsFulfilled needs enough elapsed time, a launch count on the interval and the flag
 * still true. dontShowDialogAgain clears the flag, so every later check fails.
 */
package com.renreto.checker.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.concurrent.TimeUnit;

public class ConditionManager {
	
	public static final String SHARED_PREFERENCES_SHOW = "_dialog.show";
	public static final String SHARED_PREFERENCES_LAUNCHES = "_dialog.launches";
	public static final String SHARED_PREFERENCES_DAYS = "_dialog.days";
	public static final String SHARED_PREFERENCES = "_dialog.prefs";
	public static final int DEFAULT_MINIMUM_NUMBER_OF_STARS = 3;
	public static final int DEFAULT_DAYS_TO_WAIT = 3;
    public static final int DEFAULT_TIMES_TO_LAUNCH = 5;
    public static final int DEFAULT_TIMES_TO_LAUNCH_INTERVAL = 2;

    private String packageName;


	public ConditionManager(String packageName) {
		this.packageName = packageName;
		setFirstLaunchDay();
	}
	
	@Deprecated
	private boolean daysToWaitReached(int daysToWait) {
		long firstDay = Gdx.app.getPreferences(packageName + SHARED_PREFERENCES).getLong(packageName + SHARED_PREFERENCES_DAYS, -1);
		if (firstDay == -1)
			return false;
		// The 24L makes the product a long, so it does not overflow int. For example, 3 days adds
		// 259,200,000 ms to the first-launch time.
		if (System.currentTimeMillis() >= firstDay + (daysToWait * 24L * 60 * 60 * 1000))
			return true;
		return false;
	}

	private  void setFirstLaunchDay() {
		Preferences ref = Gdx.app.getPreferences(packageName + SHARED_PREFERENCES);
		// -1 means no time is stored, so only the first construction writes the time and later
		// ones keep it.
		if (ref.getLong(packageName + SHARED_PREFERENCES_DAYS, -1) == -1)
			ref.
					putLong(packageName + SHARED_PREFERENCES_DAYS, System.currentTimeMillis()).
					flush();
	}

	private boolean showDialog() {
		return Gdx.app.getPreferences(packageName + SHARED_PREFERENCES).getBoolean(packageName + SHARED_PREFERENCES_SHOW, true);
	}

	private boolean timeToWaitReached(TimeUnit timeUnit, long timeToWait) {

		long firstDay = Gdx.app.getPreferences(packageName + SHARED_PREFERENCES).getLong(packageName + SHARED_PREFERENCES_DAYS, -1);
		if (firstDay == -1)
			return false;
		if (System.currentTimeMillis() >= firstDay + TimeUnit.MILLISECONDS.convert(timeToWait, timeUnit))
			return true;
		return false;
	}

  	private boolean timesToLaunchReached(int timesToLaunch, int interval) {
		long launches = Gdx.app.getPreferences(packageName + SHARED_PREFERENCES).getLong(packageName + SHARED_PREFERENCES_LAUNCHES, 0);
		// True at the threshold and then every interval launches after it. With 5 and 2 it is true
		// at 5, 7, 9 and so on. interval must be nonzero, since % by zero throws
		// ArithmeticException.
		return launches >= timesToLaunch && (launches - timesToLaunch)%interval == 0;
	}

	public boolean conditionsFulfilled(int daysToWait, TimeUnit timeUnit, long timeToWait, int launchesToWait, int interval) {
		// A non-null timeUnit selects the time-unit check and ignores daysToWait. A null one falls
		// back to the day-based check.
		if (timeUnit != null)
			return timeToWaitReached(timeUnit, timeToWait) && timesToLaunchReached(launchesToWait, interval) && showDialog();
		return daysToWaitReached(daysToWait) && timesToLaunchReached(launchesToWait, interval) && showDialog();
	}

	public void dontShowDialogAgain() {
		Gdx.app.getPreferences(packageName + SHARED_PREFERENCES).
				putBoolean(packageName + SHARED_PREFERENCES_SHOW, false).
				flush();
	}

    /**
     * Call once per launch; the interval arithmetic in timesToLaunchReached relies on each launch
     * being counted exactly once.
     */
    public void refreshConditions() {
		long launches = Gdx.app.getPreferences(packageName + SHARED_PREFERENCES).getLong(packageName + SHARED_PREFERENCES_LAUNCHES, 0);
        Gdx.app.getPreferences(packageName + SHARED_PREFERENCES).
                putLong(packageName + SHARED_PREFERENCES_LAUNCHES, launches + 1).
                flush();
    }
}
