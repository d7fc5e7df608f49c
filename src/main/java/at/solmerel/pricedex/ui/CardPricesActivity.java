/*
 * Shows every price detail of one card: the Cardmarket and Tcgplayer price blocks, per-variant
 * choice chips, outbound shop links and a price-history chart. onCreate reads the card id and
 * language from the intent, wires the views and enqueues the card request, and bindDetail turns
 * the loaded CardDetail into subtitle, update stamp, source and variant chips, the selected
 * source's block and the chart. The fields priceSource, variantFilter and selectedPeriodDays hold
 * the user's choices, and the price, chip and chart methods all read them, so a change to one of
 * them needs a redraw. onStop cancels the card and set requests, and onStart enqueues the card
 * again when a request was cut off. The chart draws from a per-card, per-source and per-variant
 * history kept in PriceHistoryStore; when that history yields fewer than two points, Cardmarket's
 * period averages are drawn instead.
 */
package at.solmerel.pricedex.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.data.api.CachingTcgDexService;
import at.solmerel.pricedex.data.api.FallbackTcgDexCall;
import at.solmerel.pricedex.data.api.TcgDexService;
import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CardPricing;
import at.solmerel.pricedex.util.CardmarketUrls;
import at.solmerel.pricedex.util.PriceHistory;
import at.solmerel.pricedex.util.PriceHistoryStore;
import at.solmerel.pricedex.util.PricePoint2;
import at.solmerel.pricedex.util.PriceRequest;
import at.solmerel.pricedex.util.PriceUtils;

import camera.session.ActivityCallbacks;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.color.MaterialColors;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import snackbar.ActionClickListener;
import app.loader.ApiClientProvider;
import app.loader.BatchTask;
import network.ResponseCallback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import rows.RowBuilder;
import searchprefs.CardSearchPrefs;
import app.ui.listeners.CardPricesClickListener;
import app.ui.listeners.ClickHandler;
import app.ui.listeners.DateAxisFormatter;
import app.ui.listeners.LabelFormatter;
import widgets.PriceRow;
import app.ui.listeners.SetInfoCallback;
import app.ui.listeners.LanguageToggleListener;
import app.ui.listeners.UiHelpers;

/** Zeigt alle Preisinformationen einer Karte (Trendpreis, Cardmarket- und Tcgplayer-Preise, Preisverlauf). */
public class CardPricesActivity extends AppCompatActivity {

    /**
     * onCreate reads the card language and card id from these intent extras.
     */
    private static final String EXTRA_LANG = "EXTRA_LANG";
    private static final String EXTRA_CARD_ID = "EXTRA_CARD_ID";

    /** Quellen-Schlüssel der Preis-Chips. */
    private static final String SOURCE_CM = "cm";
    private static final String SOURCE_TCG = "tcg";

    /** Wählbare Zeitspannen des Preisverlauf-Graphen (in Tagen). */
    public static final int[] PERIOD_DAYS = {7, 30, 90, 180, 365};
    /**
     * Parallel to PERIOD_DAYS by index: buildPeriodChips pairs PERIOD_DAYS[i] with
     * PERIOD_LABEL_IDS[i], so both arrays must keep the same length and order.
     */
    public static final int[] PERIOD_LABEL_IDS = {R.string.chips_7_days, R.string.chips_30_days,
            R.string.chips_90_days, R.string.chips_180_days, R.string.chips_365_days};

    /**
     * Starts as the app language and is replaced only by a non-empty EXTRA_LANG. It is passed to
     * the card request and to the Cardmarket URL.
     */
    public String language;
    /**
     * Null when the intent lacks the extra; it is handed unchecked to getCard.
     */
    public String cardId;
    /**
     * Set by bindDetail before the chips and price sections are built. cardmarketPrice and
     * loadPriceChart read it to decide between holo and plain Cardmarket fields, and while it is
     * null they use the plain ones.
     */
    public CardDetail cardDetail;
    /**
     * Starts at 0, so the first chart load hands token 1 to its BatchTask.
     */
    public int requestSerial = 0;
    // Ob die Preis-Ansicht Cardmarket- oder Tcgplayer-Preise zeigt
    public String priceSource = SOURCE_CM;

    // Vom Nutzer gewählte Zeitspanne des Preisverlauf-Graphen (Tage), 0 = alles
    public int selectedPeriodDays = 0;

    // Geladene Preishistorie (bleibt erhalten, damit die Spanne ohne Neuladen wechselbar ist)
    public List<PricePoint2> priceHistory;
    /**
     * Paired with priceHistory; bindPriceChart draws nothing while either of them is null.
     */
    public NumberFormat priceFormat;
    // Wahl der darzustellenden Variante (disjunkt): "all" zeigt alle, sonst je eine einzelne Variante
    public String variantFilter = "all";

    // Views
    public MaterialToolbar toolbar;
    /**
     * Looked up once in onCreate. Some views (subtitleText, updatedText, the chips) are
     * null-checked before use, while progressBar, cardmarketTitle and the link buttons are used
     * directly and must exist in the layout.
     */
    public ProgressBar progressBar;
    public TextView updatedText;
    public TextView subtitleText;
    public ChipGroup sourceChipGroup;
    public Chip cardmarketChip;
    public Chip tcgplayerChip;
    public ChipGroup variantChipGroup;
    public View variantSection;
    public View cardmarketSection;
    public View tcgplayerSection;
    public TextView cardmarketTitle;
    public TextView cardmarketValueText;
    public LinearLayout cardmarketPriceList;
    public TextView tcgplayerTitle;
    public TextView tcgplayerValueText;
    public LinearLayout tcgplayerPriceList;
    // Preisverlauf
    public TextView chartStatus;
    public TextView chartHeader;
    public View chartContainer;
    public LineChart priceChart;

    /**
     * Each button is shown only when the URL built for its shop is non-empty.
     */
    public MaterialButton cardmarketLinkButton;
    public MaterialButton tcgplayerLinkButton;
    /** Handle of the card request so it can be cancelled in {@link #onStop()}. */
    public Call cardCall;
    /** Handle of the set request; cancelled in {@link #onStop()}. */
    public Call setCall;
    /** Set details used for the Cardmarket link; loaded once per card while missing. */
    public String setName;
    /**
     * Read by buildCardmarketUrl and showTcgplayerPrices. bindDetail issues the set request only
     * while setName is still null.
     */
    public String cardName;
    public String setCode;
    /**
     * True once {@link #onStop()} has cancelled an in-flight request while the activity keeps living;
     * {@link #onStart()} then reloads the card.
     */
    public boolean reloadOnStart = false;

