package app.eth.rpc;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

import tx.e0_2;
import tx.g0_2;

import zr.b0_2;

public interface RpcService {

    // eth call 或者transaction call
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST()
    b0_2<Response<g0_2>> postRequest(@Url String url, @Body e0_2 body);


}
