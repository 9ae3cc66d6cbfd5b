/*
 * Stand-in for the Yandex Metrica analytics SDK (com.yandex.android:mobmetricalib), with only the
 * members that the push library calls. It sends nothing anywhere: each event goes to the Android
 * log under the tag "YandexMetrica".
 */
package com.yandex.metrica;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class YandexMetrica {

    private static final String TAG = "YandexMetrica";

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig config) {
        Log.i(TAG, "activated for " + context.getPackageName());
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        Log.i(TAG, eventName + " " + attributes);
    }
}
