/*
 * Unwraps an HttpResult envelope inside an Rx chain, turning a failed result into an IOException.
 */
package nn;

import java.io.IOException;

import com.fenmenix.netretrofit.custom.HttpResult;

import io.reactivex.functions.Function;

/**
 * Unwraps the backend's {result, message, data} reply to its data; a non-zero result becomes an
 * error for the subscriber.
 */
public class ListResponseMapper<T> implements Function<HttpResult<T>, T> {

    @Override
    public T apply(HttpResult<T> result) throws Exception {
        // A zero result with null data also fails, because an Rx map must not return null; the
        // message is the server's.
        if (result.getResult() != 0 || result.getData() == null) {
            throw new IOException(result.getMessage());
        }
        return result.getData();
    }
}
