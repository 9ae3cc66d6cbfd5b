package us.valtelor.down.common.view;

import io.reactivex.Single;

import us.valtelor.down.common.data.entitiy.NotificationData;

/**
 * Shows a push on the screen. The app that uses the library implements it and hands it to
 * {@link us.valtelor.down.common.domain.Push}.
 */
public interface NotificationView {

    /**
     * Shows the push for the given app package and emits what the user did with it.
     */
    Single<NotificationEvent> startNotification(NotificationData data, String packageName);

    /**
     * Removes the shown push.
     */
    void deleteNotification();
}
