// Stand-in for a play-services SafeParcelable CREATOR (R8 merged them into one class chosen by
// kind), under the shrunk name the first commit's app/token/TokenRecord uses.
package Z2;

import android.os.Parcel;
import android.os.Parcelable;

public final class e0_2 implements Parcelable.Creator {
    public final int kind;

    public e0_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        throw new UnsupportedOperationException("FIDO key handles are not part of this build");
    }

    @Override
    public Object[] newArray(int size) {
        return new Object[size];
    }
}
