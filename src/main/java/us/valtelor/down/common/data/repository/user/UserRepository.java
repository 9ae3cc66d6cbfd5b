/*
 * Assembles the registration body. It first waits for the install referrer lookup, then reads the
 * app's package and version and the device's id, model and OS into one UserData. The AppInfo it
 * holds is also handed out, for callers that need the package name elsewhere.
 */
package us.valtelor.down.common.data.repository.user;

import io.reactivex.Single;

import us.valtelor.down.common.data.entitiy.UserData;
import us.valtelor.down.common.utils.AppInfo;
import us.valtelor.down.common.utils.DeviceInfo;

/**
 * Collects what the registration sends: the app, the device and the install referrer.
 */
public class UserRepository {

    private AppInfo appInfo;
    private DeviceInfo deviceInfo;

    public UserRepository(AppInfo appInfo, DeviceInfo deviceInfo) {
        this.appInfo = appInfo;
        this.deviceInfo = deviceInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Nothing is read until the referrer Single succeeds. The device and app fields are read
     * inside map at that moment, not when this method is called. Each subscription starts a new
     * referrer lookup.
     */
    public Single<UserData> createUserData(long senderId, String token) {
        return appInfo.getInstallReferrerData()
                .map(installReferrerData -> new UserData(
                        senderId,
                        token,
                        deviceInfo.getDeviceId(),
                        appInfo.getPackageName(),
                        appInfo.getVersionName(),
                        deviceInfo.getDeviceModel(),
                        deviceInfo.getOsVersion(),
                        installReferrerData));
    }
}
