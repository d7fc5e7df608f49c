/*
 * Shows one binder as a paged grid of card slots, with a toolbar, a summary line, a page
 * indicator, prev/next buttons and horizontal swipe paging. onCreate reads binderId from the
 * intent, restores page and move state, and wires the listeners. onResume queues background work
 * on the binders and collection threads. Until `binder` is set, refreshViews and goToPage do
 * nothing. Page export runs in three steps: exportPageImage snapshots the current page into a
 * CardLoadTask on the export thread, then finishPageExport renders it with renderPageBitmap, then
 * it hands the bitmap and a sanitized file name to another export-thread task. snapshotAndExport
 * saves a copy of the binder on the binders thread.
 */
package at.solmerel.pricedex.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.ui.listeners.InnerLevelBackCallback
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.solmerel.pricedex.R
import at.solmerel.pricedex.data.api.CachingTcgDexService
import at.solmerel.pricedex.data.api.CallbackTaskRunnable
import at.solmerel.pricedex.data.api.TcgDexService
import at.solmerel.pricedex.util.AppExecutors
import at.solmerel.pricedex.util.AppLog
import at.solmerel.pricedex.util.AppUtils
import at.solmerel.pricedex.util.BinderPageSnapshot
import at.solmerel.pricedex.util.CardBinder
import at.solmerel.pricedex.util.CardRecord
import at.solmerel.pricedex.util.PriceUtils
import retrofit2.Call
import callbacks.TaskCallback
import com.bumptech.glide.k_2
import com.google.android.material.appbar.MaterialToolbar
import app.dispatch.ActionRunnable
import app.handlers2.ActionDispatcher
import app.ui.listeners.BinderMenuHandler
import app.ui.listeners.BinderClickListener
import app.ui.listeners.BinderRunnable
import app.ui.listeners.BinderSwipeListener
import app.ui.listeners.CardLoadTask
import app.ui.listeners.CardViewHolder6
import app.ui.listeners.GestureTouchListener
import app.ui.listeners.SlotListAdapter
import app.loader.ApiClientProvider
import tasks.ContextTask
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

open class BinderActivity : AppCompatActivity() {
    /**
     * Binder shown on screen; null until assigned, and most view updates return early while it is
     * null.
     */
    @JvmField var pendingCard: CardRecord? = null
    @JvmField var binder: CardBinder? = null
    @JvmField var binderId: String? = null

    @JvmField var collectionKey: String? = null
    @JvmField var userRegion: String? = null

    @JvmField var toolbar: MaterialToolbar? = null
    @JvmField var cardCountText: TextView? = null
    @JvmField var pageText: TextView? = null
    @JvmField var prevButton: View? = null
    @JvmField var nextButton: View? = null
    @JvmField var pageList: RecyclerView? = null

    /**
     * Zero-based index of the page shown; refreshViews clamps it into range before displaying it.
     */
    @JvmField var currentPage = FIRST_PAGE_INDEX
    @JvmField var pendingIndex = -1
    /**
     * Slot index of the card being moved, or -1 when no move is active; refreshViews reads any
     * value >= 0 as move mode.
     */
    @JvmField var moveFromIndex = -1
    /**
     * Back-press callback that refreshViews enables only while move mode is active.
     */
    @JvmField var cardsObserver: InnerLevelBackCallback? = null
    @JvmField var pickLauncher: ActivityResultLauncher<android.content.Intent>? = null
    @JvmField var slotAdapter: SlotListAdapter? = null

    @JvmField var pendingSetId: String? = null
    @JvmField var pendingSetName: String? = null
    @JvmField var isPaused: Boolean = false
    @JvmField var exportInProgress: Boolean = false
    /**
     * Incremented by snapshotAndExport; onResume passes the current value to BinderRunnable.
     */
    @JvmField var renderVersion: Int = 0

    /**
     * Card ids counted as selected in the summary line; each export snapshot also receives this
     * set.
     */
    @JvmField val selectedCardIds: HashSet<String> = HashSet()

    final override fun attachBaseContext(newBase: Context) {
        // Runs on the new base before super.attachBaseContext, so the language setup is in place
        // when the context is attached.
        PriceUtils.applyAppLanguage(newBase)
        super.attachBaseContext(newBase)
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        // Theme mode is applied before super.onCreate and before the layout is inflated.
        PriceUtils.applyThemeMode(PriceUtils.getAppTheme(this))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_binder)

