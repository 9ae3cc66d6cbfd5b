/*
 * The one shared ApiClient for RegistrationApi. It differs from PushClient only in the API
 * interface it creates.
 */
package us.valtelor.down.common.data.repository.remote.registration;

import us.valtelor.down.common.data.repository.remote.ApiClient;

public class RegistrationClient extends ApiClient<RegistrationApi> {

    private static RegistrationClient instance;

    private RegistrationClient() {
        super(RegistrationApi.class);
    }

    /**
     * Synchronized so the lazy creation happens once, even when several threads ask for the
     * instance first at the same time.
     */
    public static synchronized RegistrationClient getInstance() {
        if (instance == null) {
            instance = new RegistrationClient();
        }
        return instance;
    }
}
