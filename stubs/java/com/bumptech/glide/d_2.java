// Stand-in for a library static R8 merged into a Glide-package class (shrunk name com.bumptech.glide.d_2):
// d(x) makes the atomic holder S5.d_2 that starts at x; used only by camera.session.ActivityCallbacks.
package com.bumptech.glide;

public final class d_2 {
    private d_2() {}

    public static S5.d_2 d(Object initial) {
        return new S5.d_2(initial);
    }
}
