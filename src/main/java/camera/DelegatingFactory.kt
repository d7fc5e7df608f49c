/*
 * Bundles several unrelated helpers whose role is set by the constructor and kept in the shared
 * kind, size and payload fields: a dialog builder that records DialogParams and applies them in
 * create, a bitmap-to-bytes transcoder, a bottom-sheet accessibility command, a growable char
 * buffer with pooled recycling, a 1-based min-heap of TimedNode ordered by time, a provider that
 * builds camera-pipe objects from a PipeComponent, Retrofit callbacks for three activities, and
 * billing request runners. Each method casts payload to the type its role needs, so calling it on
 * an instance built for another role throws ClassCastException. Heap methods keep each node's
 * index equal to its array slot.
 */
package camera

import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.camera2.CameraManager
import android.os.Build
import android.os.Trace
import android.util.TypedValue
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.view.accessibility.AccessibilityViewCommand

import at.solmerel.pricedex.R
import at.solmerel.pricedex.data.api.CachingTcgDexService
import at.solmerel.pricedex.data.api.TcgDexService
import at.solmerel.pricedex.data.model.CardDetail
import at.solmerel.pricedex.data.model.SearchCard
import at.solmerel.pricedex.data.model.SetBrief
import at.solmerel.pricedex.data.model.SetDetail
import at.solmerel.pricedex.ui.BinderPickerActivity
import at.solmerel.pricedex.ui.CardDetailsActivity
import at.solmerel.pricedex.ui.CollectionSetActivity
import at.solmerel.pricedex.util.AppLog
import at.solmerel.pricedex.util.AppUtils
import at.solmerel.pricedex.util.CardRecord
import at.solmerel.pricedex.util.CollectionCard
import at.solmerel.pricedex.util.CollectionStore
import at.solmerel.pricedex.util.SetAliases

import billing.BillingClientCore
import billing.BillingClientTestingImpl
import billing.BillingResults
import billing.OverrideResultCallback

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import com.bumptech.glide.load.resource.bytes.BytesResource

import callbacks.RelatedSetCallback

import com.google.android.gms.internal.play_billing.zze
import com.google.android.gms.internal.play_billing.zzr
import com.google.android.material.bottomsheet.BottomSheetBehavior

import compat.Camera2Backend
import compat.Camera2Quirks
import compat.CameraAvailabilityMonitor
import compat.CameraControllerFactory
import compat.CameraDeviceManager
import compat.CameraErrorListeners
import compat.CameraMetadataCache
import compat.CameraOpener
import compat.CameraSessionScheduler
import compat.CaptureSessionFactory
import compat.DevicePolicyWrapper

import component.BackendRegistry
import component.InternalBackendFactory
import component.LazyExecutor
import component.PipeComponent

import config.AvailabilityTracker
import config.CameraBackendId
import config.DefaultDeviceFilter
import config.PipeConfig
import config.ThreadPolicy

import core.PermissionChecker
import core.PipeExecutors
import core.PriorityThreadFactory
import core.Threads
import core.TimeSource

import dialog.DialogParams

import errors.ApiError

import featurecombo.CameraDeviceSetupCompat
import featurecombo.CameraDeviceSetupCompatFactory

import graph.StreamGraphFactory

import javax.inject.Provider

import java.io.ByteArrayOutputStream
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.ScheduledExecutorService

import json.CharArrayPools
import json.PoolLimits

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel

import app.ui.listeners.SourcePositionHolder

import app.loader.ApiClientProvider

import com.bumptech.glide.load.Options

import pipe.CameraBackendsImpl
import pipe.CameraDevices
import pipe.CameraPipeLifetime
import pipe.ShutdownStage

import com.bumptech.glide.load.engine.Resource

import scheduling.TimedNode

import app.dispatch.CameraSessionBuilder

import shared.PairedTask

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder

/**
 * Multi-purpose helper whose behaviour is selected by [kind]; [size] and [payload]
 * are interpreted differently for each kind (dialog builder, char buffer, timer heap,
 * camera provider, API callbacks, billing requests).
 */
class DelegatingFactory : ResourceTranscoder<Bitmap, ByteArray>, AccessibilityViewCommand, Callback<Any?>, Provider<Any> {
   /**
    * Read by toString, onFailure, onResponse and zza to choose a branch; the other methods go only
    * by what the constructor put in payload.
    */
   var kind = 0
   /**
    * Its meaning depends on the role: compression quality for transcode, the caller's theme id for
    * create, the number of used chars in the buffer, the node count of the heap (slots 1..size),
    * the object selector in get, the request generation or error-code override in the callbacks,
    * and the request code in zza.
    */
   var size = 0
   var payload: Any? = null

   /**
    * Leaves payload null and size zero.
    */
   constructor(kind: Int, flag: Boolean) {
      this.kind = kind
   }

   /**
    * General form for the callback, heap, buffer, billing and provider roles: payload holds the
    * object the role works on and size its per-role number.
    */
   constructor(payload: Any?, size: Int, kind: Int) {
      this.kind = kind
      this.payload = payload
      this.size = size
   }

