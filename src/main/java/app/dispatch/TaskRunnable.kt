// Kind 21 is the fragment library's own DefaultSpecialEffectsController step; its Operation types are
// Kotlin-internal in the served fragment 1.6.2, so this file may name them.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.dispatch

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.StrictMode
import android.util.Log
import android.view.Surface
import android.view.View
import androidx.camera.view.PreviewView
import androidx.fragment.app.DefaultSpecialEffectsController
import androidx.fragment.app.SpecialEffectsController
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import at.solmerel.pricedex.ui.CardPricesActivity
import at.solmerel.pricedex.util.CollectionCard
import at.solmerel.pricedex.util.ExchangeRates
import at.solmerel.pricedex.util.PricePoint2
import at.solmerel.pricedex.util.PriceUtils
import at.solmerel.pricedex.util.SetCatalog
import bridge.LiveDataBridge
import callbacks.CallbackFactory
import camera.Bindable
import camera.Binder
import camera.Event
import camera.EventSink
import camera.Listener
import camera.ManagedSurface
import camera.ObserverEntry
import camera.ObserverHolder
import camera.ProviderHolder
import camera.StateObserver
import closing.CloseableRef
import com.bumptech.glide.manager.s_2
import components.CompleterHolder
import components.PendingResults
import concurrent.Finisher
import dual.Renderer
import dual.TextureCallback
import function.Consumer2
import gl.SurfaceUtils
import grouping.Holder
import holders.LiveDataHolder
import locks.Releaser
import logging.Logger
import okhttp3.Request
import okhttp3.internal.connection.RealCall
import app.handlers2.CameraIdFlow
import app.handlers2.PresenceSource
import preview.SurfaceOwner
import providers.SupplierHandler
import providers.ValueSupplier
import app.loader.ApiClientProvider
import app.loader.BatchTask
import render.FrameCallback
import render.OutputSurface
import render.RendererHost
import session.Session
import tasks.Controller
import tasks.TaskWrapper
import threading.ThreadChecks
import app.tasks.ThreadConfig
import java.io.IOException
import java.text.NumberFormat
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import java.util.regex.Pattern

/**
 * Runs one of several small tasks, selected by [kind], on the two stored arguments.
 */
