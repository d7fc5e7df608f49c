package app.dispatch

import E.B_2
import E.C0_2
import E.C_2
import E.H_2
import E.L0_2
import E.M0_2
import E.k_2
import E.t_2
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
import androidx.recyclerview.widget.RecyclerView
import at.solmerel.pricedex.ui.BrowseCardsActivity
import at.solmerel.pricedex.ui.CollectionStatisticsActivity
import at.solmerel.pricedex.ui.CollectionWorthActivity
import at.solmerel.pricedex.util.AppUtils
import at.solmerel.pricedex.util.BillingManager
import at.solmerel.pricedex.util.CollectionStats
import at.solmerel.pricedex.util.StatEntry
import com.android.billingclient.api.Purchase
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.material.button.MaterialButton
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference
import androidx.appcompat.widget.Toolbar
import app.ui.listeners.CardListActivity
import app.ui.listeners.StringPair
import screens.LanguageOption
import app.ui.listeners.IndexCallback
import app.ui.listeners.SelectionListener
import app.ui.listeners.ExportClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ui.listeners.Item

/**
 * Shared callback implementation; [kind] selects the behaviour and
 * [target] and [payload] are the captured values it works on.
 */
class Dispatcher(
    val target: Any?,
    val payload: Any?,
    val kind: Int,
) : i0.j_2, K.j0_2, OnFailureListener, h4.d_2, L0_2, B0.c, J4.a_2, w2.b_2, v2.f, IndexCallback,
    Toolbar.OnMenuItemClickListener, t3.h_2 {

    /**
     * Fixes kind to 6, the GlRenderer init branch of u.
     */
    constructor(renderer: U.c, dynamicRange: H_2) : this(renderer, dynamicRange, 6) {
        val map = Collections.EMPTY_MAP
    }

    constructor(renderer: V.e_2, dynamicRange: H_2) : this(renderer, dynamicRange, 8) {
        val map = Collections.EMPTY_MAP
    }

    /**
     * owner is not kept; kind 10 selects the waitForCaptureResult branch of u.
     */
    constructor(owner: a0.d_2, camera: t_2, completers: ArrayList<*>) : this(camera, completers, 10)

    override fun a(): Any? = when (kind) {
        17 -> {
            val writeBatch = target as u2.g
            @Suppress("UNCHECKED_CAST")
            val selectedEvents = payload as Iterable<Long>
            val sqLiteEventStore = writeBatch.c as v2.h_2
            // The DELETE runs only when at least one id is given; an empty selection issues no
            // statement.
            if (selectedEvents.iterator().hasNext()) {
                val sql = "DELETE FROM events WHERE _id in " + v2.h_2.z(selectedEvents)
                sqLiteEventStore.a().compileStatement(sql).execute()
            }
            null
        }
        else -> {
            val writeBatch = target as u2.g
            for (entry in (payload as HashMap<*, *>).entries) {
                val sqLiteEventStore = writeBatch.i
                val count = (entry.value as Int).toLong()
                val message = entry.key as String
                (sqLiteEventStore as v2.h_2).p(count, r2.c.INVALID_PAYLOD, message)
            }
            null
        }
    }

    override fun apply_2(obj: Any?): Any? {
        val store = target as v2.h_2
        val query = payload as o2.j_2
        val database = obj as SQLiteDatabase
        val config = store.d
        // Loads at most config.b events for the query's own priority first; the loop below only
        // tops up from the other priorities.
        val rows = store.o(database, query, config.b)
        for (priority in l2.d_2.values()) {
            // The query's own priority was already loaded above, so it is skipped here to avoid
            // fetching those rows twice.
            if (priority != query.c) {
                // Tops up with whatever capacity is left. For example, with config.b = 100 and 70
                // rows already loaded, the next priority is asked for at most 30. Once the limit
                // is reached, the remaining priorities are skipped.
                val spare = config.b - rows.size
                if (spare <= 0) break
                rows.addAll(store.o(database, query.b(priority), spare))
            }
        }
        // Groups metadata by event id. Because each id maps to a set, a repeated name/value pair
        // for one event is kept only once.
        val bindings = HashMap<Long, MutableSet<v2.g>>()
        val inClause = StringBuilder("event_id IN (")
        for (i in rows.indices) {
            inClause.append((rows[i] as v2.b_2).a)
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
                val list = bindings.getOrPut(id) { HashSet<v2.g>() }
                list.add(v2.g(cursor.getString(1), cursor.getString(2)))
            }
        }
        val iterator = rows.listIterator()
        while (iterator.hasNext()) {
            val row = iterator.next() as v2.b_2
            val id = row.a
            // Events without metadata are left exactly as loaded.
            if (!bindings.containsKey(id)) continue
            val builder = row.c.c()
            for (metadata in bindings[id]!!) {
                builder.a(metadata.a, metadata.b)
            }
            // Replaces the row in place through the iterator, so the result keeps the order in
            // which events were loaded.
            iterator.set(v2.b_2(id, row.b, builder.b()))
        }
        return rows
    }

    override fun onIndexChanged(position: Int) {
        when (kind) {
            21 -> {
                val activity = target as BrowseCardsActivity
                val languages = payload as ArrayList<*>
                // Position 0 is the "no language" entry and maps to null. All other positions are
                // shifted by one, so position 3 reads languages[2].
                val language = when {
                    position <= 0 -> null
                    else -> (languages[position - 1] as LanguageOption).code
                }
                activity.defaultLanguage = language
                activity.applyFilters()
            }
            24 -> {
                val activity = target as CardListActivity
                // The choice is assigned before it is saved, so the stored preference and the list
                // refresh below use the same value.
                activity.setFilter = ((payload as ArrayList<*>)[position] as StringPair).first
                activity.getSharedPreferences("pricedex_ui", Context.MODE_PRIVATE).edit()
                    .putString(activity.prefKey("set_filter"), activity.setFilter).apply()
                activity.refreshList()
            }
            28 -> (target as SelectionListener).onSelected((payload as IntArray)[position])
            else -> (target as SelectionListener).onSelected(((payload as List<*>)[position] as Item).value)
        }
    }

    override fun c(info: k_2) {
        val renderer = target as U.c
        val request = payload as M0_2
        // YUV is used only when both the request and info.d allow it; otherwise the mode falls
        // back to DEFAULT.
        val mode = if (request.c_2.a() && info.d) {
            W.g.YUV
        } else {
            W.g.DEFAULT
        }
        val glRenderer = renderer.a
        W.j_2.d(glRenderer.a, true)
        W.j_2.c(glRenderer.c)
        // The renderer is rebuilt only when the mode actually changes, so repeated callbacks with
        // the same mode do nothing more.
        if (glRenderer.l != mode) {
            glRenderer.l = mode
            glRenderer.k(glRenderer.m)
        }
    }

    override fun d(value: K.k0_2) {
        when (kind) {
            1 -> {
                val source = target as C0_2
                val listener = payload as K.j0_2
                listener.d(source)
            }
            else -> {
                val source = target as B3.e_2
                val listener = payload as K.j0_2
                listener.d(source)
            }
        }
    }

    fun handleResult(result: com.android.billingclient.api.BillingResult) {
        val manager = target as BillingManager
        val value = payload as String
        manager.onAcknowledgeResult(result.responseCode, value)
    }

    override fun f(event: J4.b_2) {
        (target as J4.a_2).f(event)
        (payload as J4.a_2).f(event)
    }

    fun handlePurchases(result: com.android.billingclient.api.BillingResult, purchases: List<*>?) {
        val manager = target as BillingManager
        val client = (payload as Array<*>)[0] as com.android.billingclient.api.BillingClient?
        if (client != null && manager.billingClient === client) {
            val code = result.responseCode
            // Any non-zero code ends the query without handling purchases. Code 1 (user cancelled
            // in Play Billing) ends it without raising an error.
            if (code != 0) {
                if (code != 1) {
                    manager.listener.onBillingError(code)
                }
                manager.refreshPurchases()
                return
            }
            if (purchases != null) {
                for (purchase in purchases) {
                    manager.acknowledgePurchase(purchase as Purchase)
                }
            }
            // Every path taken for the current client reaches onQueryFinished exactly once.
            manager.refreshPurchases()
        }
    }

    override fun k(container: A.w_2): Any? {
        when (kind) {
            5 -> {
                val name = target as String
                val version = (payload as Q4.d_2).c(container.a(Context::class.java) as Context)
                return Q4.a_2(name, version)
            }
            else -> {
                val name = target as String
                val component = payload as h4.b_2
                // The finally block closes the trace section even when creating the component
                // throws, keeping begin and end calls balanced.
                try {
                    Trace.beginSection(name)
                    return component.f.k(container)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }

    override fun onCancel() {
        val animator = target as Animator
        val operation = payload as androidx.fragment.app.T_2
        // The animator is ended before logging, so the log line appears only after it has stopped.
        animator.end()
        if (androidx.fragment.app.I_2.H(2)) {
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
        // that is not a j_2, is reported as no credentials.
        val key = when {
            e is com.google.android.gms.common.api.j_2 && M0.b_2.a.contains(e.statusCode) ->
                "GET_INTERRUPTED"
            else -> "GET_NO_CREDENTIALS"
        }
        val c = K0.c(
            "During begin sign in, failure response from one tap: " + e.message,
            when (key) {
                "GET_INTERRUPTED" -> 1
                "GET_CANCELED_TAG" -> 0
                "GET_NO_CREDENTIALS" -> 4
                else -> 3
            },
        )
        // Nothing is posted when L0.d_2.a(signal) is true; otherwise the result is delivered on
        // r's executor.
        if (L0.d_2.a(signal)) {
            return
        }
        r.c().execute(N0.b_2(r, c))
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (kind) {
            23 -> {
                val activity = target as CardListActivity
                val it = payload as MenuItem
                // Returns false for other menu items so that they can be handled elsewhere.
                return if (item.itemId == it.itemId) {
                    // Without premium_enabled, only a message is shown and no sheet is opened.
                    if (!AppUtils.entitlementPrefs(activity).getBoolean("premium_enabled", false)) {
                        AppUtils.showInfoDialog(activity, activity.getString(2131886924))
                    } else {
                        val dialog = BottomSheetDialog(activity)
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
                        // The heading, subtitle and listButton are accessed with null checks, so
                        // the sheet still opens when those views are absent.
                        heading?.text = activity.getString(2131886595)
                        subtitle?.text = activity.getString(activity.titleResId())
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
                val sb = StringBuilder(activity.getString(2131886502))
                sb.append("\n\n")
                sb.append(activity.getString(2131886687, activity.getString(2131886490), s.totalCards.toString()))
                    .append('\n')
                sb.append(activity.getString(2131886687, activity.getString(2131886489), s.uniqueCards.toString()))
                    .append('\n')
                sb.append(activity.getString(2131886687, activity.getString(2131886498), s.topSets.size.toString()))
                    .append('\n')
                sb.append(activity.getString(2131886687, activity.getString(2131886649), s.wishlistCount.toString()))
                    .append('\n')
                sb.append(activity.getString(2131886687, activity.getString(2131886347), s.favoriteCount.toString()))
                // The top-set line is added only when the list is non-empty, which avoids reading
                // topSets[0] from an empty list.
                if (s.topSets.isNotEmpty()) {
                    sb.append('\n')
                    sb.append(
                        activity.getString(
                            2131886687,
                            activity.getString(2131886503),
                            (s.topSets[0] as StatEntry).name,
                        ),
                    )
                }
                val send = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, activity.getString(2131886502))
                    putExtra(Intent.EXTRA_TEXT, sb.toString())
                }
                // A chooser is shown so the user picks the app that receives the text.
                activity.startActivity(Intent.createChooser(send, activity.getString(2131887093)))
                return true
            }
        }
    }

    override fun u(completer: i0.i_2): Any? {
        when (kind) {
            0 -> {
                val cameraX = target as C_2
                val appContext = payload as Context
                val executor: Executor = cameraX.d
                val elapsedRealtime = SystemClock.elapsedRealtime()
                executor.execute(B_2(cameraX, appContext, executor, 1, completer, elapsedRealtime))
                return "CameraX initInternal"
            }
            2 -> {
                val surfaceRequest = target as M0_2
                @Suppress("UNCHECKED_CAST")
                (payload as AtomicReference<Any?>).set(completer)
                return "SurfaceRequest-surface-recreation(" + surfaceRequest.hashCode() + ")"
            }
            6 -> {
                val renderer = target as U.c
                val dynamicRange = payload as H_2
                val map = Collections.EMPTY_MAP
                renderer.b(K.a_2(renderer, dynamicRange, completer), K.H_2(9))
                return "Init GlRenderer"
            }
            8 -> {
                val renderer = target as V.e_2
                val dynamicRange = payload as H_2
                val map = Collections.EMPTY_MAP
                renderer.b(K.a_2(renderer, dynamicRange, completer), K.H_2(9))
                return "Init GlRenderer"
            }
            10 -> {
                val camera = target as t_2
                @Suppress("UNCHECKED_CAST")
                val completers = payload as ArrayList<Any?>
                val callback = a0.c(completer, camera)
                // The callback is added to completers before it is registered with the camera.
                completers.add(callback)
                (camera as K.C_2).N(com.bumptech.glide.c.f(), callback)
                return "waitForCaptureResult"
            }
            11 -> {
                val provider = target as a0.t_2
                val surface = payload as Surface
                A.l_2.f("TextureViewImpl", "Surface set on Preview.")
                provider.h.a(surface, com.bumptech.glide.c.f(), J.c(completer, 3))
                return "provideSurface[request=" + provider.h + " surface=" + surface + "]"
            }
            else -> {
                val job: T5.r0_2 = target as T5.u_2
                val message = payload as String
                // The completer is finished once the job completes; the message is returned only
                // as a label.
                job.invokeOnCompletion(N0.a_2(completer, job, 5))
                return message
            }
        }
    }

    override fun x(ids: ArrayList<Int>) {
        val activity = target as CollectionWorthActivity
        val list = payload as RecyclerView
        // firstLoad becomes false as soon as the ids include that view id.
        activity.firstLoad = !ids.contains(2131296513)
        activity.refreshTotals()
        // Scrolls back to the top after the totals are refreshed.
        list.h0(0)
    }
}
