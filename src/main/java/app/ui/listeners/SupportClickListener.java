/*
 * Handles the support screen's buttons by an action code fixed at construction. Code 0 closes the
 * screen, codes 1 and 2 both call copySupportEmail, and any other code copies the app log to the
 * clipboard. Code 3 composes a support mail: a base text, then optional app, device and log
 * sections chosen by three switches. It offers the mail through a chooser limited to apps that
 * handle mailto links, and falls back to a generic send when none are found.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import at.solmerel.pricedex.ui.SupportActivity;
import at.solmerel.pricedex.util.AppLog;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.PriceUtils;
import at.solmerel.pricedex.util.StoreUpdateHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SupportClickListener implements View.OnClickListener {
    public final int action;
    public final SupportActivity activity;

    public SupportClickListener(SupportActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        SupportActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.copySupportEmail();
                return;
            case 2:
                activity.copySupportEmail();
                return;
            case 3:
                // Read once and reused by every intent below: the first string is the recipient
                // address, the second the subject.
                String string = activity.getString(2131886140);
                String string2 = activity.getString(2131887131);
                // A null switch counts as unchecked, so the mail is still built when a switch is
                // absent.
                boolean isChecked = activity.firstSwitch != null && activity.firstSwitch.isChecked();
                boolean isChecked2 = activity.secondSwitch != null && activity.secondSwitch.isChecked();
                boolean isChecked3 = activity.thirdSwitch != null && activity.thirdSwitch.isChecked();
                StringBuilder sb = new StringBuilder();
                // The first two switches share one heading, written only if at least one is on;
                // the log section from the third switch is added separately below.
                if (isChecked || isChecked2) {
                    sb.append(activity.getString(2131887148));
                    sb.append(":\n");
                    if (isChecked) {
                        String string3;
                        sb.append(activity.getString(2131887146));
                        sb.append(": ");
                        // Any failure in the package lookup falls back to the same resource used
                        // below for other unavailable values.
                        try {
                            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                            String str = packageInfo.versionName;
                            if (str == null) {
                                str = activity.getString(2131887169);
                            }
                            // From API 28 the long version code is used in place of the deprecated
                            // versionCode field; for example, name 2.1 with code 45 gives "2.1
                            // (45)".
                            string3 = str + " (" + (Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode) + ")";
                        } catch (Throwable th) {
                            string3 = activity.getString(2131887169);
                        }
                        sb.append(string3);
                        sb.append("\n");
                        sb.append(activity.getString(2131887155));
                        sb.append(": ");
                        sb.append(activity.getPackageName());
                        sb.append("\n");
                        sb.append(activity.getString(2131887151));
                        sb.append(": ");
                        sb.append(PriceUtils.getAppLanguage(activity));
                        sb.append("\n");
                        sb.append(activity.getString(2131887085));
                        sb.append(": ");
                        sb.append(activity.getString(2131886175));
                        sb.append("\n");
                        sb.append(activity.getString(2131887156));
                        sb.append(": ");
                        // Picks one of two strings from the premium_enabled flag in the
                        // entitlement preferences, which counts as false when unset.
                        sb.append(activity.getString(AppUtils.entitlementPrefs(activity).getBoolean("premium_enabled", false) ? 2131887158 : 2131887153));
                        sb.append("\n");
                    }
                    if (isChecked2) {
                        long j;
                        sb.append(activity.getString(2131887145));
                        sb.append(": ");
                        sb.append(Build.VERSION.RELEASE);
                        sb.append(" (SDK ");
                        sb.append(Build.VERSION.SDK_INT);
                        sb.append(")\n");
                        sb.append(activity.getString(2131887147));
                        sb.append(": ");
                        sb.append(Build.MANUFACTURER);
                        sb.append(' ');
                        sb.append(Build.MODEL);
                        sb.append("\n");
                        sb.append(activity.getString(2131887149));
                        sb.append(": ");
                        // A null PackageInfo or any exception leaves 0, and a time of 0 or less
                        // triggers the file-timestamp fallback below.
                        try {
                            PackageInfo packageInfo2 = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                            if (packageInfo2 != null) {
                                j = packageInfo2.firstInstallTime;
                            } else {
                                j = 0;
                            }
                        } catch (Throwable th2) {
                            j = 0;
                        }
                        // Fall back to file timestamps when the package manager gives no time
                        if (j <= 0) {
                            String str2;
                            String str3 = null;
                            if (activity.getApplicationInfo() == null) {
                                str2 = null;
                            } else {
                                str2 = activity.getApplicationInfo().dataDir;
                            }
                            if (activity.getApplicationInfo() != null) {
                                str3 = activity.getApplicationInfo().sourceDir;
                            }
                            // Here getLastModified receives dataDir and then sourceDir, while the
                            // update-time fallback below passes them the other way round; either
                            // path is null when there is no ApplicationInfo.
                            j = SupportActivity.getLastModified(str2, str3);
                        }
                        sb.append(activity.formatTimestamp(j));
                        sb.append("\n");
                        sb.append(activity.getString(2131887157));
                        sb.append(": ");
                        // Reuses j for the last update time, with the same 0 rule and fallback as
                        // the install time.
                        try {
                            PackageInfo packageInfo3 = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                            if (packageInfo3 != null) {
                                j = packageInfo3.lastUpdateTime;
                            } else {
                                j = 0;
                            }
                        } catch (Throwable th3) {
                            j = 0;
                        }
                        if (j <= 0) {
                            String str4;
                            String str5;
                            if (activity.getApplicationInfo() == null) {
                                str4 = null;
                            } else {
                                str4 = activity.getApplicationInfo().sourceDir;
                            }
                            if (activity.getApplicationInfo() == null) {
                                str5 = null;
                            } else {
                                str5 = activity.getApplicationInfo().dataDir;
                            }
                            j = SupportActivity.getLastModified(str4, str5);
                        }
                        sb.append(activity.formatTimestamp(j));
                        sb.append("\n");
                        sb.append(activity.getString(2131887150));
                        sb.append(": ");
                        String installerPackageName;
                        try {
                            // A null or empty installer name, or an exception, falls back to the
                            // unavailable-value string.
                            installerPackageName = StoreUpdateHelper.getInstallerPackageName(activity);
                            if (TextUtils.isEmpty(installerPackageName)) {
                                installerPackageName = activity.getString(2131887169);
                            }
                        } catch (Throwable th4) {
                            installerPackageName = activity.getString(2131887169);
                        }
                        sb.append(installerPackageName);
                        sb.append("\n");
                    }
                }
                if (isChecked3) {
                    // A blank line separates the log from earlier sections only when something was
                    // already written.
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }
                    sb.append(activity.getString(2131887152));
                    sb.append(":\n");
                    String log = AppLog.dump();
                    // An empty or null log is replaced by a fallback message, so the section
                    // always has a body.
                    sb.append(TextUtils.isEmpty(log) ? activity.getString(2131887154) : log);
                    sb.append("\n");
                }
                String string4 = activity.getString(2131887128);
                // With every switch off the body is only the base text; otherwise the sections
                // follow a "---" separator, trimmed so no trailing newline is sent.
                if (sb.length() != 0) {
                    string4 = string4 + "\n\n---\n" + sb.toString().trim();
                }
                // This bare mailto intent is used only to ask which apps handle mail links; if the
                // query throws, the list stays empty.
                Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:"));
                List<ResolveInfo> queryIntentActivities = Collections.emptyList();
                try {
                    queryIntentActivities = activity.getPackageManager().queryIntentActivities(intent, 0);
                } catch (Throwable th5) {
                }
                // One targeted SENDTO intent per installed mail app
                ArrayList<Intent> arrayList = new ArrayList<>();
                for (ResolveInfo resolveInfo : queryIntentActivities) {
                    if (resolveInfo != null) {
                        ActivityInfo activityInfo = resolveInfo.activityInfo;
                        if (activityInfo != null) {
                            String str6 = activityInfo.packageName;
                            // Entries with no activity info or no package name are skipped; each
                            // kept intent carries the address, subject and body and is pinned to
                            // one package.
                            if (!TextUtils.isEmpty(str6)) {
                                Intent intent2 = new Intent("android.intent.action.SENDTO");
                                intent2.setData(Uri.parse("mailto:" + string));
                                intent2.putExtra("android.intent.extra.EMAIL", new String[]{string});
                                intent2.putExtra("android.intent.extra.SUBJECT", string2);
                                intent2.putExtra("android.intent.extra.TEXT", string4);
                                intent2.setPackage(str6);
                                arrayList.add(intent2);
                            }
                        }
                    }
                }
                try {
                    // When no mail-link app was found, a SEND intent typed message/rfc822 with the
                    // same extras is offered through a chooser.
                    if (arrayList.isEmpty()) {
                        Intent intent3 = new Intent("android.intent.action.SEND");
                        intent3.setType("message/rfc822");
                        intent3.putExtra("android.intent.extra.EMAIL", new String[]{string});
                        intent3.putExtra("android.intent.extra.SUBJECT", string2);
                        intent3.putExtra("android.intent.extra.TEXT", string4);
                        activity.startActivity(Intent.createChooser(intent3, activity.getString(2131887143)));
                        return;
                    }
                    // The first targeted intent becomes the chooser's main intent and the rest are
                    // passed as initial intents. With three mail apps, one is the main intent and
                    // two go into EXTRA_INITIAL_INTENTS.
                    Intent intent4 = Intent.createChooser((Intent) arrayList.remove(0), activity.getString(2131887143));
                    if (!arrayList.isEmpty()) {
                        intent4.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) arrayList.toArray(new Intent[0]));
                    }
                    activity.startActivity(intent4);
                    return;
                } catch (Throwable th6) {
                    Toast.makeText(activity, activity.getString(R.string.support_mail_no_app), Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                activity.getClass();
                String dump = AppLog.dump();
                if (TextUtils.isEmpty(dump)) {
                    dump = activity.getString(2131887154);
                }
                // If the clipboard service is unavailable, nothing is copied and no toast is
                // shown.
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("pricedex_latest_log", dump));
                    Toast.makeText(activity, activity.getString(R.string.support_log_copied), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
        }
    }
}
