/*
 * Tracks when the app is opened, uses that history to time the daily reminder, and gates the
 * privacy dialog. The first getInstance call records the current minute in a JSON array of at most
 * ten timestamps kept in private preferences. getBestTimeForApp reads that array back, counts
 * sessions per hour of day and returns today at the most frequent hour. onStop passes that time to
 * AlarmReceiver.scheduleNotification. The two showConsentForm overloads open ConsentDialog until
 * its acceptance flag is set, or whenever they are forced.
 */
package com.renreto.checker.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class RenreToLib {
    private final static String SESSION_CREATED = "SESSION_CREATED";
    private final static String USER_TRACK_DATA = "user_track_data";

    private static RenreToLib instance = null;
    private final SharedPreferences pref;
    /**
     * Because this pattern has minute resolution, updateCurrentSession skips a second launch
     * within the same minute. getBestTimeForApp parses with the same pattern and locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
    public static final String ACCEPTED_PRIVACY_KEY = "consent_accepted";

    private RenreToLib(Context context) {
        this.pref = context.getSharedPreferences(USER_TRACK_DATA, Context.MODE_PRIVATE);
        updateCurrentSession(context);
    }

    private boolean contains(JSONArray jsonArray, String text) {
        for (int idx = 0; idx < jsonArray.length(); ++idx) {
            if (jsonArray.optString(idx).equals(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts from now, so when there are no usable sessions the current time is returned
     * unchanged. Each stored stamp is reparsed into a 24-hour HH:mm string, entries that fail to
     * parse are skipped, and the hour with the highest count wins. Minutes are then set to 0 while
     * seconds stay from now. Example: 08:15 PM, 08:40 PM and 09:05 AM count hour 20 twice and hour
     * 09 once, giving today at 20:00.
     */
    public static Date getBestTimeForApp(Context context) {
        Date onTime = new Date();
        ArrayList<String> hrsStartedAsString = new ArrayList<>();
        JSONArray ary = getSessionData(context);
        for (int i = 0; i < ary.length(); i++) {
            try {
                // sessions are stored with Locale.US, so parse them the same way
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                Date date = sdf.parse(ary.optString(i));
                sdf.applyPattern("HH:mm");
                hrsStartedAsString.add(sdf.format(date));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (hrsStartedAsString.size() > 0) {
            HashMap<String, Integer> frequencyHashMap = getFrequency(hrsStartedAsString);
            Map<String, Integer> sortedMap = sortByComparator(frequencyHashMap, false);
            // Only the first entry of the descending map is used; between hours with equal counts,
            // the pick follows HashMap iteration order.
            for (String hrs : sortedMap.keySet()) {
                onTime.setHours(Integer.parseInt(hrs));
                onTime.setMinutes(0);
                break;
            }
        }
        return onTime;
    }

    private String getCurrentTime() {
        String text = null;
        try {
            text = sdf.format(new Date());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return text;
    }

    private static HashMap<String, Integer> getFrequency(ArrayList<String> array) {
        HashMap<String, Integer> frequencyMap = new HashMap<String, Integer>();
        for (String list : array) {
            // The first two characters of HH:mm are the zero-padded hour, for example 20 from
            // 20:40.
            String hours = list.substring(0, 2);
            Integer freq = frequencyMap.get(hours);
            if (freq == null) {
                frequencyMap.put(hours, 1);
            } else {
                int count = frequencyMap.get(hours);
                frequencyMap.put(hours, count + 1);
            }
        }
        return frequencyMap;
    }

    /**
     * Synchronized so concurrent first calls build only one instance, which means the session is
     * recorded once per process. Later calls ignore their context.
     */
    public static synchronized RenreToLib getInstance(Context context) {
        if (instance == null) {
            instance = new RenreToLib(context);
        }

        return instance;
    }

    private static JSONArray getSessionData(Context context) {
        try {
            SharedPreferences pref = context.getSharedPreferences(USER_TRACK_DATA, Context.MODE_PRIVATE);
            // A missing key yields an empty array, and corrupt JSON also ends in an empty array
            // below.
            return new JSONArray(pref.getString(SESSION_CREATED, "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONArray();
    }

    public String getLastSessionStartTime(Context context) {
        String id = null;
        try {
            JSONArray ary = getSessionData(context);
            if (ary.length() > 0) {
                // The constructor appends the current session, so with two or more entries the one
                // before the newest is returned as the previous session. With one entry, that
                // entry itself is returned.
                if (ary.length() > 1)
                    id = ary.optString(ary.length() - 2);
                else
                    id = ary.optString(ary.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public String getSessionStartTime(Context context) {
        String id = null;
        try {
            JSONArray ary = getSessionData(context);
            if (ary.length() > 0)
                id = ary.optString(ary.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public void onStop(Activity context) {
        Date onTime = getBestTimeForApp(context);
        if (onTime != null) {
            AlarmReceiver.scheduleNotification(context, onTime);
        }
    }

    /**
     * Returns true when the dialog was shown, which happens when forced or when the acceptance
     * flag in the default preferences is not yet true.
     */
    public static boolean showConsentForm(Context context, boolean forcedShow, String title, String msg) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (forcedShow || !preferences.getBoolean(ACCEPTED_PRIVACY_KEY, false)) {
            ConsentDialog dialog = new ConsentDialog(context, title, msg);
            dialog.show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The comparator receives the raw elements from opt, such as String or JSONObject, and must
     * handle whatever types the array holds.
     */
    public static JSONArray sort(JSONArray jsonArray, Comparator comparator) {
        List<Object> jsonValues = new ArrayList<Object>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonValues.add(jsonArray.opt(i));
        }
        Collections.sort(jsonValues, comparator);
        JSONArray jsonArraySorted = new JSONArray();
        for (Object jsonObj : jsonValues) {
            jsonArraySorted.put(jsonObj);
        }
        return jsonArraySorted;
    }

    public static ArrayList sortAsList(JSONArray jsonArray, Comparator comparator) {
        ArrayList<Object> jsonValues = new ArrayList<Object>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonValues.add(jsonArray.opt(i));
        }
        Collections.sort(jsonValues, comparator);
        return jsonValues;
    }

    /**
     * getBestTimeForApp calls this with ascending false, so the highest count comes first; the
     * LinkedHashMap keeps that order for iteration.
     */
    private static Map<String, Integer> sortByComparator(Map<String, Integer> unsortMap, final boolean ascending) {

        // Convert Map to List
        List<Map.Entry<String, Integer>> list =
                new LinkedList<>(unsortMap.entrySet());

        // Sort list with comparator, to compare the Map values
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            public int compare(Map.Entry<String, Integer> o1,
                               Map.Entry<String, Integer> o2) {
                if (ascending)
                    return (o1.getValue()).compareTo(o2.getValue());
                else
                    return (o2.getValue()).compareTo(o1.getValue());

            }
        });

        // Convert sorted map back to a Map
        Map<String, Integer> sortedMap = new LinkedHashMap<String, Integer>();
        for (Map.Entry<String, Integer> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        return sortedMap;
    }

    private void updateCurrentSession(Context context) {
        try {
            JSONArray ary = getSessionData(context);
            String currentTime = getCurrentTime();
            if (ary.length() == 0) {
                ary.put(currentTime);
            } else {
                // A stamp equal to one already stored, meaning another launch in the same minute,
                // is not added again. Once ten entries exist the oldest is dropped first, so the
                // history stays at ten at most.
                if (!contains(ary, currentTime)) {
                    if (ary.length() >= 10) {
                        ary.remove(0);
                    }
                    ary.put(currentTime);
                }
            }
            pref.edit().putString(SESSION_CREATED, ary.toString()).commit();

        } catch (Exception e) {
        }
    }

    /**
     * Same check as the overload above, but the dialog keeps its built-in title and message.
     */
    public static boolean showConsentForm(Context context, boolean forcedShow) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (forcedShow || !preferences.getBoolean(ACCEPTED_PRIVACY_KEY, false)) {
            ConsentDialog dialog = new ConsentDialog(context);
            dialog.show();
            return true;
        } else {
            return false;
        }
    }
}
