/*
 * Retrofit converter factory built on one Gson instance. Request bodies go to a stock Gson
 * converter made from the codec on each call. Response bodies go to an ActivityCallbacks converter
 * that gets the codec and the adapter Gson resolves for the declared type.
 */
package app.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import camera.session.ActivityCallbacks;

import com.google.gson.reflect.TypeToken;

public final class CallAdapterFactory extends Converter.Factory {
    public final Gson codec;
    public CallAdapterFactory(Gson codec) {
        this.codec = codec;
    }
    /**
     * The codec adapter is chosen from the full return type, which is wrapped in a TypeToken.
     */
    @Override
    public final Converter<?, RequestBody> requestBodyConverter(Type returnType, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return GsonConverterFactory.create(codec).requestBodyConverter(returnType, parameterAnnotations, methodAnnotations, retrofit);
    }
    @Override
    public final Converter<ResponseBody, ?> responseBodyConverter(Type requestType, Annotation[] annotations, Retrofit info) {
        // The whole generic type is wrapped, so a parameterized type such as List<Card> gets its
        // matching adapter rather than a raw one.
        TypeToken<?> type = TypeToken.get(requestType);
        TypeAdapter<?> adapter = codec.getAdapter(type);
        return new ActivityCallbacks(codec, adapter);
    }

}
