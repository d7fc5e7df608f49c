/*
 * Immutable holder of three strings, stored in constructor order without checks, so any of them
 * may be null.
 */
package app.crashlytics.report;

public final class IdTriple {
    public final String first;
    public final String second;
    public final String third;


    public IdTriple(String str, String str2, String str3) {
        this.first = str;
        this.second = str2;
        this.third = str3;
    }
}
