/*
 * Talks to the energy-rental service through a Retrofit service taken from GsonHolder's per-URL
 * cache. Each public method fills its request, a query map for GETs or a JSON body for POSTs. It
 * then applies the shared schedulers and maps the raw response through ResponseMapper. A rental
 * runs in a fixed order. getAccountResource gives the limits and the source, and queryTxList may
 * fetch a price. queryResources returns the payment transaction, and pollTxStatus reports the sent
 * payment.
 */
package app.api;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import json.JsonHolder;
import net.ResponseMapper;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import rx.RxTransformers;

/**
 * The TRON energy-rental service: the rent settings of an address, a price quote, an order (the
 * service builds the payment transaction that the wallet signs and sends) and the report of the
 * payment, after which the service delegates the energy. Each answer is {"data": {"resCode" (100
 * is success), "data"}}; "source" ties the calls of one rental together.
 */
public class ResourceApi {

    public static final String BASE_URL = "https://energy.vendorapi.example/";

    /**
     * Method names differ from their endpoints. queryTxList calls the quote endpoint,
     * queryResources the order endpoint, and pollTxStatus the submit endpoint.
     */
    public interface Service {
        @GET("v1/energy/account_resource")
        Observable<Response<ResponseBody>> getAccountResource(@QueryMap Map<String, Object> params);

        @GET("v1/energy/quote")
        Observable<Response<ResponseBody>> queryTxList(@QueryMap Map<String, Object> params);

        @POST("v1/energy/order")
        Observable<Response<ResponseBody>> queryResources(@Body RequestBody body);

        @POST("v1/energy/submit")
        Observable<Response<ResponseBody>> pollTxStatus(@Body RequestBody body);
    }

    /**
     * Looked up on every call. A new proxy is made each time, but the Retrofit for BASE_URL is
     * cached.
     */
    private static Service service() {
        return GsonHolder.getInstance().create(BASE_URL, Service.class);
    }

    /**
     * Sends the JsonHolder's text as a UTF-8 JSON body for the POST endpoints.
     */
    private static RequestBody json(JsonHolder body) {
        return RequestBody.create(MediaType.get("application/json; charset=utf-8"), body.toString());
    }

    /**
     * The rent settings for the address: limits (maxTrxAmount, maxUsdtAmount and their batch
     * forms, in whole TRX / USDT) and the "source" of the rental.
     */
    public static Observable<JsonHolder> getAccountResource(String address) {
        // The address travels as a query parameter rather than in a body.
        Map<String, Object> params = new HashMap<>();
        params.put("address", address);
        return service().getAccountResource(params).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    /**
     * Orders energy (and bandwidth) for receiveAddress, paid by address: the answer holds the
     * payment "transaction", "payCoinAmt" (USDT) or "pledgeTrxNum" (TRX) and the "orderId".
     */
    public static Observable<JsonHolder> queryResources(String address, long energyAmount, long netAmount, String receiveAddress, boolean batch, String source) {
        // energyAmount and netAmount go as JSON numbers and batch as a JSON boolean, each under a
        // snake_case key.
        JsonHolder body = new JsonHolder("{}");
        body.putString("address", address);
        body.putLong("energy_amount", energyAmount);
        body.putLong("net_amount", netAmount);
        body.putString("receive_address", receiveAddress);
        body.putBoolean("is_batch", batch);
        body.putString("source", source);
        return service().queryResources(json(body)).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    /**
     * Reports the sent payment of the order: the answer lists the "tx_ids" of the energy the
     * service delegates.
     */
    public static Observable<JsonHolder> pollTxStatus(JsonHolder payment, String orderId, String txId, String source) {
        JsonHolder body = new JsonHolder("{}");
        // The payment object is nested whole under "payment". Beside it go the orderId from
        // queryResources' answer and the hash of the sent payment transaction.
        body.putObject("payment", payment);
        body.putString("order_id", orderId);
        body.putString("tx_id", txId);
        body.putString("source", source);
        return service().pollTxStatus(json(body)).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    /**
     * The price of renting the amounts, without ordering.
     */
    public static Observable<JsonHolder> queryTxList(String address, long energyAmount, long netAmount, String receiveAddress, String source) {
        // Takes the same inputs as queryResources except is_batch. They go as query parameters
        // because the quote is a GET, so 65000 is sent as the text "65000".
        Map<String, Object> params = new HashMap<>();
        params.put("address", address);
        params.put("energy_amount", energyAmount);
        params.put("net_amount", netAmount);
        params.put("receive_address", receiveAddress);
        params.put("source", source);
        return service().queryTxList(params).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
}
