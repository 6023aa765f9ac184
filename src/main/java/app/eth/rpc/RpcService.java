/*
 * Defines the single Retrofit POST call; @Url sends each request to the URL passed in, and the raw
 * response is returned for the caller to map.
 */
package app.eth.rpc;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

public interface RpcService {

    // eth call 或者transaction call
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST()
    Observable<Response<ResponseBody>> postRequest(@Url String url, @Body RequestBody body);


}
