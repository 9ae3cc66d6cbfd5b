/*
 * Holds the registration body that RegistrationApi posts, with the install referrer nested in it.
 * Every field is set once in the constructor, and only the device id and the referrer have
 * getters. Gson writes the private fields under their Java names, so renaming a field here changes
 * the JSON key the server receives.
 */
package us.valtelor.down.common.data.entitiy;

/**
 * What the registration request sends to the push server.
 */
public class UserData {

    /**
     * The sender id and the token are passed through from the caller of
     * UserRepository.createUserData. All the other fields are read from the app and the device at
     * that point.
     */
    private long senderId;
    private String token;
    private String deviceId;
    private String packageName;
    private String appVersion;
    private String deviceModel;
    private String osVersion;
    /**
     * Built by AppInfo.getInstallReferrerData. Either of its fields may be null, and Gson leaves
     * null fields out of the JSON by default.
     */
    private InstallReferrerData installReferrerData;

    public UserData(long senderId, String token, String deviceId, String packageName,
                    String appVersion, String deviceModel, String osVersion,
                    InstallReferrerData installReferrerData) {
        this.senderId = senderId;
        this.token = token;
        this.deviceId = deviceId;
        this.packageName = packageName;
        this.appVersion = appVersion;
        this.deviceModel = deviceModel;
        this.osVersion = osVersion;
        this.installReferrerData = installReferrerData;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public InstallReferrerData getInstallReferrerData() {
        return installReferrerData;
    }

    /**
     * Where the app was installed from, read from the store's install referrer. Both fields stay
     * null when the store can't tell.
     */
    public static class InstallReferrerData {

        private String source;
        private String content;

        public InstallReferrerData(String source, String content) {
            this.source = source;
            this.content = content;
        }

        public String getSource() {
            return source;
        }

        public String getContent() {
            return content;
        }
    }
}
