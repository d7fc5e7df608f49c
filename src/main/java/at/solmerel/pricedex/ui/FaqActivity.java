/*
 * Shows a searchable help screen built from four fixed sections of question-and-answer string
 * resources. Every list change goes through applyFilter. It picks rows based on the normalized
 * query and the section open in selectedSection, writes them into the CardAdapter and animates the
 * change with DiffUtil. With no section open and no query, the list shows one row per section. A
 * query with no open section searches every section and groups the matches under header rows.
 * handleBack first closes an open section and only finishes the activity when none is open. Rows
 * are FaqQuery objects whose first argument is 0 for a header, 1 for a question and 2 for a
 * section row.
 */
package at.solmerel.pricedex.ui;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.DiffUtil;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.util.PriceUtils;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.Locale;

import app.handlers2.ActionDispatcher;

import app.ui.listeners.ListDiffCallback;
import app.ui.listeners.MultiTextWatcher;
import app.ui.listeners.FaqClickListener;
import app.ui.listeners.CardAdapter;
import app.ui.listeners.FaqItem;
import app.ui.listeners.FaqQuery;

public class FaqActivity extends AppCompatActivity {

    public static final int DEFAULT_SECTION = 0;

    /**
     * Built once in onCreate. Each FaqItem carries an id, a title, a subtitle, an icon and its own
     * list of question entries.
     */
    public ArrayList sections = new ArrayList();
    public CardAdapter adapter;
    public RecyclerView recyclerView;
    public View emptyView;
    public TextInputEditText searchField;
    public MaterialToolbar toolbar;
    /**
     * Null means the section overview is showing. When it is non-null, searches are limited to
     * that section's entries.
     */
    public FaqItem selectedSection;

    /**
     * The query is compared against the lower-cased text as given, so callers must pass it already
     * lower-cased, as applyFilter does. Question and answer are joined with a newline, and a null
     * field counts as empty text.
     */
    public static ArrayList filterEntries(ArrayList list, String query, boolean includeSection) {
        ArrayList out = new ArrayList();
        for (Object item : list) {
            FaqQuery entry = (FaqQuery) item;
            String haystack = (entry.question != null ? entry.question : "") + "\n" + (entry.answer != null ? entry.answer : "");
            if (haystack.toLowerCase(Locale.ROOT).contains(query)) {
                if (includeSection) {
                    // With includeSection set, each match is rebuilt as a new kind-1 row with the
                    // same question, answer and icon, instead of adding the section's own entry
                    // object.
                    entry = new FaqQuery(1, null, null, null, 0, entry.question, entry.answer, entry.icon);
                }
                out.add(entry);
            }
        }
        return out;
    }

