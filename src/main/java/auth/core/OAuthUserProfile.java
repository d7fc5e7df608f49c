package auth.core;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Parcelable profile; photoUri is held in memory but is not among the fields written to the
 * parcel.
 */
public final class OAuthUserProfile extends parcel.ParcelableBase {

  @NonNull
  public static final Parcelable.Creator<OAuthUserProfile> CREATOR = new creator.ParcelCreator(15);
  public String displayName;
  public String localId;
  public Uri photoUri;
  public boolean newUser;
  public boolean verified;

  @Override
  public final void writeToParcel(@NonNull Parcel out, int dest) {
    // Writes ids 2 to 5 only; id 1 is unused.
    int flags = androidx.activity.result.c.C(20293, out);
    androidx.activity.result.c.x(out, 2, this.localId, false);
    androidx.activity.result.c.x(out, 3, this.displayName, false);
    int i = this.verified ? 1 : 0;
    // Booleans go out as the int 1 or 0.
    androidx.activity.result.c.B(out, 4, 4);
    out.writeInt(i);
    int i1 = this.newUser ? 1 : 0;
    androidx.activity.result.c.B(out, 5, 4);
    out.writeInt(i1);
    androidx.activity.result.c.D(flags, out);
  }
}
