/*
 * Adapts one object, chosen at construction, to many Android, AndroidX, Play services and app
 * callback interfaces. Each constructor sets `kind` and `target`, and each interface method casts
 * `target` to the type it expects, so a method only works on an instance built around that type.
 * `kind` also picks the branch in the constructors, `get`, `onClose` and `onSuccess`. The
 * companion keeps one process-wide instance of kind 0, which wraps sign-in `Storage`. The two
 * state methods share an `AtomicStateHolder` target: `getState` reads it and `updateState` moves
 * it forward with compare-and-set.
 */
package app.handlers

import accessibility.ContextHolder
import android.content.ClipDescription
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.util.Preconditions
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.emoji2.text.EmojiCompat
import androidx.fragment.app.E_2
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import auth.RefreshScheduler
import com.google.android.datatransport.runtime.dagger.internal.Factory
import com.google.android.gms.auth.api.signin.internal.Storage
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.internal.TelemetryData
import com.google.android.gms.common.internal.service.zai
import com.google.android.gms.common.internal.service.zap
import com.google.android.gms.common.logging.Logger
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.navigation.NavigationBarView
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.components.Dependency
import compat.PanelDelegate
import compat.PanelState
import components.DependencyComponent
import config.MapBuilder
import encoding.EncoderConfig
import encoding.JsonEncoderContext
import failures.UnexpectedStateException
import flows.AtomicStateHolder
import futures.CombinedFuture
import futures.CompletionCallback
import futures.SchedulerHolder
import java.io.IOException
import java.io.InputStream
import java.io.StringWriter
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import markers.Markers
import recycler.BoundsCallback
import registry.DefaultTargets
import services.ContextService
import states.FinalState
import states.PendingState
import states.ProgressState
import states.State
import states.States
import stream.ByteReader
import stream.EndOfStreamException
import symbols.Symbol
import tasks.LoaderTask
import textinput.EditTextHelper
import timeline.FixedTimeline
import timeline.OffsetTimeline
import timeline.Timeline
import timeline.TimelineClock
import timing.DelayTimer
import widget.ActionCallback

/**
 * One class implements all these interfaces, so one instance answers every one of them, but only
 * the methods matching its `target` type can run without a cast failure.
 */
open class MultiTypeHandler : CompletionCallback, MenuBuilder.Callback, ByteReader, RemoteCall<Any, Any>, CallbackToFutureAdapter.Resolver<Any?>, Factory<Any>, EmojiCompat.MetadataRepoLoader, ActivityResultCallback<Any?>, MenuPresenter.Callback, OnFailureListener, OnApplyWindowInsetsListener, ActionCallback, ListUpdateCallback, BoundsCallback {
    /**
     * Read only where the code branches on it: 18 and 21 are set or tested in constructors, 14 in
     * `get`, 3 in `onClose` and `onSuccess`; other values take the default branches.
     */
    @JvmField
    val kind: Int

    /**
     * Mutable and nullable, and shared by every method; each method casts it to a single type, so
     * a null or differently typed target makes that call throw.
     */
    @JvmField
    var target: Any? = null

