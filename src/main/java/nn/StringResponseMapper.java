/*
 * Maps a Retrofit reply to its body text for an Rx chain, failing on any error status.
 */
package nn;

import java.io.IOException;

import io.reactivex.functions.Function;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Turns a reply's body into its text; an error status becomes an error for the subscriber.
 */
public class StringResponseMapper implements Function<Response<ResponseBody>, String> {

    @Override
    public String apply(Response<ResponseBody> response) throws Exception {
        // A null body also counts as a failure. The message holds only the status code, for
        // example "HTTP 500", and not the error body.
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("HTTP " + response.code());
        }
        return response.body().string();
    }
}
