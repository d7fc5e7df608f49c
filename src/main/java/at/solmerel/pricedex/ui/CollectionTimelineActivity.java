/*
 * Shows the signed-in user's stored cards as a list, reloading it from CollectionStore on every
 * resume. onCreate builds the toolbar, its navigation handler and one menu action, and attaches a
 * CardListAdapter3 to the RecyclerView. onResume then fills that adapter, so onCreate must run
 * first for the adapter to exist. The static formatDate turns a millisecond timestamp into a
 * display label.
 */
package at.solmerel.pricedex.ui;

import clicks.NavigationClickListener;

import androidx.core.view.WindowCompat;

import android.os.Bundle;
import android.text.format.DateUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.util.CollectionStore;
import at.solmerel.pricedex.util.PriceUtils;
import at.solmerel.pricedex.util.AppUtils;

import com.google.android.material.appbar.MaterialToolbar;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import androidx.recyclerview.widget.ListAdapter;

import app.handlers2.ActionDispatcher;

import callbacks.Callback;

import app.ui.listeners.NonNullOwnedFilter;
import app.ui.listeners.UpdatedAtKey;
import app.ui.listeners.CardListAdapter3;

public class CollectionTimelineActivity extends AppCompatActivity {

    public static final int DEFAULT_MODE = 0;

    public CardListAdapter3 adapter;
    public ArrayList cards = new ArrayList();
    public String languageCode;

    // Today's timestamps get a relative label, older ones the weekday and date.
    public static String formatDate(long ms) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(ms);
        Calendar today = Calendar.getInstance();
        // Calendar.get(1) is YEAR and get(6) is DAY_OF_YEAR, both in the default time zone, so
        // "today" means the device's local day. A timestamp from the same day one year earlier
        // still takes the dated branch, because the years differ.
        if (then.get(1) != today.get(1) || then.get(6) != today.get(6)) {
            return new SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(new Date(ms));
        }
        // The minimum resolution of 86400000 ms (one day) makes DateUtils label the span in whole
        // days rather than minutes or hours.
        return DateUtils.getRelativeTimeSpanString(ms, System.currentTimeMillis(), 86400000L).toString();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_timeline);
        AppUtils.applyInsetPadding(findViewById(R.id.root));
        this.languageCode = PriceUtils.getAppLanguage(this);
        MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle((int) R.string.collection_timeline_title);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this, 9));
        toolbar.getMenu().add(R.string.action_timeline).setIcon(R.drawable.ic_list).setShowAsAction(1);
        toolbar.setOnMenuItemClickListener(new ActionDispatcher(this, 10));
        RecyclerView recycler = (RecyclerView) findViewById(R.id.list);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new CardListAdapter3(this);
        recycler.setAdapter(this.adapter);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A fresh list is built on each resume, so edits made in other screens show up when the
        // user returns.
        this.cards = new ArrayList(CollectionStore.listAll(this, AppUtils.getUserId(this)));
        this.cards.removeIf(new NonNullOwnedFilter());
        // comparingLong sorts ascending by the UpdatedAtKey value, and reversed() puts the largest
        // value first.
        this.cards.sort(Comparator.comparingLong(new UpdatedAtKey()).reversed());
        ListAdapter listAdapter = this.adapter;
        // The adapter gets its own copy, so later changes to this.cards don't alter the list the
        // adapter diffs against.
        ArrayList snapshot = new ArrayList(this.cards);
        Callback onCommitted = new Callback(this, 4);
        listAdapter.submitList(snapshot, onCommitted);
        // 0 is View.VISIBLE and 8 is View.GONE. The empty view appears only when nothing is left
        // after filtering. It is set right away rather than in the commit callback.
        findViewById(R.id.empty).setVisibility(this.cards.isEmpty() ? 0 : 8);
    }
}
