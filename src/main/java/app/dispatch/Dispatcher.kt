/*
 * Dispatches many unrelated callbacks through one class: each instance keeps a target, a payload
 * and an integer kind, and every interface method casts target and payload to the types its branch
 * needs. Methods that serve several uses switch on kind, and methods with one use ignore it. The
 * work ranges from deleting, counting and loading events with their metadata in a SQLite store, to
 * list, chip and menu handling in activities, billing results, component creation, and bridging
 * camera, renderer and coroutine work into futures. Nothing checks types at construction, so a
 * kind paired with a payload of the wrong type fails with ClassCastException only when the
 * callback runs.
 */
package app.dispatch

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.CancellationSignal
import android.os.SystemClock
import android.os.Trace
import android.util.Log
import android.view.MenuItem
import android.view.Surface
import android.widget.FrameLayout
import android.widget.TextView
import androidx.camera.core.CameraX
import androidx.camera.core.CameraInfo
import androidx.camera.core.DynamicRange
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraCaptureResult
import androidx.camera.core.impl.CameraInfoInternal
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.camera.view.PreviewStreamStateObserver
import androidx.camera.view.TextureViewImpl
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import at.solmerel.pricedex.ui.BrowseCardsActivity
import at.solmerel.pricedex.ui.CollectionStatisticsActivity
import at.solmerel.pricedex.ui.CollectionWorthActivity
import at.solmerel.pricedex.util.AppUtils
import at.solmerel.pricedex.util.BillingManager
import at.solmerel.pricedex.util.CollectionStats
import com.android.billingclient.api.Purchase
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.ChipGroup
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.platforminfo.LibraryVersion
import com.google.firebase.platforminfo.LibraryVersionComponent
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference
import androidx.appcompat.widget.Toolbar
import app.ui.listeners.CardListActivity
import app.ui.listeners.StringPair
import app.ui.listeners.IndexCallback
import app.ui.listeners.SelectionListener
import app.ui.listeners.ExportClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ui.listeners.Item
import gl.SurfaceUtils
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import render.RendererHost
import java.util.concurrent.CancellationException

/**
 * Shared callback implementation; [kind] selects the behaviour and
 * [target] and [payload] are the captured values it works on.
 */
