/*
 * Each call takes an absolute URL through @Url, which Retrofit uses in place of the client's base
 * URL. Each returns the raw HTTP response in an Observable for the service to map.
 */
package app.okex;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

public interface OkexRestApi {
    @GET
    Observable<Response<ResponseBody>> getAccount(@Url String url);

    @GET
    Observable<Response<ResponseBody>> getBalances(@Url String url);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<Response<ResponseBody>> broadcastTx(@Url String url, @Body RequestBody requestBody);

    @GET
    Observable<Response<ResponseBody>> getNodeInfo(@Url String url);
}
