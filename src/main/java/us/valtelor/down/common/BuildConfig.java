package us.valtelor.down.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "us.valtelor.down.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.1";
  // Fields from default config.
  public static final String DOMAIN = "notify.example";
  public static final long SENDER_ID = 404604940692L;
  public static final int PID = 891397;
  public static final String YANDEX_KEY = "YOUR_YANDEX_METRICA_API_KEY";
}
