/*
 * Sends fixed-name events to Yandex Metrica. initYandexMetrica activates the SDK with an API key,
 * and each log method maps to one event name. Each event carries one caller-supplied value under
 * the key "value": a device id, or an error text for a failed registration.
 */
package us.valtelor.down.common.data.repository.analytics;

import android.content.Context;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.util.Collections;

/**
 * Reports the library's events to Yandex Metrica, each with one value.
 */
public class AnalyticsRepository {

    /**
     * Used only to activate the SDK. Reporting goes through YandexMetrica's static methods.
     */
    private Context context;

    public AnalyticsRepository(Context context) {
        this.context = context;
    }

    public void initYandexMetrica(String key) {
        YandexMetrica.activate(context, YandexMetricaConfig.newConfigBuilder(key).build());
    }

    public void logRegistrationSuccessEvent(String deviceId) {
        report("Registration success", deviceId);
    }

    public void logRegistrationFailedEvent(String error) {
        report("Registration failed", error);
    }

    public void logShowEvent(String deviceId) {
        report("Push show", deviceId);
    }

    public void logClickEvent(String deviceId) {
        report("Push click", deviceId);
    }

    public void logCloseEvent(String deviceId) {
        report("Push close", deviceId);
    }

    public void logResponseEmptyEvent(String deviceId) {
        report("Push response empty", deviceId);
    }

    /**
     * The one-entry map is the event's only attribute, so every event the library sends has the
     * same shape in the dashboard.
     */
    private void report(String event, String value) {
        YandexMetrica.reportEvent(event, Collections.singletonMap("value", value));
    }
}