    /**
     * Keeps the argument order, so entries appear in the order they are listed in onCreate.
     */
    public static ArrayList listOf(FaqQuery... items) {
        ArrayList out = new ArrayList();
        for (FaqQuery item : items) {
            out.add(item);
        }
        return out;
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        PriceUtils.applyAppLanguage(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme mode is applied before super.onCreate, ahead of view creation.
        PriceUtils.applyThemeMode(PriceUtils.getAppTheme(this));
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_faq);
        this.toolbar = (MaterialToolbar) findViewById(R.id.toolbar);
        if (this.toolbar != null) {
            this.toolbar.setTitle(getString(R.string.faq_title));
            this.toolbar.setNavigationOnClickListener(new FaqClickListener(this, 0));
        }
        // The system back action is routed through handleBack, so it closes an open section before
        // leaving the screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBack();
            }
        });
        this.recyclerView = (RecyclerView) findViewById(R.id.list);
        this.emptyView = findViewById(R.id.no_results);
        this.searchField = (TextInputEditText) findViewById(R.id.search_field);
        TextView headerTitle = (TextView) findViewById(R.id.intro_title);
        TextView headerSubtitle = (TextView) findViewById(R.id.intro_subtitle);
        MaterialButton allQuestions = (MaterialButton) findViewById(R.id.btn_all_questions);
        if (headerTitle != null) {
            headerTitle.setText(R.string.faq_intro_title);
        }
        if (headerSubtitle != null) {
            headerSubtitle.setText(R.string.faq_intro_subtitle);
        }
        if (allQuestions != null) {
            allQuestions.setOnClickListener(new FaqClickListener(this, 1));
        }
        // Sections and entries are rebuilt from string resources on each onCreate, so they follow
        // the current app language.
        ArrayList result = new ArrayList();
        result.add(new FaqItem("start", getString(R.string.faq_section_start), getString(R.string.faq_section_start_sub), R.drawable.ic_camera, listOf(
            createEntry(R.string.faq_q_first_scan, R.string.faq_a_first_scan, R.drawable.ic_camera),
            createEntry(R.string.faq_q_first_card, R.string.faq_a_first_card, R.drawable.ic_dex_alt),
            createEntry(R.string.faq_q_no_match, R.string.faq_a_no_match, R.drawable.ic_forward),
            createEntry(R.string.faq_q_share, R.string.faq_a_share, R.drawable.ic_share)
        )));
        result.add(new FaqItem("collection", getString(R.string.collection_title), getString(R.string.faq_section_collection_sub), R.drawable.ic_collection, listOf(
            createEntry(R.string.collection_title, R.string.faq_a_what_collection, R.drawable.ic_collection),
            createEntry(R.string.faq_q_detail, R.string.faq_a_detail, R.drawable.ic_dex),
            createEntry(R.string.collection_export_title, R.string.faq_a_export, R.drawable.ic_download),
            createEntry(R.string.faq_q_multiple, R.string.faq_a_multiple, R.drawable.ic_dex_alt),
            createEntry(R.string.faq_q_duplicity, R.string.faq_a_duplicity, R.drawable.ic_collection)
        )));
        result.add(new FaqItem("prices", getString(R.string.faq_section_prices), getString(R.string.faq_section_prices_sub), R.drawable.ic_euro, listOf(
            createEntry(R.string.faq_q_prices, R.string.faq_a_prices, R.drawable.ic_euro),
            createEntry(R.string.faq_q_markers, R.string.faq_a_markers, R.drawable.ic_camera),
            createEntry(R.string.faq_q_language, R.string.faq_a_language, R.drawable.ic_globe),
            createEntry(R.string.faq_q_theme, R.string.faq_a_theme, R.drawable.ic_share),
            createEntry(R.string.faq_q_price_watch, R.string.faq_a_price_watch, R.drawable.ic_text),
            createEntry(R.string.faq_q_worth, R.string.faq_a_worth, R.drawable.ic_trending_up)
        )));
        result.add(new FaqItem("account", getString(R.string.faq_section_account), getString(R.string.faq_section_account_sub), R.drawable.ic_account, listOf(
            createEntry(R.string.faq_q_account, R.string.faq_a_account, R.drawable.ic_download),
            createEntry(R.string.faq_q_security, R.string.faq_a_security, R.drawable.ic_camera),
            createEntry(R.string.faq_q_ocr_privacy, R.string.faq_a_ocr_privacy, R.drawable.ic_text),
            createEntry(R.string.faq_q_storage, R.string.faq_a_storage, R.drawable.ic_list)
        )));
        this.sections = result;
        // The adapter's click handling is wired through an ActionDispatcher with code 11.
        this.adapter = new CardAdapter(new ActionDispatcher(this, 11));
        if (this.recyclerView != null) {
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
            this.recyclerView.setAdapter(this.adapter);
        }
        if (this.searchField != null) {
            this.searchField.addTextChangedListener(new MultiTextWatcher(this, 2));
        }
        // Fills the list for the first time: with no section open, the empty query yields the
        // section overview.
        applyFilter("");
    }

    /**
     * Produces one kind-2 row per section, carrying its id, title, subtitle, icon and the number
     * of entries in that section.
     */
    public final ArrayList buildAllEntries() {
        ArrayList out = new ArrayList();
        for (Object item : this.sections) {
            FaqItem section = (FaqItem) item;
            out.add(new FaqQuery(2, section.id, section.title, section.subtitle, section.entries.size(), null, null, section.icon));
        }
        return out;
    }

    /**
     * Closing an open section also resets the toolbar title. Pressing back with no section open
     * finishes the activity.
     */
    public final void handleBack() {
        if (this.selectedSection != null) {
            this.selectedSection = null;
            if (this.toolbar != null) {
                this.toolbar.setTitle((int) R.string.faq_title);
            }
            // When the search field holds text, it is cleared and the method returns without
            // calling applyFilter itself. Otherwise applyFilter("") redraws the overview.
            if (this.searchField != null && !TextUtils.isEmpty(this.searchField.getText())) {
                this.searchField.setText("");
                return;
            } else {
                applyFilter("");
                return;
            }
        }
        finish();
    }

    /**
     * Resolves the question and answer strings at creation time and builds a kind-1 row without
     * section fields.
     */
    public final FaqQuery createEntry(int question, int answer, int icon) {
        return new FaqQuery(1, null, null, null, 0, getString(question), getString(answer), icon);
    }

    public final void applyFilter(String query) {
        // A null query is treated as empty. Trimming means a query of only spaces also counts as
        // empty, so "  " shows the overview rather than a search.
        String normalized = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        ArrayList result;
        // Without a query show the section overview or the open section's entries.
        if ((TextUtils.isEmpty(normalized) && this.selectedSection == null)) {
            result = buildAllEntries();
        } else if (TextUtils.isEmpty(normalized)) {
            if (this.selectedSection != null) {
                result = this.selectedSection.entries;
            } else {
                result = buildAllEntries();
            }
        } else if (this.selectedSection != null) {
            result = filterEntries(this.selectedSection.entries, normalized, false);
        } else {
            // Example: "scan" matches in two sections, giving header A, its matches, header B, its
            // matches. Sections without matches add no header.
            result = new ArrayList();
            for (Object item : this.sections) {
                FaqItem section = (FaqItem) item;
                ArrayList matches = filterEntries(section.entries, normalized, true);
                if (!matches.isEmpty()) {
                    result.add(new FaqQuery(0, null, section.title, null, 0, null, null, 0));
                    result.addAll(matches);
                }
            }
        }
        CardAdapter adapter = this.adapter;
        ArrayList items = adapter.items;
        // The old rows are copied before the list is cleared, because DiffUtil needs both the old
        // and the new list to compute moves and changes.
        ArrayList previous = new ArrayList(items);
        items.clear();
        items.addAll(result);
        // Any earlier selection is reset, since positions no longer refer to the same rows.
        adapter.selectedPosition = -1;
        DiffUtil.calculateDiff(new ListDiffCallback(previous, result, 2)).dispatchUpdatesTo(adapter);
        // The no-results view is shown only for a non-empty query with zero matches, and the list
        // is hidden while it shows.
        boolean emptyState = !TextUtils.isEmpty(normalized) && result.isEmpty();
        if (this.emptyView != null) {
            this.emptyView.setVisibility(emptyState ? 0 : 8);
        }
        if (this.recyclerView != null) {
            this.recyclerView.setVisibility(emptyState ? 8 : 0);
        }
    }
}
