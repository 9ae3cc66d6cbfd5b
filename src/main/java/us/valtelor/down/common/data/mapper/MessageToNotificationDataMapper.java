package us.valtelor.down.common.data.mapper;

import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.valtelor.down.common.data.entitiy.NotificationData;

/**
 * Reads the push that a Firebase message carries in its data. A message without a link carries
 * no push and maps to an empty list.
 */
public class MessageToNotificationDataMapper implements Function<RemoteMessage, List<NotificationData>> {

    private static final String TITLE = "title";
    private static final String TEXT = "text";
    private static final String LINK = "link";

    @Override
    public List<NotificationData> apply(RemoteMessage message) {
        Map<String, String> data = message.getData();
        List<NotificationData> pushes = new ArrayList<>();
        if (data.get(LINK) != null) {
            pushes.add(new NotificationData(data.get(TITLE), data.get(TEXT), data.get(LINK)));
        }
        return pushes;
    }
}
