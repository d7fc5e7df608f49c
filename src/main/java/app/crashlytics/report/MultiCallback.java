/*
 * Bundles unrelated callbacks into one class: each interface method casts the shared target to the
 * type it needs. Action mode uses a collection set screen, Retrofit uses a card details screen or
 * a CompletableFuture, activity results use the billing proxy activity, insets use a bottom sheet
 * dialog, and the settings continuation uses a crash reporter. Only the Retrofit methods read
 * kind: 3 means a future and any other value means the card screen. A caller must therefore pair
 * each use with a target of the matching type, or the cast throws ClassCastException.
 */
package app.crashlytics.report;

import actions.TaskAction;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import config.Parameters;

import androidx.appcompat.view.ActionMode;

import sheet.InsetsCallback;

import quirks.ClassLoaderHolder;

import com.bumptech.glide.load.Options;

import scheduling.TaskScheduler;

import com.google.firebase.crashlytics.internal.settings.Settings;
import com.google.firebase.crashlytics.internal.common.CrashlyticsController;

import common.CrashReporter;

import retrofit2.HttpException;


import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import app.ui.listeners.CollectionEntryDraft;
import app.ui.listeners.CollectionSetTask;
import app.ui.listeners.CollectionSyncFunction;
import app.ui.listeners.ExportResultConsumer2;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.camera.camera2.compat.quirk.CloseCameraDeviceOnCameraGraphCloseQuirk;
import androidx.camera.camera2.compat.quirk.DeviceQuirks;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.ui.CardDetailsActivity;
import at.solmerel.pricedex.ui.CollectionSetActivity;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.internal.play_billing.zze;

import billing.BillingErrorReason;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

/**
 * Implements five callback interfaces; which one a given instance serves depends only on where the
 * caller registers it.
 */
public final class MultiCallback implements SuccessContinuation, OnApplyWindowInsetsListener, Callback, ActionMode.Callback, androidx.activity.result.ActivityResultCallback {

    // Selects which of the wrapped callback behaviours this instance handles
    public final int kind;
    /**
     * Cast to a different type in each callback, so its real type must match the callback in use.
     */
    public final Object target;
    // The bottom sheet's edge-to-edge callback last registered by onApplyWindowInsets.
    public InsetsCallback insetsCallback;

    /**
     * General constructor; the caller must keep kind and target consistent with each other.
     */
    public MultiCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Handles the selection menu: owned and unowned raise or lower the quantity of the selected
     * cards by one, the two bulk items toggle a flag on every selected card, and cancel ends the
     * mode.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        final CollectionSetActivity activity = (CollectionSetActivity) target;
        ArrayList<CollectionEntryDraft> currentItems = activity.allCards;
        Set<String> ids = activity.selectedIds;

        int actionId = item.getItemId();
        
