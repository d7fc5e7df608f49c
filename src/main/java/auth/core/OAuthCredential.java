/*
 * General OAuth credential that can carry an id token, access token, secret, raw nonce, pending
 * token and web sign-in credential. Its provider id is taken from zzac.zzb. Instances come from
 * the constructor, fromWebSignInCredential or copyWith, and writeToParcel emits all seven values
 * as fields 1 to 7.
 */
package auth.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zzac;
import com.google.android.gms.internal.firebase_auth_api.zzajb;

public final class OAuthCredential extends AuthCredential {

  @NonNull
  public static final Parcelable.Creator<OAuthCredential> CREATOR = new creator.ParcelCreator(17);
  public final String providerId;
  public final String idToken;
  public final String accessToken;
  public final String rawNonce;
  public final String oauthSecret;
  public final zzajb webSignInCredential;
  public final String pendingToken;

  /**
   * None of the values is validated here. providerId is whatever zzac.zzb returns for the given
   * argument.
   */
  public OAuthCredential(
          String providerId,
          String idToken,
          String accessToken,
          zzajb webSignInCredential,
          String pendingToken,
          String oauthSecret,
          String rawNonce) {
    this.providerId = zzac.zzb(providerId);
    this.idToken = idToken;
    this.accessToken = accessToken;
    this.webSignInCredential = webSignInCredential;
    this.pendingToken = pendingToken;
    this.oauthSecret = oauthSecret;
    this.rawNonce = rawNonce;
  }

  /**
   * Rejects a null web credential, then builds an instance whose other six values are null. The
   * provider id is therefore what zzac.zzb yields for null.
   */
  public static OAuthCredential fromWebSignInCredential(zzajb webSignInCredential) {
    Preconditions.checkNotNull(webSignInCredential, "Must specify a non-null webSignInCredential");
    return new OAuthCredential(null, null, null, webSignInCredential, null, null, null);
  }

  @NonNull
  @Override
  public final String getProviderId() {
    return this.providerId;
  }

  /**
   * Builds a new instance with the same seven values; providerId passes through zzac.zzb again on
   * the way in.
   */
  @NonNull
  public final AuthCredential copyWith() {
    return new OAuthCredential(providerId, this.idToken, this.accessToken, this.webSignInCredential, this.pendingToken, this.oauthSecret, this.rawNonce);
  }

  @Override
  public final void writeToParcel(@NonNull Parcel out, int dest) {
    int flags = SafeParcelWriter.beginObjectHeader(out);
    SafeParcelWriter.writeString(out, 1, providerId, false);
    SafeParcelWriter.writeString(out, 2, idToken, false);
    SafeParcelWriter.writeString(out, 3, accessToken, false);
    // The web credential is nested as a parcelable, and dest is passed on so its own writeToParcel
    // gets the same flags.
    SafeParcelWriter.writeParcelable(out, 4, webSignInCredential, dest, false);
    SafeParcelWriter.writeString(out, 5, pendingToken, false);
    SafeParcelWriter.writeString(out, 6, oauthSecret, false);
    SafeParcelWriter.writeString(out, 7, rawNonce, false);
    SafeParcelWriter.finishObjectHeader(out, flags);
  }
}
