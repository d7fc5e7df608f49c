// Stand-in for a Glide manager internal built over its holder, named as the shrunk build's code names it
// (the library is not served, or the member is not public in the served one); used only by com.bumptech.glide.k_2.
package com.bumptech.glide.manager;

public class r_2 {
    public final Object holder;

    public r_2(Object holder) {
        this.holder = holder;
    }
}
