/*
 * Parcelable base for sign-in credentials, where each subclass reports its own provider id string.
 */
package auth.core;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import androidx.annotation.NonNull;

public abstract class AuthCredential extends AbstractSafeParcelable {

  @NonNull
  public abstract String getProviderId();
}