    /**
     * Keeps the given target as is, so the caller must pass the type the intended callback casts
     * to.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Kind 18 keeps only the application context; any other kind wraps the process-wide sign-in
     * `Storage` for that context.
     */
    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            18 -> this.target = context.applicationContext
            else -> {
                val storage = Storage.getInstance(context)
                this.target = storage
                // The returned account is discarded; only the call itself is made here.
                storage.getSavedDefaultGoogleSignInAccount()
                // Reads "googleSignInOptions:<defaultGoogleSignInAccount>" (Storage's key and parse are
                // not public); no account or a malformed entry gives null.
                storage.getSavedDefaultGoogleSignInOptions()
            }
        }
    }

    constructor(builder: MapBuilder) {
        this.kind = 21
        // The entries are copied into a new `HashMap` before wrapping, so later changes to
        // `builder.entries` do not show through the read-only view.
        this.target = Collections.unmodifiableMap(HashMap(builder.entries))
    }

    /**
     * Kind 12 leaves `target` null, so any method that casts it will throw on such an instance.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            // The compat provider picks the API 26 platform provider itself on API 26 and later.
            6 -> this.target = AccessibilityNodeProviderCompat()
            8 -> this.target = DelayTimer(500L)
            12 -> {
            }
            // Starts at `States.INITIAL`, which `updateState` treats like a pending state and
            // replaces with the first new state.
            15 -> this.target = AtomicStateHolder(States.INITIAL)
            else -> this.target = DefaultTargets.create()
        }
    }

    constructor(text: EditText) {
        this.kind = 17
        this.target = EditTextHelper(text)
    }

    constructor(contentUri: Uri, description: ClipDescription, linkUri: Uri?) {
        this.kind = 7
        // The compat info wraps the platform InputContentInfo on API 25 and later, else a fallback.
        this.target = InputContentInfoCompat(contentUri, description, linkUri)
    }

    constructor(items: ArrayList<*>) {
        this.kind = 20
        // Copying into a `HashSet` drops duplicate items, so a list of [a, b, a] becomes a set of
        // two.
        this.target = HashSet<Any?>(items)
    }

    /**
     * Synchronized on this instance, on top of the storage's own lock, so two clears through the
     * same handler run one after the other.
     */
    @Synchronized
    fun clearPreferences() {
        val storage = target as Storage
        // clear() takes the storage lock around edit().clear().apply().
        storage.clear()
    }

    /**
     * A closing submenu is mapped to its root menu before the panel search, since panels hold root
     * menus; for example, closing a submenu of panel P finds P through the root, reports it
     * closed, then closes it with `true`.
     */
    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
        var menu: MenuBuilder? = menu
        val root = menu!!.getRootMenu()
        val isSubMenu = root !== menu
        if (isSubMenu) {
            menu = root
        }
        // No matching panel means nothing is closed and no callback fires.
        val panel = findMenuPanel((target as PanelDelegate), menu)
        if (panel != null) {
            if (isSubMenu) {
                (target as PanelDelegate).callOnPanelClosed(panel.featureId, panel, root)
                (target as PanelDelegate).closePanel(panel, true)
            } else {
                (target as PanelDelegate).closePanel(panel, allMenusAreClosing)
            }
        }
    }

    override fun onMenuAttached(menu: MenuBuilder?) {
    }

    override fun onMenuModeChange(menu: MenuBuilder) {
    }

    /**
     * The task is completed with a null result only after `zae` returns, so if that call throws,
     * the completion source is left unset.
     */
    override fun accept(client: Any, completionSource: Any) {
        val source = completionSource as TaskCompletionSource<Void?>
        val service = (client as zap).getService() as zai
        val telemetryData = target as TelemetryData
        // zae writes the telemetry data into a parcel and sends it with code 1.
        service.zae(telemetryData)
        source.setResult(null)
    }

    /**
     * This and the other `ListUpdateCallback` methods pass the diff ranges to the adapter
     * unchanged, so each position and count must already be in the adapter's current numbering.
     */
    override fun onChanged(position: Int, count: Int, payload: Any?) {
        (target as RecyclerView.Adapter<*>).notifyItemRangeChanged(position, count, payload)
    }

    override fun onInserted(position: Int, count: Int) {
        (target as RecyclerView.Adapter<*>).notifyItemRangeInserted(position, count)
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        (target as RecyclerView.Adapter<*>).notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * The pool has no core threads and at most one worker, with an unbounded deque, so load tasks
     * queue behind each other on a single named thread that ends after 15 idle seconds.
     */
    override fun load(callback: EmojiCompat.MetadataRepoLoaderCallback) {
        ThreadFactory { Thread(it, "EmojiCompatInitializer") }.let { threadFactory ->
            val executor = ThreadPoolExecutor(
                0, 1, 15L, TimeUnit.SECONDS, LinkedBlockingDeque(), threadFactory
            )
            executor.allowCoreThreadTimeOut(true)
            // The executor itself is handed to the task along with this loader and the callback.
            executor.execute(LoaderTask(this, callback, executor, 8))
        }
    }

    override fun onRemoved(position: Int, count: Int) {
        (target as RecyclerView.Adapter<*>).notifyItemRangeRemoved(position, count)
    }

    /**
     * Kind 14 resolves the provider's dependency at call time and wraps it; every other kind
     * builds a `ContextService` from the holder's context, so each call returns a new object.
     */
    override fun get(): Any {
        when (kind) {
            14 -> {
                val dependency = (target as Provider<*>).get() as Dependency
                return DependencyComponent(dependency)
            }
            else -> {
                val context = (target as ContextHolder).context as Context
                return ContextService(context)
            }
        }
    }

    /**
     * The cause is not used; only kind 3 closes its target, and other kinds do nothing.
     */
    override fun onClose(cause: Throwable?) {
        when (kind) {
            3 -> (target as AutoCloseable).close()
        }
    }

    override fun getRemainingCount(): Int {
        return (target as RecyclerView.LayoutManager).width - (target as RecyclerView.LayoutManager).paddingRight
    }

    @Throws(IOException::class)
    override fun readFully(buffer: ByteArray, length: Int): Int {
        var total = 0
        var read = 0
        while (total < length) {
            read = (target as InputStream).read(buffer, total, length - total)
            if (read == -1) {
                break
            }

            total += read
        }

        // End of stream before any byte is read throws, while a length of 0 skips the loop and
        // returns 0, since `read` stays 0.
        if (total != 0 || read != -1) {
            return total
        }

        throw EndOfStreamException()
    }

    @Throws(IOException::class)
    override fun readByte(): Short {
        val value = (target as InputStream).read()
        if (value == -1) {
            throw EndOfStreamException()
        }

        return value.toShort()
    }

    override fun getMarginBottomEdge(child: View): Int {
        // Adds the bottom margin below the decorated bottom, while the top edge below subtracts
        // the top margin, so both edges include the child's margins.
        return (target as RecyclerView.LayoutManager).getDecoratedBottom(child) + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
    }

    override fun getMarginTopEdge(child: View): Int {
        return (target as RecyclerView.LayoutManager).getDecoratedTop(child) - (child.layoutParams as RecyclerView.LayoutParams).topMargin
    }

    fun getState(): State {
        return ((target as AtomicStateHolder).current() as State)
    }

    /**
     * Insets are kept only when the app bar fits system windows. Layout is requested only when the
     * stored insets change, and drawing is enabled only with a status-bar foreground and a positive top inset. The
     * insets are returned unchanged.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val appBar = (target as AppBarLayout)
        // AppBarLayout keeps its insets, status-bar foreground and top inset private: hand the
        // insets to the listener it set on itself, which does the above.
        ViewCompat.dispatchApplyWindowInsets(appBar, insets)

        return insets
    }

    /**
     * Only network failures reschedule; every other exception is ignored here, so no refresh is
     * posted for it.
     */
    override fun onFailure(exception: Exception) {
        if (exception is FirebaseNetworkException) {
            val logger: Logger = RefreshScheduler.logger
            logger.v("Failure to refresh token; scheduling refresh after failure")

            val refresher = (target as SchedulerHolder).scheduler as RefreshScheduler

            // Double the delay up to 960 seconds; any other value restarts at 30 seconds.
            refresher.delaySeconds = (when (refresher.delaySeconds.toInt()) {
                30, 60, 120, 240, 480 -> 2L * refresher.delaySeconds
                960 -> 960L
                else -> 30L
            })

            // `nextRefreshMillis` is wall-clock time, while the posted delay is relative; for
            // example, at a delay of 60 s it is now plus 60000 ms.
            val millis = System.currentTimeMillis()

            refresher.nextRefreshMillis = refresher.delaySeconds * 1000L + millis

            logger.v(
                "Scheduling refresh for ${refresher.nextRefreshMillis}"
            )
            // The new delay is stored before posting, so the next network failure continues the
            // sequence from it, for example 480 to 960.
            refresher.handler.postDelayed(refresher.refreshTask, refresher.delaySeconds * 1000L)
        }
    }

    /**
     * The result is ignored: kind 3 does nothing, and every other kind runs its target as a
     * `Runnable`.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            3 -> return
            else -> (target as Runnable).run()
        }
    }

    /**
     * The record's `a` is used as the fragment key and `b` as the request code; a missing record
     * or fragment only logs a warning, and the result is dropped.
     */
    override fun onActivityResult(result: Any?) {
        val activityResult = result as ActivityResult
        val manager = (target as FragmentManager)
        val launchedInfo = E_2.pollLast(manager)
        if (launchedInfo == null) {
            Log.w("FragmentManager", "No Activities were started for result for $this")
            return
        }

        val requestKey = launchedInfo.a
        val requestCode = launchedInfo.b
        val who = E_2.findFragmentByWho(manager, requestKey)
        if (who == null) {
            Log.w(
                "FragmentManager",
                "Activity result delivered for unknown Fragment $requestKey"
            )
            return
        }
        // The fragment gets the original request code together with the returned result code and
        // data.
        who.onActivityResult(
            requestCode,
            activityResult.resultCode,
            activityResult.data
        )
    }

    @Throws(IOException::class)
    override fun readUnsignedShort(): Int {
        // Kotlin evaluates the left operand first, so the first byte read is the high byte; bytes
        // 0x12 then 0x34 give 0x1234, which is 4660.
        return (readByte().toInt() shl 8) or readByte().toInt()
    }

    /**
     * Only one completer may ever be attached: a second call fails the state check before
     * overwriting it.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        val future = target as CombinedFuture
        Preconditions.checkState(future.completer == null, "The result can only set once!")
        future.completer = completer
        // The returned string serves only as the future's debug label.
        return "ListFuture[$this]"
    }

    @Throws(IOException::class)
    override fun skip(n: Long): Long {
        if (n < 0) {
            return 0
        }

        var amountToSkip = n
        while (amountToSkip > 0) {
            var currentSkippedAmount = (target as InputStream).skip(amountToSkip)
            // A skip of zero or less does not prove end of stream, so one byte is read to decide;
            // for example, with n = 10, a skip of 0 followed by a successful read counts 1 and the
            // loop goes on with 9.
            if (currentSkippedAmount <= 0) {
                if ((target as InputStream).read() != -1) {
                    currentSkippedAmount = 1
                } else {
                    break
                }
            }

            amountToSkip -= currentSkippedAmount
        }

        // Returns the number actually skipped, which is less than n only when end of stream was
        // reached.
        return n - amountToSkip
    }

    override fun get(index: Int): View {
        // Throws when no child exists at that index rather than returning null.
        return (target as RecyclerView.LayoutManager).getChildAt(index)!!
    }

    override fun getChildCount(): Int {
        return (target as RecyclerView.LayoutManager).paddingLeft
    }

    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        // NavigationBarView keeps its item-selected listener private: hand the item on to its own
        // dispatch, which calls that listener (the shell's ActionDispatcher kind 12).
        (target as NavigationBarView).selectedItemId = item.itemId
        return false
    }

    /**
     * Only the root menu of a delegate with an action bar reports opening to the window callback,
     * and only while the delegate is not destroyed; the call always returns true.
     */
    override fun onOpenSubMenu(menu: MenuBuilder): Boolean {
        val delegate = target as PanelDelegate
        if (menu === menu!!.getRootMenu() && delegate.hasActionBar) {
            val callback = delegate.window.callback
            if (callback != null && !delegate.destroyed) {
                callback.onMenuOpened(108, menu)
            }
        }
        return true
    }

    /**
     * A linear scan comparing menus by identity; a null panel list is treated as empty and gives
     * null.
     */
    private fun findMenuPanel(presenter: PanelDelegate, menu: MenuBuilder?): PanelState? {
        val panels = presenter.panels
        val panelCount = panels?.size ?: 0
        for (i in 0 until panelCount) {
            val currentPanel = panels?.get(i)
            if (currentPanel != null && currentPanel.menu === menu) {
                return currentPanel
            }
        }
        return null
    }

    companion object {
        @JvmField
        var instance: MultiTypeHandler? = null

        /**
         * Lazily builds one kind 0 instance from the application context, so the cached handler
         * never keeps an activity context alive.
         */
        @Synchronized
        @JvmStatic
        fun getInstance(context: Context): MultiTypeHandler {
            val appContext = context.applicationContext
            synchronized(MultiTypeHandler::class.java) {
                var cache = instance
                if (cache == null) {
                    cache = MultiTypeHandler(appContext, 0)
                    instance = cache
                }
                return cache
            }
        }

    }

    /**
     * The detach hook and animation clear run only when a child exists at that position, but
     * `removeViewAt` is called either way.
     */
    fun removeItemAt(position: Int) {
        val recyclerView = (target as RecyclerView)
        val item = recyclerView.getChildAt(position)
        if (item != null) {
            // dispatchChildDetached is not public; its public hook is onChildDetachedFromWindow.
            recyclerView.onChildDetachedFromWindow(item)
            item.clearAnimation()
        }

        recyclerView.removeViewAt(position)
    }

    private fun handleError(error: Throwable?) {
    }

    fun resolveEntry(virtualViewId: Int): AccessibilityNodeInfoCompat? {
        return null
    }

    fun lookupFragment(focus: Int): AccessibilityNodeInfoCompat? {
        return null
    }

    /**
     * Fixed timelines come back unchanged; any other is wrapped with the clock's offset negated,
     * so an offset of 5 gives `OffsetTimeline(-5, timeline)`.
     */
    fun negate(timeline: Timeline): Timeline {
        if (timeline is FixedTimeline) {
            return timeline
        } else {
            return OffsetTimeline(-(target as TimelineClock).getOffset(), timeline)
        }
    }

    fun onCommand(
        menuId: Int,
        state: Int,
        args: Bundle?,
    ): Boolean {
        return false
    }

    /**
     * Encoders, fallback and null handling all come from the target config, and a fresh encoder
     * context is used for each call.
     */
    fun toJsonString(value: Any?): String {
        val writer = StringWriter()
        try {
            val config = target as EncoderConfig
            val encoderContext = JsonEncoderContext(writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues)
            encoderContext.add(value)
            encoderContext.finish()
            // On an `IOException` the method still returns whatever the writer holds at that
            // point.
            encoderContext.jsonWriter.flush()
        } catch (ignored: IOException) {
        }
        return writer.toString()
    }

    // Retries until the compare-and-set succeeds; null values are stored as the NULL marker.
    fun updateState(newState: State) {
        val holder = target as AtomicStateHolder
        var current: Any?
        var next: Any?
        do {
            current = holder.current()
            val currentState = current as State?
            next = currentState
            // From a pending or initial state the new state always wins; from a progress state it
            // wins only with a higher level, so level 2 offered level 1 keeps level 2; a final
            // state is kept; any other state throws.
            if (next !is PendingState && next != States.INITIAL) {
                if (next !is ProgressState) {
                    if (next !is FinalState) {
                        throw UnexpectedStateException()
                    }
                } else if (newState.level > currentState!!.level) {
                    next = newState
                }
            } else {
                next = newState
            }
            val nullMarker: Symbol = Markers.NULL
            if (current == null) {
                current = nullMarker
            }
            if (next == null) {
                next = nullMarker
            }
        } while (!holder.compareAndSet(current, next))
    }
}
