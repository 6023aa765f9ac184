/*
 * Retrofit converter factory backed by Gson. For each declared type it asks the shared Gson for a
 * TypeAdapter and wraps it in this package's request or response converter. createDefault uses a
 * new default Gson, while create takes a supplied one.
 */
package retrofit.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.google.gson.reflect.TypeToken;

/**
 * Converter factory that uses Gson to convert request and response bodies.
 */
public class GsonConverterFactory extends Converter.Factory {
    /**
     * Creates a factory with a default {@link Gson} instance.
     */
    public static GsonConverterFactory createDefault() {
        return create(new Gson());
    }

    /**
     * Creates a factory with the given {@code gson} instance.
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    public final Gson gson;

    public GsonConverterFactory(Gson gson) {
        // Fails fast on null so every converter built later has a Gson to use.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter is resolved for the full declared type, generic parameters included, through
        // TypeToken.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
}
