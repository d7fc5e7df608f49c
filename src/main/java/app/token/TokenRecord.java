/*
 * A parcelable record of an int code, a format parsed from a string, a byte payload and a label.
 * The constructor turns the format string into an f through f.a and rethrows its e_2 as
 * IllegalArgumentException. equals and hashCode use the payload contents, the format and the
 * label, but not code, so two records that differ only in code are equal. writeToParcel stores the
 * four values under field ids 1 to 4.
 */
package app.token;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import Z2.e0_2;

import app.token.e_2;
import app.token.f;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;

public final class TokenRecord extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TokenRecord> CREATOR = new e0_2(5);

    public final byte[] payload;

    public final String label;

    public final int code;

    public final f format;

    public TokenRecord(int code, String format, byte[] payload, String label) {
        this.code = code;
        try {
            this.format = f.a(format);
        } catch(e_2 e) {
            throw new IllegalArgumentException(e);
        }
        this.payload = payload;
        this.label = label;
    }

    @Override
    public final boolean equals(Object that) {
        if(this == that) return true;
        if(!(that instanceof TokenRecord)) return false;
        TokenRecord temp = (TokenRecord)that;
        // The format is compared by identity, while the payload is compared by content.
        return Arrays.equals(payload, temp.payload) && format == temp.format && Objects.equals(label, temp.label);
    }

    @Override
    public final int hashCode() {
        // A null label adds 0, and Arrays.hashCode follows the payload's contents, so equal
        // records give equal hashes.
        return 31*(31*(31 + Arrays.hashCode(payload)) + format.hashCode()) + ((label == null) ? 0 : label.hashCode());
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned header position must be handed to finishObjectHeader, which fills in the
        // object's length, so all field writes go between the two calls.
        int i1 = SafeParcelWriter.beginObjectHeader(parcel);

        SafeParcelWriter.writeInt(parcel, 1, code);

        // With false as the last argument, a null string or array is skipped rather than written
        // as a null marker.
        SafeParcelWriter.writeString(parcel, 2, format.a, false);
        SafeParcelWriter.writeByteArray(parcel, 3, payload, false);
        SafeParcelWriter.writeString(parcel, 4, label, false);

        SafeParcelWriter.finishObjectHeader(parcel, i1);
    }
}
