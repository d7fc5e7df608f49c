/*
 * Abstract parcelable provider entry that subclasses expose as a provider id and a JSON object.
 */
package auth.core;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public abstract class ProviderData extends AbstractSafeParcelable {

  @NonNull
  public abstract String getProviderId();

  @NonNull
  public abstract JSONObject toJson();
}