    /**
     * Passes the base context through PriceUtils.applyAppLanguage before super attaches it, so the
     * call happens before the activity reads any resources.
     */
    @Override
    public final void attachBaseContext(Context base) {
        PriceUtils.applyAppLanguage(base);
        super.attachBaseContext(base);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the content draw behind the system bars, which is why the app bar gets inset
        // margins in the next step.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_card_prices);

        // Systemleisten-Inset auf die App-Bar anwenden
        AppUtils.applyInsetMargins(findViewById(R.id.appBar), true, false);

        // getIntent is null-checked; without an intent the app language is kept and cardId stays
        // null.
        Intent intent = getIntent();
        // Standardsprache aus den App-Einstellungen
        language = PriceUtils.getAppLanguage(this);
        if (intent != null) {
            // An empty or missing EXTRA_LANG keeps the app-language default instead of overwriting
            // it with "".
            if (!TextUtils.isEmpty(intent.getStringExtra(EXTRA_LANG))) language = intent.getStringExtra(EXTRA_LANG);
            cardId = intent.getStringExtra(EXTRA_CARD_ID);
        }

        toolbar = findViewById(R.id.topAppBar);
        progressBar = findViewById(R.id.progressBar);
        updatedText = findViewById(R.id.updatedText);
        subtitleText = findViewById(R.id.subtitleText);
        sourceChipGroup = findViewById(R.id.sourceChipGroup);
        cardmarketChip = findViewById(R.id.cardmarketChip);
        tcgplayerChip = findViewById(R.id.tcgplayerChip);
        variantChipGroup = findViewById(R.id.variantChipGroup);
        variantSection = findViewById(R.id.variantSection);
        cardmarketSection = findViewById(R.id.cardmarketSection);
        tcgplayerSection = findViewById(R.id.tcgplayerSection);
        cardmarketTitle = findViewById(R.id.cardmarketTitle);
        cardmarketValueText = findViewById(R.id.cardmarketValueText);
        cardmarketPriceList = findViewById(R.id.cardmarketPriceList);
        tcgplayerTitle = findViewById(R.id.tcgplayerTitle);
        tcgplayerValueText = findViewById(R.id.tcgplayerValueText);
        tcgplayerPriceList = findViewById(R.id.tcgplayerPriceList);

        // Both hint buttons and the toolbar navigation share one listener class, and the integer
        // argument (0, 1, 2) tells the instances apart.
        findViewById(R.id.cmPriceHintButton).setOnClickListener(new CardPricesClickListener(this, 0));
        findViewById(R.id.tcgPriceHintButton).setOnClickListener(new CardPricesClickListener(this, 1));

        chartStatus = findViewById(R.id.chartStatus);
        chartHeader = findViewById(R.id.chartHeader);
        chartContainer = findViewById(R.id.chartContainer);
        priceChart = findViewById(R.id.priceChart);
        cardmarketLinkButton = findViewById(R.id.cardmarketLinkButton);
        tcgplayerLinkButton = findViewById(R.id.tcgplayerLinkButton);

        toolbar.setTitle(getString(R.string.btn_prices));
        toolbar.setNavigationOnClickListener(new CardPricesClickListener(this, 2));

        // Toggle group + chip logic is wired when the card data arrives (bindDetail).

        setLoading(true);
        // The service is cast to CachingTcgDexService and the call to FallbackTcgDexCall, so any
        // other implementation would throw ClassCastException here. The handle is kept in cardCall
        // so that onStop can cancel it.
        TcgDexService service = ApiClientProvider.getService();
        cardCall = ((CachingTcgDexService) service).getCard(language, cardId);
        ((FallbackTcgDexCall) cardCall).enqueue(new ActivityCallbacks(this));
    }

    /**
     * On the first start reloadOnStart is false, because onCreate has already enqueued the card,
     * so no second request goes out.
     */
    @Override
    public final void onStart() {
        super.onStart();
        // Nach einem in onStop abgebrochenen Request die Karte neu laden
        if (reloadOnStart) {
            // The flag is cleared before the new request so that a later onStart does not repeat
            // the reload unless onStop sets it again.
            reloadOnStart = false;
            setLoading(true);
            TcgDexService service = ApiClientProvider.getService();
            cardCall = ((CachingTcgDexService) service).getCard(language, cardId);
            ((FallbackTcgDexCall) cardCall).enqueue(new ActivityCallbacks(this));
        }
    }

    /**
     * A stored handle counts as in flight. The flag is computed before the handles are nulled,
     * because afterwards both would read as null.
     */
    @Override
    public final void onStop() {
        // Laufende Requests abbrechen
        boolean wasInFlight = cardCall != null || setCall != null;
        // Each handle is cancelled and cleared so that a late response cannot reach a stopped
        // activity through a stale reference.
        if (cardCall != null) {
            cardCall.cancel();
            cardCall = null;
        }
        if (setCall != null) {
            setCall.cancel();
            setCall = null;
        }
        // Beim nächsten Start nachladen, sofern ein Request lief und die Activity nicht beendet wird
        reloadOnStart = wasInFlight && !isFinishing();
        // super.onStop runs last; isFinishing above is true when the activity is being closed, and
        // in that case no reload is scheduled.
        super.onStop();
    }

    /** Ob Cardmarket mindestens einen positiven Preis (normal oder Holo) liefert. */
    public static boolean hasCardmarketPrices(CardDetail.Pricing.Cardmarket cm, boolean holo) {
        // The holo flag picks the five Holo fields, otherwise the five plain ones; avg1 is not
        // among the fields checked.
        Double[] prices = holo ? new Double[]{cm.avg30Holo, cm.avg7Holo, cm.avgHolo, cm.lowHolo, cm.trendHolo}
                : new Double[]{cm.avg30, cm.avg7, cm.avg, cm.low, cm.trend};
        for (Double value : prices) {
            // Zero or negative counts as missing. Example: avg7 = 0.0 with all the other plain
            // fields null returns false.
            if (value != null && value > 0d) return true;
        }
        return false;
    }

    /**
     * Ermittelt, ob für die gewählte Variante die Holo-Preise von Cardmarket gelten.
     *
     * @param data     die Kartendaten
     * @param variant  aktuelle Variante: "all" sowie je eine einzelne
     * @return true = Holo-Preise, false = normale Preise, {@code null} = keine Zuordnung
     */
    public static Boolean resolveVariantFlag(CardDetail data, String variant) {
        // Either part of the data may be null: variants and the cardmarket pricing are both
        // handled as absent.
        CardDetail.Variants variants = data.variants;
        CardDetail.Pricing.Cardmarket cm = data.pricing == null ? null : data.pricing.cardmarket;
        // The variant split counts as reliable only when at least one of normal, holo or reverse
        // is set.
        boolean hasReliableVariantSplit = variants != null && (variants.normal || variants.holo || variants.reverse);
        if (hasReliableVariantSplit && cm != null) {
            // Cardmarket sells plain prices for normal cards, and for holo cards that have no
            // separate normal printing, and holo prices for reverse holos and for holo cards when
            // both kinds exist. Prices on the unexpected side mark the split as unreliable.
            boolean expectsNormal = variants.normal || (variants.holo && !CardPricing.hasNormalAndHolo(data));
            boolean expectsHolo = variants.reverse || CardPricing.hasNormalAndHolo(data);
            // Preise für eine nicht erwartete Variante machen die Zuordnung unzuverlässig
            hasReliableVariantSplit = !((!expectsNormal && hasCardmarketPrices(cm, false))
                    || (!expectsHolo && hasCardmarketPrices(cm, true)));
        }
        // Without a reliable split the mapping falls back to the plain reading. Example:
        // normal=true, holo=false, reverse=false, a positive trendHolo and hasNormalAndHolo false
        // makes the split unreliable, so "normal" returns FALSE, "holo" returns TRUE, and
        // "reverse" or "all" return null.
        if (!hasReliableVariantSplit) {
            if ("normal".equals(variant)) {
                return Boolean.FALSE;
            }
            if ("holo".equals(variant)) {
                return Boolean.TRUE;
            }
            return null;
        }

        // With a reliable split a variant maps only when its own flag is set: normal to the plain
        // prices, reverse to the holo prices, and holo to whatever CardPricing.isReverseVariant
        // decides. "all" and anything else give null.
        switch (variant) {
            case "normal":
                return variants.normal ? Boolean.FALSE : null;
            case "holo":
                return variants.holo ? CardPricing.isReverseVariant("holo", CardPricing.hasNormalAndHolo(data)) : null;
            case "reverse":
                return variants.reverse ? Boolean.TRUE : null;
            default:
                return null;
        }
    }

