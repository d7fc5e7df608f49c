/*
 * Runs one of many small, unrelated jobs, chosen by an integer kind, on whatever thread or
 * executor is handed the Runnable. The jobs include resolving a future from a callable, writing
 * Crashlytics non-fatal events and sessions, releasing camera surfaces, finishing scheduled jobs,
 * and refreshing activities once background work is done. The largest branches draw the collection
 * statistics screen and merge text read from successive scanner frames into a steady card name and
 * number. run casts target and argument to the types its branch expects, so the caller must pair
 * each kind with matching objects. Several activity branches return early when the activity is
 * finishing or destroyed, since their results arrive after asynchronous work.
 */
package app.tasks

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.hardware.camera2.CameraCaptureSession
import android.os.SystemClock
import android.text.TextUtils
import android.util.Size
import android.view.Surface
import android.view.View
import androidx.camera.camera2.internal.CaptureCallbackContainer
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.resolutionselector.AspectRatioStrategy
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.lifecycle.LifecycleCamera
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.common.util.concurrent.ListenableFuture
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import at.solmerel.pricedex.R
import at.solmerel.pricedex.data.model.SetListItem
import at.solmerel.pricedex.ui.BinderActivity
import at.solmerel.pricedex.ui.CollectionSetActivity
import at.solmerel.pricedex.ui.CollectionStatisticsActivity
import at.solmerel.pricedex.ui.CollectionTimelineActivity
import at.solmerel.pricedex.ui.CollectionWorthActivity
import at.solmerel.pricedex.ui.MainShellActivity
import at.solmerel.pricedex.ui.OwnedCardsActivity
import at.solmerel.pricedex.ui.ScanActivity
import at.solmerel.pricedex.util.AppUtils
import at.solmerel.pricedex.util.BackgroundTask
import at.solmerel.pricedex.util.BackupWriter
import at.solmerel.pricedex.util.PriceUtils
import at.solmerel.pricedex.util.CollectionStats
import at.solmerel.pricedex.util.CollectionCard
import at.solmerel.pricedex.util.SetCatalog
import at.solmerel.pricedex.util.ImmutableEntry
import app.cardname.CardNameUtils
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.google.android.material.color.MaterialColors
import app.dispatch.Dispatcher
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.ForcedSender
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.material.appbar.MaterialToolbar
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.japanese.JapaneseTextRecognizerOptions
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import app.ui.listeners.LabelFormatter
import app.ui.listeners.MainShellRunnable
import app.ui.listeners.PreviewStateObserver
import app.ui.listeners.ScanActionRunnable
import app.ui.listeners.ScanResult
import helpers.TextAnalyzer
import app.ui.listeners.WholeNumberFormatter
import java.io.File
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.function.Consumer
import androidx.concurrent.futures.ResolvableFuture
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestFutureTarget
import com.google.firebase.crashlytics.internal.common.CrashlyticsController
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore
import com.google.firebase.crashlytics.internal.metadata.EventMetadata
import com.google.firebase.crashlytics.internal.send.ReportQueue
import kotlinx.coroutines.Job
import app.handlers.MultiTypeHandler

/**
 * Holds the two untyped payloads and the branch selector. Nothing is checked at construction, so a
 * kind paired with the wrong objects fails with a ClassCastException only when run executes. Any
 * kind outside 0 to 21 falls into the else branch, which expects two Ref.ObjectRef holders of
 * Jobs.
 */
