/*
 * Calls the game's platform methods on a running launcher and checks what Android sees. These are
 * the toast, the store and developer pages, the share and mail intents, the locale and device
 * details, quitting, and opening another app. Each started activity is taken in order with
 * nextStarted, so every check must follow its own action.
 */
package com.renreto.checker.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.badlogic.gdx.Gdx;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PlatformServicesTest extends LauncherTestBase {

    /**
     * The share and mail intents arrive wrapped in a chooser, so the inner EXTRA_INTENT is
     * returned for comparison. Other intents are returned as they are. Each call consumes one
     * started activity.
     */
    private Intent nextStarted() {
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    public void gameGetsToastStoreShareMailMoreAppsAndAnswers() throws Exception {
        startGame();

        game.showToast("No history found");
        assertEquals("No history found", ShadowToast.getTextOfLatestToast());

        game.rateUs();
        assertEquals("market://details?id=com.renreto.checker", nextStarted().getDataString());
        game.showMoreApps();
        assertEquals("market://developer?id=RenreTo", nextStarted().getDataString());

        game.shareApp();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.renreto.checker", share.getStringExtra(Intent.EXTRA_TEXT));

        game.sendMail("Great game");
        Intent mail = nextStarted();
        assertEquals("mailto:", mail.getDataString());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The subject is "Checker Review" followed by the app's version in parentheses.
        assertEquals("Checker Review (1.0)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Great game", mail.getStringExtra(Intent.EXTRA_TEXT));

        // The app starts in English, so both the reported locale and the details say "en".
        assertEquals("en", game.getCurrentLocale());
        JSONObject details = new JSONObject(game.getDeviceDetailsJson());
        assertEquals("en", details.getString("LOCALE"));
        Gdx.app.getPreferences("my_checkers_preferences").putString("selected_lang", "FINNISH").flush();
        // The language is read from the libGDX preferences each time the details are built.
        // Storing FINNISH turns LOCALE into "fi" without restarting.
        assertEquals("fi", new JSONObject(game.getDeviceDetailsJson()).getString("LOCALE"));
        assertFalse(details.getString("UUID").isEmpty());

        game.quitGame();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void openAppLaunchesAnInstalledAppOnly() throws Exception {
        startGame();
        // With no launcher activity registered for the package, openApp reports false.
        assertFalse(game.openApp("com.example.chess"));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.chess");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.chess";
        info.activityInfo.name = "com.example.chess.Main";
        // Registering a launcher activity for that package makes the package manager resolve it,
        // so openApp can start it.
        shadowOf(launcher.getPackageManager()).addResolveInfoForIntent(launch, info);

        assertTrue(game.openApp("com.example.chess"));
        assertEquals("com.example.chess", nextStarted().getComponent().getPackageName());
    }
}