   /**
    * Resolves the default theme first; the two-argument constructor then resolves it again, which
    * hands a real resource id back unchanged.
    */
   constructor(context: Context) : this(context, resolveDialogTheme(context, 0)) {
   }

   constructor(context: Context, themeId: Int) {
      this.kind = 3
      // The params context is wrapped in the resolved theme, so text looked up by the id-based
      // setters uses the dialog theme, while size keeps themeId exactly as given for the builder
      // in create.
      this.payload = DialogParams(ContextThemeWrapper(context, resolveDialogTheme(context, themeId)))
      this.size = themeId
   }

   constructor(kind: Int) {
      this.kind = kind
      // Kind 2 sets up transcode with JPEG at quality 100; kind 7 gets an empty list and size 128;
      // every other kind gets a one-element list holding null and size 1.
      when (kind) {
         2 -> {
            payload = Bitmap.CompressFormat.JPEG
            size = 100
         }
         7 -> {
            payload = ArrayList<Any?>()
            size = 128
         }
         else -> {
            size = 1
            payload = Collections.singletonList<Any?>(null)
         }
      }
   }

   /**
    * Keeps the given list itself in payload rather than a copy, with kind and size zero.
    */
   constructor(list: ArrayList<*>) {
      this.kind = 0
      this.size = 0
      this.payload = list
   }

   /**
    * Copies the collected params onto an AlertDialog.Builder built with the stored theme id, then
    * sets the cancel flags and listeners on the built dialog.
    */
   fun create(): AlertDialog {
      val params = payload as DialogParams
      val context = params.context
      // AlertController and its params are package-private in appcompat: the collected params go
      // to the public AlertDialog.Builder, which applies them to the dialog's controller.
      val builder = AlertDialog.Builder(context, size)
      val customTitleView = params.customTitleView
      // A custom title view takes over the whole title area, so title, icon and iconId are all
      // skipped when it is set.
      if (customTitleView != null) {
         builder.setCustomTitle(customTitleView)
      } else {
         val title = params.title
         if (title != null) {
            builder.setTitle(title)
         }

         val icon = params.icon
         if (icon != null) {
            builder.setIcon(icon)
         }

         val iconId = params.iconId
         // An iconId of 0 means no resource icon was given.
         if (iconId != 0) {
            builder.setIcon(iconId)
         }
      }

      val message = params.message
      if (message != null) {
         builder.setMessage(message)
      }

      val positiveText = params.positiveButtonText
      if (positiveText != null) {
         // A button is only added when its text is non-null, so a listener without text is
         // dropped.
         builder.setPositiveButton(positiveText, params.positiveButtonListener)
      }

      val negativeText = params.negativeButtonText
      if (negativeText != null) {
         builder.setNegativeButton(negativeText, params.negativeButtonListener)
      }

      val neutralText = params.neutralButtonText
      if (neutralText != null) {
         builder.setNeutralButton(neutralText, params.neutralButtonListener)
      }

      // The list block runs only when items or an adapter exists; outside multi-choice, an adapter
      // is preferred over items for both single-choice and plain lists.
      if (params.items != null || params.adapter != null) {
         val adapter = params.adapter
         // Multi-choice always uses the checked item list over items and ignores params.adapter.
         if (params.isMultiChoice) {
            builder.setMultiChoiceItems(params.items, params.checkedItems, params.onCheckboxClickListener)
         } else if (params.isSingleChoice) {
            if (adapter != null) {
               builder.setSingleChoiceItems(adapter, params.checkedItem, params.onClickListener)
            } else {
               builder.setSingleChoiceItems(params.items, params.checkedItem, params.onClickListener)
            }
         } else if (adapter != null) {
            builder.setAdapter(adapter, params.onClickListener)
         } else {
            builder.setItems(params.items, params.onClickListener)
         }
      }

      val view = params.view
      if (view != null) {
         builder.setView(view)
      }

      val dialog = builder.create()
      // Outside touches are set to cancel the dialog only when it is cancelable.
      dialog.setCancelable(params.cancelable)
      if (params.cancelable) {
         dialog.setCanceledOnTouchOutside(true)
      }

      // The cancel and dismiss listeners are set even when null; the key listener only when one
      // was given.
      dialog.setOnCancelListener(params.onCancelListener)
      dialog.setOnDismissListener(params.onDismissListener)
      val keyListener = params.onKeyListener
      if (keyListener != null) {
         dialog.setOnKeyListener(keyListener)
      }

      return dialog
   }

   /**
    * Compresses the bitmap into memory with the format and quality set by the kind constructor
    * (JPEG at 100 for kind 2), then recycles the source resource before wrapping the bytes, so the
    * bitmap must not be used after this call.
    */
   override fun transcode(resource: Resource<Bitmap>, options: Options): Resource<ByteArray> {
      val stream = ByteArrayOutputStream()
      resource.get().compress((payload as Bitmap.CompressFormat), size, stream)
      resource.recycle()
      return BytesResource(stream.toByteArray())
   }

