/*
 * Bundles many unrelated callbacks into one class: for methods that serve several kinds of target,
 * the integer mode picks a branch, and target is cast to whatever type that branch needs. The
 * database branches of execute() open a transaction on the object returned by a(). They mark it
 * successful only after their work finishes and end it in a finally block, so an exception leaves
 * it uncommitted. The UI callbacks update views, preferences or fragments on the target and return
 * at once. onImageAvailable and attachCompleter feed camera frames and coroutine work into a
 * buffer and a future.
 */
package app.handlers2

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.camera.camera2.internal.CameraCaptureResultImageInfo
import androidx.camera.camera2.internal.ZslControlImpl
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.CameraCaptureMetaData
import androidx.camera.core.impl.ImageReaderProxy
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import at.solmerel.pricedex.R
import at.solmerel.pricedex.data.model.SearchCard
import at.solmerel.pricedex.ui.BrowseCardsActivity
import at.solmerel.pricedex.ui.CollectionTimelineActivity
import at.solmerel.pricedex.ui.MainShellActivity
import at.solmerel.pricedex.ui.OnboardingActivity
import at.solmerel.pricedex.ui.OwnedCardsActivity
import at.solmerel.pricedex.ui.PermissionsActivity
import at.solmerel.pricedex.util.AppExecutors
import at.solmerel.pricedex.util.BooleanCallback
import at.solmerel.pricedex.util.LocalizedCard
import at.solmerel.pricedex.util.PokemonFormUtils
import at.solmerel.pricedex.util.PriceUtils
import app.ui.listeners.CardFilter
import app.ui.listeners.CardViewHolder4
import app.ui.listeners.ImageRowViews
import app.ui.listeners.ScanMenuFragment
import app.ui.listeners.SearchFragment
import app.ui.listeners.SelectionListener
import app.ui.listeners.SettingsFragment
import app.ui.listeners.TwoStringCallback
import com.google.android.material.chip.ChipGroup
import com.google.android.material.navigation.NavigationBarView
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.HashMap
import p.D_2

/**
 * Both values are fixed at construction and nothing else is stored. Every override reads target
 * through an unchecked cast, so a target whose type does not fit the invoked method and mode fails
 * with ClassCastException.
 */
