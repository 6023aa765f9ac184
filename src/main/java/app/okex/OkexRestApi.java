package app.okex;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

import tx.e0_2;
import tx.g0_2;

import zr.b0_2;

public interface OkexRestApi {
    @GET
    b0_2<Response<g0_2>> getAccount(@Url String url);

    @GET
    b0_2<Response<g0_2>> getBalances(@Url String url);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    b0_2<Response<g0_2>> broadcastTx(@Url String url, @Body e0_2 requestBody);

    @GET
    b0_2<Response<g0_2>> getNodeInfo(@Url String url);
}