class TaskRunnable(
    val first: Any?,
    val second: Any?,
    val kind: Int,
) : Runnable {

    /**
     * Builds a kind-21 task whose first argument is the pending-operation list and whose second is
     * the operation; owner is not stored.
     */
    constructor(list: ArrayList<*>, operation: SpecialEffectsController.Operation, owner: DefaultSpecialEffectsController) : this(list, operation, 21)

    /**
     * Each branch casts first and second to the types that kind expects, so a task built with the
     * wrong argument types throws ClassCastException here, and any kind above 28 falls through to
     * the thread-configuration branch.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Kind 0 posts the target to the sink on whatever thread runs this task.
                val target = first as s_2
                val sink = second as EventSink
                sink.post(target)
            }
            1 -> {
                val keys = first as CardKeys
                val finisher = second as Finisher
                val holder = keys.holder
                // getAndSet(true) lets the teardown block run at most once per holder, even if
                // this task runs again or concurrently; later runs go straight to thread shutdown
                // and finish.
                if (!((holder.stopped as AtomicBoolean).getAndSet(true))) {
                    val pipePresenceSrc = holder.presenceSource as PresenceSource
                    // The source is marked inactive first, then current, count and pending are
                    // reset together under its lock, so code holding that lock never sees them
                    // half cleared.
                    pipePresenceSrc.active = false
                    synchronized(pipePresenceSrc.lock) {
                        pipePresenceSrc.current = null
                        pipePresenceSrc.count = 0
                        pipePresenceSrc.pending.clear()
                    }
                    val pipeCameraIdFlow = holder.cameraIdFlow as CameraIdFlow
                    Log.i("PipePresenceSrc", "Stopping camera ID flow collection.")
                    // Only the caller that flips collecting from true to false cancels and drops
                    // the job; if collection had already stopped, nothing is cancelled.
                    if (pipeCameraIdFlow.collecting.compareAndSet(true, false)) {
                        pipeCameraIdFlow.collectJob?.cancel(null)
                        pipeCameraIdFlow.collectJob = null
                    }
                    // The session is read only when the holder has been initialized; otherwise no
                    // session is closed.
                    if ((holder.session as LiveDataHolder).isInitialized()) {
                        val session = (holder.session as LiveDataHolder).getValue() as Session
                        synchronized(session.lock) {
                            // Closing an already closed session throws, and the throw skips
                            // finisher.finish below; the stopped flag above normally keeps this
                            // from being reached twice for one holder.
                            if (session.closed) {
                                throw IllegalStateException("Check failed.")
                            }
                            (session.owner.closerRef.get() as CloseableRef).release()
                            // closed is set inside the same lock right after the closer reference
                            // is released, so another thread taking session.lock sees both
                            // together.
                            session.closed = true
                        }
                    }
                }
                // This shutdown runs on every invocation, not only the first. The executor is shut
                // down only when it is a ReportWorker, and isShutdown is checked under its lock so
                // shutdown is called once; the handler thread is quit afterwards.
                if (keys.handlerThread != null) {
                    val reportWorker = keys.executor as? ReportWorker
                    if (reportWorker != null) {
                        synchronized(reportWorker.lock) {
                            if (!reportWorker.executorService.isShutdown) {
                                reportWorker.executorService.shutdown()
                            }
                        }
                    }
                    keys.handlerThread?.quit()
                }
                // The finisher completes with null on every path that did not throw earlier.
                finisher.finish(null)
            }
            2 -> {
                val disposable = first as Disposable
                val next = second as Disposable?
                disposable.dispose()
                next?.dispose()
            }
            3 -> {
                val callbackOwner = first as CallbackOwner
                val sink = second as EventSink
                // Kind 3 posts the callback owner to the sink, like kind 0 with a different
                // payload type.
                sink.post(callbackOwner)
            }
            4 -> {
                val sink = first as Preview.SurfaceProvider
                val request = second as SurfaceRequest
                // Kind 4 hands the surface request straight to the given CameraX surface provider
                // on the running thread.
                sink.onSurfaceRequested(request)
            }
            5 -> {
                val holder = first as ProviderHolder
                val sessions = second as Set<*>
                val provider = holder.provider
                // The main-thread check runs before the provider lock is taken and before any map
                // change.
                ThreadChecks.checkMainThread()
                synchronized(provider.a) {
                    for (element in sessions) {
                        val session = element as ReportSession
                        // Collect matching keys first so the map is not changed while iterating
                        val matching = ArrayList<Any?>()
                        // Keys are matched by id, not identity, so every key sharing a session's
                        // id is removed; for example sessions {id 3} against keys with ids 3, 3
                        // and 5 removes both id-3 keys and keeps 5. Removal is deferred to the
                        // second loop to avoid changing the map during iteration.
                        for (key in (provider.g as HashMap<Any?, Any?>).keys) {
                            if ((key as ReportSession).id == session.id) {
                                matching.add(key)
                            }
                        }
                        for (key in matching) {
                            (provider.g as HashMap<Any?, Any?>).remove(key)
                        }
                    }
                }
            }
            6 -> {
                val entry = first as ObserverEntry
                @Suppress("UNCHECKED_CAST")
                val observer = second as Observer<Any?>
                // Detaches the observer from the live state of the entry's owner.
                entry.stateOwner().liveState().removeObserver(observer)
            }
            7 -> {
                val binder: Bindable = first as Binder
                val observer = second as StateObserver
                // Registers the observer with the binder's state source.
                binder.stateSource().register(observer)
            }
            8 -> {
                val observerHolder = first as ObserverHolder
                val entry = second as ObserverEntry
                synchronized(observerHolder.lock) {
                    // When removing this entry leaves the set empty, the completer finishes with
                    // null and both completer and future are cleared, all under the holder's lock.
                    observerHolder.entries.remove(entry)
                    if (observerHolder.entries.isEmpty()) {
                        observerHolder.completer!!.finish(null)
                        observerHolder.completer = null
                        observerHolder.future = null
                    }
                }
            }
            9 -> {
                val managedSurface = first as ManagedSurface
                val stackTrace = second as String
                try {
                    // Blocks this thread until the surface's termination future completes; on
                    // success the active count drops by one and is logged beside the unchanged
                    // total.
                    managedSurface.terminationFuture.get()
                    managedSurface.logCounts(ManagedSurface.activeCount.decrementAndGet(), ManagedSurface.totalCount.get(), "Surface terminated")
                } catch (e: Exception) {
                    // Any failure from get, including interruption, is logged with the stack trace
                    // string captured earlier and then rethrown as IllegalArgumentException
                    // carrying the closed flag and use count read under the surface lock.
                    Logger.warn("DeferrableSurface", "Unexpected surface termination for $managedSurface\nStack Trace:\n$stackTrace")
                    synchronized(managedSurface.lock) {
                        throw IllegalArgumentException(
                            String.format(
                                "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                                managedSurface,
                                managedSurface.closed,
                                managedSurface.useCount
                            ),
                            e
                        )
                    }
                }
            }
            10 -> {
                val liveDataBridge = first as LiveDataBridge
                val listener = second as Listener
                // Only the LiveData's current value is delivered; when nothing has been set it is
                // null and the listener is not called.
                val event = (liveDataBridge.liveData as LiveData<*>).value as Event?
                if (event != null) {
                    // The listener receives the event's payload, not the event itself.
                    listener.onValue(event.value)
                }
            }
            11 -> {
                val entry = first as Map.Entry<*, *>
                val event = second as Event
                // The map entry's key is the listener; the entry's value is not read.
                val listener = entry.key as Listener
                listener.onValue(event.value)
            }
            12 -> {
                val taskWrapper = first as TaskWrapper
                val countDownLatch = second as CountDownLatch
                try {
                    // countDown sits in finally so a thread waiting on the latch is released even
                    // when the wrapped task throws.
                    taskWrapper.run()
                } finally {
                    countDownLatch.countDown()
                }
            }
            13 -> {
                val rendererHost = first as RendererHost
                val output = second as OutputSurface
                // Opens the output surface on the GL executor with a kind-1 callback, registers it
                // with the renderer, then records it under its output so the pair can be found
                // later.
                val surface = output.openSurface(rendererHost.glExecutor, CallbackFactory(rendererHost, output, 1))
                rendererHost.renderer.registerOutputSurface(surface)
                rendererHost.outputSurfaces.put(output, surface)
            }
            14 -> {
                val rendererHost = first as RendererHost
                val request = second as SurfaceRequest
                // The input count rises before the checks, so it counts this request even if a
                // check then throws.
                rendererHost.inputCount++
                val videoRenderer = rendererHost.renderer
                // Both checks run before a SurfaceTexture is created on the renderer's texture id.
                SurfaceUtils.checkInitState(videoRenderer.initialized, true)
                SurfaceUtils.checkGlThread(videoRenderer.glThread)
                val videoTexture = videoRenderer.textureId
                val surfaceTexture = SurfaceTexture(videoTexture)
                val size = request.resolution
                // The buffer size follows the requested resolution, so a 1920x1080 request gets a
                // 1920x1080 buffer.
                surfaceTexture.setDefaultBufferSize(size.width, size.height)
                val surface = Surface(surfaceTexture)
                val executor = rendererHost.glExecutor
                // The cancellation listener is attached before the surface is provided and runs on
                // the same GL executor as the frame callback.
                request.addRequestCancellationListener(executor, ListenerTask(rendererHost, request, 7))
                request.provideSurface(
                    surface,
                    executor,
                    FrameCallback(rendererHost, request, surfaceTexture, surface)
                )
                // The frame-available listener is set last and is delivered on the host's handler.
                surfaceTexture.setOnFrameAvailableListener(rendererHost, rendererHost.handler)
            }
            15 -> {
                val output = first as OutputSurface
                val consumerRef = second as AtomicReference<*>
                (consumerRef.get() as Consumer2<Any?>).accept(Accepter(output))
            }
            16 -> {
                val videoSink = first as Renderer
                val request = second as SurfaceRequest
                videoSink.inputCount++
                val videoRenderer = videoSink.glRenderer
                // isPrimary picks which of the renderer's two texture ids backs the new
                // SurfaceTexture and which field stores it.
                val primary = request.isPrimary
                val size = request.resolution
                SurfaceUtils.checkInitState(videoRenderer.initialized, true)
                SurfaceUtils.checkGlThread(videoRenderer.glThread)
                val surfaceTexture = SurfaceTexture(if (primary) videoRenderer.primaryTextureId else videoRenderer.secondaryTextureId)
                surfaceTexture.setDefaultBufferSize(size.width, size.height)
                val surface = Surface(surfaceTexture)
                request.provideSurface(surface, videoSink.glExecutor, TextureCallback(videoSink, surfaceTexture, surface))
                // Only the secondary texture gets a frame-available listener here; the primary one
                // is only stored.
                if (primary) {
                    videoSink.primaryTexture = surfaceTexture
                } else {
                    videoSink.secondaryTexture = surfaceTexture
                    surfaceTexture.setOnFrameAvailableListener(videoSink, videoSink.handler)
                }
            }
            17 -> {
                val videoSink = first as Renderer
                val output = second as OutputSurface
                // Same steps as kind 13, but with a kind-2 callback and the sink's GL renderer.
                val surface = output.openSurface(videoSink.glExecutor, CallbackFactory(videoSink, output, 2))
                videoSink.glRenderer.registerOutputSurface(surface)
                videoSink.outputSurfaces.put(output, surface)
            }
            18 -> {
                val controller = first as Controller
                val request = second as SurfaceRequest
                (controller.view as PreviewView).surfaceProvider.onSurfaceRequested(request)
            }
            19 -> {
                val surfaceOwner = first as SurfaceOwner
                val request = second as SurfaceRequest
                val pending = surfaceOwner.pendingRequest
                // Pending state is cleared only when the stored request is this very object, so an
                // older request's task cannot wipe a newer one; the completer is released and
                // cleared in either case.
                if (pending != null && pending === request) {
                    surfaceOwner.pendingRequest = null
                    surfaceOwner.pendingSurface = null
                }
                surfaceOwner.completer?.release()
                surfaceOwner.completer = null
            }
            20 -> {
                val holder = first as Holder?
                val handler = second as Handler2
                // Copies the holder's items into a new set; a null holder leaves the set empty.
                val set = HashSet<Any?>()
                if (holder != null) {
                    set.addAll(holder.items)
                }
                handler.delegate as EditorDelegate
            }
            21 -> {
                val pendingOperations = first as ArrayList<Any?>
                val operation = second as SpecialEffectsController.Operation
                // The contains check means the final state is applied only while the operation is
                // still pending; if it was already removed, the view is left untouched.
                if (pendingOperations.contains(operation)) {
                    pendingOperations.remove(operation)
                    val view: View = operation.fragment.requireView()
                    val state = operation.finalState
                    state.applyState(view)
                }
            }
            22 -> {
                // Fetches the daily ECB reference rate and stores it when it looks plausible
                val context = first as Context
                val callback = second as Runnable
                var rate = 0.0
                try {
                    // Redirects are followed, including between HTTP and HTTPS, on a copy of the
                    // shared client.
                    val request = Request.Builder().url("https://www.ecb.europa.eu/stats/eurofxref/eurofxref-daily.xml").header("Accept", "application/xml").build()
                    val builder = ApiClientProvider.getHttpClient().newBuilder()
                    builder.followRedirects(true)
                    builder.followSslRedirects(true)
                    // use closes the response even when parsing throws.
                    builder.build().newCall(request).execute().use { response ->
                        if (response.isSuccessful) {
                            val body = response.body
                            if (body != null) {
                                val text: String = body.string()
                                // Either quote style around attributes is accepted and the rate
                                // must be digits and dots; rate='1.0842' yields 1.0842, while a
                                // malformed number throws before rate is assigned.
                                val matcher = Pattern.compile("currency=['\"]USD['\"]\\s+rate=['\"]([0-9.]+)['\"]").matcher(text)
                                if (matcher.find()) {
                                    rate = matcher.group(1)!!.toDouble()
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                }
                // Only rates between 0.2 and 5.0 are stored: 0.0 from a failed fetch stores
                // nothing, 1.0842 is stored as its raw long bits beside the current time, as
                // SharedPreferences has no double type.
                if (rate > 0.2 && rate < 5.0) {
                    context.getSharedPreferences("pricedex_prefs", 0).edit()
                        .putLong("fx_usd_per_eur_bits", rate.toRawBits())
                        .putLong("fx_usd_per_eur_ts", System.currentTimeMillis())
                        .apply()
                }
                // The loaded flag is cleared and the callback is posted to the main looper on
                // every path, so the caller is told even when nothing was stored.
                ExchangeRates.loaded = false
                Handler(Looper.getMainLooper()).post(callback)
            }
            23 -> {
                val context = first as Context
                val pendingWrites = second as LinkedHashMap<*, *>
                val jsonFileCache = SetCatalog.fallbackStore
                // The old preferences file is deleted once per process; a RuntimeException from
                // deletion is ignored and the flag stays set.
                if (!SetCatalog.initialized) {
                    SetCatalog.initialized = true
                    try {
                        context.deleteSharedPreferences("fallback_card_database")
                    } catch (e: RuntimeException) {
                    }
                }
                // refreshing is set and not reset here, so stale-file pruning runs at most once
                // per process.
                if (!SetCatalog.refreshing) {
                    SetCatalog.refreshing = true
                    // listFiles returns null when the directory is missing or unreadable, and
                    // pruning is then skipped.
                    val listFiles = jsonFileCache.directory(context).listFiles()
                    if (listFiles != null) {
                        // Files not modified within the last 60 days are removed
                        val cutoff = System.currentTimeMillis() - 5184000000L
                        for (file in listFiles) {
                            if (file.lastModified() < cutoff) {
                                file.delete()
                            }
                        }
                    }
                }
                // Each pending entry is written as its own JSON file; an I/O or runtime failure
                // skips that entry and the rest are still written.
                for ((key, value) in pendingWrites.entries) {
                    try {
                        jsonFileCache.write(context, key as String, SetCatalog.jsonCodec.toJson(value))
                    } catch (e: IOException) {
                    } catch (e: RuntimeException) {
                    }
                }
            }
            24 -> {
                val context = first as Context
                val card = second as CollectionCard
                // Passes the card's image, ids and language to the preload helper.
                PriceUtils.preloadFirstImage(context, card.image, card.cardId, card.setId, card.localId, card.lang)
            }
            25 -> {
                val batchTask = first as BatchTask
                val result = second as List<*>
                val activity = batchTask.owner as CardPricesActivity
                // The batch index is the request serial this result was fetched for.
                val index = batchTask.index
                val format = batchTask.state as NumberFormat
                // A mismatched request id means a newer request superseded this result, so the
                // result is dropped. Because of short-circuiting, applyHistory is only called once
                // all three views exist. The chart becomes visible (0 is View.VISIBLE) only if
                // applyHistory returns true.
                if (index == activity.requestSerial && !activity.isFinishing && !activity.isDestroyed && activity.chartContainer != null && activity.priceChart != null && activity.chartHeader != null && activity.applyHistory(result as List<PricePoint2>, format)) {
                    activity.chartContainer?.setVisibility(0)
                }
            }
            26 -> {
                val releaser = first as Releaser
                val task = second as Runnable
                try {
                    // release sits in finally so the releaser is freed even when the task throws.
                    task.run()
                } finally {
                    releaser.release()
                }
            }
            27 -> {
                val holder = first as CompleterHolder
                val supplier = second as ValueSupplier
                // The once-only check reads delegate outside the lock; the handler swap and
                // delegate assignment then happen together under the holder's lock.
                if (holder.delegate !== CompleterHolder.UNSET) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                val handler: SupplierHandler?
                synchronized(holder) {
                    handler = holder.pendingHandler
                    holder.pendingHandler = null
                    holder.delegate = supplier
                }
                // The handler is called outside the lock and throws if none was pending.
                handler!!.onProvided(supplier)
            }
            28 -> {
                val results = first as PendingResults
                val supplier = second as ValueSupplier
                synchronized(results) {
                    // A null resolved list means results are not resolved yet, so the supplier is
                    // queued; otherwise its value is fetched now and added, both under the results
                    // lock.
                    if (results.resolved == null) {
                        results.pending.add(supplier)
                    } else {
                        results.resolved!!.add(supplier.get())
                    }
                }
            }
            else -> {
                val threadConfig = first as ThreadConfig
                val task = second as Runnable
                // Priority and the optional StrictMode policy are applied to the running thread
                // before the task and stay on that thread after it returns.
                Process.setThreadPriority(threadConfig.priority)
                threadConfig.threadPolicy?.let(StrictMode::setThreadPolicy)
                task.run()
            }
        }
    }
}
