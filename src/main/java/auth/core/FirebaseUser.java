/*
 * Abstract parcelable user type that also implements UserInfo. Subclasses supply the uid, provider
 * data, the anonymous flag and linking to a list of providers.
 */
package auth.core;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseUser extends AbstractSafeParcelable implements UserInfo {

  public abstract void setProviderData(@NonNull ArrayList providerData);

  public abstract String getUid();

  public abstract List getProviderData();

  public abstract boolean isAnonymous();

  @NonNull
  public abstract internal.UserData linkWithProviders(@NonNull List providers);
}
