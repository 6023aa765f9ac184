/*
 * Retrofit endpoint declarations for a TON HTTP API under the v2 path: account, jetton, public
 * key, wallet and seqno reads, plus message emulation and sending. Each method returns an
 * Observable of the raw Response with an unparsed ResponseBody, so the caller checks status and
 * parses the JSON. Relative paths resolve against the base URL the Retrofit instance was created
 * with.
 */
package ton;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

import io.reactivex.Observable;

public interface TonApi {

    @GET("v2/accounts/{account_id}")
    Observable<Response<ResponseBody>> getAccount(@Path("account_id") String account);

    @GET("v2/accounts/{account_id}/jettons/{jetton_id}")
    Observable<Response<ResponseBody>> getJettonBalance(@Path("account_id") String account, @Path("jetton_id") String jetton);

    @GET("v2/accounts/{address}/publickey")
    Observable<Response<ResponseBody>> getPublicKey(@Path("address") String address);

    /**
     * The boolean goes out as the ignore_signature_check query parameter, and the map is
     * serialized as the JSON request body.
     */
    @POST("v2/accounts/{account_id}/events/emulate")
    @Headers({"Content-Type: application/json","Accept: application/json"})
    Observable<Response<ResponseBody>> emulate(@Path("account_id") String account, @Query("ignore_signature_check") boolean check, @Body Map<String, Object> params);

    @POST("v2/blockchain/message")
    @Headers({"Content-Type: application/json","Accept: application/json"})
    Observable<Response<ResponseBody>> sendMessage(@Body Map<String, Object> params);

    @GET("v2/pubkeys/{public_key}/wallets")
    Observable<Response<ResponseBody>> getWalletsByPublicKey(@Path("public_key") String publicKey);

    @GET("v2/accounts/{account_id}/jettons")
    Observable<Response<ResponseBody>> getJettons(@Path("account_id") String account);

    @GET
    Observable<Response<ResponseBody>> get(@Url String url);

    @GET("v2/jettons/{account_id}")
    Observable<Response<ResponseBody>> getJettonInfo(@Path("account_id") String account);

    @GET("v2/wallet/{account_id}/seqno")
    Observable<Response<ResponseBody>> getSeqno(@Path("account_id") String account);
}
