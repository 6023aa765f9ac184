/*
 * Maps a Retrofit reply to parsed JSON, or throws so the Rx chain ends in onError.
 */
package net;

import java.io.IOException;

import io.reactivex.functions.Function;
import json.JsonHolder;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Turns a reply's body into a JsonHolder. An error status, or a body that is not JSON, becomes an
 * error for the subscriber.
 */
public class ResponseMapper implements Function<Response<ResponseBody>, JsonHolder> {

    @Override
    public JsonHolder apply(Response<ResponseBody> response) throws Exception {
        if (!response.isSuccessful()) {
            ResponseBody error = response.errorBody();
            // With an error body the message is "HTTP 404: " followed by the server's text;
            // without one it is just "HTTP 404".
            throw new IOException("HTTP " + response.code() + (error == null ? "" : ": " + error.string()));
        }
        ResponseBody body = response.body();
        // string() reads and consumes the body, so it is read only once here.
        String text = body == null ? "" : body.string();
        // The text is checked before a JsonHolder is built, so a non-JSON reply fails with the
        // text itself in the message.
        if (!JsonHolder.isJson(text)) {
            throw new IOException("not JSON: " + text);
        }
        return new JsonHolder(text);
    }
}
