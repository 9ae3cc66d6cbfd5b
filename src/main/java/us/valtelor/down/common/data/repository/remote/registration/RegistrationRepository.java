package us.valtelor.down.common.data.repository.remote.registration;

import io.reactivex.Single;
import retrofit2.Response;

import us.valtelor.down.common.data.entitiy.UserData;

/**
 * Sends the user data to the push server. The response comes whatever its status, so the caller
 * reads the code.
 */
public class RegistrationRepository {

    private RegistrationApi api;

    public RegistrationRepository(RegistrationApi api) {
        this.api = api;
    }

    public Single<Response<Void>> register(UserData userData) {
        return api.register(userData);
    }
}
