package us.valtelor.down.common.data.repository.remote.push;

import io.reactivex.Single;

import java.util.List;

import us.valtelor.down.common.data.entitiy.NotificationData;

/**
 * Asks the push server for the pushes of an app (its PID) and a device.
 */
public class PushRepository {

    private PushApi api;

    public PushRepository(PushApi api) {
        this.api = api;
    }

    public Single<List<NotificationData>> getPushes(int pid, long firstLaunchTime, String deviceId,
                                                    int showCount, int clickCount, int closeCount) {
        return api.getPushes(pid, firstLaunchTime, deviceId, showCount, clickCount, closeCount);
    }
}