class ActionDispatcher private constructor(
    val mode: Int,
    @JvmField val target: Any?
) : CallbackToFutureAdapter.Resolver<Any?>, ImageReaderProxy.OnImageAvailableListener, SynchronizationGuard.CriticalSection<Any?>, FragmentResultListener, CardFilter, Toolbar.OnMenuItemClickListener,
    ChipGroup.OnCheckedStateChangeListener, SelectionListener, ActivityResultCallback<Boolean?>, BooleanCallback,
    NavigationBarView.OnItemSelectedListener {

    /**
     * Takes the target first and the mode second, the reverse of the private constructor; for
     * example ActionDispatcher(bar, 18) yields mode 18 with bar as target.
     */
    constructor(o: Any?, i: Int) : this(i, o)

    /**
     * The activity argument is not stored; the instance always gets mode 9 with the card as
     * target, which is the shape matches() needs.
     */
    constructor(activity: BrowseCardsActivity, b: LocalizedCard) : this(9, b)

    /**
     * Modes 4, 5 and 6 each run one database unit of work; every other mode, unknown ones
     * included, falls through to the rescheduling branch.
     */
    override fun execute(): Any? {
        val b = target
        when (mode) {
            4 -> {
                val store = b as v2.h_2
                // Before any row is read, the builder gets a null window, an empty source list,
                // null global metrics and an empty namespace, and is then handed with map and
                // store to L0.b_2.
                val builder = ClientMetrics.newBuilder()
                builder.setWindow(null)
                builder.setLogSourceMetricsList(ArrayList())
                builder.setGlobalMetrics(null)
                builder.setAppNamespace("")
                // map starts empty and is only passed on to the row callback; this branch never
                // reads it again.
                val map = HashMap<Any?, Any?>()
                val database = store.a()
                database.beginTransaction()
                val metrics = try {
                    // A() gets the cursor and the callback, and its result is cast to
                    // ClientMetrics, so a result of another type throws before the transaction is
                    // marked successful.
                    val loaded = v2.h_2.A(
                        database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>()
                        ),
                        L0.b_2(store, map, builder, 8)
                    ) as ClientMetrics
                    // Reached only if the query and cast succeed; otherwise endTransaction in the
                    // finally block ends the transaction without a commit.
                    database.setTransactionSuccessful()
                    loaded
                } finally {
                    database.endTransaction()
                }
                return metrics
            }
            5 -> {
                val store = b as v2.h_2
                // This is the age cutoff. For example, if getTime() gives 1000000 and d.d is 600000,
                // events with timestamp_ms below 400000 are counted and then deleted.
                val cutoff = store.b.getTime() - store.d.d
                val database = store.a()
                database.beginTransaction()
                val deleted = try {
                    // One argument array binds the same cutoff in both the COUNT query and the
                    // DELETE, so the rows counted and the rows deleted match the same condition.
                    val args = arrayOf(cutoff.toString())
                    val cursor = database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        args
                    )
                    try {
                        // Record every event that is about to be dropped for being too old
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            // Each transport name yields one call; for example three old rows for
                            // one transport give a single call with the count 3 as a Long.
                            store.p(count.toLong(), LogEventDropped.Reason.MESSAGE_TOO_OLD, transportName)
                        }
                    } finally {
                        // The cursor is closed before the delete runs, also when p() throws.
                        cursor.close()
                    }
                    // delete returns the number of removed rows, which becomes the result of
                    // execute(); because both steps share the transaction, the recorded counts and
                    // the deletion commit together or not at all.
                    val removed = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                    removed
                } finally {
                    database.endTransaction()
                }
                return deleted
            }
            6 -> {
                // In mode 6 the target is a u2.g whose i field is cast to the store, unlike modes
                // 4 and 5 which cast target itself.
                val store = (b as u2.g).i as v2.h_2
                val database = store.a()
                database.beginTransaction()
                try {
                    // Clearing the dropped-event rows and stamping the upload time share one
                    // transaction, so a failure in either commits neither.
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.b.getTime())
                        .execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                return null
            }
            else -> {
                // Fallback branch: target must be a u2.i_2, whose b field is cast to the store.
                val uploader = b as u2.i_2
                @Suppress("UNCHECKED_CAST")
                for (item in (uploader.b as v2.h_2).g(b4.g(29)) as Iterable<TransportContext>) {
                    uploader.c.schedule(item, 1, false)
                }
                return null
            }
        }
    }

    /**
     * mode is not read here; target must be a LocalizedCard, as the BrowseCardsActivity
     * constructor provides.
     */
    override fun matches(card: SearchCard): Boolean {
        val b = target as LocalizedCard
        val name = card.name
        // The name is normalized once, and that single result is what matchesAnyForm compares
        // against the target card.
        val normalized = PokemonFormUtils.normalize(name)
        // An empty normalized name never matches.
        return normalized.isNotEmpty() && PokemonFormUtils.matchesAnyForm(b, normalized)
    }

    /**
     * value is ignored in every branch, so the loading state ends the same way whether the
     * operation succeeded or not.
     */
    override fun onResult(value: Boolean) {
        when (mode) {
            17 -> {
                val holder = target as CardViewHolder4
                holder.progressSecondary.visibility = View.GONE
                // Mode 17 hides the secondary progress view, then fades the image to full opacity
                // over 140 ms.
                holder.image.animate().alpha(1f).setDuration(140L).start()
            }
            18 -> {
                val bar = target as ProgressBar
                bar.visibility = View.GONE
            }
            else -> {
                val row = target as ImageRowViews
                row.progress.visibility = View.GONE
            }
        }
    }

    override fun onImageAvailable(reader: ImageReaderProxy) {
        val b = target as ZslControlImpl
        try {
            // acquireLatestImage can return null when no frame is ready, and then the call does
            // nothing.
            val image: ImageProxy? = reader.acquireLatestImage()
            if (image != null) {
                val buffer = b.imageRingBuffer
                // Image info of any other type gives a null capture result, so the frame counts as
                // not ready and is closed below.
                val cameraState = image.imageInfo as? CameraCaptureResultImageInfo
                val cameraCaptureResult = cameraState?.cameraCaptureResult
                // Only keep frames whose focus, exposure and white balance have settled
                val ready = cameraCaptureResult != null && cameraCaptureResult.afState.let {
                    (it == CameraCaptureMetaData.AfState.LOCKED_FOCUSED || it == CameraCaptureMetaData.AfState.PASSIVE_FOCUSED) &&
                        cameraCaptureResult.aeState == CameraCaptureMetaData.AeState.CONVERGED &&
                        cameraCaptureResult.awbState == CameraCaptureMetaData.AwbState.CONVERGED
                }
                if (ready) {
                    var discard: Any? = null
                    // Holding the buffer's lock makes the size check and the insert one step for
                    // any other code that takes the same lock.
                    synchronized(buffer.lock) {
                        @Suppress("UNCHECKED_CAST")
                        val queue = buffer.buffer as ArrayDeque<Any?>
                        // When three frames are already queued, dequeue() is called first, and the
                        // new frame always goes to the front.
                        if (queue.size >= 3) {
                            discard = buffer.dequeue()
                        }
                        queue.addFirst(image)
                    }
                    // The discarded frame is closed outside the lock, and only when a remove
                    // callback is set.
                    if (buffer.onRemoveCallback != null && discard != null) (discard as ImageProxy).close()
                } else {
                    image.close()
                }
            }
        } catch (e: IllegalStateException) {
            if (Log.isLoggable("CXCP", Log.ERROR)) Log.e("CXCP", "Failed to acquire latest image")
        }
    }

    /**
     * i is stored on the target first, because both the saved preference and the later refresh
     * read the sort mode back from there.
     */
    override fun onSelected(i: Int) {
        when (mode) {
            13 -> {
                val self = target as SearchFragment
                self.sortMode = i
                // apply() writes in the background, so the refresh below does not wait for the
                // preference to reach disk.
                self.requireContext().getSharedPreferences("pricedex_prefs", Context.MODE_PRIVATE).edit()
                    .putInt("main_search_sort_mode", self.sortMode).apply()
                self.updateSortChip()
                self.applyFilters(true)
            }
            else -> {
                val self = target as OwnedCardsActivity
                self.sortOrder = i
                self.getSharedPreferences("pricedex_ui", Context.MODE_PRIVATE).edit()
                    .putInt("owned_cards_sort", self.sortOrder).apply()
                val input = self.searchInput
                // A missing input view or null text filters with an empty query.
                val query = if (input != null && input.text != null) self.searchInput.text.toString() else ""
                self.filterCards(query)
            }
        }
    }

    /**
     * key is ignored; both strings are read from the bundle and are null when it lacks setId or
     * setName.
     */
    override fun onFragmentResult(key: String, bundle: Bundle) {
        (target as TwoStringCallback).accept(bundle.getString("setId"), bundle.getString("setName"))
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val activity = target as CollectionTimelineActivity
        // Copying cards gives the export task a snapshot that later changes to activity.cards do
        // not alter.
        val list = java.util.ArrayList(activity.cards)
        // An empty list shows a short toast and stops; true is returned on both paths, so the
        // click always counts as handled.
        if (list.isEmpty()) {
            Toast.makeText(activity, 2131886582, Toast.LENGTH_SHORT).show()
            return true
        }
        val setId = activity.getString(2131886512)
        // The task gets the activity, the fetched string, the snapshot and 22, and is handed to
        // AppExecutors.runOnExportThread.
        AppExecutors.runOnExportThread(K.Task2(activity, setId, list, 22))
        return true
    }

    /**
     * The cast expects a non-null result; true and false pick between two toast texts, and the
     * permission rows are refreshed in both cases.
     */
    override fun onActivityResult(result: Boolean?) {
        val allGranted = result as Boolean
        val activity = target as PermissionsActivity
        Toast.makeText(
            activity,
            if (allGranted) 2131886856 else 2131886858,
            Toast.LENGTH_SHORT
        ).show()
        activity.refreshPermissionRows()
    }

    /**
     * The returned string only labels the future; the future itself is completed later through i.
     */
    override fun attachCompleter(i: CallbackToFutureAdapter.Completer<Any?>): Any? {
        return when (mode) {
            // Mode 0 maps how the job ends: normal completion sets Unit, a CancellationException
            // cancels the future and any other throwable fails it.
            0 -> {
                (target as Job).invokeOnCompletion { throwable ->
                    if (throwable == null) i.set(Unit)
                    else if (throwable is CancellationException) i.setCancelled()
                    else i.setException(throwable)
                }
                "Job.asListenableFuture"
            }
            else -> {
                val deferred = target as D_2
                // Every other mode launches a coroutine in deferred.X and resolves the future with
                // what fetchData() returns.
                deferred.X.launch { i.set(deferred.fetchData()) }
                "FetchData for PipeCameraPresence0"
            }
        }
    }

    /**
     * The checked ids are copied into an ArrayList and passed to x().
     */
    override fun onCheckedChanged(group: ChipGroup, checkedIds: List<Int>) = x(ArrayList(checkedIds))

    /**
     * Kind 12: the bottom navigation of the shell. The selected id is recorded before the fragment
     * swap; ids other than the two listed get the default fragment (Search) and title.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val mainShellActivity = target as MainShellActivity
        val itemId = item.itemId
        mainShellActivity.selectedTabId = itemId
        // Every selection builds a new fragment instance, so nothing is reused from the previous
        // tab.
        val fragment: Fragment = if (itemId == 2131296759) {
            ScanMenuFragment()
        } else if (itemId == 2131296761) {
            SettingsFragment()
        } else {
            SearchFragment()
        }
        val toolbarTitle: String =
            if (itemId == 2131296761)
                mainShellActivity.getString(2131887059)
            else if (itemId == 2131296759)
                mainShellActivity.getString(2131886513)
            else
                mainShellActivity.getString(2131887028)
        // The title is set before the transaction; commit() schedules the replace rather than
        // running it at once.
        mainShellActivity.setupToolbar(toolbarTitle)
        mainShellActivity.supportFragmentManager.beginTransaction().replace(2131296625, fragment).commit()
        return true
    }

    /**
     * Mode 8 runs the target Runnable and ignores list; every other mode treats target as
     * OnboardingActivity and saves a currency choice.
     */
    fun x(list: ArrayList<*>) {
        when (mode) {
            8 -> {
                (target as Runnable).run()
            }
            else -> {
                val prefs = target as OnboardingActivity
                // An empty list, meaning no chip is checked, leaves the saved currency as it was.
                if (list.isNotEmpty()) {
                    val selectedId = list[0] as Int
                    // Only the first checked id counts, and any id other than the two currency
                    // chips saves "both".
                    PriceUtils.setCurrencyMode(prefs, when (selectedId) {
                        R.id.currencyChipEur -> "eur"
                        R.id.currencyChipUsd -> "usd"
                        else -> "both"
                    })
                }
            }
        }
    }
}