    /**
     * Formats in the device locale. An unknown currency code makes setCurrency's lookup throw
     * IllegalArgumentException, and the locale's own currency is kept.
     */
    public static NumberFormat currencyFormat(String currency) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        try {
            format.setCurrency(Currency.getInstance(currency));
        } catch (IllegalArgumentException ignored) {
            // fall back to the locale default
        }
        return format;
    }

    /** Joins two labels with a separator; an empty part is left out. */
    public static String joinWithSeparator(String separator, String left, String right) {
        // Example: with the separator " · ", ("Base", "#4") gives "Base · #4", ("", "#4") gives
        // "#4", and ("", null) gives "".
        if (TextUtils.isEmpty(left)) {
            return right == null ? "" : right;
        }
        if (TextUtils.isEmpty(right)) {
            return left;
        }
        return left + separator + right;
    }

    /** Formats a price as a currency string, or {@code null} when it is missing/zero. */
    public static String formatPrice(NumberFormat format, Double value) {
        // Zero and negative prices are reported as missing, just like null, so callers can skip
        // the row or cell.
        if (value == null || value <= 0) {
            return null;
        }
        return format.format(value);
    }

    /** Erster strikt positiver Wert einer Notfallkette. */
    public static Double firstPositive(Double... values) {
        // Example: firstPositive(null, 0.0, 2.5) returns 2.5; when no value is positive the result
        // is null.
        for (Double value : values) {
            if (value != null && value > 0d) return value;
        }
        return null;
    }

    /** Versteckt den Graphen und leert seine Daten (best effort). */
    public final void hidePriceChart() {
        // Hides the container first, so the chart is gone from view even if clear() throws.
        if (chartContainer != null) chartContainer.setVisibility(View.GONE);
        if (priceChart != null) {
            try {
                priceChart.clear();
            } catch (Throwable ignored) {
                // Fehler beim Leeren des Graphen ignorieren
            }
        }
    }

    /**
     * An empty URL is ignored. When no app can handle the view intent, startActivity throws and a
     * short toast is shown instead.
     */
    public final void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Throwable ignored) {
            Toast.makeText(this, R.string.no_opener_found, Toast.LENGTH_SHORT).show();
        }
    }

    /** Setzt die Checked-Zustände der Quellenchips auf {@link #priceSource}. */
    public final void syncSourceChips() {
        // Both chips are set from the one priceSource field, so at most one ends up checked.
        if (cardmarketChip != null) cardmarketChip.setChecked(SOURCE_CM.equals(priceSource));
        if (tcgplayerChip != null) tcgplayerChip.setChecked(SOURCE_TCG.equals(priceSource));
    }

    /** Bezeichnung der aktuell gewählten Karten-Variante (für die Titelzeile). */
    public final String variantLabel() {
        // "all" and unknown keys return null, and joinWithSeparator then drops the variant part of
        // the title line.
        switch (variantFilter) {
            case "normal": return getString(R.string.normal);
            case "holo": return getString(R.string.price_holofoil_card_fit);
            case "first": return getString(R.string.price_first_edition_card_fit);
            case "reverse": return getString(R.string.price_reverse_holofoil_card_fit);
            default: return null;
        }
    }

    /**
     * Zeigt/versteckt den Ladeindikator.
     *
     * @param loading ob geladen wird (sichtbarer Lade-Indikator) — sonst verborgen
     */
    public final void setLoading(boolean loading) {
        // progressBar is not null-checked, so this must not run before onCreate has looked it up.
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public final void bindDetail(CardDetail data) {
        // The set name is preferred and the set id is used when the name is empty.
        String setLabel = null;
        if (data.set != null) {
            setLabel = !TextUtils.isEmpty(data.set.name) ? data.set.name : data.set.id;
        }
        String numberLabel = TextUtils.isEmpty(data.localId) ? null : getString(R.string.card_number, data.localId);
        // The toolbar subtitle is cleared because the set and number line is shown in subtitleText
        // instead.
        toolbar.setSubtitle(null);
        if (subtitleText != null) {
            // Example: set "Base" and number label "#4" give "Base<dot>#4"; when both are missing
            // the text view is hidden.
            String subtitle = joinWithSeparator(getString(R.string.dot), setLabel, numberLabel);
            if (TextUtils.isEmpty(subtitle)) {
                subtitleText.setVisibility(View.GONE);
            } else {
                subtitleText.setText(subtitle);
                subtitleText.setVisibility(View.VISIBLE);
            }
        }
        // Preis-Aktualisierungszeitpunkt (Cardmarket gegenüber Tcgplayer bevorzugt)
        String updated = null;
        // The Cardmarket stamp wins; the Tcgplayer stamp is used only when Cardmarket has no
        // pricing or an empty stamp.
        if (data.pricing != null) {
            if (data.pricing.cardmarket != null && !TextUtils.isEmpty(data.pricing.cardmarket.updated)) {
                updated = data.pricing.cardmarket.updated;
            } else if (data.pricing.tcgplayer != null) {
                updated = data.pricing.tcgplayer.updated;
            }
        }
        if (!TextUtils.isEmpty(updated) && updatedText != null) {
            updatedText.setVisibility(View.VISIBLE);
            // When the stamp cannot be parsed, the raw string is shown instead of the locale date
            // and time.
            Date when = PriceUtils.parseReleaseDate(updated);
            String full = when != null
                    ? DateFormat.getDateFormat(this).format(when) + " " + DateFormat.getTimeFormat(this).format(when)
                    : updated;
            updatedText.setText(getString(R.string.updated_at_value, getString(R.string.updated_at), full));
        } else if (updatedText != null) {
            updatedText.setVisibility(View.GONE);
        }

        // Must be stored before the chips and sections are built, because cardmarketPrice reads
        // cardDetail rather than its argument.
        cardDetail = data;

        // Set-Details einmal pro Karte nachladen, solange sie fehlen
        if (data.set != null && !TextUtils.isEmpty(data.set.id) && setName == null) {
            // The set is always requested in "en". SetInfoCallback receives the result and setCall
            // keeps the handle so onStop can cancel it.
            TcgDexService service = ApiClientProvider.getService();
            setCall = ((CachingTcgDexService) service).getSet("en", data.set.id);
            ((FallbackTcgDexCall) setCall).enqueue(new SetInfoCallback(this));
        }

        // Standard-Preisquelle wählen: Cardmarket ist der Standard; fehlt sie, die verfügbare nehmen
        boolean hasCm = data.pricing != null && data.pricing.cardmarket != null;
        boolean hasTcg = data.pricing != null && data.pricing.tcgplayer != null;
        // When both sources exist, the current priceSource is kept, so a rebind after the user
        // switched source keeps that choice.
        if (!hasCm && hasTcg) priceSource = SOURCE_TCG;
        else if (!hasTcg && hasCm) priceSource = SOURCE_CM;

        // Quellenschalter binden
        if (data != null) {
            boolean canCm = data.pricing != null && data.pricing.cardmarket != null;
            boolean canTcg = data.pricing != null && data.pricing.tcgplayer != null;
            // Cardmarket is the fallback when neither source has pricing, so the two section
            // methods still get a defined source.
            if (!canCm && canTcg) priceSource = SOURCE_TCG;
            else if (!canTcg && canCm) priceSource = SOURCE_CM;
            else if (!canCm && !canTcg) priceSource = SOURCE_CM; // keine Preise – Standardquelle

            // A source without pricing gets a hidden, disabled chip. Its listener receives the
            // availability flag, the card data and index 0 (Cardmarket) or 1 (Tcgplayer).
            if (cardmarketChip != null) {
                cardmarketChip.setVisibility(canCm ? View.VISIBLE : View.GONE);
                cardmarketChip.setEnabled(canCm);
                cardmarketChip.setChecked(SOURCE_CM.equals(priceSource));
                cardmarketChip.setOnClickListener(new LanguageToggleListener(this, canCm, data, 0));
            }
            if (tcgplayerChip != null) {
                tcgplayerChip.setVisibility(canTcg ? View.VISIBLE : View.GONE);
                tcgplayerChip.setEnabled(canTcg);
                tcgplayerChip.setChecked(SOURCE_TCG.equals(priceSource));
                tcgplayerChip.setOnClickListener(new LanguageToggleListener(this, canTcg, data, 1));
            }
            // Quellen-Schalter nur anbieten, wenn BEIDE Quellen vorhanden sind.
            if (sourceChipGroup != null) {
                // With only one source there is nothing to switch, so the group is hidden.
                sourceChipGroup.setVisibility((canCm && canTcg) ? View.VISIBLE : View.GONE);
            }
            syncSourceChips();

            // Chips für die Varianten der gewählten Quelle aufbauen
            buildVariantChips(data);
            // Abschnitt nur einblenden, wenn mindestens eine der Chip-Gruppen (Quelle oder Variante)
            // sichtbar ist.
            if (variantSection != null) {
                // Has to run after buildVariantChips, because it reads the visibility that
                // buildVariantChips has just set on variantChipGroup.
                boolean hasSourceChips = sourceChipGroup != null && sourceChipGroup.getVisibility() == View.VISIBLE;
                boolean hasVariantChips = variantChipGroup != null && variantChipGroup.getVisibility() == View.VISIBLE;
                variantSection.setVisibility((hasSourceChips || hasVariantChips) ? View.VISIBLE : View.GONE);
            }

            // Both section methods are called, and each hides itself when its source is not the
            // selected one; together they switch the view between sources.
            bindCardmarketSection(data);
            showTcgplayerPrices(data);
            loadPriceChart(data);
        }
        loadPriceChart(data);
    }

    /** Fills the Cardmarket pricing block; hides the section when Cardmarket is not selected or has no pricing data. */
    public final void bindCardmarketSection(CardDetail data) {
        // The section is hidden when another source is selected or when Cardmarket pricing is
        // absent.
        if (cardmarketSection == null) return;

        // Quelle nicht gewählt → eigenen Abschnitt verstecken
        if (!SOURCE_CM.equals(priceSource)) {
            cardmarketSection.setVisibility(View.GONE);
            return;
        }

        if (data.pricing == null || data.pricing.cardmarket == null) {
            cardmarketSection.setVisibility(View.GONE);
            return;
        }
        CardDetail.Pricing.Cardmarket cm = data.pricing.cardmarket;

        cardmarketSection.setVisibility(View.VISIBLE);

        // Cardmarket prices fall back to EUR when the unit is empty.
        String currency = cm.unit;
        if (TextUtils.isEmpty(currency)) {
            currency = "EUR";
        }
        cardmarketTitle.setText(R.string.cardmarket);
        // Example: variant "holo" and currency "EUR" give "<holo label><dot>EUR<dot><prices_ev>".
        // With "all" the variant label is null and the line starts at the currency.
        cardmarketValueText.setText(joinWithSeparator(getString(R.string.dot),
                joinWithSeparator(getString(R.string.dot), variantLabel(), currency), getString(R.string.prices_ev)));

        NumberFormat format = currencyFormat(currency);
        Double trend = cardmarketPrice(cm, "trend");
        Double avg7 = cardmarketPrice(cm, "avg7");
        String trendDelta = null;
        // The change is shown only when trend and the 7-day average are both positive. Example:
        // trend 12.00 and avg7 10.00 pass a signed 2.00 and the pair (2.00, 10.00) to the
        // percentage formatter.
        if (trend != null && avg7 != null && trend > 0 && avg7 > 0) {
            trendDelta = getString(R.string.change_compare, PriceUtils.formatSignedValue(format, trend - avg7),
                    PriceUtils.formatPercentChange(trend - avg7, avg7));
        }

        // Each row gets a label, the formatted price (null when the price is missing or not
        // positive) and an optional note; only the trend row is flagged true.
        RowBuilder rows = new RowBuilder(1);
        rows.add(getString(R.string.trend_card_fit), formatPrice(format, trend), trendDelta, true);
        Double from = cardmarketPrice(cm, "low");
        rows.add(getString(R.string.from_card_fit), formatPrice(format, from), getString(R.string.price_available), false);
        rows.add(getString(R.string.avg_30_prices_list_card_fit), formatPrice(format, cardmarketPrice(cm, "avg30")), null, false);
        rows.add(getString(R.string.avg_7_prices_list_card_fit), formatPrice(format, cardmarketPrice(cm, "avg7")), null, false);
        rows.add(getString(R.string.avg_1_prices_list_card_fit), formatPrice(format, cardmarketPrice(cm, "avg1")), null, false);
        rows.add(getString(R.string.prices_list_card_fit), formatPrice(format, cardmarketPrice(cm, "avg")), null, false);

        // When addCardRows reports that no row was added, a single "no price" text in the
        // surface-variant colour takes their place.
        if (!UiHelpers.addCardRows(cardmarketPriceList, rows.entries)) {
            TextView noPrices = new TextView(this);
            noPrices.setText(R.string.no_price_available);
            noPrices.setTextColor(MaterialColors.getColor(cardmarketPriceList, R.attr.colorOnSurfaceVariant));
            cardmarketPriceList.addView(noPrices);
        }

        // The URL is built here only to decide the button's visibility; the click listener gets
        // the card data and code 10 instead of this string.
        String cardmarketUrl = buildCardmarketUrl(data, PriceUtils.loadCardSearchPrefs(this));
        cardmarketLinkButton.setVisibility(TextUtils.isEmpty(cardmarketUrl) ? View.GONE : View.VISIBLE);
        cardmarketLinkButton.setOnClickListener(new ActionClickListener(this, data, 10));
    }

    /**
     * Ermittelt den Cardmarket-Preis für eine Preisart.
     *
     * @param cm    die Cardmarket-Preisdaten
     * @param which Preisart (z. B. "avg" oder "trend") — bestimmt den gesuchten Wert
     * @return der Cardmarket-Preis für diese Preisart, {@code null} wenn er fehlt oder bei Erster Edition
     */
    public final Double cardmarketPrice(CardDetail.Pricing.Cardmarket cm, String which) {
        // Erste Edition hat bei Cardmarket keine eigenen Preise
        if ("first".equals(variantFilter)) {
            // For the first-edition filter every Cardmarket lookup returns null, so the Cardmarket
            // block and chart show no prices.
            return null;
        }
        // Holo-Werte, wenn die gewählte Variante (auch Reverse-Holo) den Holo-Preisen zugeordnet ist
        boolean holo = cardDetail != null
                && Boolean.TRUE.equals(resolveVariantFlag(cardDetail, variantFilter));
        // Example: filter "reverse" with a reliable split and variants.reverse set resolves to
        // TRUE, so "trend" reads trendHolo. An unknown price kind returns null.
        switch (which) {
            case "avg": return holo ? cm.avgHolo : cm.avg;
            case "low": return holo ? cm.lowHolo : cm.low;
            case "avg1": return holo ? cm.avg1Holo : cm.avg1;
            case "avg7": return holo ? cm.avg7Holo : cm.avg7;
            case "avg30": return holo ? cm.avg30Holo : cm.avg30;
            case "trend": return holo ? cm.trendHolo : cm.trend;
            default: return null;
        }
    }

    /** Whether the Tcgplayer prices carry a positive price for the given variant. */
    public static boolean hasTcgplayerVariantPrice(CardDetail data, String variant) {
        // Absent Tcgplayer pricing means no variant has a price.
        if (data.pricing == null || data.pricing.tcgplayer == null) {
            return false;
        }
        CardDetail.Pricing.Tcgplayer tp = data.pricing.tcgplayer;
        // "all" and unknown keys are checked against the normal variant; "first" accepts either
        // first-edition kind.
        switch (variant) {
            case "normal": return hasAnyMarketPrice(tp.normal);
            case "holo": return hasAnyMarketPrice(tp.holofoil);
            case "reverse": return hasAnyMarketPrice(tp.reverseHolofoil);
            case "first": return hasAnyMarketPrice(tp.firstEdition) || hasAnyMarketPrice(tp.firstEditionHolofoil);
            default: return hasAnyMarketPrice(tp.normal);
        }
    }

    /** Ob Cardmarket einen verwertbaren Preis für eine Variante hat. */
    public static boolean hasCardmarketPrice(CardDetail data, String variant) {
        if (data.pricing == null || data.pricing.cardmarket == null) {
            return false;
        }
        // A variant without a Cardmarket mapping (null flag) counts as having no price, so no chip
        // is offered for it.
        Boolean flag = resolveVariantFlag(data, variant);
        return flag != null && hasCardmarketPrices(data.pricing.cardmarket, flag);
    }

    /** Whether a variant carries at least one positive Tcgplayer price. */
    public static boolean hasAnyMarketPrice(CardDetail.Pricing.Tcgplayer.Variant v) {
        // Any one of the five fields being positive is enough, and directLowPrice counts here as
        // well.
        return v != null && (
                (v.marketPrice != null && v.marketPrice > 0)
                        || (v.lowPrice != null && v.lowPrice > 0)
                        || (v.midPrice != null && v.midPrice > 0)
                        || (v.highPrice != null && v.highPrice > 0)
                        || (v.directLowPrice != null && v.directLowPrice > 0));
    }

    /**
     * Baut die Chip-Varianten für ausgewählte Quelle.
     *
     * @param data die Kartendaten
     */
    public final void buildVariantChips(CardDetail data) {
        // Existing chips are removed first so a rebuild after a source change does not duplicate
        // them.
        if (variantChipGroup == null) return;
        variantChipGroup.removeAllViews();

        // Each entry is {key, label}, and "all" is always the first one.
        ArrayList<String[]> entries = new ArrayList<>();
        entries.add(new String[]{"all", getString(R.string.all_list_all)});
        // No "first" chip is offered for Cardmarket, because cardmarketPrice returns null for
        // first edition.
        if (SOURCE_CM.equals(priceSource)) {
            if (hasCardmarketPrice(data, "normal")) entries.add(new String[]{"normal", getString(R.string.normal)});
            if (hasCardmarketPrice(data, "holo")) entries.add(new String[]{"holo", getString(R.string.price_holofoil_card_fit)});
            if (hasCardmarketPrice(data, "reverse"))
                entries.add(new String[]{"reverse", getString(R.string.price_reverse_holofoil_card_fit)});
        } else {
            if (hasTcgplayerVariantPrice(data, "normal")) entries.add(new String[]{"normal", getString(R.string.normal)});
            if (hasTcgplayerVariantPrice(data, "holo")) entries.add(new String[]{"holo", getString(R.string.price_holofoil_card_fit)});
            if (hasTcgplayerVariantPrice(data, "reverse")) entries.add(new String[]{"reverse", getString(R.string.price_reverse_holofoil_card_fit)});
            if (hasTcgplayerVariantPrice(data, "first")) entries.add(new String[]{"first", getString(R.string.price_first_edition_card_fit)});
        }

        // Bei nur einer Variante (plus „Alle") entfällt die Auswahl; dann genau die eine Variante zeigen
        int choices = Math.max(0, entries.size() - 1);
        // A filter that the current source does not offer (e.g. "first" after switching to
        // Cardmarket) is reset. Example: entries "all" and "normal" give one choice, so the filter
        // becomes "normal".
        boolean selectionKnown = false;
        for (String[] entry : entries) {
            if (TextUtils.equals(variantFilter, entry[0])) selectionKnown = true;
        }
        if (!selectionKnown) {
            variantFilter = choices == 1 ? entries.get(1)[0] : "all";
        }
        // With zero or one real variant the group is hidden; a single variant is still forced as
        // the filter so that prices and the chart use it.
        if (choices <= 1) {
            variantChipGroup.setVisibility(View.GONE);
            if (choices == 1) variantFilter = entries.get(1)[0];
            return;
        }

        variantChipGroup.setVisibility(View.VISIBLE);
        LayoutInflater inflater = getLayoutInflater();
        for (String[] entry : entries) {
            // Inflated with attachToRoot false and then added explicitly, so each chip gets the
            // group's layout params.
            Chip chip = (Chip) inflater.inflate(R.layout.item_choice_chip, variantChipGroup, false);
            chip.setText(entry[1]);
            chip.setChecked(TextUtils.equals(variantFilter, entry[0]));
            // Each chip listener receives its {key, label} entry, the card data and index 1.
            chip.setOnClickListener(new ClickHandler(this, entry, data, 1));
            variantChipGroup.addView(chip);
        }
    }

    /**
     * Baut die Cardmarket-URL aus den aktuellen Kartendaten und aktueller Such-App-Einstellung.
     *
     * @param data  die Kartendaten
     * @param prefs die Such-App-Einstellung für die URL
     * @return die Cardmarket-URL (kann leer sein)
     */
    public final String buildCardmarketUrl(CardDetail data, CardSearchPrefs prefs) {
        // The site language and the card details are collected into a PriceRequest, which
        // CardmarketUrls turns into the link.
        PriceRequest request = new PriceRequest();
        try {
            // Deutsch, wenn Kartensprache oder Gerätesprache Deutsch ist, sonst Englisch
            String cmLocale = "de";
            // German is chosen when the card language starts with "de" or the device language is
            // German. Example: card "en" on a French device gives "en", and card "de" on any
            // device gives "de".
            if ((language == null || !language.toLowerCase(Locale.ROOT).startsWith("de"))
                    && (Locale.getDefault() == null || !"de".equalsIgnoreCase(Locale.getDefault().getLanguage()))) {
                cmLocale = "en";
            }
            request.siteLanguage = cmLocale;
        } catch (Throwable ignored) {
            // Any failure while choosing the site language falls back to English.
            request.siteLanguage = "en";
        }
        request.cardLanguage = language;
        request.displayName = data.name;
        request.setCode = setCode;
        request.number = data.localId;
        request.rarity = data.rarity;
        request.setId = data.set != null ? data.set.id : null;
        request.setName = data.set != null ? data.set.name : null;
        request.englishName = cardName;
        request.englishSetName = setName;
        // The first-edition and reverse-holo flags are set only when
        // CardDetailsActivity.hasVariants accepts the data; otherwise the request keeps its
        // defaults.
        if (CardDetailsActivity.hasVariants(data)) {
            request.hasFirstEdition = data.variants.firstEdition;
            request.hasReverseHolo = data.variants.reverse;
        }
        // "all" is sent as no variant.
        request.variant = "all".equals(variantFilter) ? null : variantFilter;
        request.filters = prefs;
        return CardmarketUrls.buildCardmarketUrl(request);
    }

    /**
     * Lädt/aktualisiert den Preisverlauf der aktuellen Karten-Variante und zeichnet den Graphen.
     *
     * @param data die Kartendaten
     */
    public final void loadPriceChart(CardDetail data) {
        // Eindeutige Marke pro Aufruf: frühere Aufrufe ignorieren ihre Ergebnisse.
        int token = ++requestSerial;
        // The loading text is set before the view checks, so it appears even when the chart is
        // then hidden.
        if (chartStatus != null) {
            chartStatus.setText(getString(R.string.price_history_loading));
        }
        if (chartContainer == null || priceChart == null) {
            return;
        }

        // Der Graph folgt der gewählten Preisquelle
        if (SOURCE_TCG.equals(priceSource)) {
            if (data.pricing == null || data.pricing.tcgplayer == null) {
                hidePriceChart();
                return;
            }
            // Verlaufsschlüssel je Quelle und Variante
            String historyKey = SOURCE_TCG + "_" + variantFilter;
            // Aktueller Preis der gewählten Variante
            CardDetail.Pricing.Tcgplayer tp = data.pricing.tcgplayer;
            // holo maps to holofoil, reverse to reverseHolofoil, first to firstEdition or else
            // firstEditionHolofoil, and any other filter (including "all") to normal or else
            // unlimited.
            CardDetail.Pricing.Tcgplayer.Variant curVariant = "holo".equals(variantFilter) ? tp.holofoil
                    : ("reverse".equals(variantFilter) ? tp.reverseHolofoil
                    : ("first".equals(variantFilter)
                    ? (tp.firstEdition != null ? tp.firstEdition : tp.firstEditionHolofoil)
                    : (tp.normal != null ? tp.normal : tp.unlimited)));
            // The current price is the first positive of market, mid, low, high and direct-low.
            Double tcgPrice = curVariant != null ? firstPositive(curVariant.marketPrice,
                    curVariant.midPrice, curVariant.lowPrice, curVariant.highPrice,
                    curVariant.directLowPrice) : null;
            if (curVariant != null) firstPositive(curVariant.midPrice, curVariant.marketPrice);
            if (curVariant != null) firstPositive(curVariant.lowPrice, curVariant.directLowPrice);
            // The Tcgplayer chart is always formatted as USD, regardless of the price unit.
            NumberFormat tcgCur = currencyFormat("USD");
            // No fallback labels are passed, so without at least two history points the Tcgplayer
            // chart is hidden.
            updateChart(data.id, historyKey, tcgPrice, tcgCur, null, null);
            return;
        }

        if (data.pricing == null || data.pricing.cardmarket == null) {
            hidePriceChart();
            return;
        }

        CardDetail.Pricing.Cardmarket cmInfo = data.pricing.cardmarket;
        // Trendpreis, ersatzweise Durchschnittspreis
        Double trendPrice = cardmarketPrice(cmInfo, "trend");
        if (trendPrice == null || trendPrice <= 0) {
            trendPrice = cardmarketPrice(cmInfo, "avg");
        }
        // Example: card "xy1-1" with filter "holo" is stored under "xy1-1__cm_holo" by
        // updateChart, so each source and variant keeps its own history.
        String historyKey = SOURCE_CM + "_" + variantFilter;
        String cmCurrency = cmInfo.unit;
        if (TextUtils.isEmpty(cmCurrency)) cmCurrency = "EUR";
        NumberFormat cur = currencyFormat(cmCurrency);

        // Cardmarket-Durchschnitte als Ersatz, wenn kein Verlauf vorliegt
        String[] periodLabels = new String[]{getString(R.string.period_30),
                getString(R.string.period_7), getString(R.string.period_1), getString(R.string.period_trend)};
        // The fallback series runs in the order 30-day, 7-day, 1-day, trend; updateChart draws it
        // only when the stored history gives no chart.
        Double[] periodPrices = new Double[]{cardmarketPrice(cmInfo, "avg30"),
                cardmarketPrice(cmInfo, "avg7"), cardmarketPrice(cmInfo, "avg1"), trendPrice};
        updateChart(data.id, historyKey, trendPrice, cur, periodLabels, periodPrices);

        Integer productId = cmInfo.idProduct;
        // The server field follows the same holo mapping as the price block; first edition gets no
        // field, so no server history is requested for it.
        boolean trendIsHolo = !"first".equals(variantFilter)
                && cardDetail != null && Boolean.TRUE.equals(resolveVariantFlag(cardDetail, variantFilter));
        String historyField = "first".equals(variantFilter) ? null
                : (trendIsHolo ? "trendHolo" : "trend");
        if (productId == null || historyField == null) {
            return;
        }

        int id = productId;
        // The task carries this call's token and currency, so a response can be matched to the
        // load that started it.
        BatchTask task = new BatchTask(this, token, cur);
        // Verlauf vom Server laden, sofern keine Sperrzeit aktiv ist
        if (id > 0 && System.currentTimeMillis() >= PriceHistory.lastUpdated) {
            // Asks for 365 days of history for this Cardmarket product id.
            String url = "https://api.prices.example/v1/cardmarket/products/" + id + "/history?days=365";
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.method("GET", null);
            Request request = builder.build();
            OkHttpClient client = ApiClientProvider.getHttpClient();
            // The callback gets the history field name, the task, the integer 8 and false.
            client.newCall(request).enqueue(new ResponseCallback(historyField, task, 8, false));
        }
    }

    /**
     * Nimmt den aktuellen Preis (höchstens einmal pro Tag) in den gespeicherten Verlauf auf und zeichnet
     * den Graphen daraus. Ergibt der Verlauf keinen Graphen, werden ersatzweise die übergebenen
     * Periodenpreise gezeichnet.
     *
     * @param cardId       Karten-ID (Teil des Verlaufsschlüssels)
     * @param historyKey   Verlaufs-Schlüssel (Preisquelle + Variante)
     * @param currentPrice aktueller Preis, der in den Verlauf aufgenommen wird
     * @param currency     die Währung
     * @param labels       Periodenbeschriftungen für den Ersatz-Graphen (oder {@code null})
     * @param prices       Periodenpreise für den Ersatz-Graphen (oder {@code null})
     */
    public final void updateChart(String cardId, String historyKey, Double currentPrice,
                                  NumberFormat currency, String[] labels, Double[] prices) {
        // All three chart views are required; without them neither recording nor drawing takes
        // place.
        if (chartContainer == null || priceChart == null || chartHeader == null) return;

        String storeKey = cardId + "__" + historyKey;
        // Only a positive price is recorded, but the stored history is drawn either way.
        if (currentPrice != null && currentPrice > 0) {
            long now = System.currentTimeMillis();
            double value = currentPrice;
            // A missing entry or JSON that fails to parse starts a new list, so unreadable data is
            // replaced on the next write.
            String storedJson = PriceHistoryStore.store.read(this, storeKey);
            ArrayList<PricePoint2> stored;
            if (storedJson != null) {
                try {
                    stored = PriceHistoryStore.gson.fromJson(storedJson, PriceHistoryStore.listType);
                } catch (RuntimeException ignored) {
                    stored = null;
                }
            } else {
                stored = null;
            }
            if (stored == null) {
                stored = new ArrayList<>();
            }
            PricePoint2 last = stored.isEmpty() ? null : stored.get(stored.size() - 1);
            boolean changed = true;
            // Days are compared as whole UTC day numbers. Example: t = 172,800,000 and now =
            // 259,199,999 both divide to day 2 and count as the same day.
            if (last != null && last.t / 86_400_000L == now / 86_400_000L) {
                // Gleicher Tag: letzten Punkt ersetzen, unveränderten Wert nicht erneut speichern
                if (Math.abs(last.v - value) < 0.0001) {
                    changed = false;
                } else {
                    // A different price on the same day replaces the day's point and takes the new
                    // timestamp, so each day keeps one point.
                    stored.set(stored.size() - 1, new PricePoint2(now, value));
                }
            } else {
                stored.add(new PricePoint2(now, value));
                // A new day appends a point, and the oldest points are dropped to keep at most 90.
                while (stored.size() > 90) {
                    stored.remove(0);
                }
            }
            // A write failure is swallowed, and the chart below shows whatever the store still
            // holds.
            if (changed) {
                try {
                    PriceHistoryStore.store.write(this, storeKey, PriceHistoryStore.gson.toJson(stored));
                } catch (IOException | RuntimeException ignored) {
                    // Speichern ist best effort
                }
            }
        }

        // The chart is drawn from what the store returns rather than from the list above, so after
        // a failed write the previously stored series is shown.
        String json = PriceHistoryStore.store.read(this, storeKey);
        ArrayList<PricePoint2> hist;
        if (json != null) {
            try {
                hist = PriceHistoryStore.gson.fromJson(json, PriceHistoryStore.listType);
            } catch (RuntimeException ignored) {
                hist = null;
            }
        } else {
            hist = null;
        }
        // Missing or unparsable history is passed as an empty list, which makes applyHistory hide
        // the period chips and return false.
        boolean haveHistory = applyHistory(hist == null ? new ArrayList<>() : hist, currency);
        if (!haveHistory && labels != null && prices != null) {
            // Calling buildPeriodChips(0) hides the period chips, since a period cannot apply to
            // the fallback series.
            buildPeriodChips(0L);
            LineChart chart = priceChart;
            TextView header = chartHeader;
            ArrayList<Entry> points = new ArrayList<>();
            ArrayList<String> labelList = new ArrayList<>();
            for (int i = 0; i < labels.length && i < prices.length; i++) {
                // Non-positive or missing periods are skipped and x runs over the kept points
                // only. Example: 30-day 5.0, 7-day null, 1-day 4.5 and trend 4.8 give x = 0, 1, 2
                // labelled 30-day, 1-day and trend.
                if (prices[i] != null && !(prices[i] <= 0)) {
                    Entry entry = new Entry(labelList.size(), prices[i].floatValue());
                    entry.setData(labels[i]);
                    points.add(entry);
                    labelList.add(labels[i]);
                }
            }
            // A line needs at least two points; fewer leave the chart hidden.
            if (points.size() >= 2) {
                UiHelpers.setupPriceChart(chart, header, points,
                        new LabelFormatter(1, labelList), currency, labelList.get(0));
                haveHistory = true;
            } else {
                haveHistory = false;
            }
        }
        if (haveHistory) {
            chartContainer.setVisibility(
                    View.VISIBLE);
        } else {
            hidePriceChart();
        }
    }

    /**
     * Speichert die Preishistorie und zeichnet den Graphen entsprechend der gewählten Spanne.
     *
     * @param history   die Preishistorie
     * @param currency  die Währung
     * @return ob ein Graph gezeichnet wurde
     */
    public final boolean applyHistory(List<PricePoint2> history, NumberFormat currency) {
        // Kept in fields so that a period chip can redraw through bindPriceChart without reading
        // the store again.
        priceHistory = history;
        priceFormat = currency;
        // Zeitspanne der Historie in Tagen (Abstand erster→letzter Punkt)
        buildPeriodChips(history.size() < 2 ? 0L
                : (history.get(history.size() - 1).t - history.get(0).t) / 86_400_000L);
        return bindPriceChart();
    }

    /**
     * Zeigt die Chips der für den Graphen wählbaren Zeitspannen (nur jene, die kürzer als die
     * vorhandene Historie sind).
     *
     * @param spanDays Zeitspanne der Historie in Tagen (Abstand erster→letzter Punkt)
     */
    public final void buildPeriodChips(long spanDays) {
        // periodSection and periodChipGroup are not null-checked and must exist in the layout.
        View section = findViewById(R.id.periodSection);
        ChipGroup group = findViewById(R.id.periodChipGroup);
        group.removeAllViews();

        ArrayList<int[]> options = new ArrayList<>();
        for (int i = 0; i < PERIOD_DAYS.length; i++) {
            // Only periods strictly shorter than the history are offered; a span of exactly 30
            // days offers just the 7-day chip.
            if (PERIOD_DAYS[i] < spanDays) {
                // {days, labelId} für jede kürzere Spanne
                options.add(new int[]{PERIOD_DAYS[i], PERIOD_LABEL_IDS[i]});
            }
        }
        if (options.isEmpty()) {
            // Historie zu kurz für eine Auswahl
            selectedPeriodDays = 0;
            section.setVisibility(View.GONE);
            return;
        }
        // 0 is the "max" option; bindPriceChart treats a period of 0 as no cut.
        options.add(new int[]{0, R.string.chart_max});

        // A selection that is no longer offered falls back to 0, so the checked chip and the drawn
        // span agree.
        boolean selectedKnown = false;
        for (int[] o : options) {
            if (o[0] == selectedPeriodDays) {
                selectedKnown = true;
            }
        }
        if (!selectedKnown) {
            selectedPeriodDays = 0;
        }

        for (int[] o : options) {
            Chip chip = (Chip) getLayoutInflater().inflate(R.layout.item_choice_chip, group, false);
            chip.setText(o[1]);
            chip.setChecked(o[0] == selectedPeriodDays);
            // Each chip listener receives its {days, labelId} pair and the code 8.
            chip.setOnClickListener(new ActionClickListener(this, o, 8));
            group.addView(chip);
        }
        section.setVisibility(View.VISIBLE);
    }

    /**
     * Zeichnet den Graphen über die gewählte Spanne der Preishistorie.
     *
     * @return ob die Historie ein Diagramm ergibt
     */
    public final boolean bindPriceChart() {
        // Returns false until applyHistory has supplied both the history and its format.
        if (priceHistory == null || priceFormat == null || priceChart == null || chartHeader == null) {
            return false;
        }

        List<PricePoint2> source = priceHistory;
        // Spanne der Zeitauswahl auf die Historie anwenden,
        // plus ein Start-Preis am Beginn der Spanne (letzter Punkt davor als Ausgangswert)
        if (selectedPeriodDays > 0 && !source.isEmpty()) {
            // The cut is measured back from the last point, not from now, and the points are taken
            // to be in ascending time order. Example: last point on day 100 with a 30-day period
            // gives a cutoff at day 70.
            long cutoff = source.get(source.size() - 1).t - selectedPeriodDays * 86_400_000L;
            List<PricePoint2> windowed = new ArrayList<>();
            PricePoint2 carry = null;
            for (PricePoint2 point : source) {
                if (point.t < cutoff) {
                    carry = point;
                } else {
                    windowed.add(point);
                }
            }
            if (carry != null) {
                // The last point before the cutoff is re-added at the cutoff with its own value,
                // so the line starts at the window edge instead of at the first later change.
                windowed.add(0, new PricePoint2(cutoff, carry.v));
            }
            source = windowed;
        } else {
            // Copied so the filtering below never touches the stored priceHistory list.
            source = new ArrayList<>(source);
        }

        NumberFormat currency = priceFormat;
        ArrayList<PricePoint2> points = new ArrayList<>();
        for (PricePoint2 point : source) {
            // Null points and non-positive values are left out before drawing.
            if (point != null && point.v > 0) {
                points.add(point);
            }
        }
        if (points.size() >= 2) {
            long firstTimestamp = points.get(0).t;
            final float millisPerDay = 86_400_000f;
            ArrayList<Entry> chartPoints = new ArrayList<>();
            String[] dateLabels = new String[points.size()];
            java.text.DateFormat dayFormat = DateFormat.getDateFormat(priceChart.getContext());
            for (int i = 0; i < points.size(); i++) {
                PricePoint2 point = points.get(i);
                // x is in fractional days since the first drawn point. Example: a point 36 hours
                // after the first one gets x = 1.5.
                Entry chartPoint = new Entry((point.t - firstTimestamp) / millisPerDay,
                        (float) point.v);
                dateLabels[i] = dayFormat.format(new Date(point.t));
                chartPoint.setData(dateLabels[i]);
                chartPoints.add(chartPoint);
            }
            UiHelpers.setupPriceChart(priceChart, chartHeader, chartPoints,
                    new DateAxisFormatter(firstTimestamp), currency, dateLabels[0]);
            return true;
        }
        return false;
    }

    /**
     * Füllt den Tcgplayer-Preisblock; versteckt ihn, wenn Tcgplayer nicht gewählt ist oder keine Preise hat.
     *
     * @param data die Kartendaten
     */
    public final void showTcgplayerPrices(CardDetail data) {
        // The section is hidden when Tcgplayer is not the selected source or has no pricing.
        if (tcgplayerSection == null) return;

        if (!SOURCE_TCG.equals(priceSource)) {
            tcgplayerSection.setVisibility(View.GONE);
            return;
        }

        if (data.pricing == null || data.pricing.tcgplayer == null) {
            tcgplayerSection.setVisibility(View.GONE);
            return;
        }
        CardDetail.Pricing.Tcgplayer tp = data.pricing.tcgplayer;

        tcgplayerSection.setVisibility(View.VISIBLE);

        // Tcgplayer prices fall back to USD when the unit is empty.
        String tcgCurrency = tp.unit;
        if (TextUtils.isEmpty(tcgCurrency)) {
            tcgCurrency = "USD";
        }
        tcgplayerTitle.setText(R.string.tcgplayer);
        tcgplayerValueText.setText(joinWithSeparator(getString(R.string.dot),
                variantLabel(), tcgCurrency));
        NumberFormat tcgCur = currencyFormat(tcgCurrency);
        // The list is cleared first, because addVariantPrices only appends.
        tcgplayerPriceList.removeAllViews();

        boolean any;
        // A single variant is listed without a heading. "first" lists both first-edition kinds
        // with headings, and "all" lists seven variants, each under its own heading.
        if ("normal".equals(variantFilter)) {
            any = addVariantPrices(null, tp.normal, tcgCur);
        } else if ("holo".equals(variantFilter)) {
            any = addVariantPrices(null, tp.holofoil, tcgCur);
        } else if ("reverse".equals(variantFilter)) {
            any = addVariantPrices(null, tp.reverseHolofoil, tcgCur);
        } else if ("first".equals(variantFilter)) {
            any = addVariantPrices(getString(R.string.price_first_edition_card_fit), tp.firstEdition, tcgCur);
            // The non-short-circuit |= still runs every addVariantPrices call, so every variant is
            // added even after one has succeeded.
            any |= addVariantPrices(getString(R.string.price_first_edition_holofoil_card_fit), tp.firstEditionHolofoil, tcgCur);
        } else {
            // Alle Varianten, jeweils mit eigener Überschrift
            any = addVariantPrices(getString(R.string.normal), tp.normal, tcgCur);
            any |= addVariantPrices(getString(R.string.price_holofoil_card_fit), tp.holofoil, tcgCur);
            any |= addVariantPrices(getString(R.string.price_reverse_holofoil_card_fit), tp.reverseHolofoil, tcgCur);
            any |= addVariantPrices(getString(R.string.price_first_edition_card_fit), tp.firstEdition, tcgCur);
            any |= addVariantPrices(getString(R.string.price_first_edition_holofoil_card_fit), tp.firstEditionHolofoil, tcgCur);
            any |= addVariantPrices(getString(R.string.variant_unlimited), tp.unlimited, tcgCur);
            any |= addVariantPrices(getString(R.string.price_holofoil_unlimited_card_fit), tp.unlimitedHolofoil, tcgCur);
        }

        // With no row in any variant the whole section is hidden.
        if (!any) {
            tcgplayerSection.setVisibility(View.GONE);
            return;
        }

        // Produkt-ID der ersten Variante mit gültiger ID für den Tcgplayer-Link
        Integer productId = null;
        // The link uses the first positive product id in this fixed order, whichever variant is
        // selected.
        CardDetail.Pricing.Tcgplayer.Variant[] variants = {tp.normal, tp.holofoil, tp.reverseHolofoil,
                tp.firstEdition, tp.firstEditionHolofoil, tp.unlimited, tp.unlimitedHolofoil};
        for (CardDetail.Pricing.Tcgplayer.Variant v : variants) {
            if (v != null && v.productId != null && v.productId > 0) {
                productId = v.productId;
                break;
            }
        }
        // productId may be null here; buildTcgplayerUrl also receives cardName and setName.
        String tcgplayerUrl = AppUtils.buildTcgplayerUrl(productId, cardName, setName);
        tcgplayerLinkButton.setVisibility(TextUtils.isEmpty(tcgplayerUrl) ? View.GONE : View.VISIBLE);
        // The listener receives the URL and the code 9.
        tcgplayerLinkButton.setOnClickListener(new ActionClickListener(this, tcgplayerUrl, 9));
    }

    /**
     * Zeigt die Preise einer Tcgplayer-Variante mit optionaler Überschrift.
     *
     * @param label   Überschrift der Variante (oder {@code null} im Einzelpreis-Modus)
     * @param variant die Variante (oder {@code null})
     * @param currency   die Währung
     * @return ob Preiszeilen angezeigt wurden
     */
    public final boolean addVariantPrices(String label, CardDetail.Pricing.Tcgplayer.Variant variant, NumberFormat currency) {
        // A missing variant adds nothing and reports false, so the caller's any flag stays
        // unchanged.
        if (variant == null) {
            return false;
        }
        // Nur vorhandene, positive Preise als Zeilen
        ArrayList<PriceRow> rows = new ArrayList<>();
        // Only market, low, mid and high get rows; market is the highlighted one. directLowPrice
        // gets no row.
        String mark = formatPrice(currency, variant.marketPrice);
        if (mark != null && !mark.isEmpty()) {
            rows.add(new PriceRow(
                    getString(R.string.market), mark, null, true));
        }
        String l2 = formatPrice(currency, variant.lowPrice);
        if (l2 != null && !l2.isEmpty()) {
            rows.add(new PriceRow(
                    getString(R.string.low), l2, null, false));
        }
        String m2 = formatPrice(currency, variant.midPrice);
        if (m2 != null && !m2.isEmpty()) {
            rows.add(new PriceRow(
                    getString(R.string.mid), m2, null, false));
        }
        String h2 = formatPrice(currency, variant.highPrice);
        if (h2 != null && !h2.isEmpty()) {
            rows.add(new PriceRow(
                    getString(R.string.high), h2, null, false));
        }
        // Without any row neither heading nor container is added, so an empty variant leaves no
        // trace in the list.
        if (rows.isEmpty()) {
            return false;
        }
        // Überschrift nur, wenn mindestens ein Preis vorhanden ist
        if (label != null) {
            TextView heading = new TextView(this);
            heading.setText(label);
            heading.setTextSize(14f);
            heading.setTypeface(heading.getTypeface(), Typeface.BOLD);
            LinearLayout.LayoutParams headingParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first child gets no top margin and later headings get 14 dp. Example: density
            // 2.0 gives 28 px on top and 12 px below.
            headingParams.topMargin = tcgplayerPriceList.getChildCount() == 0 ? 0
                    : Math.round(14 * getResources().getDisplayMetrics().density);
            headingParams.bottomMargin = Math.round(6 * getResources().getDisplayMetrics().density);
            tcgplayerPriceList.addView(heading, headingParams);
        }
        // Die Zeilen kommen in ein eigenes vertikales LinearLayout
        LinearLayout rowsHost = new LinearLayout(this);
        rowsHost.setOrientation(LinearLayout.VERTICAL);
        tcgplayerPriceList.addView(rowsHost,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        // The result is whatever addCardRows reports for this variant's rows.
        return UiHelpers.addCardRows(rowsHost, rows);
    }

}
