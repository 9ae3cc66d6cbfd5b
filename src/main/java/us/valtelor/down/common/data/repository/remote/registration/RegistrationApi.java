/*
 * Retrofit interface that POSTs UserData as the JSON body to "registration". The response is kept
 * as Response<Void>, which keeps the status code and discards any body.
 */
package us.valtelor.down.common.data.repository.remote.registration;

import io.reactivex.Single;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

import us.valtelor.down.common.data.entitiy.UserData;

public interface RegistrationApi {

    @POST("registration")
    Single<Response<Void>> register(@Body UserData userData);
}