        val root = findViewById<View>(R.id.binderRoot)
        AppUtils.applyInsetPadding(root)

        collectionKey = AppUtils.getUserId(this)
        userRegion = PriceUtils.getAppLanguage(this)
        binderId = intent.getStringExtra("binderId")

        // Without a binder id there is nothing to load, so the activity finishes before any
        // listeners are wired.
        if (TextUtils.isEmpty(binderId)) {
            finish()
            return
        }

        // Restores state only on recreation; the keys must match the ones written in
        // onSaveInstanceState.
        savedInstanceState?.let {
            currentPage = it.getInt("page", FIRST_PAGE_INDEX)
            pendingIndex = it.getInt("pendingIndex", -1)
            moveFromIndex = it.getInt("moveFrom", -1)
            pendingSetId = it.getString("pendingSetId")
            pendingSetName = it.getString("pendingSetName")
        }

        toolbar = findViewById(R.id.toolbar)
        // One listener class serves four views, and the integer selects the action: 0 for
        // navigation, 1 for prev, 2 for next, 3 for the page label.
        toolbar!!.setNavigationOnClickListener(BinderClickListener(this, 0))
        toolbar!!.inflateMenu(R.menu.binder_menu)
        toolbar!!.setOnMenuItemClickListener(BinderMenuHandler(this))

        cardCountText = findViewById(R.id.toggleCardsButton)
        pageText = findViewById(R.id.pageIndicatorText)
        prevButton = findViewById(R.id.prevButton)
        nextButton = findViewById(R.id.nextButton)
        prevButton!!.setOnClickListener(BinderClickListener(this, 1))
        nextButton!!.setOnClickListener(BinderClickListener(this, 2))
        pageText!!.setOnClickListener(BinderClickListener(this, 3))

        pageList = findViewById(R.id.pageList)
        val adapter = SlotListAdapter(this, 0)
        slotAdapter = adapter
        pageList!!.adapter = adapter
        // No item animator, so the full notifyDataSetChanged in refreshViews rebinds the cells
        // without change animations.
        pageList!!.setItemAnimator(null)

        // Horizontal swipes on the grid flip pages.
        val minSwipeDistance = resources.displayMetrics.density * 80f
        // A swipe must travel 80 dp to count; at density 2.0 that is 160 px.
        val gestureDetector = GestureDetector(this, BinderSwipeListener(this, minSwipeDistance))
        pageList!!.addOnItemTouchListener(GestureTouchListener(gestureDetector))

        val observer = InnerLevelBackCallback(this, 1)
        cardsObserver = observer
        onBackPressedDispatcher.addCallback(this, observer)
        val contract = ActivityResultContracts.StartActivityForResult()
        pickLauncher = registerForActivityResult(contract, BinderMenuHandler(this))
        val callbacks = BinderMenuHandler(this)
        // Results posted under the "binderSet" key are delivered through a BinderMenuHandler.
        supportFragmentManager.setFragmentResultListener("binderSet", this, ActionDispatcher(callbacks, 20))

