// Stand-in for play-services-base's per-API client connection inside GoogleApiManager, under the
// name the shrunk build gives it; n(result) delivers a connection result to it.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.ConnectionResult;

public class D_2 {
    public void n(ConnectionResult result) {
    }
}
