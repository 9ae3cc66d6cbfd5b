/*
 * Tests Push as an app builds it, over a DataRepository for the Robolectric application and a
 * RecordingView, with a MockWebServer as the push server. setUp must set the base-URL property,
 * the synchronous io scheduler and the device id before the repository and Push are created, and
 * tearDown undoes the first two. Each test drives Push, then completes the view's event or reads
 * the recorded request. It then checks three things: the counters kept in PreferenceRepository,
 * the browser intent started on the application, and the last analytics event read back from the
 * log.
 */
package us.valtelor.down.common.domain;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.Single;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.SingleSubject;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import us.valtelor.down.common.BuildConfig;
import us.valtelor.down.common.data.entitiy.NotificationData;
import us.valtelor.down.common.data.repository.DataRepository;
import us.valtelor.down.common.data.repository.preference.PreferenceRepository;
import us.valtelor.down.common.data.repository.remote.ApiClient;
import us.valtelor.down.common.view.NotificationEvent;
import us.valtelor.down.common.view.NotificationView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registration, a push from a message and a push from the server, through Push as an app
 * builds it, with MockWebServer as the push server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The caller's view: remembers what it shows and answers with the event the test gives. */
    private static class RecordingView implements NotificationView {
        final List<NotificationData> shown = new ArrayList<>();
        final List<String> packages = new ArrayList<>();
        /**
         * A new subject is made on each startNotification, so the test always answers the latest
         * notification; earlier subjects are dropped.
         */
        SingleSubject<NotificationEvent> event;
        /**
         * Counts deleteNotification calls, which the tests expect once after either CLICK or
         * CLOSE.
         */
        int deleted;

        @Override
        public Single<NotificationEvent> startNotification(NotificationData data, String packageName) {
            shown.add(data);
            packages.add(packageName);
            event = SingleSubject.create();
            return event;
        }

        @Override
        public void deleteNotification() {
            deleted++;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final RecordingView view = new RecordingView();
    private MockWebServer server;
    private Push push;
    private PreferenceRepository preferences;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Points ApiClient at this test's server root; it is cleared in tearDown so that no other
        // test sees the URL.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url("/").toString());
        // Trampoline runs io work on the calling thread. Each Push call has therefore finished its
        // request and callbacks by the time it returns, which the assertions that follow rely on.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // This ANDROID_ID is what the registration body and the stored device id are expected to
        // carry.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        DataRepository dataRepository = new DataRepository(app);
        push = new Push(dataRepository, view);
        preferences = dataRepository.getPreferenceRepositoryInstance();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        RxJavaPlugins.reset();
        server.shutdown();
    }

    private String lastEvent() {
        // reportEvent logs eventName plus the attributes map under this tag, so a message reads
        // like "Registration success {value=device-42}"; it returns null when nothing was logged.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("YandexMetrica");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    private static RemoteMessage message(String link) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("sender@fcm.example");
        // A null link builds a message with no data at all, which Push answers by fetching a push
        // from the server.
        if (link != null) {
            builder.addData("title", "Offer").addData("text", "Open me").addData("link", link);
        }
        return builder.build();
    }

    @Test
    public void registrationSendsTheUserDataStoresTheDeviceIdAndLogsTheOutcome() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(200));
        push.registrationUser("token-1");
        // takeRequest blocks until the request made just above arrives.
        RecordedRequest request = server.takeRequest();
        assertEquals("/registration", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("\"token\":\"token-1\"")
                && body.contains("\"deviceId\":\"device-42\"")
                && body.contains("\"senderId\":" + BuildConfig.SENDER_ID)
                && body.contains("\"packageName\":\"" + app.getPackageName() + "\"")
                && body.contains("\"installReferrerData\":{}"));
        assertEquals("device-42", preferences.getDeviceId());
        assertEquals("Registration success {value=device-42}", lastEvent());

        // A 500 answer gives a failed event whose value is "Error Code: 500".
        server.enqueue(new MockResponse().setResponseCode(500));
        push.registrationUser("token-1");
        assertEquals("Registration failed {value=Error Code: 500}", lastEvent());

        // The server can't be reached.
        server.shutdown();
        // With the server shut down the connection is refused, so only the start of the failure
        // text is checked.
        push.registrationUser("token-1");
        assertTrue(lastEvent(), lastEvent().startsWith("Registration failed {value=Failed to connect"));
    }

    @Test
    public void aMessageWithAPushIsShownThenCountsAClickOrAClose() {
        push.startNotification(message("https://offer.example/1"));
        assertEquals("https://offer.example/1", view.shown.get(0).getLink());
        assertEquals(app.getPackageName(), view.packages.get(0));
        assertEquals(1, preferences.getPushShowCount());
        assertTrue(lastEvent().startsWith("Push show"));

        // CLICK removes the notification and raises the click count. It also opens the link with
        // ACTION_VIEW; the intent carries FLAG_ACTIVITY_NEW_TASK because it is started from the
        // application, not from an activity.
        view.event.onSuccess(NotificationEvent.CLICK);
        assertEquals(1, view.deleted);
        assertEquals(1, preferences.getPushClickCount());
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://offer.example/1", browser.getDataString());
        assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(lastEvent().startsWith("Push click"));

        push.startNotification(message("https://offer.example/2"));
        // CLOSE removes the notification and raises only the close count, and no activity is
        // started.
        view.event.onSuccess(NotificationEvent.CLOSE);
        assertEquals(2, view.deleted);
        assertEquals(2, preferences.getPushShowCount());
        assertEquals(1, preferences.getPushClickCount());
        assertEquals(1, preferences.getPushCloseCount());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(lastEvent().startsWith("Push close"));
        // Messages that carry their own push never contact the server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void aMessageWithoutAPushFetchesOneFromTheServerAndAnEmptyAnswerChangesNothing() throws Exception {
        preferences.setDeviceId("device-42");
        // The seeded counters must come back as query parameters, for example show_count=3,
        // click_count=2 and close_count=1.
        preferences.setPushShowCount(3);
        preferences.setPushClickCount(2);
        preferences.setPushCloseCount(1);
        server.enqueue(new MockResponse().setBody(
                "[{\"title\":\"A\",\"text\":\"a\",\"link\":\"https://a.example\"},"
                        + "{\"title\":\"B\",\"text\":\"b\",\"link\":\"https://b.example\"}]"));
        push.startNotification(message(null));

        RecordedRequest request = server.takeRequest();
        assertEquals("/push?pid=" + BuildConfig.PID
                + "&first_launch_time=" + preferences.getFirstLunchTime()
                + "&device_id=device-42&show_count=3&click_count=2&close_count=1", request.getPath());
        // Either of the two pushes in the answer may be shown, so both links are accepted.
        assertTrue(view.shown.get(0).getLink().matches("https://[ab]\\.example"));
        assertEquals(4, preferences.getPushShowCount());

        // An empty array shows nothing and leaves the show count at 4. It logs "Push response
        // empty" with the device id.
        server.enqueue(new MockResponse().setBody("[]"));
        push.startNotification(message(null));
        assertEquals(1, view.shown.size());
        assertEquals(4, preferences.getPushShowCount());
        assertEquals("Push response empty {value=device-42}", lastEvent());
    }
}
