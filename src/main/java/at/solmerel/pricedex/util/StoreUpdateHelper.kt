/*
 * Combines several unrelated roles in one class. The constructor picks the role, the untyped
 * fields are reused per role, and the methods serving that role cast them back. With an activity
 * it checks the installer, asks Play for update info, shows an indefinite install snackbar and
 * starts the update flow through a registered result launcher, falling back to the Play Store app
 * or web page. With a FirebaseApp it decides whether Crashlytics data collection is on, using a
 * stored setting first, then the manifest meta-data, then the Firebase default, and completes a
 * task when collection is on. Calling a method on an instance built for another role makes its
 * casts throw.
 */
package at.solmerel.pricedex.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import app.crashlytics.report.ReportStore
import app.dispatch.Dispatcher
import at.solmerel.pricedex.R
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import clicks.OnClickListener3
import com.google.android.gms.tasks.TaskCompletionSource
import listeners.StateListener
import com.google.firebase.FirebaseApp
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.internal.BaseGmsClient
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import java.util.ArrayList

/**
 * Helper with several roles, one per constructor: Play Store updates for an activity,
 * Google API connection callbacks, Crashlytics data-collection state and a context holder.
 */
class StoreUpdateHelper : BaseGmsClient.ConnectionProgressReportCallbacks, OnSuccessListener<Any?> {

    // Field meanings depend on the constructor used (see each constructor).
    @JvmField val activity: Any?
    @JvmField val updateManager: Any?
    @JvmField var prefs: Any? = null
    /**
     * In the activity role this holds the UpdateCallbackHolder registered for install state; in
     * the Firebase role it holds the stored or manifest override, where null means the Firebase
     * default decides.
     */
    @JvmField var callback: Any? = null
    /**
     * In the activity role this is the result launcher; in the Firebase role it is a second
     * TaskCompletionSource; in the connection role it is the first constructor argument, which
     * onReportServiceBinding and deliverConnectionStatus use.
     */
    @JvmField val launcher: Any?
    @JvmField var snackbarShown = false

    /**
     * Must be called while the activity is being created, because registerForActivityResult is
     * rejected once the activity has started; registering the holder routes install state events
     * to this helper.
     */
    constructor(activity: AppCompatActivity) {
        snackbarShown = false
        this.activity = activity
        val manager = AppUpdateManagerFactory.create(activity.applicationContext)
        updateManager = manager
        prefs = activity.getSharedPreferences("pricedex_prefs", Context.MODE_PRIVATE)
        // The update flow's result needs no handling: the install state listener follows it.
        launcher = activity.registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { }
        val holder = UpdateCallbackHolder(this)
        callback = holder
        manager.registerListener(holder)
    }

    /**
     * Stores the three arguments in the activity, updateManager and prefs slots and creates two
     * StateListeners that differ only in their flag.
     */
    constructor(context: Context, dispatcher: Dispatcher, reportStore: ReportStore) {
        activity = context
        updateManager = dispatcher
        prefs = reportStore
        callback = StateListener(this, true)
        launcher = StateListener(this, false)
    }

    /**
     * Keeps the first argument in launcher and the last in updateManager; deliverConnectionStatus
     * uses them together for its lookup.
     */
    constructor(
        apiManager: com.google.android.gms.common.api.internal.h_2,
        client: com.google.android.gms.common.api.Api.Client,
        apiKey: com.google.android.gms.common.api.internal.a_2,
    ) {
        launcher = apiManager
        prefs = null
        callback = null
        snackbarShown = false
        activity = client
        updateManager = apiKey
    }

