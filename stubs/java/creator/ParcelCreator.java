// Stand-in for the SafeParcelable CREATORs (one class per kind after shrinking) of Firebase Auth (not served on Maven Central), used only by the Firebase Auth
// classes the first commit holds in auth/core (no sign-in flow of the app uses them).
package creator;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        throw new UnsupportedOperationException("Firebase Auth is not part of this build");
    }

    @Override
    public Object[] newArray(int size) {
        return new Object[size];
    }
}
