package at.solmerel.pricedex.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import at.solmerel.pricedex.R
import clicks.OnClickListener3
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions

/**
 * Play Store in-app updates for an activity: checks for an update, offers it in a dialog or
 * snackbar, starts the update flow or opens the store page. (The Google API connection and
 * Crashlytics data-collection roles that R8 had merged into this class belong to libraries the
 * app does not build against; they are left out, see the README.)
 */
class StoreUpdateHelper : OnSuccessListener<Any?> {

    // Field meanings depend on the constructor used (see each constructor).
    @JvmField val activity: Any?
    @JvmField val updateManager: Any?
    @JvmField var prefs: Any? = null
    @JvmField var callback: Any? = null
    @JvmField val launcher: Any?
    @JvmField var snackbarShown = false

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

    /** The update info of a background check (shell or About resume), handled without toasts. */
    override fun onSuccess(result: Any?) {
        UpdateCheckListener(this, false).onSuccess(result)
    }

    fun requestReviewFlow(showToast: Boolean) {
        // Only Play Store installs check for updates. getInstallerPackageName falls back to
        // "manual" or "unknown", which never match, so other installs get a toast only when
        // showToast is set.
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
        // The snackbar is shown at most once per helper. The flag is set only after the content
        // view is found, so a call made before layout can retry later.
        if (snackbarShown) return
        val root = (activity as AppCompatActivity).findViewById<View>(android.R.id.content) ?: return
        snackbarShown = true

        val snackbar = Snackbar.make(
            root,
            root.resources.getText(R.string.update_available_snackbar),
            Snackbar.LENGTH_INDEFINITE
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
            val options = AppUpdateOptions.defaultOptions(requestCode)
            // The manager starts an AppUpdateInfo's flow only once. A repeat call opens the store
            // instead.
            if (info != null && info.isUpdateTypeAllowed(options) &&
                (updateManager as AppUpdateManager).startUpdateFlowForResult(info, activeLauncher, options)
            ) {
                return
            }
            openPlayStore()
        } catch (t: Throwable) {
            AppLog.logError("update_start_failed", t)
            openPlayStore()
        }
    }

    fun showToast(messageRes: Int) {
        val target = activity as AppCompatActivity
        Toast.makeText(target, target.getString(messageRes), Toast.LENGTH_SHORT).show()
    }

    companion object {
        @JvmStatic
        fun getInstallerPackageName(activity: Activity): String {
            return try {
                val pm = activity.packageManager
                var installer: String? = null
                // getInstallSourceInfo exists from API 30. Older devices, or a null installer, use
                // getInstallerPackageName through reflection.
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
                // "manual" means no installer was recorded, while "unknown" means the lookup
                // itself threw.
                installer ?: "manual"
            } catch (ignored: Throwable) {
                "unknown"
            }
        }
    }
}
