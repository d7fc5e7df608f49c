/*
 * Phone credential that must hold either session info with an SMS code or a temporary proof with a
 * phone number, under the provider id "phone". clone rebuilds the credential through the
 * constructor, and writeToParcel emits fields 1, 2, 4, 5 and 6.
 */
package auth.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

public final class PhoneAuthCredential extends AuthCredential implements Cloneable {

  @NonNull
  public static final Parcelable.Creator<PhoneAuthCredential> CREATOR = new creator.ParcelCreator(10);
  public final String sessionInfo;
  public final String smsCode;
  public boolean autoRetrieved;
  public final String temporaryProof;
  public final String phoneNumber;

  public PhoneAuthCredential(String sessionInfo, String smsCode, String temporaryProof, String phoneNumber, boolean autoRetrieved) {
    // Passes when either pair is fully non-empty. For example, sessionInfo "s" with smsCode "" and
    // no proof throws IllegalArgumentException, while a proof and phone number alone succeed.
    Preconditions.checkArgument(!TextUtils.isEmpty(sessionInfo) && !TextUtils.isEmpty(smsCode) || !TextUtils.isEmpty(temporaryProof) && !TextUtils.isEmpty(phoneNumber), "Cannot create PhoneAuthCredential without either sessionInfo + smsCode or temporary proof + phoneNumber.");
    this.sessionInfo = sessionInfo;
    this.smsCode = smsCode;
    this.temporaryProof = temporaryProof;
    this.autoRetrieved = autoRetrieved;
    this.phoneNumber = phoneNumber;
  }

  @Override
  @NonNull
  public final String getProviderId() {
    return "phone";
  }

  @Override
  @NonNull
  public final Object clone() {
    return new PhoneAuthCredential(this.sessionInfo, this.smsCode, this.temporaryProof, this.phoneNumber, this.autoRetrieved);
  }

  @Override
  public final void writeToParcel(@NonNull Parcel out, int dest) {
    int flags = SafeParcelWriter.beginObjectHeader(out);
    SafeParcelWriter.writeString(out, 1, this.sessionInfo, false);
    SafeParcelWriter.writeString(out, 2, this.smsCode, false);
    // Field id 3 is not used, and autoRetrieved goes out as int 1 or 0 at id 5.
    SafeParcelWriter.writeString(out, 4, this.temporaryProof, false);
    int i = this.autoRetrieved ? 1 : 0;
    SafeParcelWriter.writeInt(out, 5, i);
    SafeParcelWriter.writeString(out, 6, this.phoneNumber, false);
    SafeParcelWriter.finishObjectHeader(out, flags);
  }
}
