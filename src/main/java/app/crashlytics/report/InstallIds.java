/*
 * Value object for three installation ids, where only crashlyticsInstallId is mandatory. equals,
 * hashCode and toString all cover the same three fields, so equal objects hash alike and can serve
 * as map keys.
 */
package app.crashlytics.report;


import java.util.Objects;

public final class InstallIds {
    public final String crashlyticsInstallId;
    public final String firebaseAuthenticationToken;
    public final String firebaseInstallationId;


    public InstallIds(final String str, String str2, String str3) {
        // Fails fast with a NullPointerException naming the field; the other two ids may be null,
        // which equals and hashCode handle.
        Objects.requireNonNull(str, "Null crashlyticsInstallId");
        this.crashlyticsInstallId = str;
        this.firebaseInstallationId = str2;
        this.firebaseAuthenticationToken = str3;
    }


    public boolean equals(Object obj) {
        String str;
        String str2;
        if (obj == this) {
            return true;
        }
        if (obj instanceof InstallIds) {
            InstallIds install = (InstallIds) obj;
            String str3 = install.crashlyticsInstallId;
            String str4 = install.firebaseAuthenticationToken;
            String str5 = install.firebaseInstallationId;
            // crashlyticsInstallId is compared directly because the constructor rules out null;
            // each of the other two counts as equal when both sides are null or both are equal
            // strings.
            if (this.crashlyticsInstallId.equals(str3) && ((str = this.firebaseInstallationId) == null ? str5 == null : str.equals(str5)) && ((str2 = this.firebaseAuthenticationToken) == null ? str4 == null : str2.equals(str4))) {
                return true;
            }
            return false;
        }
        return false;
    }


    public int hashCode() {
        // Folds the fields in as h = (h ^ fieldHash) * 1000003, starting from the first id and
        // counting null as 0; with both optional ids null this gives ((a ^ 1000003) * 1000003) *
        // 1000003, where a is the first id's hash, and overflow simply wraps.
        int hashCode = (this.crashlyticsInstallId.hashCode() ^ 1000003) * 1000003;
        String str = this.firebaseInstallationId;
        int i = 0;
        int hashCode2 = (hashCode ^ (str == null ? 0 : str.hashCode())) * 1000003;
        String str2 = this.firebaseAuthenticationToken;
        if (str2 != null) {
            i = str2.hashCode();
        }
        return hashCode2 ^ i;
    }


    public String toString() {
        // Prints all three values in field order, with any null shown as the text null.
        StringBuilder sb = new StringBuilder();
        sb.append("InstallIds{crashlyticsInstallId=");
        sb.append(this.crashlyticsInstallId);
        sb.append(", firebaseInstallationId=");
        sb.append(this.firebaseInstallationId);
        sb.append(", firebaseAuthenticationToken=");
        return sb.append(this.firebaseAuthenticationToken).append("}").toString();
    }
}
