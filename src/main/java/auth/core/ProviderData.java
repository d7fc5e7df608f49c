package auth.core;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Subclasses must supply both a provider id and a JSON form.
 */
public abstract class ProviderData extends parcel.ParcelableBase {

  @NonNull
  public abstract String getProviderId();

  @NonNull
  public abstract JSONObject toJson();
}