   /**
    * Moves the bottom sheet held in payload to the state stored in size and always reports the
    * action as handled.
    */
   override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
      (payload as BottomSheetBehavior<*>).setState(size)
      return true
   }

   /**
    * Grows the buffer so used + extra chars fit; it is replaced when its length is not strictly
    * greater than required, with the new length the larger of required and twice used. Example:
    * length 16, used 10, extra 8 gives required 18 and doubled 20, so 20; used 2, extra 30 gives
    * required 32 against doubled 4, so 32.
    */
   fun ensureCapacity(used: Int, extra: Int) {
      val required = extra + used
      val buffer = payload as CharArray
      if (buffer.size <= required) {
         val doubled = used * 2
         val grown = Arrays.copyOf(buffer, if (required < doubled) doubled else required)
         payload = grown
      }
   }

   // The heap is 1-based: the parent of slot n is n / 2.
   fun siftUp(index: Int, node: TimedNode) {
      // Climbs from index while node is strictly earlier than its parent, moving each later parent
      // down one level and updating its index, then writes node once into the final slot. Example:
      // slots 1..3 hold times 5, 9, 7 and a node with time 3 enters at slot 4: parent 2 (time 9)
      // moves to slot 4, parent 1 (time 5) moves to slot 2, and the node lands in slot 1.
      var position = index
      while (true) {
         val parentIndex = position shr 1
         // Slot 0 is never used, so a parent index of 0 means node has reached the root.
         if (parentIndex == 0) {
            break
         }

         val parent = (payload as Array<TimedNode?>)[parentIndex]!!
         val parentTime = parent.time
         // Stops once the parent's time is not later than node's, so equal times never climb past
         // each other.
         if (0L.compareTo(node.time - parentTime) <= 0) {
            break
         }

         parent.index = position
         (payload as Array<TimedNode?>)[position] = parent
         position = parentIndex
      }

      (payload as Array<TimedNode?>)[position] = node
      node.index = position
   }

   /**
    * Hands the buffer back to the shared pool only if the pool's char total stays below MAX_CHARS
    * afterwards; otherwise the buffer is simply dropped. The pool lock guards both the running
    * total in pool.a and the queue, so they change together.
    */
   fun recycle() {
      val pool = CharArrayPools.pool
      val buffer = payload as CharArray

      synchronized(pool) {
         val total = pool.a
         if (buffer.size + total < PoolLimits.MAX_CHARS) {
            pool.a = total + buffer.size
            (pool.b as ArrayDeque<CharArray>).addLast(buffer)
         }
      }
   }

   /**
    * Fills the removed node's slot with the node from the last slot, then restores order by
    * comparing the moved node's time with the removed node's: equal times leave it in place, a
    * later time sifts it down, an earlier time sifts it up. The node must be in the heap (index
    * not -1); its index becomes -1, so a second removal fails the require.
    */
   fun removeFromHeap(node: TimedNode) {
      var position = node.index
      require(position != -1)
      val lastIndex = size
      val last = (payload as Array<TimedNode?>)[lastIndex]!!
      node.index = -1
      (payload as Array<TimedNode?>)[lastIndex] = null
      size = lastIndex - 1
      // When node was itself the last slot there is nothing to move and the heap is already in
      // order.
      if (node === last) {
         return
      }

      val nodeTime = node.time
      val order = 0L.compareTo(last.time - nodeTime)
      if (order == 0) {
         (payload as Array<TimedNode?>)[position] = last
         last.index = position
         return
      }

      // Sift down: take the earlier child, preferring the right one on ties, and stop once that
      // child is not earlier than the moved node. Example: slot 1 is filled with a node of time 8
      // whose children have times 4 and 6; the child with 4 moves up to slot 1 and the search goes
      // on from slot 2.
      if (order < 0) {
         while (true) {
            val left = position shl 1
            val right = left + 1
            val count = size
            var child: TimedNode
            if (right <= count) {
               child = (payload as Array<TimedNode?>)[left]!!
               val other = (payload as Array<TimedNode?>)[right]!!
               val childTime = child.time
               if (0L.compareTo(other.time - childTime) >= 0) {
                  child = other
               }
            } else {
               if (left > count) {
                  break
               }

               child = (payload as Array<TimedNode?>)[left]!!
            }

            val lastTime = last.time
            if (0L.compareTo(child.time - lastTime) <= 0) {
               break
            }

            // Uses the child's stored index to know where to continue, which holds only while
            // every index matches its slot.
            val childPosition = child.index
            child.index = position
            (payload as Array<TimedNode?>)[position] = child
            position = childPosition
         }

         (payload as Array<TimedNode?>)[position] = last
         last.index = position
         return
      }

      // An earlier moved node may have to climb past the removed node's ancestors.
      siftUp(position, last)
   }

   /**
    * Builds one camera-pipe object per call, chosen by size, taking its dependencies from the
    * other providers on the PipeComponent in payload; this method itself creates a new object on
    * every call, and whether the providers it calls share instances is left to the component.
    */
   override fun get(): Any {
      val component = payload as PipeComponent
      val index = size
      when (index) {
         0 -> {
            val cameraPipeJob = component.cameraPipeJobProvider.get() as Job
            return CameraPipeLifetime(cameraPipeJob)
         }
         1 -> {
            // Creates a new root job with no parent.
            return Job(null)
         }
         2 -> {
            val backends = component.cameraBackendsProvider.get() as CameraBackendsImpl
            return CameraDevices(backends)
         }
         3 -> {
            val config = component.configModule.config as PipeConfig
            val backendProvider = component.defaultCameraBackendProvider
            val context = component.context()
            val threads = component.threadsProvider.get() as Threads
            val lifetime = component.lifetimeProvider.get() as CameraPipeLifetime
            val backendConfig = config.backendConfig
            val backends = backendConfig.cameraBackends as Map<CameraBackendId, Any>
            // Trace sections nest per thread, so endSection sits in finally to close the section
            // even when the backend provider throws.
            val defaultBackend = try {
               Trace.beginSection("Initialize defaultCameraBackend")
               backendProvider.get() as Camera2Backend
            } finally {
               Trace.endSection()
            }

            // The internal Camera2 id is reserved: the configured map must not contain it, because
            // the entry for it is always built here from the default backend.
            if (backends.containsKey(CameraBackendId("CXCP-Camera2"))) {
               throw IllegalStateException(
                     "CameraBackendConfig#cameraBackends should not contain a backend with "
                           + "${CameraBackendId("CXCP-Camera2")}. Use CameraBackendConfig#internalBackend field instead."
               )
            }

            val internalId = CameraBackendId("CXCP-Camera2")
            val internalFactory = InternalBackendFactory(defaultBackend)
            val entry = Pair(internalId, internalFactory)
            val allBackends: Map<CameraBackendId, Any>
            // An empty configured map yields just the internal entry; a map holding A and B is
            // copied into a LinkedHashMap that keeps A, B and adds the internal entry last,
            // leaving the config's own map unchanged.
            if (backends.isEmpty()) {
               allBackends = mapOf(entry)
            } else {
               val merged = LinkedHashMap(backends)
               merged[internalId] = internalFactory
               allBackends = merged
            }

            if (!allBackends.containsKey(CameraBackendId("CXCP-Camera2"))) {
               throw IllegalStateException(
                     "Failed to find ${CameraBackendId("CXCP-Camera2")}"
                           + " in the list of available CameraPipe backends! Available values are " + allBackends.keys
               )
            }

            // The internal id is passed as the default backend id.
            return CameraBackendsImpl(CameraBackendId("CXCP-Camera2"), allBackends, context, threads, lifetime)
         }
         4 -> {
            val threads = component.threadsProvider.get() as Threads
            val deviceManager = component.deviceManagerProvider.get() as CameraDeviceManager
            val metadataCache = component.metadataCacheProvider.get() as CameraMetadataCache
            val controllerFactory = component.controllerFactoryProvider.get() as CameraControllerFactory
            val sessionBuilder = CameraSessionBuilder(component)
            val context = component.context()
            return Camera2Backend(threads, deviceManager, metadataCache, controllerFactory, sessionBuilder, context)
         }
         5 -> {
            val threadConfig = component.threadConfig
            val lifetime = component.lifetimeProvider.get() as CameraPipeLifetime
            val cameraPipeJob = component.cameraPipeJobProvider.get() as Job
            // Priority d is used by both the IO and background pools and c by the pipe pool;
            // threadConfig.a and b set the pipe and background thread counts, while the IO pool
            // always has 8 threads.
            val backgroundPriority = threadConfig.d
            val executors = ArrayList<ScheduledExecutorService>()
            // fails when no thread policy is configured
            threadConfig.e as ThreadPolicy
            val baseFactory = PipeExecutors.DEFAULT_FACTORY
            val ioFactory = PipeExecutors.named(baseFactory, "CXCP-IO-")
            val ioExecutor = PipeExecutors.scheduledPool(PriorityThreadFactory(backgroundPriority, ioFactory), 8)
            executors.add(ioExecutor)
            val ioDispatcher = ioExecutor.asCoroutineDispatcher()
            val backgroundFactory = PipeExecutors.named(baseFactory, "CXCP-BG-")
            val backgroundExecutor =
                  PipeExecutors.scheduledPool(PriorityThreadFactory(backgroundPriority, backgroundFactory), threadConfig.b)
            executors.add(backgroundExecutor)
            val backgroundDispatcher = backgroundExecutor.asCoroutineDispatcher()
            val pipeFactory = PipeExecutors.named(baseFactory, "CXCP-")
            val pipePriority = threadConfig.c
            val pipeExecutor = PipeExecutors.scheduledPool(PriorityThreadFactory(pipePriority, pipeFactory), threadConfig.a)
            executors.add(pipeExecutor)
            val pipeDispatcher = pipeExecutor.asCoroutineDispatcher()
            // The executors are shut down at the THREAD stage and the scopes cancelled at the
            // SCOPE stage of the lifetime; every pool created above is in the list, so each one is
            // shut down.
            lifetime.addShutdownAction(ShutdownStage.THREAD) {
               for (executor in executors) {
                  executor.shutdown()
               }
            }
            val firstLazyExecutor = LazyExecutor(threadConfig, lifetime, 0)
            val secondLazyExecutor = LazyExecutor(threadConfig, lifetime, 1)
            var pipeScope: CoroutineScope
            var dispatchScope: CoroutineScope
            // Both scopes run under a SupervisorJob parented to cameraPipeJob: cancelling that job
            // cancels both scopes, while one failing child coroutine does not cancel its siblings.
            // dispatchScope names no dispatcher, so coroutines launched in it without one run on
            // Dispatchers.Default.
            pipeScope = CoroutineScope(SupervisorJob(cameraPipeJob) + pipeDispatcher + CoroutineName("CXCP"))
            dispatchScope = CoroutineScope(SupervisorJob(cameraPipeJob) + CoroutineName("CXCP-Dispatch"))
            lifetime.addShutdownAction(ShutdownStage.SCOPE) {
               pipeScope.cancel()
               dispatchScope.cancel()
            }
            return Threads(
                  pipeScope,
                  dispatchScope,
                  ioExecutor,
                  ioDispatcher,
                  backgroundExecutor,
                  backgroundDispatcher,
                  pipeExecutor,
                  pipeDispatcher,
                  firstLazyExecutor,
                  secondLazyExecutor
            )
         }
         6 -> {
            val cameraManagerProvider = component.cameraManagerProvider
            val threads = component.threadsProvider.get() as Threads
            val context = component.context()
            val packageManager = component.packageManagerProvider.get() as PackageManager
            val errorListeners = component.errorListenersProvider.get() as CameraErrorListeners
            val deviceSetupProvider = component.deviceSetupCompatProvider
            val lifetime = component.lifetimeProvider.get() as CameraPipeLifetime
            val cameraPipeJob = component.cameraPipeJobProvider.get() as Job
            return CameraDeviceManager(
                  cameraManagerProvider,
                  threads,
                  context,
                  packageManager,
                  errorListeners,
                  deviceSetupProvider,
                  lifetime,
                  cameraPipeJob
            )
         }
         7 -> {
            val systemService = component.context().getSystemService("camera")
            return systemService as CameraManager
         }
         8 -> {
            return component.context().getPackageManager()
         }
         9 -> {
            return CameraErrorListeners()
         }
         10 -> {
            val context = component.context()
            val setupFactory = CameraDeviceSetupCompatFactory()
            // The platform implementation is set only from API 35; below that platformImpl keeps
            // its default.
            if (Build.VERSION.SDK_INT >= 35) {
               setupFactory.platformImpl = CameraDeviceSetupCompat(context)
            }

            // If the app's own package info cannot be read, no Play Services implementation is
            // used and the factory is returned at once.
            val packageInfo = try {
               context.getPackageManager().getPackageInfo(context.getPackageName(), 132)
            } catch (e: PackageManager.NameNotFoundException) {
               setupFactory.playServicesImpl = null
               return setupFactory
            }

            val services = packageInfo.services
            var playServicesImpl: CameraDeviceSetupCompat? = null
            if (services != null) {
               var className: String? = null
               // Scans every declared service's metadata for the provider key; a second service
               // carrying the key throws, so at most one implementation class is allowed.
               for (info in services) {
                  val metaData = info.metaData
                  if (metaData != null) {
                     val value = metaData.getString("androidx.camera.featurecombinationquery.PLAY_SERVICES_IMPL_PROVIDER_KEY")
                     if (value != null) {
                        if (className != null) {
                           throw IllegalStateException(
                                 "Multiple Play Services CameraDeviceSetupCompat implementations found in the manifest."
                           )
                        }

                        className = value
                     }
                  }
               }

               if (className != null) {
                  // The class is loaded by name and must offer a public constructor taking a
                  // Context and be a CameraDeviceSetupCompat; any failure, including a failed
                  // cast, becomes an IllegalStateException.
                  try {
                     playServicesImpl = Class.forName(className).getConstructor(Context::class.java)
                           .newInstance(context) as CameraDeviceSetupCompat
                  } catch (e: Exception) {
                     throw IllegalStateException(
                           "Failed to instantiate Play Services CameraDeviceSetupCompat implementation",
                           e
                     )
                  }
               }
            }

            // Stays null when no service declares the key.
            setupFactory.playServicesImpl = playServicesImpl
            return setupFactory
         }
         11 -> {
            val context = component.context()
            val threads = component.threadsProvider.get() as Threads
            val permissionChecker = component.permissionCheckerProvider.get() as PermissionChecker
            val metadataConfig = (component.configModule.config as PipeConfig).metadataConfig
            // Throws NullPointerException when the config has no metadata config, so the cache is
            // never built without one.
            java.util.Objects.requireNonNull(metadataConfig)
            val timeSource = component.timeSourceProvider.get() as TimeSource
            return CameraMetadataCache(context, threads, permissionChecker, metadataConfig, timeSource)
         }
         12 -> {
            val context = component.context()
            return PermissionChecker(context)
         }
         13 -> {
            return TimeSource()
         }
         14 -> {
            return CameraControllerFactory(
                  component.permissionCheckerProvider.get() as PermissionChecker,
                  component.sessionFactoryProvider.get() as CaptureSessionFactory,
                  component.openerProvider.get() as CameraOpener,
                  component.errorListenersProvider.get() as CameraErrorListeners,
                  component.threadsProvider.get() as Threads
            )
         }
         15 -> {
            val cameraManagerProvider = component.cameraManagerProvider
            val configModule = component.configModule
            val threads = component.threadsProvider.get() as Threads
            val cameraHandle = PairedTask(cameraManagerProvider, threads)
            val metadataCache = component.metadataCacheProvider.get() as CameraMetadataCache
            val errorListeners = component.errorListenersProvider.get() as CameraErrorListeners
            val availabilityMonitor = component.availabilityMonitorProvider.get() as CameraAvailabilityMonitor
            val timeSource = component.timeSourceProvider.get() as TimeSource
            val interopConfig = (configModule.config as PipeConfig).interopConfig
            // The interop config must be present; it is checked again below for the session
            // factory.
            java.util.Objects.requireNonNull(interopConfig)
            val lifecycleThreads = component.threadsProvider.get() as Threads
            val lifecycleHelper = androidx.camera.lifecycle.c(
                  cameraHandle,
                  metadataCache,
                  errorListeners,
                  availabilityMonitor,
                  timeSource,
                  interopConfig,
                  lifecycleThreads
            )
            val sessionErrorListeners = component.errorListenersProvider.get() as CameraErrorListeners
            val graphCameraManagerProvider = component.cameraManagerProvider
            val graphThreads = component.threadsProvider.get() as Threads
            val cameraPipeJob = component.cameraPipeJobProvider.get() as Job
            val graphFactory = StreamGraphFactory(graphCameraManagerProvider, graphThreads, cameraPipeJob)
            val sessionTimeSource = component.timeSourceProvider.get() as TimeSource
            val devicePolicy = component.devicePolicyProvider.get() as DevicePolicyWrapper
            val sessionScheduler = component.sessionSchedulerProvider.get() as CameraSessionScheduler
            val sessionInteropConfig = (configModule.config as PipeConfig).interopConfig
            java.util.Objects.requireNonNull(sessionInteropConfig)
            val sessionThreads = component.threadsProvider.get() as Threads
            return CaptureSessionFactory(
                  lifecycleHelper,
                  sessionErrorListeners,
                  graphFactory,
                  sessionTimeSource,
                  devicePolicy,
                  sessionScheduler,
                  sessionInteropConfig,
                  sessionThreads
            )
         }
         16 -> {
            CameraAvailabilityMonitor.SHARED_STATE
            val metadataCache = component.metadataCacheProvider.get() as CameraMetadataCache
            val availabilityTracker = component.availabilityTrackerProvider.get() as AvailabilityTracker
            return CameraAvailabilityMonitor(metadataCache, availabilityTracker)
         }
         17 -> {
            // The status config must be present even though the tracker is built without it.
            java.util.Objects.requireNonNull((component.configModule.config as PipeConfig).statusConfig)
            return AvailabilityTracker()
         }
         18 -> {
            val systemService = component.context().getSystemService("device_policy")
            val manager = systemService as DevicePolicyManager
            return DevicePolicyWrapper(manager)
         }
         19 -> {
            return CameraSessionScheduler(
                  component.threadsProvider.get() as Threads,
                  component.lifetimeProvider.get() as CameraPipeLifetime,
                  component.cameraPipeJobProvider.get() as Job
            )
         }
         20 -> {
            return CameraOpener(
                  component.threadsProvider.get() as Threads,
                  component.availabilityMonitorProvider.get() as CameraAvailabilityMonitor,
                  component.sessionFactoryProvider.get() as CaptureSessionFactory
            )
         }
         21 -> {
            component.context()
            component.threadsProvider.get() as Threads
            component.cameraBackendsProvider.get() as CameraBackendsImpl
            return BackendRegistry()
         }
         22 -> {
            return DefaultDeviceFilter()
         }
         23 -> {
            return Camera2Quirks()
         }
         else -> {
            // Carries the unknown index for diagnosis.
            throw AssertionError(index)
         }
      }
   }

   /**
    * Setters only record values in the params; create applies them later. Multi-choice items win
    * over any adapter there. Each setter returns this so calls can be chained.
    */
   fun setMultiChoiceItems(
         items: Array<CharSequence>?,
         checkedItems: BooleanArray?,
         listener: DialogInterface.OnMultiChoiceClickListener?
   ): DelegatingFactory {
      val params = payload as DialogParams
      params.items = items
      params.onCheckboxClickListener = listener
      params.checkedItems = checkedItems
      params.isMultiChoice = true
      return this
   }

   /**
    * Resolves the text through the themed params context when called, so a missing resource id
    * fails here rather than in create.
    */
   fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener?): DelegatingFactory {
      val params = payload as DialogParams
      params.negativeButtonText = params.context.getText(textId)
      params.negativeButtonListener = listener
      return this
   }

   /**
    * size holds the request generation for kind 9 and for the final branch; any kind other than 9
    * and 10 is handled as a CollectionSetActivity load.
    */
   override fun onFailure(call: Call<Any?>, error: Throwable) {
      when (kind) {
         9 -> {
            val requestGeneration = size
            val activity = payload as BinderPickerActivity
            // Only the newest search may change the screen: an older generation, a cancelled call
            // or a finishing activity is ignored. A failure shows the same no-cards state as an
            // unusable response.
            if (requestGeneration == activity.searchGeneration && !call.isCanceled()
                  && !activity.isFinishing() && !activity.isDestroyed()) {
               val cards = ArrayList<SourcePositionHolder>()
               activity.showResults(activity.getString(R.string.no_cards_found), cards)
               activity.loading = true
               activity.statusText.setClickable(true)
            }
            return
         }

         10 -> {
            // A cancelled call shows nothing; any other failure logs the exception's class name
            // and shows ApiError(-1).
            if (!call.isCanceled()) {
               AppLog.logError("CardDetails fallback EN failed: " + error.javaClass.simpleName, null)
               (payload as CardDetailsActivity).showError(ApiError(-1))
            }
            return
         }

         else -> {
            val activity = payload as CollectionSetActivity
            if (!call.isCanceled() && !activity.isFinishing() && !activity.isDestroyed()
                  && size == activity.loadGeneration) {
               // Clears detailCall only when it is this call, so a newer request started meanwhile
               // stays tracked.
               if (activity.detailCall === call) {
                  activity.detailCall = null
               }
               activity.setLoadingVisible(false)
               activity.showRetrySnackbar()
            }
            return
         }
      }
   }

   fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?): DelegatingFactory {
      val params = payload as DialogParams
      params.positiveButtonText = params.context.getText(textId)
      params.positiveButtonListener = listener
      return this
   }

   /**
    * With null text, create adds no positive button and the listener is not used.
    */
   fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): DelegatingFactory {
      val params = payload as DialogParams
      params.positiveButtonText = text
      params.positiveButtonListener = listener
      return this
   }

   fun setTitle(titleId: Int): DelegatingFactory {
      val params = payload as DialogParams
      params.title = params.context.getText(titleId)
      return this
   }

   /**
    * Builds a fresh dialog from the current params and shows it; each call creates a new
    * AlertDialog.
    */
   fun show2() {
      this.create().show()
   }

   /**
    * An empty string returns before the buffer is touched; otherwise the buffer grows if needed,
    * the text is copied at the current end and size advances. Example: size 5 and "abc" fill slots
    * 5 to 7 and leave size 8.
    */
   fun append(text: String) {
      val length = text.length
      if (length == 0) {
         return
      }

      this.ensureCapacity(size, length)
      val buffer = payload as CharArray
      val offset = size
      text.toCharArray(buffer, offset, 0, text.length)
      size += length
   }

   override fun toString(): String {
      when (kind) {
         // Returns only the first size chars, ignoring spare capacity at the end of the buffer.
         4 -> return String(payload as CharArray, 0, size)
         else -> return super.toString()
      }
   }

   override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
      when (kind) {
         9 -> {
            val requestGeneration = size
            val activity = payload as BinderPickerActivity
            if (requestGeneration == activity.searchGeneration && !activity.isFinishing() && !activity.isDestroyed()) {
               val cards = ArrayList<SourcePositionHolder>()
               val body = response.body() as List<SearchCard?>?
               val raw = response.raw()
               // A 404 counts as an empty result rather than an error: it goes to the else branch,
               // which shows the select-cards title with whatever the body holds. Any other
               // unsuccessful code, or a null body, shows the no-cards state.
               if (raw.code != 404 && (!raw.isSuccessful || body == null)) {
                  val emptyCards = ArrayList<SourcePositionHolder>()
                  activity.showResults(activity.getString(R.string.no_cards_found), emptyCards)
                  activity.loading = true
                  activity.statusText.setClickable(true)
               } else {
                  if (body != null) {
                     for (card in body) {
                        // Cards that are null or have an empty id are skipped, and the list stops
                        // at 80 entries, so a body with 120 valid cards shows the first 80.
                        if (card != null && !TextUtils.isEmpty(card.id)) {
                           val language = activity.language
                           val record = CardRecord()
                           val cardId = card.id
                           record.cardId = cardId
                           record.name = card.name
                           record.localId = card.localId
                           record.image = card.image
                           record.lang = language
                           val set: SetBrief? = card.set
                           if (set != null) {
                              record.setId = set.id
                              record.setName = set.name
                           }
                           val stored: CollectionCard? = CollectionStore.findCard(activity, activity.collectionKey, cardId)
                           var ownedCount = 0
                           if (stored != null) {
                              // A negative stored count shows as 0.
                              ownedCount = Math.max(0, stored.ownedCount)
                           }
                           cards.add(SourcePositionHolder(ownedCount, record))
                           if (cards.size >= 80) {
                              break
                           }
                        }
                     }
                  }
                  activity.showResults(activity.getString(R.string.select_cards_title), cards)
               }
            }
            return
         }

         10 -> {
            val activity = payload as CardDetailsActivity
            if (!activity.isFinishing() && !activity.isDestroyed()) {
               activity.showLoading(false)
               val raw = response.raw()
               if (raw.isSuccessful) {
                  val body = response.body()
                  if (body != null) {
                     activity.bindCard(body as CardDetail)
                     return
                  }
               }
               // A positive size overrides the HTTP code: size 0 with HTTP 500 gives
               // ApiError(500), while size 404 gives ApiError(404) whatever the response code was.
               // A successful response with a null body also reaches this point.
               val overrideCode = size
               val code = if (overrideCode <= 0) raw.code else overrideCode
               activity.showError(ApiError(code))
            }
            return
         }

         else -> {
            val activity = payload as CollectionSetActivity
            // Results from an older load generation, or for a finishing activity, are dropped.
            if (!activity.isFinishing() && !activity.isDestroyed() && size == activity.loadGeneration) {
               if (activity.detailCall === call) {
                  activity.detailCall = null
               }
               activity.setLoadingVisible(false)
               val body = response.body()
               val raw = response.raw()
               val successful = raw.isSuccessful
               val setDetail = body as SetDetail?
               if (successful && setDetail != null) {
                  activity.needsRefresh = true
                  // The main detail is shown at once with no related sets; a request is then sent
                  // for each alias code, and all these callbacks share the results list, the
                  // one-element remaining counter and this request's generation.
                  activity.applyRemoteDetail(setDetail, Collections.emptyList())
                  val requestGeneration = size
                  val relatedIds = SetAliases.getCodesForAlias(setDetail.id)
                  if (!relatedIds.isEmpty()) {
                     val results = ArrayList<SetDetail>()
                     val remaining = intArrayOf(relatedIds.size)
                     for (setId in relatedIds) {
                        // The service is cast to CachingTcgDexService, so this path only works
                        // with the caching implementation.
                        val service: TcgDexService = ApiClientProvider.getService()
                        val language = activity.language
                        (service as CachingTcgDexService).getSetDetail(language, setId)
                              .enqueue(RelatedSetCallback(activity, results, remaining, requestGeneration, setDetail))
                     }
                  }
               } else {
                  activity.showRetrySnackbar()
                  // The error dialog appears only for an HTTP failure; a successful response with
                  // no body shows just the retry snackbar.
                  if (!successful) {
                     AppUtils.showErrorDialog(activity, ApiError(raw.code))
                  }
               }
            }
            return
         }
      }
   }

   /**
    * Runs a billing request chosen by kind and returns a string naming the operation it invoked.
    */
   fun zza(listener: zzr): Any {
      when (kind) {
         12 -> {
            val client = payload as BillingClientCore
            val requestCode = size
            // size is passed on as the request code.
            client.runOnConnection(PairedTask(client, listener, 26, false), requestCode)
            return "reconnectIfNeeded"
         }
         else -> {
            val client = payload as BillingClientTestingImpl
            val requestCode = size
            // Codes 2 to 6 map to named operations; any other code, such as 0 or 7, maps to
            // QUERY_PRODUCT_DETAILS_ASYNC.
            val operation = when (requestCode) {
               2 -> "LAUNCH_BILLING_FLOW"
               3 -> "ACKNOWLEDGE_PURCHASE"
               4 -> "CONSUME_ASYNC"
               5 -> "IS_FEATURE_SUPPORTED"
               6 -> "START_CONNECTION"
               else -> "QUERY_PRODUCT_DETAILS_ASYNC"
            }

            try {
               // A missing override service is turned into an exception so it takes the same catch
               // path as a failing call.
               if (client.billingOverrideService == null) {
                  throw NullPointerException()
               }

               client.billingOverrideService!!.zza(
                     client.applicationContext.getPackageName(),
                     operation,
                     OverrideResultCallback(listener)
               )
            } catch (e: Exception) {
               // 107 is BILLING_OVERRIDE_SERVICE_CALL_EXCEPTION.
               client.logFailure(28, 107, BillingResults.OVERRIDE_EXCEPTION)
               zze.zzm("BillingClientTesting", "An error occurred while retrieving billing override.", e)
               // On any failure the listener is still called, with 0, so it always receives a
               // result.
               listener.zzb(0)
            }

            return "billingOverrideService.getBillingOverride"
         }
      }
   }

   companion object {
      /**
       * The dialog theme: themeId itself when it names a resource, else the context's
       * alertDialogTheme (what the package-private AlertDialog.resolveDialogTheme returns).
       */
      fun resolveDialogTheme(context: Context, themeId: Int): Int {
         // The top byte of a resource id is its package id and is never 0 for a real resource, so
         // any id with a non-zero top byte is used as is: 0x7f0e0001 has top byte 0x7f and comes
         // back unchanged, while 0 falls through to the theme attribute.
         if (((themeId ushr 24) and 0xff) >= 1) {
            return themeId
         }
         val outValue = TypedValue()
         context.getTheme().resolveAttribute(R.attr.alertDialogTheme, outValue, true)
         // If the theme lacks the attribute, resourceId stays 0.
         return outValue.resourceId
      }
   }
}
