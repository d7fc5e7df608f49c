/*
 * Parcelable profile with mutable fields. writeToParcel writes localId, displayName, verified and
 * newUser as fields 2 to 5.
 */
package auth.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class OAuthUserProfile extends AbstractSafeParcelable {

  @NonNull
  public static final Parcelable.Creator<OAuthUserProfile> CREATOR = new creator.ParcelCreator(15);
  public String displayName;
  public String localId;
  public Uri photoUri;
  public boolean newUser;
  public boolean verified;

  @Override
  public final void writeToParcel(@NonNull Parcel out, int dest) {
    int flags = SafeParcelWriter.beginObjectHeader(out);
    SafeParcelWriter.writeString(out, 2, this.localId, false);
    SafeParcelWriter.writeString(out, 3, this.displayName, false);
    // verified becomes field 4 and newUser field 5, each as 1 for true and 0 for false; localId
    // precedes displayName in the id order.
    int i = this.verified ? 1 : 0;
    SafeParcelWriter.writeInt(out, 4, i);
    int i1 = this.newUser ? 1 : 0;
    SafeParcelWriter.writeInt(out, 5, i1);
    SafeParcelWriter.finishObjectHeader(out, flags);
  }
}