class Dispatcher(
    val target: Any?,
    val payload: Any?,
    val kind: Int,
) : CallbackToFutureAdapter.Resolver<Any?>, ImageReaderProxy.OnImageAvailableListener, OnFailureListener,
    ComponentFactory<Any?>, SurfaceRequest.TransformationInfoListener, androidx.core.os.CancellationSignal.OnCancelListener,
    J4.a_2, SynchronizationGuard.CriticalSection<Any?>, v2.f, IndexCallback,
    Toolbar.OnMenuItemClickListener, ChipGroup.OnCheckedStateChangeListener {

    /**
     * Fixes kind 6 so that attachCompleter takes the RendererHost branch, with the dynamic range
     * as payload.
     */
    constructor(renderer: RendererHost, dynamicRange: DynamicRange) : this(renderer, dynamicRange, 6) {
        val map = Collections.EMPTY_MAP
    }

    /**
     * Fixes kind 8 so that attachCompleter takes the dual.Renderer branch, with the dynamic range
     * as payload.
     */
    constructor(renderer: dual.Renderer, dynamicRange: DynamicRange) : this(renderer, dynamicRange, 8) {
        val map = Collections.EMPTY_MAP
    }

    /**
     * Fixes kind 10. The camera becomes the target and the completer list becomes the payload;
     * owner is not stored.
     */
    constructor(owner: PreviewStreamStateObserver, camera: CameraInfo, completers: ArrayList<*>) : this(camera, completers, 10)

    /**
     * Kind 17 deletes the events whose ids are in payload. Every other kind records dropped-event
     * counts from a map. Both branches return null.
     */
    override fun execute(): Any? = when (kind) {
        17 -> {
            val writeBatch = target as u2.g
            @Suppress("UNCHECKED_CAST")
            val selectedEvents = payload as Iterable<Long>
            val sqLiteEventStore = writeBatch.c as v2.h_2
            // Skips building and running the statement when there are no ids, so an empty
            // selection issues no SQL.
            if (selectedEvents.iterator().hasNext()) {
                val sql = "DELETE FROM events WHERE _id in " + v2.h_2.z(selectedEvents)
                sqLiteEventStore.a().compileStatement(sql).execute()
            }
            null
        }
        else -> {
            val writeBatch = target as u2.g
            // Each map entry gives one call: the key is the message and the Int value is widened
            // to a Long count, so an entry "x" to 3 becomes p(3L, INVALID_PAYLOD, "x").
            for (entry in (payload as HashMap<*, *>).entries) {
                val sqLiteEventStore = writeBatch.i
                val count = (entry.value as Int).toLong()
                val message = entry.key as String
                (sqLiteEventStore as v2.h_2).p(count, LogEventDropped.Reason.INVALID_PAYLOD, message)
            }
            null
        }
    }

    /**
     * Loads events for the query's transport context up to the limit config.b, then rewrites each
     * event that has stored metadata so the metadata is attached, and returns the list in load
     * order.
     */
    override fun apply_2(obj: Any?): Any? {
        val store = target as v2.h_2
        val query = payload as TransportContext
        val database = obj as SQLiteDatabase
        val config = store.d
        val rows = store.o(database, query, config.b)
        // Rows for the query's own priority are loaded first, and other priorities fill what room
        // is left in Priority.values() order. With a limit of 10, if the first load returns 7 the
        // next priority may add at most 3, and once 10 rows exist the loop stops.
        for (priority in Priority.values()) {
            if (priority != query.priority) {
                // Recomputed on each pass because rows grows with every load.
                val spare = config.b - rows.size
                if (spare <= 0) break
                rows.addAll(store.o(database, query.withPriority(priority), spare))
            }
        }
        val bindings = HashMap<Long, MutableSet<v2.g>>()
        // Builds a filter such as "event_id IN (4,9,12)" from the loaded ids, with commas only
        // between ids.
        val inClause = StringBuilder("event_id IN (")
        for (i in rows.indices) {
            inClause.append((rows[i] as PersistedEvent).id)
            if (i < rows.size - 1) {
                inClause.append(',')
            }
        }
        inClause.append(')')
        database.query(
            "event_metadata",
            arrayOf("event_id", "name", "value"),
            inClause.toString(),
            null,
            null,
            null,
            null,
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                // Groups metadata rows by event id: the first row for an id creates its set, and
                // later rows add to it.
                val list = bindings.getOrPut(id) { HashSet<v2.g>() }
                list.add(v2.g(cursor.getString(1), cursor.getString(2)))
            }
        }
        // A list iterator with set() replaces each event in place, so the returned order matches
        // the load order.
        val iterator = rows.listIterator()
        while (iterator.hasNext()) {
            val row = iterator.next() as PersistedEvent
            val id = row.id
            // Events with no metadata rows are left unchanged.
            if (!bindings.containsKey(id)) continue
            val builder = row.event.toBuilder()
            for (metadata in bindings[id]!!) {
                builder.addMetadata(metadata.a, metadata.b)
            }
            // The rebuilt event keeps the original id and transport context; only its metadata is
            // added.
            iterator.set(PersistedEvent.create(id, row.transportContext, builder.build()))
        }
        return rows
    }

    override fun onIndexChanged(position: Int) {
        when (kind) {
            21 -> {
                val activity = target as BrowseCardsActivity
                val sets = payload as ArrayList<*>
                // Position 0 is the "all sets" entry and maps to null. All other positions are
                // shifted by one, so position 3 reads sets[2].
                val setId = when {
                    position <= 0 -> null
                    else -> (sets[position - 1] as StringPair).first
                }
                // The filter is stored before applyFilters runs, so the refresh sees the new set.
                activity.setFilter = setId
                activity.applyFilters()
            }
            24 -> {
                val activity = target as CardListActivity
                // Unlike kind 21, position is used without an offset, so position 0 reads the
                // first list entry.
                activity.setFilter = ((payload as ArrayList<*>)[position] as at.solmerel.pricedex.util.StringPair).first
                // Saves the chosen set id under the activity's prefKey("set_filter") so it is kept
                // across launches. apply() writes in the background, and refreshList does not wait
                // for it.
                activity.getSharedPreferences("pricedex_ui", Context.MODE_PRIVATE).edit()
                    .putString(activity.prefKey("set_filter"), activity.setFilter).apply()
                activity.refreshList()
            }
            // Kind 28 maps the position through an int array. Other kinds read the Item at that
            // position and pass its value.
            28 -> (target as SelectionListener).onSelected((payload as IntArray)[position])
            else -> (target as SelectionListener).onSelected(((payload as List<*>)[position] as Item).value)
        }
    }

    override fun onTransformationInfoUpdate(info: SurfaceRequest.TransformationInfo) {
        val renderer = target as RendererHost
        val request = payload as SurfaceRequest
        // YUV is used only when both the request and info.hasCameraTransform() allow it; otherwise
        // the mode falls back to DEFAULT.
        val mode = if (request.dynamicRange.is10BitHdr && info.hasCameraTransform()) {
            SurfaceUtils.InputFormat.YUV
        } else {
            SurfaceUtils.InputFormat.DEFAULT
        }
        val glRenderer = renderer.renderer
        // Both checks run before any renderer field is changed.
        SurfaceUtils.checkInitState(glRenderer.initialized, true)
        SurfaceUtils.checkGlThread(glRenderer.glThread)
        // The external texture is reactivated only when the format actually changes, so repeated
        // updates with the same format do nothing.
        if (glRenderer.inputFormat != mode) {
            glRenderer.inputFormat = mode
            glRenderer.activateExternalTexture(glRenderer.textureId)
        }
    }

    /**
     * Both branches pass the captured target reader to the captured listener.
     */
    override fun onImageAvailable(value: ImageReaderProxy) {
        when (kind) {
            1 -> {
                val source = target as ImageReaderProxy
                val listener = payload as ImageReaderProxy.OnImageAvailableListener
                listener.onImageAvailable(source)
            }
            else -> {
                val source = target as ImageReaderProxy
                val listener = payload as ImageReaderProxy.OnImageAvailableListener
                listener.onImageAvailable(source)
            }
        }
    }

    /**
     * Passes the result's response code and the captured string to the manager.
     */
    fun handleResult(result: com.android.billingclient.api.BillingResult) {
        val manager = target as BillingManager
        val value = payload as String
        manager.onAcknowledgeResult(result.responseCode, value)
    }

    /**
     * Sends one event to two listeners, the target first and then the payload.
     */
    override fun f(event: J4.b_2) {
        (target as J4.a_2).f(event)
        (payload as J4.a_2).f(event)
    }

    /**
     * Acts only when the client captured in payload[0] is still the manager's current
     * billingClient, so results from a replaced client are ignored.
     */
    fun handlePurchases(result: com.android.billingclient.api.BillingResult, purchases: List<*>?) {
        val manager = target as BillingManager
        val client = (payload as Array<*>)[0] as com.android.billingclient.api.BillingClient?
        if (client != null && manager.billingClient === client) {
            val code = result.responseCode
            // For a non-OK code, USER_CANCELED (1) refreshes without an error, and any other code
            // is reported first. For example, code 7 calls onBillingError(7) and then
            // refreshPurchases.
            if (code != 0) {
                if (code != 1) {
                    manager.listener.onBillingError(code)
                }
                manager.refreshPurchases()
                return
            }
            // On OK, each purchase is acknowledged and the list is then refreshed. A null list
            // only refreshes.
            if (purchases != null) {
                for (purchase in purchases) {
                    manager.acknowledgePurchase(purchase as Purchase)
                }
            }
            manager.refreshPurchases()
        }
    }

    /**
     * Kind 5 builds a LibraryVersion from the target name and a version read from the container's
     * Context. Other kinds create the wrapped component inside a trace section named by target.
     */
    override fun create(container: ComponentContainer): Any? {
        when (kind) {
            5 -> {
                val name = target as String
                @Suppress("UNCHECKED_CAST")
                val version = (payload as LibraryVersionComponent.VersionExtractor<Context>).extract(container.get(Context::class.java) as Context)
                return LibraryVersion.create(name, version)
            }
            else -> {
                val name = target as String
                val component = payload as Component<*>
                // The finally block closes the trace section even when the factory throws, so
                // begin and end calls stay paired on this thread.
                try {
                    Trace.beginSection(name)
                    return component.factory.create(container)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }

    /**
     * Ends the animator, which jumps it to its final values, when the operation is cancelled.
     */
    override fun onCancel() {
        val animator = target as Animator
        // SpecialEffectsController.Operation is internal to the fragment library; only its text is used.
        val operation = payload
        animator.end()
        // Level 2 is Log.VERBOSE, so the message is logged only when the fragment library's
        // verbose logging is on.
        if (FragmentManager.isLoggingEnabled(2)) {
            Log.v(
                "FragmentManager",
                "Animator from operation $operation has been canceled.",
            )
        }
    }

    override fun onFailure(e: Exception) {
        val r = target as N0.d_2
        val signal = payload as CancellationSignal
        // Status codes listed in M0.b_2.a count as interruptions. Any other failure, including one
        // that is not an ApiException, is reported as no credentials.
        val key = when {
            e is ApiException && M0.b_2.a.contains(e.statusCode) ->
                "GET_INTERRUPTED"
            else -> "GET_NO_CREDENTIALS"
        }
        // Turns the key into a code: GET_INTERRUPTED gives 1 and GET_NO_CREDENTIALS gives 4. For
        // example, an ApiException whose status is not in M0.b_2.a ends as 4.
        val c = K0.c(
            "During begin sign in, failure response from one tap: " + e.message,
            when (key) {
                "GET_INTERRUPTED" -> 1
                "GET_CANCELED_TAG" -> 0
                "GET_NO_CREDENTIALS" -> 4
                else -> 3
            },
        )
        // When L0.d_2.a(signal) returns true, nothing is posted. Otherwise N0.b_2 carrying the
        // built result runs on r.c()'s executor.
        if (L0.d_2.a(signal)) {
            return
        }
        r.c().execute(N0.b_2(r, c))
    }

    /**
     * Kind 23 handles only the menu item whose id matches the captured one. Every other kind
     * builds a statistics summary and shares it.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (kind) {
            23 -> {
                val activity = target as CardListActivity
                val it = payload as MenuItem
                // Returns true only for the matching item, so other menu items stay unhandled.
                return if (item.itemId == it.itemId) {
                    // Without the premium flag an info dialog is shown instead of the export
                    // sheet. The item is still reported as handled.
                    if (!AppUtils.entitlementPrefs(activity).getBoolean("premium_enabled", false)) {
                        AppUtils.showInfoDialog(activity, activity.getString(2131886924))
                    } else {
                        val dialog = BottomSheetDialog(activity)
                        // The sheet is inflated against a throwaway FrameLayout with attachToRoot
                        // false, so layout parameters resolve without attaching it there.
                        val sheet = activity.layoutInflater.inflate(
                            2131492918,
                            FrameLayout(activity),
                            false,
                        )
                        val heading = sheet.findViewById<TextView>(2131297126)
                        val subtitle = sheet.findViewById<TextView>(2131297121)
                        val wishlistButton = sheet.findViewById<MaterialButton>(2131296404)
                        val portfolioButton = sheet.findViewById<MaterialButton>(2131296395)
                        val quickAddButton = sheet.findViewById<MaterialButton>(2131296408)
                        val listButton = sheet.findViewById<MaterialButton>(2131296398)
                        heading?.text = activity.getString(2131886595)
                        subtitle?.text = activity.getString(activity.titleResId())
                        // Three buttons are asserted non-null, so the layout must contain them.
                        // The list button is optional. Each listener gets the dialog plus its own
                        // mode number: 3, 0, 1 or 2.
                        wishlistButton!!.setOnClickListener(ExportClickListener(activity, dialog, 3))
                        portfolioButton!!.setOnClickListener(ExportClickListener(activity, dialog, 0))
                        quickAddButton!!.setOnClickListener(ExportClickListener(activity, dialog, 1))
                        listButton?.setOnClickListener(ExportClickListener(activity, dialog, 2))
                        dialog.setContentView(sheet)
                        dialog.show()
                    }
                    true
                } else {
                    false
                }
            }
            else -> {
                val activity = target as CollectionStatisticsActivity
                val s = payload as CollectionStats
                // The text is a title, a blank line, then one line per statistic, each built from
                // the same format resource with a label and a value.
                val sb = StringBuilder(activity.getString(2131886502))
                sb.append("\n\n")
                sb.append(activity.getString(2131886687, activity.getString(2131886490), s.ownedCopyCount.toString()))
                    .append('\n')
                sb.append(activity.getString(2131886687, activity.getString(2131886489), s.ownedCardCount.toString()))
                    .append('\n')
                sb.append(activity.getString(2131886687, activity.getString(2131886498), s.setStats.size.toString()))
                    .append('\n')
                sb.append(activity.getString(2131886687, activity.getString(2131886649), s.favoriteCount.toString()))
                    .append('\n')
                sb.append(activity.getString(2131886687, activity.getString(2131886347), s.bookmarkedCount.toString()))
                // The top-set line is added only when the list is non-empty, which avoids reading
                // setStats[0] from an empty list.
                if (s.setStats.isNotEmpty()) {
                    sb.append('\n')
                    sb.append(
                        activity.getString(
                            2131886687,
                            activity.getString(2131886503),
                            s.setStats[0].value,
                        ),
                    )
                }
                // Shared as plain text with the title as subject, through a chooser so the user
                // picks the target app.
                val send = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, activity.getString(2131886502))
                    putExtra(Intent.EXTRA_TEXT, sb.toString())
                }
                activity.startActivity(Intent.createChooser(send, activity.getString(2131887093)))
                // This branch always reports the click as handled, whatever item was clicked.
                return true
            }
        }
    }

    /**
     * Hooks the completer to the work that kind selects and returns a label for the future.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        when (kind) {
            0 -> {
                val cameraX = target as CameraX
                val appContext = payload as Context
                // The start time is taken before posting, and the attempt count starts at 1, so
                // the retry logic can measure from the first call.
                val executor: Executor = cameraX.cameraExecutor
                val elapsedRealtime = SystemClock.elapsedRealtime()
                executor.execute { cameraX.initAndRetryRecursively(executor, elapsedRealtime, 1, appContext, completer) }
                return "CameraX initInternal"
            }
            2 -> {
                val surfaceRequest = target as SurfaceRequest
                @Suppress("UNCHECKED_CAST")
                (payload as AtomicReference<Any?>).set(completer)
                return "SurfaceRequest-surface-recreation(" + surfaceRequest.hashCode() + ")"
            }
            6 -> {
                val renderer = target as RendererHost
                val dynamicRange = payload as DynamicRange
                val map = Collections.EMPTY_MAP
                // Success sets null and a RuntimeException fails the future, so the future always
                // ends on these paths. The second block passed to runSafely is empty.
                renderer.runSafely({
                    try {
                        renderer.renderer.init(dynamicRange, map)
                        completer.set(null)
                    } catch (e: RuntimeException) {
                        completer.setException(e)
                    }
                }, {})
                return "Init GlRenderer"
            }
            8 -> {
                val renderer = target as dual.Renderer
                val dynamicRange = payload as DynamicRange
                val map = Collections.EMPTY_MAP
                // Same as kind 6, but initialises the dual renderer's glRenderer.
                renderer.runSafely({
                    try {
                        renderer.glRenderer.init(dynamicRange, map)
                        completer.set(null)
                    } catch (e: RuntimeException) {
                        completer.setException(e)
                    }
                }, {})
                return "Init GlRenderer"
            }
            10 -> {
                val camera = target as CameraInfo
                @Suppress("UNCHECKED_CAST")
                val completers = payload as ArrayList<Any?>
                // Completes on the first finished capture and then unregisters itself, so later
                // captures do nothing.
                val callback = object : CameraCaptureCallback() {
                    override fun onCaptureCompleted(captureConfigId: Int, result: CameraCaptureResult) {
                        completer.set(null)
                        (camera as CameraInfoInternal).removeSessionCaptureCallback(this)
                    }
                }
                // The callback is also added to the shared list, so the caller holds every
                // registered callback.
                completers.add(callback)
                (camera as CameraInfoInternal).addSessionCaptureCallback(CameraXExecutors.directExecutor(), callback)
                return "waitForCaptureResult"
            }
            11 -> {
                val provider = target as TextureViewImpl
                val surface = payload as Surface
                Log.d("TextureViewImpl", "Surface set on Preview.")
                // The completer receives whatever result the surface request reports for this
                // surface.
                provider.surfaceRequest.provideSurface(surface, CameraXExecutors.directExecutor(), androidx.core.util.Consumer { completer.set(it) })
                return "provideSurface[request=" + provider.surfaceRequest + " surface=" + surface + "]"
            }
            else -> {
                val job: Job = target as Deferred<*>
                val message = payload as String
                // Bridges the Deferred to the future: a normal finish passes its value, a
                // CancellationException cancels the future, and any other cause fails it. The
                // label returned is the captured string.
                job.invokeOnCompletion { cause ->
                    when (cause) {
                        null -> completer.set((job as Deferred<*>).getCompleted())
                        is CancellationException -> completer.setCancelled()
                        else -> completer.setException(cause)
                    }
                }
                return message
            }
        }
    }

    override fun onCheckedChanged(group: ChipGroup, ids: List<Int>) {
        val activity = target as CollectionWorthActivity
        val list = payload as RecyclerView
        // firstLoad becomes true exactly when the checked ids do not include that chip id. The
        // totals are then refreshed and the list scrolls back to its first row.
        activity.firstLoad = !ids.contains(2131296513)
        activity.refreshTotals()
        list.scrollToPosition(0)
    }
}
