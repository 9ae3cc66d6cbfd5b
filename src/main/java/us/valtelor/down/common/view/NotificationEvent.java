package us.valtelor.down.common.view;

/**
 * What the user did with a shown push.
 */
public enum NotificationEvent {
    CLICK,
    CLOSE
}
