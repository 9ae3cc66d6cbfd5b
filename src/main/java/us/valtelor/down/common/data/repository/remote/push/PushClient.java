/*
 * The one shared ApiClient for PushApi. Each getApi call still builds a new Retrofit and a new
 * proxy.
 */
package us.valtelor.down.common.data.repository.remote.push;

import us.valtelor.down.common.data.repository.remote.ApiClient;

public class PushClient extends ApiClient<PushApi> {

    private static PushClient instance;

    private PushClient() {
        super(PushApi.class);
    }

    /**
     * Synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized PushClient getInstance() {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }
}
