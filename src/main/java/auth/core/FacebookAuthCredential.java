/*
 * Credential that wraps a single non-empty access token under the provider id "facebook.com" and
 * parcels it as field 1.
 */
package auth.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

public final class FacebookAuthCredential extends AuthCredential {

  @NonNull
  public static final Parcelable.Creator<FacebookAuthCredential> CREATOR = new creator.ParcelCreator(19);
  public final String accessToken;

  /**
   * Preconditions.checkNotEmpty rejects a null or empty token, so accessToken is never empty after
   * construction.
   */
  public FacebookAuthCredential(String accessToken) {
    Preconditions.checkNotEmpty(accessToken);
    this.accessToken = accessToken;
  }

  @Override
  @NonNull
  public final String getProviderId() {
    return "facebook.com";
  }

  @Override
  public final void writeToParcel(@NonNull Parcel out, int dest) {
    int flags = SafeParcelWriter.beginObjectHeader(out);
    SafeParcelWriter.writeString(out, 1, this.accessToken, false);
    SafeParcelWriter.finishObjectHeader(out, flags);
  }
}
