// Stand-in for the credentials library's get-credential exception (androidx.credentials; not served), named as the
// shrunk code names it: a message and an error type.
package K0;

public class c extends Exception {
    public final int type;

    public c(String message, int type) {
        super(message);
        this.type = type;
    }
}