    /**
     * The lock and both tasks are created before any setting is read, so the task in prefs already
     * exists when the check at the end completes it.
     */
    constructor(app: FirebaseApp) {
        val lock = Any()
        updateManager = lock
        prefs = TaskCompletionSource<Void?>()
        snackbarShown = false
        launcher = TaskCompletionSource<Void?>()
        // getName checks that the app was not deleted.
        app.name
        val context = app.applicationContext
        activity = app
        val settings = context.getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE)
        var enabled: Boolean?
        if (settings.contains("firebase_crashlytics_collection_enabled")) {
            snackbarShown = false
            enabled = settings.getBoolean("firebase_crashlytics_collection_enabled", true)
        } else {
            enabled = null
        }
        if (enabled == null) {
            // Fall back to the manifest meta-data flag
            val manifestValue: Boolean? = try {
                val packageManager = context.packageManager
                if (packageManager != null) {
                    val applicationInfo = packageManager.getApplicationInfo(context.packageName, 128)
                    if (applicationInfo != null) {
                        val metaData = applicationInfo.metaData
                        // The flag is read only when the key is present, so an absent flag gives
                        // null instead of getBoolean's false default.
                        if (metaData != null && metaData.containsKey("firebase_crashlytics_collection_enabled")) {
                            applicationInfo.metaData.getBoolean("firebase_crashlytics_collection_enabled")
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                } else {
                    null
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e("FirebaseCrashlytics", "Could not read data collection permission from manifest", e)
                null
            }
            // Here snackbarShown means "value came from the manifest"; without any value, enabled
            // stays null and the Firebase default decides at each check.
            if (manifestValue == null) {
                snackbarShown = false
                enabled = null
            } else {
                snackbarShown = true
                enabled = manifestValue == true
            }
        }
        callback = enabled
        // Under the lock, the task in prefs is completed only if collection is enabled now;
        // trySetResult returns false instead of throwing when the task is already complete.
        synchronized(lock) {
            if (isDataCollectionEnabled()) {
                @Suppress("UNCHECKED_CAST")
                (prefs as TaskCompletionSource<Void?>).trySetResult(null)
            }
        }
    }

    /**
     * Wraps the status in a Runnable and posts it through launcher instead of delivering it on the
     * calling thread.
     */
    override fun onReportServiceBinding(status: ConnectionResult) {
        val task = Runnable { deliverConnectionStatus(status) }
        (launcher as com.google.android.gms.common.api.internal.h_2).n.post(task)
    }

    /**
     * Looks up an entry keyed by updateManager; when the lookup gives null, the status is dropped.
     */
    fun deliverConnectionStatus(status: ConnectionResult?) {
        val apiEntry = (launcher as com.google.android.gms.common.api.internal.h_2).j
            .get(updateManager as com.google.android.gms.common.api.internal.a_2)
            as com.google.android.gms.common.api.internal.D_2?
        if (apiEntry != null) {
            apiEntry.n(status)
        }
    }

    /**
     * An explicit override in callback wins; otherwise the FirebaseApp default is used, and an
     * IllegalStateException counts as disabled. Every call logs the outcome.
     */
    @Synchronized
    fun isDataCollectionEnabled(): Boolean {
        val override = callback as Boolean?
        val enabled: Boolean
        if (override != null) {
            enabled = override
        } else {
            enabled = try {
                val app = activity as FirebaseApp
                app.isDataCollectionDefaultEnabled
            } catch (e: IllegalStateException) {
                false
            }
        }
        logDataCollectionState(enabled)
        return enabled
    }

    fun logDataCollectionState(enabled: Boolean) {
        // The source follows how the constructor settled the value: a null override is the
        // Firebase setting, snackbarShown true is the manifest, and a stored value is reported as
        // API.
        val source = if ((callback as Boolean?) == null) {
            "global Firebase setting"
        } else if (snackbarShown) {
            "firebase_crashlytics_collection_enabled manifest flag"
        } else {
            "API"
        }
        val message = "Crashlytics automatic data collection ${if (enabled) "ENABLED" else "DISABLED"} by $source."
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", message, null)
        }
    }

    /** The update info of a background check (shell or About resume), handled without toasts. */
    override fun onSuccess(result: Any?) {
        UpdateCheckListener(this, false).onSuccess(result)
    }

    fun requestReviewFlow(showToast: Boolean) {
        // Any installer other than the Play Store package, including "manual" and "unknown" from
        // getInstallerPackageName, stops here, with a toast only when asked for one.
        if ("com.android.vending" != getInstallerPackageName(activity as AppCompatActivity)) {
            if (showToast) {
                showToast(R.string.toast_update_use_play)
            }
            return
        }

        (updateManager as AppUpdateManager).appUpdateInfo
            .addOnSuccessListener(UpdateCheckListener(this, showToast))
            .addOnFailureListener(UpdateCheckListener(this, showToast))
    }

    /**
     * Tries the market: scheme first and the web page only if no app handles it; both intents get
     * NEW_TASK.
     */
    fun openPlayStore() {
        val target = activity as AppCompatActivity
        val packageName = target.packageName
        val market = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("market://details?id=$packageName")
        )
        market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        try {
            target.startActivity(market)
            return
        } catch (ignored: ActivityNotFoundException) {
            // fall through
        }

        val web = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
        )
        web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        try {
            target.startActivity(web)
        } catch (t: Throwable) {
            AppLog.logError("open_store_failed", t)
            showToast(R.string.toast_update_store_failed)
        }
    }

    fun showUpdateSnackbar() {
        // snackbarShown limits this to one snackbar per helper; it is set only after the content
        // view is found, so a missing view lets a later call try again.
        if (snackbarShown) return
        val root = (activity as AppCompatActivity).findViewById<View>(android.R.id.content) ?: return
        snackbarShown = true

        val snackbar = Snackbar.make(
            root,
            root.resources.getText(R.string.update_available_snackbar),
            -2
        )
        snackbar.setAction(R.string.update_install_action, OnClickListener3(this, 3))

        val wrapper = UpdateCallbackWrapper(this)
        snackbar.addCallback(wrapper)
        snackbar.show()
    }

    fun startUpdateFlow(info: AppUpdateInfo?, requestCode: Int) {
        @Suppress("UNCHECKED_CAST")
        val activeLauncher = launcher as ActivityResultLauncher<IntentSenderRequest>?
        try {
            // Without a launcher the in-app flow cannot start, so the store page opens instead.
            if (activeLauncher == null) {
                openPlayStore()
                return
            }

            // Required-properties check of the update options; both are always set here
            val setProperties = (0 or 1 or 2).toByte()
            if (setProperties.toInt() != 3) {
                val missing = StringBuilder()
                if ((setProperties.toInt() and 1) == 0) {
                    missing.append(" appUpdateType")
                }
                if ((setProperties.toInt() and 2) == 0) {
                    missing.append(" allowAssetPackDeletion")
                }
                throw IllegalStateException("Missing required properties:" + missing.toString())
            }
            // requestCode is passed to defaultOptions as the update type, so it must be an
            // AppUpdateType value such as IMMEDIATE or FLEXIBLE.
            val options = AppUpdateOptions.defaultOptions(requestCode)
            // The manager starts an AppUpdateInfo's flow only once. A repeat call opens the store
            // instead.
            if (info != null && info.isUpdateTypeAllowed(options) &&
                (updateManager as AppUpdateManager).startUpdateFlowForResult(info, activeLauncher, options)
            ) {
                return
            }
            // A null info, an update type that is not allowed for this info, or a false result
            // from the manager all end at the store page.
            openPlayStore()
        } catch (t: Throwable) {
            // Any exception from the launcher or the manager is logged and also falls back to the
            // store.
            AppLog.logError("update_start_failed", t)
            openPlayStore()
        }
    }

    fun showToast(messageRes: Int) {
        val target = activity as AppCompatActivity
        Toast.makeText(target, target.getString(messageRes), Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * Prefers getInstallSourceInfo on API 30 and later and otherwise calls
         * getInstallerPackageName by reflection. It returns "manual" when both give null and
         * "unknown" when anything throws, for example when getInstallSourceInfo reports the
         * package as not found.
         */
        @JvmStatic
        fun getInstallerPackageName(activity: Activity): String {
            return try {
                val pm = activity.packageManager
                var installer: String? = null
                if (Build.VERSION.SDK_INT >= 30) {
                    val infoEarly = pm.getInstallSourceInfo(activity.packageName)
                    if (infoEarly != null && infoEarly.installingPackageName != null) {
                        installer = infoEarly.installingPackageName
                    }
                }
                if (installer == null) {
                    installer = try {
                        val method =
                            PackageManager::class.java
                                .getMethod("getInstallerPackageName", String::class.java)
                        method.invoke(pm, activity.packageName) as? String
                    } catch (ignored: Throwable) {
                        null
                    }
                }
                installer ?: "manual"
            } catch (ignored: Throwable) {
                "unknown"
            }
        }
    }
}
