/*
 * Parses a response body into a value with the TypeAdapter. The whole body is read as a string,
 * encoded to bytes with the charset from its content type, or UTF-8 when none is given, and read
 * back through a JsonReader.
 */
package retrofit.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import com.google.gson.stream.JsonReader;

import retrofit2.Converter;

import okhttp3.ResponseBody;
import okhttp3.MediaType;

public final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;

    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String data = value.string();
        MediaType contentType = value.contentType();
        Charset charset = contentType != null ? contentType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data.getBytes(charset));
        InputStreamReader reader = new InputStreamReader(inputStream, charset);
        JsonReader jsonReader = gson.newJsonReader(reader);
        // The body is closed in finally whether parsing succeeds or throws.
        try {
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }
}
