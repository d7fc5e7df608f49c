/*
 * Shows the signed-in user's owned collection cards as a list, rebuilt each time the screen comes
 * to the front. onCreate sets up edge-to-edge layout, the toolbar and an empty adapter. onResume
 * reads the user id, language and limit from the launching intent, keeps only cards with a
 * positive owned count, sorts them with the card comparator, trims them to the limit and submits
 * the result to the adapter. Because the list is rebuilt in onResume, collection changes made
 * elsewhere appear when the user returns.
 */
package at.solmerel.pricedex.ui;

import clicks.NavigationClickListener;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.CollectionStore;
import at.solmerel.pricedex.util.PriceUtils;
import at.solmerel.pricedex.util.AppUtils;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.Collections;

import camera.CardComparator;
import app.ui.listeners.ItemCompareCallback;
import app.ui.listeners.RecentCardsAdapter;

public class RecentCardsActivity extends AppCompatActivity {

    // Default number of cards shown when the intent passes no limit
    private static final int MAX_ALLOWED = 250;

    /**
     * Created in onCreate and reused by every onResume, which fills it with the sorted, trimmed
     * card list.
     */
    public RecentCardsAdapter cardsAdapter;
    /**
     * Static, so this one instance is shared by every instance of this activity and by any code
     * that reads it.
     */
    public static final ItemCompareCallback sharedLimiter = new ItemCompareCallback(5);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_recently_added);

        View root = findViewById(R.id.content_root);
        AppUtils.applyInsetPadding(root);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.recent_added));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this, 18));

        RecyclerView rv = findViewById(R.id.recently_added_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        cardsAdapter = new RecentCardsAdapter(this);
        rv.setAdapter(cardsAdapter);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Read user_id, lang and limit from the intent
        Intent intent = getIntent();
        // With no intent, the user id is empty and the language comes from app settings. If an
        // intent exists but lacks "lang", getStringExtra gives null and app settings are not
        // consulted, so the empty check below falls back to "en".
        String userId = intent != null ? intent.getStringExtra("user_id") : "";
        String lang = intent != null
                ? intent.getStringExtra("lang")
                : PriceUtils.getAppLanguage(this);
        if (TextUtils.isEmpty(lang)) {
            lang = "en";
        }

        // A missing "limit" extra means 250; for example, 300 owned cards with no extra leaves the
        // first 250 after sorting.
        int limit = (intent != null ? intent.getIntExtra("limit", MAX_ALLOWED) : MAX_ALLOWED);

        // Collect all owned cards and sort them
        ArrayList<CollectionCard> allOwned = new ArrayList<>();
        ArrayList<CollectionCard> cached = CollectionStore.listAll(this, userId);
        for (CollectionCard c : cached) {
            // Null entries and cards with a zero or negative owned count are dropped.
            if (c != null && c.ownedCount > 0) allOwned.add(c);
        }

        // Sorting happens before trimming, so the limit keeps the first cards in comparator order;
        // the trimmed page is a copy, not a view of the full list.
        Collections.sort(allOwned, new CardComparator(16));

        // Keep at most limit cards
        ArrayList<CollectionCard> pageItems = allOwned.size() > limit
                ? new ArrayList<>(allOwned.subList(0, limit))
                : allOwned;

        // Set before submitList so rows bound from the new list use the current language.
        cardsAdapter.language = lang;

        // Update the adapter's list
        cardsAdapter.submitList(pageItems, null);

    }
}
