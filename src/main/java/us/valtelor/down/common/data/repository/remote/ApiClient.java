package us.valtelor.down.common.data.repository.remote;

import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a push-server API. Requests run on RxJava's io scheduler, off the caller's thread. The
 * system property {@value #BASE_URL_PROPERTY}, when set, replaces the given base URL, e.g. to point
 * at a server on this machine.
 */
public abstract class ApiClient<T> {

    public static final String BASE_URL_PROPERTY = "push.server.url";

    private final Class<T> apiClass;

    protected ApiClient(Class<T> apiClass) {
        this.apiClass = apiClass;
    }

    public T getApi(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, baseUrl))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(apiClass);
    }
}
