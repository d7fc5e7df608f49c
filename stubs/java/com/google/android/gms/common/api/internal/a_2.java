// Stand-in for play-services-base's ApiKey, under the name the shrunk build gives it: the key of
// GoogleApiManager's client map (h_2.j).
package com.google.android.gms.common.api.internal;

public class a_2 {
}