        if (actionId == R.id.action_owned) {
            activity.changeSelectedQuantity(1);
            return true;
        } else if (actionId == R.id.action_unowned) {
            activity.changeSelectedQuantity(-1);
            return true;
        } else if (actionId == R.id.action_bulk_favorite) {
            // An empty selection starts no work, but the click is still reported as handled.
            if (!ids.isEmpty()) {
                // Stays true only if every selected card found in allCards is already a favorite;
                // null entries and selected ids missing from the list are ignored. For example,
                // with two selected cards of which one is a favorite, the loop sets false, so mode
                // 3 favorites both.
                boolean allFavorited = true;
                for (CollectionEntryDraft entry : currentItems) {
                    if (entry != null && ids.contains(entry.cardId) && !entry.favorite) {
                        allFavorited = false;
                        break;
                    }
                }
                
                int mode1 = allFavorited ? 4 : 3; // 3 = Favorite, 4 = Unfavorite
                int msgResId = allFavorited ? R.string.toast_bulk_unfavorited : R.string.toast_bulk_favorited;
                
                // Handed to ExportResultConsumer2 together with the toast text chosen above.
                CollectionSetTask onDone = new CollectionSetTask(activity, 1);
                ArrayList selectedCards = activity.getSelectedCards();
                // A second guard on the resolved card list, so no background sync starts with
                // nothing to send.
                if (selectedCards.isEmpty()) {
                    return true;
                }
                // The activity's currencyCode becomes the first argument of the sync function.
                String userId = activity.currencyCode;
                activity.loadInBackground(new CollectionSyncFunction(userId, selectedCards, mode1, 2), new ExportResultConsumer2(activity, msgResId, onDone));
            }
            return true;
        } else if (actionId == R.id.action_bulk_wishlist) {
            if (!ids.isEmpty()) {
                // Same rule as the favorite loop but on the bookmarked flag: if every selected
                // visible card is bookmarked, mode 6 is chosen; otherwise mode 5 bookmarks them
                // all.
                boolean allWishlisted = true;
                for (CollectionEntryDraft entry : currentItems) {
                    if (entry != null && ids.contains(entry.cardId) && !entry.bookmarked) {
                        allWishlisted = false;
                        break;
                    }
                }

                int mode1 = allWishlisted ? 6 : 5; // 5 = Bookmark, 6 = Unbookmark
                int msgResId = allWishlisted ? R.string.toast_bulk_removed_wishlist : R.string.toast_bulk_added_wishlist;

                // Differs from the favorite branch only in its kind argument, 2 instead of 1.
                CollectionSetTask onDone = new CollectionSetTask(activity, 2);
                ArrayList selectedCards = activity.getSelectedCards();
                if (selectedCards.isEmpty()) {
                    return true;
                }
                String userId = activity.currencyCode;
                activity.loadInBackground(new CollectionSyncFunction(userId, selectedCards, mode1, 2), new ExportResultConsumer2(activity, msgResId, onDone));
            }
            return true;
        } else if (actionId == R.id.action_cancel) {
            // Finishing the mode makes the framework call onDestroyActionMode, which clears the
            // selection.
            mode.finish();
            return true;
        }
        // Unknown items return false, which leaves them to other handlers.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        CollectionSetActivity activity = (CollectionSetActivity) target;
        activity.actionMode = null;
        activity.selectionEnabled = false;
        activity.selectedIds.clear();
        activity.cardAdapter.setSelection(false, Collections.emptySet());
        activity.refreshSummary();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        ((CollectionSetActivity) target).updateSelectionTitle();
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_collection_set_selection, menu);
        CollectionSetActivity activity = (CollectionSetActivity) target;
        activity.updateSelectionTitle();
        activity.cardAdapter.setSelection(true, activity.selectedIds);
        return true;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        switch (kind) {
            case 3: {
                ((CompletableFuture) target).completeExceptionally(t);
                break;
            }
            default: {
                if (call == null || !call.isCanceled()) {
                    ((CardDetailsActivity) target).refreshCard(true);
                }
            }
        }
    }

    @Override
    public void onActivityResult(Object peaces) {
        ProxyBillingActivityV2 activity = (ProxyBillingActivityV2) target;
        androidx.activity.result.ActivityResult activityResult = (androidx.activity.result.ActivityResult) peaces;
        Intent data = activityResult.getData();
        int resultCode = activityResult.getResultCode();
        Bundle bundle;
        if (data == null) {
            bundle = null;
        } else {
            bundle = data.getExtras();
        }
        // -1 is Activity.RESULT_OK. Any other code adds an error reason and details to the bundle,
        // creating a bundle when the intent carried no extras; for example, a result of 0 is
        // logged and recorded as resultCode 0.
        if (resultCode != -1) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            zze.zzl("ProxyBillingActivityV2", "External offer flow finished with resultCode: " + resultCode);
            bundle.putInt("INTERNAL_LOG_ERROR_REASON", BillingErrorReason.ERROR_IN_ACTIVITY_RESULT.zza());
            bundle.putString("INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS",
                    "External offer flow finished with error resultCode: " + resultCode);
        }
        // The billing response code is read from the result intent by the library helper,
        // separately from the activity resultCode checked above.
        int responseCode = zze.zzf(data, "ProxyBillingActivityV2").getResponseCode();
        // The activity keeps the receiver it was started with; its field is private in the served library.
        ResultReceiver receiver = activity.getIntent().getParcelableExtra("external_payment_dialog_result_receiver");
        // Without a receiver the result is only logged and dropped, but the activity still
        // finishes.
        if (receiver != null) {
            receiver.send(responseCode, bundle);
        } else {
            zze.zzl("ProxyBillingActivityV2", "External offer flow result receiver is null");
        }
        // The code has already been sent to the receiver; a nonzero value is also logged.
        if (responseCode != 0) {
            zze.zzl("ProxyBillingActivityV2", "External offer flow finished with billing responseCode: " + responseCode);
        }
        activity.finish();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat controller) {
        BottomSheetDialog dialog = (BottomSheetDialog) target;
        InsetsCallback insetsCallback = this.insetsCallback;
        if (insetsCallback != null) {
            dialog.getBehavior().removeBottomSheetCallback(insetsCallback);
        }
        InsetsCallback insetsCallback2 = new InsetsCallback(dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet), controller);
        this.insetsCallback = insetsCallback2;
        insetsCallback2.attachWindow(dialog.getWindow());
        BottomSheetBehavior behavior = dialog.getBehavior();
        InsetsCallback current = this.insetsCallback;
        // addBottomSheetCallback adds it only when not yet registered.
        behavior.addBottomSheetCallback(current);
        // The insets are returned unconsumed.
        return controller;
    }

    @Override
    public Task then(Object peaces) {
        Settings settingsData = (Settings) peaces;
        CrashlyticsController controller = ((CrashReporter) this.target).controller;
        if (settingsData == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null);
            return Tasks.forResult(null);
        }
        Task prioritySendTask = CrashlyticsController.sendPendingReports(controller);
        // The coordinator's reports are sent on the controller's background executor.
        return Tasks.whenAll(prioritySendTask, controller.reportingCoordinator.sendReports(null, controller.backgroundWorker.executor));
    }

    @Override
    public void onResponse(Call call, Response response) {
        switch (kind) {
            case 3: {
                CompletableFuture future = (CompletableFuture) target;
                if (response.isSuccessful()) {
                    future.complete(response.body());
                } else {
                    future.completeExceptionally(new HttpException(response));
                }
                break;
            }
            default: {
                CardDetailsActivity activity = (CardDetailsActivity) target;
                // Nothing is touched once the activity is finishing or destroyed, so a late
                // response cannot update a closed screen.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // Only a successful response with a body is bound and hides the loading indicator;
                // failed or empty responses go straight to the refresh below.
                if (response != null && response.isSuccessful() && response.body() != null) {
                    CardDetail card = (CardDetail) response.body();
                    activity.legacyFlag = true;
                    activity.bindCard(card);
                    activity.showLoading(false);
                }
                // Runs for every response that reaches this point, whether or not a card was
                // bound.
                activity.refreshCard(false);
            }
        }
    }

    /**
     * Kind 0 instance whose target is the crash reporter that then reads.
     */
    public MultiCallback(CrashReporter reporter, String label) {
        this.kind = 0;
        this.target = reporter;
    }


    /**
     * Kind 4 instance whose target is the camera device quirk looked up from DeviceQuirks.
     */
    public MultiCallback() {
        this.kind = 4;
        this.target = (CloseCameraDeviceOnCameraGraphCloseQuirk) DeviceQuirks.get(CloseCameraDeviceOnCameraGraphCloseQuirk.class);
    }

    /**
     * Kind 5 instance; both fields are assigned before the TaskAction is scheduled, so the action
     * sees the final kind and target.
     */
    public MultiCallback(ClassLoaderHolder holder, Parameters parameters, Options options) {
        this.kind = 5;
        this.target = holder;
        TaskScheduler.schedule(new TaskAction(this, 13));
    }

}
