/*
 * Retrofit interface that posts a JSON body to a full URL given on each call, returning the raw
 * Response so callers still see the HTTP status and error body.
 */
package solana;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

import io.reactivex.Observable;

public interface RpcService {
    @POST
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<Response<ResponseBody>> postRequest(@Url String url, @Body RequestBody body);
}
