/*
 * Parcelable token with no state of its own.
 */
package auth.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class ForceResendingToken extends AbstractSafeParcelable {

  @NonNull
  public static final Parcelable.Creator<ForceResendingToken> CREATOR = new creator.ParcelCreator(16);

  /**
   * Begins and at once finishes the object header, so the written object holds no fields.
   */
  @Override
  public final void writeToParcel(@NonNull Parcel out, int dest) {
    int flags = SafeParcelWriter.beginObjectHeader(out);
    SafeParcelWriter.finishObjectHeader(out, flags);
  }
}
