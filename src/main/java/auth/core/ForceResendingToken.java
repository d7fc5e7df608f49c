package auth.core;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class ForceResendingToken extends parcel.ParcelableBase {

  @NonNull
  public static final Parcelable.Creator<ForceResendingToken> CREATOR = new creator.ParcelCreator(16);

  @Override
  public final void writeToParcel(@NonNull Parcel out, int dest) {
    // Instances carry no state, so nothing is written between these two calls.
    int flags = androidx.activity.result.c.C(20293, out);
    androidx.activity.result.c.D(flags, out);
  }
}
