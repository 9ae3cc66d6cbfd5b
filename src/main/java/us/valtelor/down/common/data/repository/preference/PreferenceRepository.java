/*
 * Keeps the library's persistent state in PreferenceWrapper under fixed keys: the device id, the
 * first-launch time, and the show, click and close counters sent with each push request. Unset
 * numbers read as 0 and an unset device id reads as null. The counters are plain get and set, so a
 * caller that counts reads the value, adds one and writes it back.
 */
package us.valtelor.down.common.data.repository.preference;

import us.valtelor.down.common.utils.PreferenceWrapper;

/**
 * The stored device id, first-launch time and push counters that the push server is sent.
 */
public class PreferenceRepository {

    /**
     * These strings are the keys in the preference file. Changing one makes the stored value
     * unreachable, and it reads as null or 0 again.
     */
    private static final String DEVICE_ID = "device_id";
    private static final String FIRST_LAUNCH_TIME = "first_launch_time";
    private static final String PUSH_SHOW_COUNT = "push_show_count";
    private static final String PUSH_CLICK_COUNT = "push_click_count";
    private static final String PUSH_CLOSE_COUNT = "push_close_count";

    private PreferenceWrapper preferences;

    public PreferenceRepository(PreferenceWrapper preferences) {
        this.preferences = preferences;
    }

    /**
     * Returns null until setDeviceId has stored a value.
     */
    public String getDeviceId() {
        return preferences.getString(DEVICE_ID);
    }

    public void setDeviceId(String deviceId) {
        preferences.putString(DEVICE_ID, deviceId);
    }

    /**
     * The time of the first read is stored and returned from then on.
     */
    public long getFirstLunchTime() {
        // The wrapper returns 0 for a missing key, so 0 means no time has been stored yet.
        long firstLaunchTime = preferences.getLong(FIRST_LAUNCH_TIME);
        if (firstLaunchTime == 0) {
            // For example, a first call at 1,700,000 ms stores and returns 1,700,000, and every
            // later call returns that same stored value.
            firstLaunchTime = System.currentTimeMillis();
            preferences.putLong(FIRST_LAUNCH_TIME, firstLaunchTime);
        }
        return firstLaunchTime;
    }

    /**
     * Starts at 0 on a fresh install, because 0 is the wrapper's default.
     */
    public int getPushShowCount() {
        return preferences.getInt(PUSH_SHOW_COUNT);
    }

    public void setPushShowCount(int count) {
        preferences.putInt(PUSH_SHOW_COUNT, count);
    }

    public int getPushClickCount() {
        return preferences.getInt(PUSH_CLICK_COUNT);
    }

    public void setPushClickCount(int count) {
        preferences.putInt(PUSH_CLICK_COUNT, count);
    }

    public int getPushCloseCount() {
        return preferences.getInt(PUSH_CLOSE_COUNT);
    }

    public void setPushCloseCount(int count) {
        preferences.putInt(PUSH_CLOSE_COUNT, count);
    }
}
