package app.adapter;

import codec.JsonCodec;
import codec.ValueAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import app.bridge.Adapter;
import app.bridge.Factory;
import app.bridge.ValueComparator;

import camera.session.ActivityCallbacks;

import reflect.TypeRef;

public final class CallAdapterFactory extends Factory {
    public final JsonCodec codec;
    public CallAdapterFactory(JsonCodec codec) {
        this.codec = codec;
    }
    /**
     * The codec adapter is chosen from the full return type, which is wrapped in a TypeRef.
     */
    @Override
    public final Adapter responseAdapter(Type returnType) {
        TypeRef<?> type = new TypeRef<>(returnType);
        ValueAdapter adapter = codec.getAdapter(type);
        return new BodyAdapter(codec, adapter);
    }
    /**
     * Only the request type selects the adapter; annotations and info are not consulted here.
     */
    @Override
    public final Adapter requestAdapter(Type requestType, Annotation[] annotations, ValueComparator info) {
        TypeRef<?> type = new TypeRef<>(requestType);
        ValueAdapter adapter = codec.getAdapter(type);
        return new ActivityCallbacks(codec, adapter);
    }

}
