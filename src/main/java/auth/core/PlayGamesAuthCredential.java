/*
 * Credential that wraps one non-empty token under the provider id "playgames.google.com" and
 * writes it as parcel field 1.
 */
package auth.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

public final class PlayGamesAuthCredential extends AuthCredential {

  @NonNull
  public static final Parcelable.Creator<PlayGamesAuthCredential> CREATOR = new creator.ParcelCreator(12);
  public final String token;

  /**
   * A null or empty token fails Preconditions.checkNotEmpty before the field is assigned.
   */
  public PlayGamesAuthCredential(String token) {
    Preconditions.checkNotEmpty(token);
    this.token = token;
  }

  @Override
  @NonNull
  public final String getProviderId() {
    return "playgames.google.com";
  }

  @Override
  public final void writeToParcel(@NonNull Parcel out, int dest) {
    int flags = SafeParcelWriter.beginObjectHeader(out);
    SafeParcelWriter.writeString(out, 1, this.token, false);
    SafeParcelWriter.finishObjectHeader(out, flags);
  }
}
