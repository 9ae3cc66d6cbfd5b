/*
 * Reads device facts for registration. The id is Settings.Secure.ANDROID_ID from the content
 * resolver, the model is manufacturer and model joined by a space, and the OS version is the
 * release string from Build.
 */
package us.valtelor.down.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device: its id (Android's ANDROID_ID) and what it is.
 */
public class DeviceInfo {

    private Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceModel() {
        // For example, manufacturer "Acme" and model "X1" give "Acme X1".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
