package auth.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.H_2;

public final class PhoneAuthCredential extends AuthCredential implements Cloneable {

  @NonNull
  public static final Parcelable.Creator<PhoneAuthCredential> CREATOR = new creator.ParcelCreator(10);
  public final String sessionInfo;
  public final String smsCode;
  public boolean autoRetrieved;
  public final String temporaryProof;
  public final String phoneNumber;

  public PhoneAuthCredential(String sessionInfo, String smsCode, String temporaryProof, String phoneNumber, boolean autoRetrieved) {
    // Requires a complete pair, each part non-empty: sessionInfo with smsCode, or temporaryProof
    // with phoneNumber. A lone smsCode fails.
    H_2.a("Cannot create PhoneAuthCredential without either sessionInfo + smsCode or temporary proof + phoneNumber.", !TextUtils.isEmpty(sessionInfo) && !TextUtils.isEmpty(smsCode) || !TextUtils.isEmpty(temporaryProof) && !TextUtils.isEmpty(phoneNumber));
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
    // Goes through the constructor, so the pair check runs again; super.clone is not used.
    return new PhoneAuthCredential(this.sessionInfo, this.smsCode, this.temporaryProof, this.phoneNumber, this.autoRetrieved);
  }

  @Override
  public final void writeToParcel(@NonNull Parcel out, int dest) {
    int flags = androidx.activity.result.c.C(20293, out);
    androidx.activity.result.c.x(out, 1, this.sessionInfo, false);
    androidx.activity.result.c.x(out, 2, this.smsCode, false);
    // Id 3 is unused, and phoneNumber takes id 6 after autoRetrieved at 5, unlike the constructor
    // order.
    androidx.activity.result.c.x(out, 4, this.temporaryProof, false);
    int i = this.autoRetrieved ? 1 : 0;
    androidx.activity.result.c.B(out, 5, 4);
    out.writeInt(i);
    androidx.activity.result.c.x(out, 6, this.phoneNumber, false);
    androidx.activity.result.c.D(flags, out);
  }
}
