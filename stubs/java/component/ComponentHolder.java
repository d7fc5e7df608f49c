// Stand-in for a library component holder (Glide manager wiring), named as the shrunk build's code names it
// (the library is not served, or the member is not public in the served one); used only by com.bumptech.glide.k_2.
package component;

public class ComponentHolder {
}
