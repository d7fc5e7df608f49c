package auth.core;

import androidx.annotation.NonNull;

/**
 * Subclasses here return constant ids, except OAuthCredential, which stores one.
 */
public abstract class AuthCredential extends parcel.ParcelableBase {

  @NonNull
  public abstract String getProviderId();
}