        // Loading state: the grid is hidden and both page buttons are disabled until refreshViews
        // recomputes them.
        toolbar!!.setTitle(R.string.binder_open)
        cardCountText!!.setText(R.string.status_loading_cards)
        pageList!!.visibility = View.INVISIBLE
        prevButton!!.isEnabled = false
        nextButton!!.isEnabled = false
    }

    final override fun onResume() {
        super.onResume()
        isPaused = false
        // Both loads are queued again on every resume, and each captures the collection key,
        // binder id and renderVersion at that moment.
        AppExecutors.runOnBindersThread(BinderRunnable(this, applicationContext, collectionKey, binderId, renderVersion))
        AppExecutors.runOnCollectionThread(ContextTask(this, applicationContext, collectionKey, 17))
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // isPaused is set here rather than in onPause; onResume clears it again.
        isPaused = true
        outState.putInt("page", currentPage)
        outState.putInt("pendingIndex", pendingIndex)
        outState.putInt("moveFrom", moveFromIndex)
        // The set name is saved only when a set id is pending, so restore brings back both or
        // neither.
        pendingSetId?.let {
            outState.putString("pendingSetId", it)
            outState.putString("pendingSetName", pendingSetName)
        }
    }

    /**
     * Kept so that onDestroy can cancel an in-flight set-detail request.
     */
    @JvmField var setDetailCall: Call<*>? = null
    @JvmField var pendingSetAdd: Boolean = false

    fun requestSetSelection(setId: String?, setName: String?) {
        // Only one set request may be pending; while pendingSetAdd is true, further calls only
        // show a busy toast.
        if (pendingSetAdd) {
            Toast.makeText(this, R.string.toast_busy, Toast.LENGTH_SHORT).show()
            return
        }
        pendingSetAdd = true
        pendingSetId = setId
        pendingSetName = setName
        Toast.makeText(this, R.string.toast_loading_set, Toast.LENGTH_SHORT).show()

        val client: TcgDexService = ApiClientProvider.getService()
        // The cast requires the provider to return a CachingTcgDexService; any other
        // implementation throws ClassCastException here.
        val call = (client as CachingTcgDexService).getSetDetail(userRegion, setId)
        setDetailCall = call
        call.enqueue(TaskCallback(11, this, setId, setName, false))
    }

    final override fun onDestroy() {
        setDetailCall?.let { call ->
            call.cancel()
            setDetailCall = null
        }
        super.onDestroy()
    }

    fun goToPage(targetPage: Int) {
        val b = binder ?: return
        // Calls are ignored when the target is out of range or already shown, so the animation
        // never replays on the same page.
        if (targetPage < 0 || targetPage >= b.pages || targetPage == currentPage) return
        // Entry offset of 56 dp, signed by direction; at density 3, going forward starts 168 px to
        // the right and going back starts at -168 px.
        val swipeDistance = 56 * resources.displayMetrics.density * if (targetPage > currentPage) 1 else -1
        currentPage = targetPage
        // FIRST_PAGE_INDEX doubles as adapter position 0 here, so the new page starts scrolled to
        // the top.
        pageList!!.scrollToPosition(FIRST_PAGE_INDEX)
        refreshViews()
        pageList!!.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
        pageList!!.alpha = 0f
        pageList!!.translationX = swipeDistance
        // Fades from alpha 0 to 1 and slides to translation 0 over 180 ms.
        pageList!!.animate().alpha(1f).translationX(FIRST_PAGE_INDEX.toFloat()).setDuration(180).start()
    }

    fun refreshViews() {
        val b = binder ?: return
        // Clamps currentPage into [0, pages - 1]; with 3 pages, 5 becomes 2, and with 0 pages min
        // gives -1, which max raises to 0.
        currentPage = max(FIRST_PAGE_INDEX.toDouble(), min((b.pages - 1).toDouble(), currentPage.toDouble())).toInt()

        toolbar!!.title =
            if (TextUtils.isEmpty(b.name)) getString(R.string.binder_open) else b.name

        // The existing grid manager is reused, and the span count changes only when the column
        // count differs.
        val lm = pageList!!.layoutManager
        if (lm is GridLayoutManager) {
            val glm = lm
            if (glm.spanCount != b.cols) {
                glm.spanCount = b.cols
            }
        } else {
            pageList!!.setLayoutManager(GridLayoutManager(this, b.cols))
        }

        slotAdapter!!.notifyDataSetChanged()

        var filledCount = 0
        var selectedCount = 0
        // A slot is filled when it is non-null with a non-empty cardId; only filled slots are
        // counted toward the selected total.
        for (slot in b.slots) {
            if (slot != null && !TextUtils.isEmpty(slot.cardId)) {
                filledCount++
                if (selectedCardIds.contains(slot.cardId)) selectedCount++
            }
        }
        cardCountText!!.text = getString(
            R.string.binder_summary, filledCount, b.totalSlots(), selectedCount
        )
        pageText!!.text = getString(R.string.binder_page_display, currentPage + 1, b.pages)

        prevButton!!.isEnabled = currentPage > FIRST_PAGE_INDEX
        // Disabled buttons are also dimmed to 35% alpha.
        prevButton!!.alpha = if (currentPage > FIRST_PAGE_INDEX) 1f else 0.35f
        nextButton!!.isEnabled = currentPage < b.pages - 1
        nextButton!!.alpha = if (currentPage < b.pages - 1) 1f else 0.35f

        // In move mode the summary text is replaced by a banner naming the moving card, falling
        // back to its cardId when the name is empty.
        val fromRecord = if (moveFromIndex >= 0) b.getSlot(moveFromIndex) else null
        fromRecord?.let {
            cardCountText!!.text = getString(
                R.string.binder_move_mode_banner,
                if (TextUtils.isEmpty(it.name)) it.cardId else it.name
            )
        }

        cardsObserver!!.isEnabled = (fromRecord != null)
    }

    /** Converts a dp value to pixels using the current display density. */
    fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        // Rounds to the nearest pixel; 1 dp at density 2.625 is 2.625, which rounds to 3.
        val px = dp * density
        return Math.round(px)
    }

    /**
     * Binds one slot cell.
     *
     * @param holder   the inflated cell
     * @param record   the slot's card (may be empty)
     * @param hasCache false dims the card image and marks it in the content description
     * @return true when the cell shows a real card
     */
    fun bindCardSlot(holder: CardViewHolder6, record: CardRecord?, hasCache: Boolean): Boolean {
        // An empty slot shows the badge; a filled one hides it.
        val hasCard = record != null && !TextUtils.isEmpty(record.cardId)
        holder.badge.visibility = if (hasCard) View.GONE else View.VISIBLE
        val cardFrame = holder.cardView
        val image = holder.image
        val label = holder.label

        if (hasCard) {
            // Cards without a cache are drawn at 45% opacity.
            image.alpha = if (hasCache) 1f else 0.45f
            label.visibility = if (TextUtils.isEmpty(record!!.localId)) View.GONE else View.VISIBLE
            label.text = record.localId
            val displayName = if (TextUtils.isEmpty(record.name)) record.cardId else record.name
            cardFrame.contentDescription =
                if (hasCache) displayName
                else "${displayName}, ${getString(R.string.binder_slot_cached_state)}"
        } else {
            // Clears any image left over from the cell's previous binding.
            image.setImageDrawable(null)
            image.alpha = 1f
            label.visibility = View.GONE
            cardFrame.contentDescription = getString(R.string.cd_binder_empty_slot)
        }
        return hasCard
    }

    /**
     * Renders a page into a bitmap by inflating and laying out one slot cell
     * per record, with a header and a footer line. Returns null when the
     * bitmap can't be allocated.
     */
    fun renderPageBitmap(
        page: BinderPageSnapshot,
        renderedBitmaps: Array<Bitmap?>,
        slotWidth: Int,
        binderName: String?
    ): Bitmap? {
        val records = page.slots
        val cardMask = page.selectedSlots
        val displayName = page.binderName
        val cols = page.columns
        // Each cell is slotWidth wide, so the grid is cols * slotWidth wide.
        val cellWidth = slotWidth

        val cardViews = ArrayList<View>(records.size)
        val inflater = LayoutInflater.from(pageList!!.context)
        var y = 0
        var rowHeight = 0

        // Lays the cells out by hand without a parent; column = i % cols, and each new row starts
        // below the tallest cell of the row before. With 3 columns, index 3 begins row 1 at y
        // equal to row 0's height.
        for (i in records.indices) {
            // Inflated against pageList only to obtain MarginLayoutParams; the view is not
            // attached.
            val cardView = inflater.inflate(R.layout.item_binder_slot, pageList, false)
            val holder = CardViewHolder6(cardView)
            val hasCard = bindCardSlot(holder, records[i], cardMask[i])

            if (hasCard) {
                val img = holder.image
                val bmp = renderedBitmaps[i]
                // Filled slots use the preloaded bitmap at the same index, or a placeholder
                // drawable when that bitmap is null.
                if (bmp != null) img.setImageBitmap(bmp) else img.setImageResource(R.drawable.card_image_missing)
            }

            val strokePx = dpToPx(1)
            val mcv = holder.cardView
            mcv.setStrokeWidth(strokePx)
            mcv.setStrokeColor(getColor(R.color.md_theme_outlineVariant))

            val lp = cardView.getLayoutParams() as ViewGroup.MarginLayoutParams
            val col = i % cols
            if (col == 0) { y += rowHeight; rowHeight = 0 }

            val availWidth = cellWidth - lp.leftMargin - lp.rightMargin
            val wSpec = View.MeasureSpec.makeMeasureSpec(availWidth, View.MeasureSpec.EXACTLY)
            val hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            cardView.measure(wSpec, hSpec)

            val l = col * cellWidth + lp.leftMargin
            val t = y + lp.topMargin
            cardView.layout(l, t, l + availWidth, t + cardView.measuredHeight)
            // rowHeight is the tallest cell in the row measured from y, including its top and
            // bottom margins.
            rowHeight = max(rowHeight, t + cardView.measuredHeight + lp.bottomMargin - y)
            cardViews.add(cardView)
        }

        val density = resources.displayMetrics.density
        var gridHeight = 0
        for (v in cardViews) gridHeight = max(gridHeight, v.bottom)

        // The header is 92 dp instead of 72 dp when binderName is given, leaving room for the
        // subtitle drawn at 72 dp.
        val headerH = Math.round((if (binderName == null) 72f else 92f) * density)
        val headerBaseline = 44f * density
        val footerH = Math.round(headerBaseline)
        val margin = Math.round(8f * density)
        // Full width is the grid plus an 8 dp margin on each side; full height is the grid plus
        // header, a 44 dp footer and one margin.
        val bw = cols * cellWidth + margin * 2
        val bh = gridHeight + headerH + footerH + margin

        // Limit bitmap dimensions to avoid OOM.
        val maxDim = 4096.0
        val maxPixels = 6_000_000.0

        // The scale keeps both sides at most 4096 px and the area at most 6 million pixels. For
        // 2000x4000, scaleW is 1.024 and scaleP is about 0.866, so the bitmap is 1732x3464. It
        // never scales up.
        val scaleW = maxDim / max(bw, bh)
        val scaleP = Math.sqrt(maxPixels / (bh.toDouble() * bw.toDouble()))
        val scale = Math.min(1.0, Math.min(scaleW, scaleP)).toFloat()

        try {
            val bitmap = Bitmap.createBitmap(
                max(1, Math.round(bw.toFloat() * scale)),
                max(1, Math.round(bh.toFloat() * scale)),
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // After scaling, everything below is drawn in unscaled coordinates.
            canvas.scale(scale, scale)
            canvas.drawColor(0xFFF4F8F5.toInt())

            val title = Paint(Paint.ANTI_ALIAS_FLAG)
            title.setColor(0xFF1E5E3C.toInt())
            title.setTypeface(Typeface.DEFAULT_BOLD)
            title.setTextSize(22f * density)
            val safeHeader = if (TextUtils.isEmpty(displayName)) getString(R.string.binder_open) else displayName!!
            val availW = (bw - margin * 2).toFloat()
            // The title is ellipsized to leave 96 dp on the right for the page label.
            val ellipsized = TextUtils.ellipsize(safeHeader, TextPaint(title), (availW - 96f * density), TextUtils.TruncateAt.END)
            val textLeft = (margin * 2).toFloat()
            canvas.drawText(ellipsized.toString(), textLeft, headerBaseline, title)

            val meta = Paint(Paint.ANTI_ALIAS_FLAG)
            meta.setColor(0xFF4F6F5F.toInt())
            meta.setTextSize(14f * density)
            val pageLabel = getString(R.string.binder_page_display, page.pageIndex + 1, page.pageCount)
            // The page label is right-aligned to bw minus two margins, on the same baseline as the
            // title.
            canvas.drawText(pageLabel, availW - meta.measureText(pageLabel), headerBaseline, meta)
            if (binderName != null) {
                canvas.drawText(binderName, textLeft, 72f * density, meta)
            }

            canvas.save()
            // The grid origin moves to the left margin below the header, and each cell is then
            // translated to its laid-out position.
            canvas.translate(margin.toFloat(), headerH.toFloat())
            for (cardView in cardViews) {
                canvas.save()
                canvas.translate(cardView.left.toFloat(), cardView.top.toFloat())
                cardView.draw(canvas)
                canvas.restore()
            }
            canvas.restore()

            val hint = Paint(Paint.ANTI_ALIAS_FLAG)
            hint.setColor(0xFF2EB857.toInt())
            hint.setTypeface(Typeface.DEFAULT_BOLD)
            hint.setTextSize(14f * density)
            val msg = getString(R.string.binder_slot_hint)
            // The hint is centred horizontally, with its baseline half a footer above the bottom,
            // pushed down by one margin.
            canvas.drawText(msg, (bw - hint.measureText(msg)) / 2f, (bh.toFloat()) - footerH / 2f + margin, hint)
            return bitmap
        } catch (e: OutOfMemoryError) {
            // Allocation or drawing failure from lack of memory yields null instead of crashing.
            return null
        }
    }

    /**
     * Copies the current binder and saves the copy on the binder thread.
     */
    fun snapshotAndExport() {
        val b = binder ?: return
        renderVersion++

        val ctx = applicationContext
        val userId = collectionKey

        // The copy gets a new ArrayList of the slots, so later changes to the list structure don't
        // affect the save; the slot objects themselves are shared.
        val snapshot = CardBinder().apply {
            id = b.id
            name = b.name
            rows = b.rows
            cols = b.cols
            pages = b.pages
            createdAt = b.createdAt
            updatedAt = b.updatedAt
            slots = ArrayList(b.slots)
        }

        // Messages are resolved on the main thread before the work moves to the binders thread.
        val storageDenied = getString(R.string.status_save_status_saf)
        val successMsg = getString(R.string.binder_updated)
        val errMsg = getString(R.string.binder_error_save)
        AppExecutors.runOnBindersThread(ActionRunnable(this, ctx, userId, snapshot, storageDenied, successMsg, errMsg, 1))
    }

    /**
     * Starts loading the card images of the current page for a PNG export;
     * only one export runs at a time.
     */
    fun exportPageImage(binderName: String?) {
        // Width is 0 before layout, so an export requested before then returns without starting.
        val cellW = pageList!!.width - pageList!!.paddingLeft - pageList!!.paddingRight
        if (exportInProgress || cellW <= 0) return

        // Set here to block further exports until finishPageExport runs.
        exportInProgress = true
        Toast.makeText(this, R.string.binder_rendering, Toast.LENGTH_SHORT).show()

        val page = BinderPageSnapshot(binder, currentPage, selectedCardIds)

        // A 1000 px grid with 3 columns gives 333 px slots that are 466 px tall.
        val slotW = cellW / page.columns
        // Slot cells use a 5:7 card aspect ratio.
        val slotH = slotW * 7 / 5

        val ctx = applicationContext
        AppExecutors.runOnExportThread(CardLoadTask(this, ctx, page, slotW, slotH, binderName))
    }

    companion object {
        /**
         * Used as the first page index and also as scroll position 0 and translation 0.
         */
        @JvmField
        val FIRST_PAGE_INDEX = 0

        @JvmStatic
        fun finishPageExport(host: BinderActivity, page: BinderPageSnapshot, token: k_2?, slotWidth: Int, binderName: String?) {
            // If the activity is finishing or destroyed, it only releases the token and clears the
            // export flag, so no rendering or saving happens.
            if (host.isFinishing || host.isDestroyed) {
                // Activity is going away - only release the token
                host.exportInProgress = false
                token?.drainListeners()
                return
            }
            var pageBitmap: Bitmap? = null
            if (token != null) {
                try {
                    // The token's source is treated as the per-slot bitmap array. Render errors
                    // are logged, and the finally block releases the token in every case.
                    pageBitmap = host.renderPageBitmap(page, token.source as Array<Bitmap?>, slotWidth, binderName)
                } catch (e: Throwable) {
                    AppLog.logError("binder_image_render_failed", e)
                } finally {
                    token.drainListeners()
                }
            }
            val applicationContext = host.applicationContext
            val pageName = page.binderName
            // Characters outside [a-zA-Z0-9_-] become underscores, then the name is lowercased;
            // "Fire Deck!" on page 2 becomes binder_fire_deck__page2.png, and a null or empty name
            // becomes "export".
            val safeName = (pageName ?: "export").replace(Regex("[^a-zA-Z0-9_-]"), "_").lowercase(Locale.ROOT)
            val fileName = StringBuilder("binder_")
                .append(if (!TextUtils.isEmpty(safeName)) safeName else "export")
                .append("_page")
                .append(page.pageIndex + 1)
                .append(".png")
                .toString()
            // pageBitmap is still null here when there was no token or rendering failed, and it is
            // passed on as is.
            AppExecutors.runOnExportThread(CallbackTaskRunnable(host, pageBitmap, applicationContext, fileName, page, 2))
        }
    }
}
