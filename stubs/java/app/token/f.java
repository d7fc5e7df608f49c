// Stand-in for play-services-fido's ProtocolVersion (not served here), under the shrunk name the
// first commit's app/token/TokenRecord uses: a(String) parses a version, field a is its text.
package app.token;

public enum f {
    UNKNOWN("UNKNOWN"),
    V1("U2F_V1"),
    V2("U2F_V2");

    public final String a;

    f(String value) {
        this.a = value;
    }

    public static f a(String value) throws e_2 {
        if (value == null) return UNKNOWN;
        for (f version : values()) {
            if (version.a.equals(value)) return version;
        }
        throw new e_2(value);
    }
}
