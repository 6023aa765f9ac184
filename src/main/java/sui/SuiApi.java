/*
 * Retrofit interface whose two calls take the full request URL through @Url. SuiService.postRpc
 * sends every RPC through postJson.
 */
package sui;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface SuiApi {

    @Headers("Content-Type: application/json")
    @POST
    Observable<Response<ResponseBody>> postJson(@Url String url, @Body RequestBody body);

    @GET
    Observable<Response<ResponseBody>> getJson(@Url String url);
}
