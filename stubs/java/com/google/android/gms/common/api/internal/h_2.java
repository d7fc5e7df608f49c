// Stand-in for play-services-base's GoogleApiManager internals, under the name the shrunk build
// gives them (their fields are not public in the served library): the handler (n) and the map of
// API keys to connected clients (j) that StoreUpdateHelper's connection-callback role reads.
package com.google.android.gms.common.api.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class h_2 {
    public final Handler n = new Handler(Looper.getMainLooper());
    public final Map<Object, Object> j = new HashMap<>();
}
