/*
 * Describes a passkey by credential id, name and display name, built from one JSON object or a
 * whole JSON array and parceled as fields 1 to 3. fromJsonArray sends each array element through
 * fromJson into a zzak builder and returns the zzah it builds.
 */
package auth.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.internal.firebase_auth_api.zzah;
import com.google.android.gms.internal.firebase_auth_api.zzak;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PasskeyInfo extends AbstractSafeParcelable {

  @NonNull
  public static final Parcelable.Creator<PasskeyInfo> CREATOR = new creator.ParcelCreator(9);
  public final String credentialId;
  public final String name;
  public final String displayName;

  public PasskeyInfo(String credentialId, String name, String displayName) {
    this.credentialId = credentialId;
    this.name = name;
    this.displayName = displayName;
  }

  /**
   * A null or zero-length array returns zzah.zzg() without creating a builder. Otherwise elements
   * are added in array order. A non-object element or a missing key throws JSONException, and no
   * partial result is returned.
   */
  public static zzah fromJsonArray(JSONArray jsonArray) throws JSONException {
    if (jsonArray == null || jsonArray.length() == 0) {
      return zzah.zzg();
    }
    zzak builder = zzah.zzf();
    for (int i = 0; i < jsonArray.length(); i++) {
      JSONObject jsonObject = jsonArray.getJSONObject(i);
      PasskeyInfo passkeyInfo = fromJson(jsonObject);
      builder.zza(passkeyInfo);
    }
    return builder.zza();
  }

  /**
   * All three keys are required, because getString throws JSONException when one is absent. For
   * example, {"credentialId":"x","name":"y"} fails on displayName.
   */
  public static final PasskeyInfo fromJson(JSONObject jsonObject) throws JSONException {
    String credentialId = jsonObject.getString("credentialId");
    String name = jsonObject.getString("name");
    String displayName = jsonObject.getString("displayName");
    return new PasskeyInfo(credentialId, name, displayName);
  }

  @Override
  public final void writeToParcel(@NonNull Parcel out, int dest) {
    int flags = SafeParcelWriter.beginObjectHeader(out);
    SafeParcelWriter.writeString(out, 1, this.credentialId, false);
    SafeParcelWriter.writeString(out, 2, this.name, false);
    SafeParcelWriter.writeString(out, 3, this.displayName, false);
    SafeParcelWriter.finishObjectHeader(out, flags);
  }
}
