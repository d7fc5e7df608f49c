// Stand-in for play-services-fido's UnsupportedProtocolException (not served here), under the
// shrunk name the first commit's app/token/TokenRecord uses.
package app.token;

public class e_2 extends Exception {
    public e_2(String protocolVersion) {
        super("Protocol version " + protocolVersion + " not supported");
    }
}
