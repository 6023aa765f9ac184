/*
 * Turns the deposit callback request into a JSON body and posts it through the shared API service.
 * The reply passes through the project's scheduler transformer and ResponseMapper.
 */
package app.api;

import com.fenmenix.dradetia.model.DepositCallbackRequestData;

import io.reactivex.Observable;
import json.JsonHolder;
import net.ResponseMapper;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.RxTransformers;

/**
 * Backend calls of the card deposit flow.
 */
public class ApiRequestHelper {

    /**
     * Posts the deposit callback as JSON to fiat24/v1/deposit/callback; the reply arrives on the
     * main thread.
     */
    public static Observable<JsonHolder> depositCallback(DepositCallbackRequestData data) {
        // The request object becomes JSON text through JsonHolder and is sent with a UTF-8 JSON
        // content type.
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new JsonHolder(data).toString());
        return ApiRequests.getApiService().postDepositCallback(body).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
}
