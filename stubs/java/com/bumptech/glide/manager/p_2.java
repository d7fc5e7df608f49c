// Stand-in for a Glide manager internal (request-manager factory), named as the shrunk build's code names it
// (the library is not served, or the member is not public in the served one); used only by com.bumptech.glide.k_2.
package com.bumptech.glide.manager;

public class p_2 {
}