class TaskRunner(
    private val target: Any?,
    private val argument: Any?,
    private val kind: Int,
) : Runnable {

    /**
     * Fixes the kind at 2, so running this instance writes the throwable as a non-fatal event for
     * the core's current session.
     */
    constructor(report: CrashlyticsCore, throwable: Throwable) : this(
        report,
        throwable,
        2,
    ) {
    }

    override fun run() {
        // Only kind 20 assigns this. It stays null for every other kind, and also when no frame in
        // the scan window yields a vote key.
        var nameFromSet: VoteResult? = null
        when (kind) {
            0 -> {
                // Kind 0 resolves a future from a callable. The returned value completes it, and
                // any Exception thrown becomes the future's failure, so code waiting on the future
                // is released in both cases.
                val callable = target as Callable<*>
                @Suppress("UNCHECKED_CAST")
                val handler = (argument as MultiTypeHandler).target as ResolvableFuture<Any?>
                try {
                    handler.set(callable.call())
                } catch (e: Exception) {
                    handler.setException(e)
                }
            }
            // Kind 1 opens a Crashlytics session whose id is the string argument, passing false to
            // doOpenSession.
            1 -> (target as CrashlyticsController).doOpenSession(argument as String, false)
            2 -> {
                // Kind 2 writes a non-fatal event in three steps. It skips the event while the
                // crash handler is already handling an exception, logs a warning and stops when no
                // session is open, and otherwise persists the event with the calling thread and a
                // timestamp.
                val worker = target as CrashlyticsCore
                val throwable = argument as Throwable
                // No custom keys are attached, so the event metadata carries an empty map.
                val map = Collections.emptyMap<String, String>() as Map<String, String>
                val controller = worker.controller
                val thread = Thread.currentThread()
                val currentTimeMillis = System.currentTimeMillis()
                val session = controller.crashHandler
                // Returning here keeps a non-fatal write from running while a crash is being
                // recorded.
                if (session != null && session.isHandlingException.get()) return
                // Integer division truncates milliseconds to whole seconds, so 1,234,999 ms
                // becomes 1,234 s.
                val timestampSeconds = currentTimeMillis / 1000L
                val sessionId = controller.getCurrentSessionId()
                // Without an open session there is nothing to attach the event to, so it is
                // dropped after the warning.
                if (sessionId == null) {
                    android.util.Log.w(
                        "FirebaseCrashlytics",
                        "Tried to write a non-fatal exception while no session was open.",
                        null,
                    )
                    return
                }
                val event = EventMetadata(sessionId, timestampSeconds, map)
                val writer = controller.reportingCoordinator
                val message = "Persisting non-fatal event for session $sessionId"
                // Level 2 is Log.VERBOSE, so this message is only written when verbose logging is
                // enabled for the tag.
                if (android.util.Log.isLoggable("FirebaseCrashlytics", 2)) {
                    android.util.Log.v("FirebaseCrashlytics", message, null)
                }
                // The event is filed under type "error", and false is passed unchanged as
                // persistEvent's last argument.
                writer.persistEvent(throwable, thread, "error", event, false)
            }
            // Kind 3 forwards a surface request result to its consumer.
            3 -> (target as androidx.core.util.Consumer<SurfaceRequest.Result>).accept(argument as SurfaceRequest.Result)
            4 -> {
                // Kind 4 reports an aborted capture sequence to the camera2 callback wrapped in
                // the container, using -1 as the sequence id.
                val callback = target as CameraCaptureCallback
                val session = argument as CameraCaptureSession
                (callback as CaptureCallbackContainer).captureCallback.onCaptureSequenceAborted(session, -1)
            }
            5 -> (target as x.e0_2).B(argument as x.f0_2)
            6 -> {
                // Kind 6 releases the Surface and then the SurfaceTexture it was built on, freeing
                // both buffers.
                val surface = target as Surface
                val texture = argument as SurfaceTexture
                surface.release()
                texture.release()
            }
            7 -> {
                // Kind 7 sets the owner's ThreadLocal to TRUE while the runnable runs. The finally
                // block removes it even if the runnable throws, so the flag never stays set for
                // later work on the same thread.
                val owner = target as u.b1_2
                val runnable = argument as Runnable
                val threadLocal = owner.c
                threadLocal.set(java.lang.Boolean.TRUE)
                try {
                    runnable.run()
                } finally {
                    threadLocal.remove()
                }
            }
            8 -> {
                // Kind 8 reports the job as done. The false flag tells JobScheduler not to
                // reschedule it.
                val service: JobService = target as JobInfoSchedulerService
                val params = argument as JobParameters
                service.jobFinished(params, false)
            }
            9 -> {
                // Kind 9 flushes pending events through the queue's transport at the highest
                // priority and blocks until the send returns.
                val scheduler = target as ReportQueue
                val latch = argument as CountDownLatch
                try {
                    val transport = scheduler.transport
                    val priority = Priority.HIGHEST
                    ForcedSender.sendBlocking(transport, priority)
                } catch (ignored: Exception) {
                }
                // Because any send Exception is swallowed above, the latch is counted down on both
                // outcomes, so a thread awaiting it is never left waiting by a failed send.
                latch.countDown()
            }
            // Kind 10 delivers a loaded Typeface to its font callback.
            10 -> (target as ResourcesCompat.FontCallback).onFontRetrieved(argument as Typeface)
            11 -> {
                // Kind 11 replaces the binder screen's selection with the given ids and redraws.
                val activity = target as BinderActivity
                val ids = argument as HashSet<*>
                val set = activity.selectedCardIds
                // The selection arrives after background work, and the views may already be gone,
                // so nothing is touched once the activity is finishing or destroyed.
                if (activity.isFinishing || activity.isDestroyed) return
                // Clearing and then adding copies the ids into the activity's own set rather than
                // sharing the argument set.
                set.clear()
                @Suppress("UNCHECKED_CAST")
                set.addAll(ids as Set<String>)
                activity.refreshViews()
            }
            12 -> {
                // Kind 12 clears a Glide future target through a RequestManager obtained from the
                // request's handle, which is cast to Context.
                val request = target as com.bumptech.glide.k_2
                val imageTarget = argument as RequestFutureTarget<*>
                Glide.with(request.handle as Context).clear(imageTarget)
            }
            // Kind 13 starts the set screen's background load with a null first argument and the
            // given consumer.
            13 -> {
                (target as CollectionSetActivity).loadInBackground(
                    null,
                    argument as Consumer<Any?>,
                )
            }
            14 -> {
                // Kind 14 fills the statistics screen from precomputed CollectionStats. It sets
                // the count tiles, draws a monthly bar chart, lists up to five sets, renders the
                // language and condition breakdowns, and wires the toolbar menu.
                val activity = target as CollectionStatisticsActivity
                val stats = argument as CollectionStats
                if (activity.isFinishing || activity.isDestroyed) return
                // The !! throws if the layout has no toolbar view with this id.
                val toolbar: Toolbar = activity.findViewById<MaterialToolbar>(R.id.toolbar)!!
                activity.setCountText(R.id.stats_count_unique, stats.ownedCardCount)
                activity.setCountText(R.id.stats_count_printings, stats.ownedCopyCount)
                val setStats = stats.setStats
                activity.setCountText(R.id.stats_count_sets, setStats.size)
                activity.setCountText(R.id.stats_count_foil, stats.favoriteCount)
                activity.setCountText(R.id.stats_count_reverse, stats.bookmarkedCount)
                val chart = activity.findViewById<BarChart>(R.id.stats_yearly_chart)!!
                val entries = ArrayList<BarEntry>()
                val labels = ArrayList<String>()
                // The pattern for "MMM" is the locale's preferred form of a short month name.
                val monthFormat: DateFormat = SimpleDateFormat(
                    android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMM"),
                    Locale.getDefault(),
                )
                // Parsing uses Locale.ROOT, so the fixed yyyy-MM keys parse the same way on every
                // device locale. Only the month is shown, so keys from two different years with
                // the same month get identical labels.
                val inputFormat: DateFormat = SimpleDateFormat("yyyy-MM", Locale.ROOT)
                // index is the bar's x position. Bars follow the iteration order of countsByMonth,
                // and labels stay aligned with entries because both lists grow once per entry.
                var index = 0
                // One bar per "yyyy-MM" key, labelled with the localized month name where it parses
                for (entry in stats.countsByMonth.entries) {
                    entries.add(BarEntry(index.toFloat(), entry.value.toFloat()))
                    val month = try {
                        // A key that does not parse keeps its raw text as the bar label instead of
                        // failing the whole chart.
                        val parsed = inputFormat.parse(entry.key)
                        if (parsed != null) monthFormat.format(parsed) else entry.key
                    } catch (e: ParseException) {
                        entry.key
                    }
                    labels.add(month)
                    index++
                }
                // Colors come from theme attributes resolved against the chart's context, so the
                // chart follows the current theme.
                val barType = MaterialColors.getColor(chart, R.attr.pricedexPrimary)
                val labelColor = MaterialColors.getColor(chart, R.attr.pricedexOnSurfaceVariant)
                val track = MaterialColors.getColor(chart, R.attr.pricedexSurfaceContainerHighest)
                // The dataset label is a menu string, but the legend is disabled further down, so
                // it is not drawn.
                val builder = BarDataSet(entries, activity.getString(R.string.stats_monthly_imports_menu))
                // The stack size stays 1: every entry holds one value.
                builder.setBarShadowColor(Color.rgb(215, 215, 215))
                builder.setBarBorderColor(Color.BLACK)
                builder.setHighLightAlpha(120)
                builder.setStackLabels(arrayOf("Stack"))
                builder.setHighLightColor(Color.rgb(0, 0, 0))
                // colors can be null, so it is created before being cleared and filled.
                if (builder.colors == null) {
                    builder.colors = ArrayList<Int>()
                }
                // The list is cleared and filled with a single color, so every bar is drawn in the
                // primary theme color.
                builder.colors.clear()
                builder.colors.add(barType)
                builder.setValueTextColor(labelColor)
                builder.setValueTextSize(11f)
                // Highlighting is turned off, which makes the highlight color and alpha set above
                // unused while drawing.
                builder.setHighlightEnabled(false)
                builder.valueFormatter = WholeNumberFormatter()
                val chartData = BarData(builder)
                // Bars sit one x unit apart, so a width of 0.55 leaves a gap of 0.45 between
                // neighbours.
                chartData.barWidth = 0.55f
                chart.setData(chartData)
                chart.getDescription().isEnabled = false
                chart.getLegend().isEnabled = false
                chart.setNoDataText("")
                // Touch is disabled, which makes the chart a static picture.
                chart.setTouchEnabled(false)
                chart.setFitBars(true)
                chart.setExtraLeftOffset(0f)
                chart.setExtraTopOffset(8f)
                chart.setExtraRightOffset(0f)
                chart.setExtraBottomOffset(4f)
                val xAxis = chart.getXAxis()
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
                xAxis.setDrawGridLines(false)
                xAxis.setDrawAxisLine(false)
                // Granularity 1 puts axis labels only at whole x values, so LabelFormatter can map
                // each bar index straight into labels.
                xAxis.setGranularity(1f)
                xAxis.setGranularityEnabled(true)
                xAxis.textColor = labelColor
                xAxis.textSize = 12f
                // labels was filled in the same loop and order as entries, so index n labels bar
                // n.
                xAxis.valueFormatter = LabelFormatter(0, labels)
                val leftAxis = chart.getAxisLeft()
                // The range is recomputed against the new minimum of 0.
                leftAxis.setAxisMinimum(0f)
                // Granularity 1 on the count axis keeps fractional counts off the labels.
                leftAxis.setGranularity(1f)
                leftAxis.setGranularityEnabled(true)
                leftAxis.setDrawAxisLine(false)
                leftAxis.setGridColor(track)
                leftAxis.textColor = labelColor
                leftAxis.labelCount = 4
                chart.getAxisRight().isEnabled = false
                // The bars grow upward over 400 ms, and invalidate forces a redraw with the new
                // data.
                chart.animateY(400)
                chart.invalidate()
                val setListView = activity.findViewById<LinearLayout>(R.id.stats_sets_list)!!
                // Old rows are removed first, so running this again replaces the list instead of
                // stacking duplicates.
                setListView.removeAllViews()
                if (setStats.isEmpty()) {
                    activity.addEmptyMessage(setListView)
                } else {
                    val language = PriceUtils.getAppLanguage(activity)
                    // Only the first five entries, in setStats order, are shown. Fewer rows appear
                    // when fewer sets exist.
                    for (i in 0 until minOf(5, setStats.size)) {
                        // In these entries the key is the set id, order holds the owned count, and
                        // value is the fallback display name.
                        val stat = setStats[i] as ImmutableEntry
                        val setId = stat.key
                        val count = stat.order
                        // The set is looked up in the catalog list for the app language, so names
                        // follow that language.
                        val setItem: SetListItem? = SetCatalog.findSetItem(setId, SetCatalog.getSetList(language))
                        // Total is 0 when the set is unknown or has no card count, which sends the
                        // row to the plain-count branch.
                        val total = if (setItem != null && setItem.cardCount != null)
                            setItem.cardCount!!.total
                        else
                            0
                        val name = if (setItem != null && setItem.name != null)
                            setItem.name!!
                        else
                            stat.value
                        // With a known total the row shows count and total plus a fill ratio. For
                        // example, 45 owned of 180 gives 0.25. Otherwise the row shows a plural
                        // count and passes -1f for the ratio.
                        if (total > 0) {
                            activity.addStatRow(
                                setListView,
                                name,
                                activity.getString(R.string.stats_set_count_with_total, count, total),
                                count.toFloat() / total.toFloat(),
                            )
                        } else {
                            activity.addStatRow(
                                setListView,
                                name,
                                activity.resources.getQuantityString(
                                    R.plurals.stats_set_card_count,
                                    count,
                                    count,
                                ),
                                -1f,
                            )
                        }
                    }
                }
                // Language counts fill the view with id stats_rarity_list and condition counts
                // fill stats_type_list. Both use ownedCopyCount as the denominator, and the two
                // calls differ only in the final flag.
                activity.renderLanguageStats(
                    activity.findViewById<LinearLayout>(R.id.stats_rarity_list),
                    stats.countsByLanguage,
                    stats.ownedCopyCount,
                    true,
                )
                activity.renderLanguageStats(
                    activity.findViewById<LinearLayout>(R.id.stats_type_list),
                    stats.countsByCondition,
                    stats.ownedCopyCount,
                    false,
                )
                // Toolbar menu clicks are routed to a Dispatcher of kind 26 that captures this
                // activity and these stats.
                toolbar.setOnMenuItemClickListener(
                    Dispatcher(
                        activity,
                        stats,
                        26,
                    ),
                )
            }
            15 -> {
                // Kind 15 shares an exported timeline as text/plain. It shows a short error toast
                // when no file was produced or when sharing throws a RuntimeException.
                val activity = target as CollectionTimelineActivity
                val file = argument as File?
                if (activity.isFinishing || activity.isDestroyed) return
                if (file == null) {
                    Toast.makeText(activity, R.string.merge_error_create_file, Toast.LENGTH_SHORT).show()
                } else {
                    try {
                        BackupWriter.shareFile(
                            activity,
                            file,
                            "text/plain",
                            activity.getString(R.string.timeline_share_title),
                            activity.getString(R.string.timeline_share_subject),
                        )
                    } catch (e: RuntimeException) {
                        Toast.makeText(activity, R.string.merge_error_create_file, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
            // Kind 16 hands the fetched list to the worth screen's static finishFetch.
            16 -> CollectionWorthActivity.finishFetch(
                target as CollectionWorthActivity,
                argument as ArrayList<*>,
            )
            17 -> {
                // Kind 17 hides a view and then schedules the next shell step on the main handler.
                val activity = target as MainShellActivity
                val view = argument as View
                val handler = activity.mainHandler
                view.visibility = View.GONE
                // Alpha is reset to 1, so the view is fully opaque if it is made visible again.
                view.alpha = 1f
                // The navigation guide step runs after 220 ms. Otherwise MainShellRunnable kind 2
                // runs after 350 ms.
                if (activity.startNavigationGuide) {
                    handler.postDelayed(MainShellRunnable(activity, 1), 220L)
                } else {
                    handler.postDelayed(MainShellRunnable(activity, 2), 350L)
                }
            }
            18 -> {
                // Kind 18 runs BackgroundTask kind 3 with the text on the shared background
                // executor, passing the application context rather than the activity.
                val activity: Context = target as MainShellActivity
                val text = argument as String
                val applicationContext = activity.applicationContext
                MainShellActivity.backgroundExecutor.execute(
                    BackgroundTask(3, applicationContext, text),
                )
            }
            19 -> {
                // Kind 19 preloads the first image of up to 32 cards. Each card uses its own lang,
                // or the activity's currencyCode when lang is empty.
                val activity = target as OwnedCardsActivity
                val cards = argument as ArrayList<*>
                val size = cards.size
                var i = 0
                var shown = 0
                // Prefetch images for at most the first 32 cards
                while (i < size) {
                    val card = cards[i] as CollectionCard?
                    i++
                    if (card == null) continue
                    val language =
                        if (!TextUtils.isEmpty(card.lang)) card.lang else activity.currencyCode
                    PriceUtils.preloadFirstImage(
                        activity,
                        card.image,
                        card.cardId,
                        card.setId,
                        card.localId,
                        language,
                    )
                    // Only non-null cards count toward the limit. With 3 nulls at the front of a
                    // list of 40, the loop stops after reading index 34, which is the 32nd card.
                    if (++shown >= 32) return
                }
            }
            20 -> {
                // Kind 20 handles one scanner frame. It votes over the last ten frames to settle a
                // steady name and number, updates the status and hint, and may start a bulk
                // capture or an automatic scan.
                val activity = target as ScanActivity
                val result = argument as ScanResult?
                if (activity.isFinishing || activity.isDestroyed) return
                if (activity.busy) return
                if (activity.scanStopped) return
                if (activity.autoScanTask && !activity.bulkMode) return
                // A frame with no result clears what is shown, but the recent window and the
                // stable name and number are kept.
                if (result == null) {
                    activity.statusText.text = ""
                    activity.detectedName = null
                    activity.detectedNumber = null
                    activity.updateConfirmButton()
                    return
                }
                val nameText = result.nameText
                val numberText = result.numberText
                // A frame that still reads the last bulk-captured name refreshes lastBulkTime.
                if (activity.lastBulkNameKey != null && !TextUtils.isEmpty(nameText) &&
                    TextUtils.equals(activity.lastBulkNameKey, ScanResult.normalizeKey(nameText))
                ) {
                    activity.lastBulkTime = SystemClock.elapsedRealtime()
                }
                // The window keeps at most ten results. The eleventh frame pushes the oldest one
                // out of the front.
                activity.recentQueries.addLast(result)
                while (activity.recentQueries.size > 10) activity.recentQueries.removeFirst()
                val recent2 = activity.recentQueries
                if (!recent2.isEmpty()) {
                    // Vote over the recent frames: key is the normalized name, or "|" + number when no name was read
                    val freq = HashMap<String?, Int>()
                    val sample = HashMap<String?, ScanResult>()
                    for (q in recent2) {
                        // A frame with neither a name nor a number gets an empty key and casts no
                        // vote.
                        var key: String? = ScanResult.normalizeKey(q.nameText)
                        if (TextUtils.isEmpty(key)) {
                            val fb = ScanResult.normalizeKey(q.numberText)
                            key = if (!TextUtils.isEmpty(fb)) "|" + fb else ""
                        }
                        if (TextUtils.isEmpty(key)) continue
                        val seen = freq[key] ?: 0
                        freq[key!!] = seen + 1
                        sample[key] = q
                    }
                    var bestKey: String? = null
                    var bestCount = 0
                    // The highest count wins. A strictly greater count is needed to replace the
                    // current best, so among equal counts HashMap iteration order decides, except
                    // that a name key displaces a number-only key. For example, "abc" with 3 votes
                    // and "|12" with 3 votes always yields "abc".
                    for ((key, count) in freq) {
                        if (count > bestCount) {
                            bestKey = key
                            bestCount = count
                        } else if (count == bestCount && bestKey != null) {
                            // On a tie prefer a name key over a number-only key
                            val keyIsName = (key != null) && !key.startsWith("|")
                            val bestIsNum = bestKey!!.startsWith("|")
                            if (keyIsName && bestIsNum) bestKey = key
                        }
                    }
                    // A null best key means no frame in the window produced a usable key.
                    if (bestKey == null) {
                        nameFromSet = null
                    } else {
                        val sampled = sample[bestKey]
                        if (sampled == null) {
                            nameFromSet = null
                        } else {
                            val sampledInput = sampled.nameText
                            // A winning frame that has a name gets its number from a second vote
                            // below. A winning frame keyed only by number uses its own numberText
                            // directly.
                            var chosenName: String? = null
                            if (!TextUtils.isEmpty(sampledInput)) {
                                val key2 = ScanResult.normalizeKey(sampledInput)
                                if (!TextUtils.isEmpty(key2)) {
                                    // Vote over the card numbers read together with the chosen name
                                    val nameFreq = HashMap<String, Int>()
                                    val sampleNames = HashMap<String, String>()
                                    // Only frames with the winning normalized name and a non-empty
                                    // number take part in the number vote.
                                    for (q in recent2) {
                                        if (q == null) continue
                                        val qName = q.numberText
                                        if (TextUtils.isEmpty(qName)) continue
                                        if (!TextUtils.equals(key2, ScanResult.normalizeKey(q.nameText))) continue
                                        var localHint: String? = null
                                        val extracted = AppUtils.extractCardNumber(qName)
                                        if (extracted != null) {
                                            // Extracted numbers are uppercased and stripped to
                                            // A–Z, 0–9 and "/". For example, "ab-12/98" becomes
                                            // "AB12/98", and a result that ends up empty casts no
                                            // vote.
                                            val sanitized = extracted.uppercase(Locale.ROOT)
                                                .replace(Regex("[^A-Z0-9/]"), "")
                                            localHint = if (sanitized.isEmpty()) null else sanitized
                                        }
                                        if (TextUtils.isEmpty(localHint)) continue
                                        val info = CardNameUtils.parseCardNumber(localHint!!)
                                        // A hint is dropped only when it is both invalid and has
                                        // no positive number.
                                        if (!info.valid && info.number <= 0) continue
                                        val value = nameFreq.getOrDefault(localHint, 0) + 1
                                        nameFreq[localHint] = value
                                        sampleNames[localHint] = qName
                                    }
                                    var bestName: String? = null
                                    var bestNameCount = Int.MIN_VALUE
                                    var bestNameVotes = 0
                                    for ((name, count) in nameFreq) {
                                        // Each vote adds 100 to the parsed number's score, so
                                        // agreement across frames outweighs any score gap smaller
                                        // than 100. Because only a strictly greater total replaces
                                        // the best, the first entry in iteration order keeps a
                                        // tie.
                                        val bias = CardNameUtils.scoreCardNumber(CardNameUtils.parseCardNumber(name)) + count * 100
                                        if (bias > bestNameCount) {
                                            bestNameVotes = count
                                            bestName = name
                                            bestNameCount = bias
                                        }
                                    }
                                    if (!TextUtils.isEmpty(bestName)) {
                                        val info = CardNameUtils.parseCardNumber(bestName!!)
                                        val hasNumber = info.number > 0
                                        // The number counts as well formed when its set code looks
                                        // like one, or when it is valid with a positive number and
                                        // its set code parses higher. For example, a set code that
                                        // parses to 98 with a number of 12 passes.
                                        val numbered = CardNameUtils.looksLikeSetCode(info.setCode) ||
                                            (info.valid && hasNumber && CardNameUtils.parseNumber(info.setCode) > info.number)
                                        // The number is accepted after two agreeing frames, or
                                        // after one well-formed read. It then reports the raw OCR
                                        // text last stored for that hint, and otherwise gives
                                        // null.
                                        chosenName = if (bestNameVotes >= 2 || numbered) {
                                            if (sampleNames.containsKey(bestName)) sampleNames[bestName] else bestName
                                        } else {
                                            null
                                        }
                                    }
                                }
                            } else {
                                chosenName = sampled.numberText
                            }
                            // The result carries the winning key, the winning frame's name text,
                            // the winning vote count and the chosen number.
                            nameFromSet = VoteResult(bestKey!!, sampledInput, bestCount, chosenName)
                        }
                    }
                }
                val pending = nameFromSet
                // The stable state changes only when at least 3 of the up to ten recent frames
                // agree.
                if (pending != null && pending.count >= 3) {
                    val cand_s = pending.key as String
                    val cand_n = pending.name as String?
                    val cand_c = pending.number as String?
                    if (TextUtils.isEmpty(activity.stableName) && !TextUtils.isEmpty(cand_n)) {
                        activity.stableKey = cand_s
                        activity.stableName = cand_n
                        activity.nameNumber = cand_c
                        activity.lastDetectTime = SystemClock.elapsedRealtime()
                    } else if (!TextUtils.isEmpty(activity.stableName) && !TextUtils.isEmpty(cand_n)) {
                        // A stable name is replaced only when the new key differs and the
                        // candidate is strong enough: similarity of at least 0.72, at least 6
                        // votes, or a current name that is a generic word. Otherwise the candidate
                        // can only fill in a missing number.
                        val sim = CardNameUtils.similarity(activity.stableName!!, cand_n!!)
                        val stronger = sim >= 0.72f || pending.count >= 6 ||
                            CardNameUtils.isGenericWord(activity.stableName!!)
                        if (!stronger || cand_s == activity.stableKey) {
                            if (TextUtils.isEmpty(activity.nameNumber) && !TextUtils.isEmpty(cand_c)) {
                                activity.nameNumber = cand_c
                            }
                        } else {
                            activity.stableKey = cand_s
                            activity.stableName = cand_n
                            activity.nameNumber = cand_c
                            activity.lastDetectTime = SystemClock.elapsedRealtime()
                        }
                    } else if (TextUtils.isEmpty(activity.nameNumber) && !TextUtils.isEmpty(cand_c)) {
                        activity.nameNumber = cand_c
                    }
                }
                // The display prefers the stable name over this frame's raw text, so the label
                // does not flicker from frame to frame.
                activity.detectedName =
                    if (!TextUtils.isEmpty(activity.stableName)) activity.stableName else nameText
                var number: String? = numberText
                // The frame's own number is shown only when there is neither a stable name nor a
                // held number. With a stable name, the held number is shown even if it is empty.
                if (!TextUtils.isEmpty(activity.stableName)) {
                    number = activity.nameNumber
                } else if (!TextUtils.isEmpty(activity.nameNumber)) {
                    number = activity.nameNumber
                }
                activity.detectedNumber = number
                activity.statusText.text =
                    ScanActivity.buildCardLabel(activity.detectedName, number)
                activity.updateConfirmButton()
                if (activity.hintText != null && !TextUtils.isEmpty(activity.detectedName)) {
                    activity.hintText.setText(
                        if (TextUtils.isEmpty(activity.detectedNumber)) R.string.scan_hint
                        else R.string.scan_hint_auto,
                    )
                }
                // In bulk mode, a card is captured once a stable name and number exist and the
                // current vote count is at least 4.
                if (activity.bulkMode && !TextUtils.isEmpty(activity.stableName) &&
                    !TextUtils.isEmpty(activity.nameNumber) &&
                    pending != null && pending.count >= 4
                ) {
                    activity.captureToBulk()
                } else if (!activity.bulkMode && !activity.autoScanTask &&
                    !TextUtils.isEmpty(activity.stableName) && pending != null
                ) {
                    val hasNum = !TextUtils.isEmpty(activity.nameNumber)
                    // A vote count of 4 with a held number fires at once. Without a number, a
                    // count of 3 plus at least 1500 ms since lastDetectTime fires.
                    val strongNum = hasNum && pending.count >= 4
                    // Without a number, accept the name once it has been stable for 1.5 s
                    val timeoutPass = !hasNum && pending.count >= 3 &&
                        activity.lastDetectTime > 0L &&
                        SystemClock.elapsedRealtime() - activity.lastDetectTime >= 1500L
                    if (strongNum || timeoutPass) {
                        // autoScanTask and busy are set before posting, so the frames that follow
                        // return at the early checks instead of triggering a second scan.
                        activity.autoScanTask = true
                        activity.busy = true
                        activity.cancelPendingWork()
                        activity.mainHandler.post(ScanActionRunnable(activity, 1))
                    }
                }
            }
            21 -> {
                // Kind 21 runs once the camera provider future has completed. It builds the
                // preview and analysis use cases, replaces the text recognizer, binds the back
                // camera to the activity's lifecycle and schedules the preview start.
                val activity = target as ScanActivity
                val future = argument as ListenableFuture<*>
                try {
                    // Any Throwable from this line to the end of the block, including a failed
                    // future, goes to the catch below, which shows a camera error.
                    val provider = future.get() as ProcessCameraProvider
                    activity.cameraProvider = provider
                    val strategy = AspectRatioStrategy.RATIO_16_9_FALLBACK_AUTO_STRATEGY
                    // The target is 1920x1080 with a 16:9 preference. The closest larger size is
                    // used when that size is missing, and a smaller one when nothing larger
                    // exists.
                    val resolution = ResolutionStrategy(Size(1920, 1080), ResolutionStrategy.FALLBACK_RULE_CLOSEST_HIGHER_THEN_LOWER)
                    val selector = ResolutionSelector.Builder().setAspectRatioStrategy(strategy).setResolutionStrategy(resolution).build()
                    val previewBuilder = Preview.Builder()
                    previewBuilder.setResolutionSelector(selector)
                    val preview = previewBuilder.build()
                    preview.setSurfaceProvider(activity.previewView.surfaceProvider)
                    val analysisBuilder = ImageAnalysis.Builder()
                    analysisBuilder.setResolutionSelector(selector)
                    // Keep-only-latest drops frames that arrive while the analyzer is busy, so
                    // recognition always works on the newest image instead of a backlog.
                    analysisBuilder.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    val analysis = analysisBuilder.build()
                    activity.imageAnalysis = analysis
                    val recogClient = activity.textRecognizer
                    // Any previous recognizer is closed before it is replaced, and failures during
                    // close are ignored so camera setup continues.
                    if (recogClient != null) {
                        try {
                            recogClient.close()
                        } catch (ignoredClose: Throwable) {
                        }
                    }
                    // A language code of "ja", in any case, selects the Japanese recognizer. Every
                    // other code uses the Latin one.
                    val cachedClient: TextRecognizer = if ("ja".equals(activity.languageCode, ignoreCase = true))
                        TextRecognition.getClient(JapaneseTextRecognizerOptions.Builder().build())
                    else
                        TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
                    activity.textRecognizer = cachedClient
                    val worker = activity.ioExecutor
                    // Analysis runs on ioExecutor, off the main thread, using the recognizer
                    // chosen above.
                    val analyzer = TextAnalyzer(activity, cachedClient)
                    analysis.setAnalyzer(worker, analyzer)
                    val cameraSelector = CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build()
                    // unbindAll clears earlier bindings, so rebinding on a later run starts from a
                    // clean state.
                    provider.unbindAll()
                    val camera = provider.bindToLifecycle(
                        activity,
                        cameraSelector,
                        preview,
                        analysis,
                    ) as LifecycleCamera
                    activity.boundCamera = camera
                    activity.cameraControl = camera.cameraControl
                    val control = activity.cameraControl
                    val startRunnable = activity.previewStartRunnable
                    val handler = activity.mainHandler
                    // The start runnable is removed before being posted again, which leaves at
                    // most one pending start, due 350 ms later.
                    if (activity.previewView != null && control != null) {
                        activity.resumed = true
                        handler.removeCallbacks(startRunnable)
                        handler.postDelayed(startRunnable, 350L)
                    }
                    // Changes in preview stream state are observed for as long as the activity's
                    // lifecycle allows, through PreviewStateObserver kind 1.
                    activity.previewView.previewStreamState.observe(activity, PreviewStateObserver(activity, 1))
                } catch (t: Throwable) {
                    // On failure the loading view is hidden before the error toast, so the screen
                    // does not keep showing a spinner.
                    val view = activity.loadingView
                    if (view != null) view.visibility = View.GONE
                    activity.showToast(activity.getString(R.string.scan_error_camera))
                }
            }
            else -> {
                // The default branch cancels both jobs held in the refs, passing a null cause.
                // Both elements must be non-null Jobs, or the casts throw.
                val firstRef = target as kotlin.jvm.internal.Ref.ObjectRef<*>
                val secondRef = argument as kotlin.jvm.internal.Ref.ObjectRef<*>
                (firstRef.element as Job).cancel(null)
                (secondRef.element as Job).cancel(null)
            }
        }
    }
}
