// Stand-in for a library helper the shrunk build merged under one name: ML Kit's optional-module download request (init) and the Crashlytics holder of a controller, named as the shrunk build's code names it
// (the library is not served, or the member is not public in the served one); used only by com.bumptech.glide.k_2.
package common;

import android.content.Context;

import com.google.firebase.crashlytics.internal.common.CrashlyticsController;

public class CrashReporter {
    public CrashlyticsController controller;

    public static void init(Context context) {
    }
}
