/*
 * Retrofit interface for the push request. It makes a GET to "push" with six query parameters, and
 * Gson converts the response body into a list of NotificationData. For example, pid 5 and show
 * count 2 become "push?pid=5&...&show_count=2". Retrofit leaves out a query parameter whose value
 * is null, such as a missing device id.
 */
package us.valtelor.down.common.data.repository.remote.push;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

import java.util.List;

import us.valtelor.down.common.data.entitiy.NotificationData;

public interface PushApi {

    /**
     * The relative path is resolved against the base URL given to ApiClient.getApi, and Retrofit
     * requires that URL to end in "/".
     */
    @GET("push")
    Single<List<NotificationData>> getPushes(@Query("pid") int pid,
                                             @Query("first_launch_time") long firstLaunchTime,
                                             @Query("device_id") String deviceId,
                                             @Query("show_count") int showCount,
                                             @Query("click_count") int clickCount,
                                             @Query("close_count") int closeCount);
}
