/*
 * Shows one trading card, chosen by a language and a card id from the launching intent or a
 * deep-link query, and lets the user record owned copies, toggle wishlist and favorite marks, and
 * open browse, price and marketplace pages. onCreate resolves the language and id, then
 * loadCachedCard asks the caching service for a stored response. If that call cannot be made,
 * refreshCard forces a network request. bindCard is where a loaded card fills every view and
 * becomes the card field. Every request goes through enqueue into pendingCalls, so onStop and
 * onDestroy can cancel them all, and onStop leaves flags that tell onStart what to reload. The
 * English card name, English set name and set code come from extra requests and feed the
 * marketplace links and the price request.
 */
package at.solmerel.pricedex.ui;

import snackbar.ActionClickListener;

import androidx.core.view.WindowCompat;

import errors.ApiError;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import at.solmerel.pricedex.data.api.TcgDexService;
import at.solmerel.pricedex.data.api.CachingTcgDexService;
import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.data.model.SetBrief;
import at.solmerel.pricedex.ui.view.ZoomableImageView;
import at.solmerel.pricedex.R;
import at.solmerel.pricedex.util.AssetPath;
import at.solmerel.pricedex.util.CardPriceData;
import at.solmerel.pricedex.util.PriceCache;
import at.solmerel.pricedex.util.PriceRequest;
import at.solmerel.pricedex.util.CardmarketUrls;
import at.solmerel.pricedex.util.SetCache;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.CardCopy;
import at.solmerel.pricedex.util.SetNameTable;
import at.solmerel.pricedex.util.SetsRepository;
import at.solmerel.pricedex.util.CollectionStore;
import at.solmerel.pricedex.util.CardImages;
import at.solmerel.pricedex.util.CardPricing;
import at.solmerel.pricedex.util.ExchangeRates;
import at.solmerel.pricedex.util.ChipIconTarget;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.PriceUtils;

import com.bumptech.glide.RequestBuilder;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;

import callbacks.ChipIconCallback;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.dispatch.TaskRunnable;

import app.loader.ApiClientProvider;

import searchprefs.CardSearchPrefs;

import refresh.RefreshRunnable;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.crashlytics.report.MultiCallback;
import app.crashlytics.report.ReportCallback;

import retrofit2.Call;
import retrofit2.Callback;
import app.bridge.DispatchingCallback;
import app.bridge.AppCallback;

import app.ui.listeners.CardDetailsClickListener2;
import app.ui.listeners.CardDetailClickListener;
import app.ui.listeners.CardSearchClickListener;
import app.ui.listeners.CardDetailsClickListener3;
import app.ui.listeners.DialogActionListener2;
import app.ui.listeners.QuantityClickListener;
import app.ui.listeners.CollectionToggleListener;
import app.ui.listeners.SetPrefetchCallback;
import app.ui.listeners.FilterState;

/**
 * View references are looked up once in onCreate, and almost every method null-checks them before
 * use. A layout that lacks one of these views just skips the matching part of the screen instead
 * of crashing.
 */
public class CardDetailsActivity extends AppCompatActivity {
    public static final int NO_RESULT;
    public ImageView setSymbolImage;
    public View detailsToggle;
    public TextView detailsText;
    public ProgressBar progressBar;
    public MaterialButton wishlistButton;
    public MaterialButton favoriteButton;
    public MaterialButton collectionButton;
    public View addAction;
    public View detailsMore;
    /**
     * Read again in every onResume and passed to each CollectionStore query, so the owned,
     * wishlist and favorite state always follows whichever user is current.
     */
    public String userId;
    public Chip nameChip;
    public Chip setChip;
    public Chip artistChip;
    public Chip secondaryChip;
    public Chip tertiaryChip;
    public MaterialButton pricesButton;
    public MaterialButton cardmarketButton;
    public MaterialButton tcgplayerButton;
    public ChipGroup statusChipGroup;
    public Chip ownedChip;
    public Chip variantsChip;
    public Chip favoriteChip;
    public Chip wishlistChip;
    /**
     * Both URLs are rebuilt on every bindCard; the matching button is shown only while its URL is
     * non-blank.
     */
    public String cardmarketUrl;
    public String tcgplayerUrl;
    public TextView updatedText;
    /**
     * After onCreate this is always one of de, en, fr, it, es or ja. It is sent with every card
     * request and also forms part of the price cache key.
     */
    public String lang;
    public String cardId;
    public String scanName;
    public String scanCollector;
    /**
     * Filled from the bound card when lang is en, or by the English lookups otherwise.
     * loadEnglishCard sends no request once both English names are known.
     */
    public String englishName;
    public String englishSetName;
    /**
     * Only filled while blank: bindCard derives it for English cards, and loadEnglishSet skips its
     * request once it is set.
     */
    public String setCode;
    /**
     * Fallback product id for buildTcgplayerUrl when neither the pricing block nor the detailed
     * variants of the card give a positive id.
     */
    public Integer tcgplayerProductId;
    /**
     * Holds only the latest forced refresh. refreshCard cancels the previous call before replacing
     * it, and onStop reads it to decide on a reload and then clears it.
     */
    public Call refreshCall;
    /**
     * Set in onStop when requests were still pending. onStart then repeats only the English
     * lookups for an already bound card, and always clears this flag.
     */
    public boolean reloadExtrasOnStart;
    public ChipGroup filterGroup;
    public Chip normalFilter;
    public Chip holoFilter;
    public Chip reverseFilter;
    public Chip firstEditionFilter;
    /**
     * Stays null until the first bindCard. showLoading uses it to keep the add action hidden, and
     * onStop uses it to schedule a full reload.
     */
    public CardDetail card;
    public View priceChartView;
    public MaterialToolbar toolbar;
    public ImageView cardImage;
    public TextView nameText;
    public TextView subtitleText;
    /**
     * Every request started through enqueue. The set is synchronized for single operations, but
     * cancelPending still locks it while copying, because iterating a synchronized set needs the
     * caller to hold its lock.
     */
    public final Set pendingCalls = Collections.synchronizedSet(new HashSet<>());
    public boolean filtersBound = false;
    /**
     * Set by onStop when the activity is not finishing and either no card is bound yet or a forced
     * refresh was outstanding; onStart consumes it once.
     */
    public boolean reloadOnStart = false;
    /**
     * Kept across rebinding: bindCard applies it again, so a background refresh does not collapse
     * a details block the user has opened.
     */
    public boolean detailsVisible = false;
    /**
     * Set once a card from the HTTP cache is on screen; a failed refresh then keeps it instead of
     * showing the error view.
     */
    public boolean legacyFlag = false;

    static {
        NO_RESULT = 0;
    }

    /**
     * Goes through the detailed variants in list order and returns the first positive
     * thirdParty.tcgplayer id. It skips null entries, a null thirdParty, and ids of zero or less.
     * If the list is null, or nothing qualifies, the result is null.
     */
    public static Integer tcgplayerIdFromVariants(CardDetail detail) {
        List<CardDetail.VariantDetail> variantsDetailed = detail.variantsDetailed;
        if (variantsDetailed == null) {
            return null;
        }
        for (CardDetail.VariantDetail variant : variantsDetailed) {
            if (variant != null) {
                CardDetail.ThirdParty thirdParty = variant.thirdParty;
                if (thirdParty != null) {
                    Integer tcgplayer = thirdParty.tcgplayer;
                    if (tcgplayer != null && tcgplayer.intValue() > 0) {
                        return variant.thirdParty.tcgplayer;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the value itself when it is not blank, without trimming it. Otherwise it returns the
     * fallback, or "" when the fallback is blank too. Examples: ("Pikachu", "x") gives "Pikachu";
     * (" ", "x") gives "x"; (null, null) gives "".
     */
    public static String firstNonBlank(String value, String fallback) {
        if (!AppUtils.isBlank(value)) {
            return value;
        }
        if (AppUtils.isBlank(fallback)) {
            return "";
        }
        return fallback;
    }

    /**
     * Checks the TCGplayer price variants in a fixed order: holofoil, reverseHolofoil, normal,
     * firstEditionHolofoil, firstEdition, unlimitedHolofoil, unlimited. The first variant with a
     * positive productId wins, so a holofoil id beats a normal one. A missing pricing or tcgplayer
     * block, or no positive id, falls back to tcgplayerIdFromVariants.
     */
    public static Integer findTcgplayerProductId(CardDetail detail) {
        try {
            CardDetail.Pricing pricing = detail.pricing;
            if (pricing == null) {
                return tcgplayerIdFromVariants(detail);
            }
            CardDetail.Pricing.Tcgplayer tcgplayer = pricing.tcgplayer;
            if (tcgplayer == null) {
                return tcgplayerIdFromVariants(detail);
            }
            CardDetail.Pricing.Tcgplayer.Variant[] variants = {tcgplayer.holofoil, tcgplayer.reverseHolofoil,
                    tcgplayer.normal, tcgplayer.firstEditionHolofoil, tcgplayer.firstEdition,
                    tcgplayer.unlimitedHolofoil, tcgplayer.unlimited};
            for (int i = 0; i < 7; i++) {
                CardDetail.Pricing.Tcgplayer.Variant variant = variants[i];
                if (variant != null) {
                    Integer productId = variant.productId;
                    if (productId != null && productId.intValue() > 0) {
                        return variant.productId;
                    }
                }
            }
        } catch (Throwable e) {}
        return tcgplayerIdFromVariants(detail);
    }

    /**
     * True as soon as any one of the four print flags is set. Callers use it before reading
     * detail.variants, because a card with a null variants object returns false here.
     */
    public static boolean hasVariants(CardDetail detail) {
        CardDetail.Variants variants = detail.variants;
        return variants != null && (variants.normal || variants.holo || variants.reverse || variants.firstEdition);
    }

    /**
     * Trims every part and skips null and empty ones. The first kept part starts the result, and
     * each later kept part is appended to the result so far and
     * the separator. When no part survives, the result is "" rather than null, so callers can pass
     * it straight to setText.
     */
    public static String joinNonEmpty(String separator, String... parts) {
        String joined = null;
        for (String part : parts) {
            if (part != null) {
                String trimmed = part.trim();
                if (!trimmed.isEmpty()) {
                    if (joined != null) {
                        trimmed = joined + separator + trimmed;
                    }
                    joined = trimmed;
                }
            }
        }
        if (joined == null) {
            return "";
        }
        return joined;
    }

    // Platzhalter wie "any" oder "standard" gelten nicht als Wert
    public static String meaningfulValue(Object value) {
        if (value != null) {
            String text = String.valueOf(value).trim();
            if (!TextUtils.isEmpty(text)) {
                String lower = text.toLowerCase(Locale.ROOT);
                if (!lower.equals("any") && !lower.equals("beliebig") && !lower.equals("default") && !lower.equals("standard")) {
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * Does nothing for a null view. It passes one feedback constant on API level 30 and later and
     * a different one on older releases.
     */
    public static void hapticTick(View view) {
        if (view == null) {
            return;
        }
        view.performHapticFeedback(Build.VERSION.SDK_INT >= 30 ? 16 : 1);
    }

    /**
     * Clamps the parsed number to the range 1..9999. "0" gives 1, and "42" gives 42. Empty, null
     * or non-numeric text throws NumberFormatException, which returns the fallback raised to at
     * least 1. Example: "abc" with fallback 0 gives 1.
     */
    public static int readQuantity(EditText input, int fallback) {
        String text;
        if (input.getText() != null) {
            text = input.getText().toString();
        } else {
            text = null;
        }
        try {
            return Math.max(1, Math.min(9999, Integer.parseInt(text == null ? "" : text.trim())));
        } catch (NumberFormatException e) {
            return Math.max(1, fallback);
        }
    }

    /**
     * Prefers the trimmed id of the embedded set. Otherwise it derives an id from the card id and
     * returns null when nothing usable remains.
     */
    public static String setIdOf(CardDetail detail) {
        SetBrief set = detail.set;
        String setId;
        if (set != null) {
            setId = AppUtils.trimToNull(set.id);
        } else {
            setId = null;
        }
        if (AppUtils.isBlank(setId)) {
            // Set-ID aus der Karten-ID ableiten (alles vor dem letzten '-')
            String id = detail.id;
            if (TextUtils.isEmpty(id)) {
                id = "";
            } else {
                // The check for a position above 0 keeps ids that have no hyphen, or only a
                // leading one, unchanged. Examples: "swsh1-25" gives "swsh1", "base4" stays
                // "base4", and "-5" stays "-5".
                int lastIndexOf = id.lastIndexOf('-');
                if (lastIndexOf > 0) {
                    id = id.substring(0, lastIndexOf);
                }
            }
            setId = AppUtils.trimToNull(id);
        }
        return AppUtils.trimToNull(setId);
    }

    /**
     * Adds URLs for an image, most likely first, into a shared ordered list and never adds the
     * same string twice. Extension checks use a lower-cased copy, but the original casing is what
     * gets stored. Blank input adds nothing.
     */
    public static void addImageCandidates(String url, ArrayList list) {
        String trimmed = AppUtils.trimToNull(url);
        if (!AppUtils.isBlank(trimmed)) {
            String lower = trimmed.toLowerCase(Locale.ROOT);
            if (!lower.endsWith(".png") && !lower.endsWith(".webp") && !lower.endsWith(".jpg") && !lower.endsWith(".jpeg")) {
                boolean isSvg = lower.endsWith(".svg");
                // Covers URLs whose extension is followed by a query string. For example,
                // "a.png?v=2" is added as it is rather than getting further extensions appended.
                if (lower.matches(".*\\.(png|webp|jpg|jpeg|svg)(\\?.*)?$") && !isSvg) {
                    if (!list.contains(trimmed)) {
                        list.add(trimmed);
                        return;
                    }
                } else {
                    // ohne Endung (oder SVG): Rasterformate durchprobieren
                    int i = 0;
                    // A ".svg" URL loses its extension first, and the raster
                    // extensions are then tried on the result. A URL without an extension, such as
                    // one ending in "/symbol", gets ".png", ".webp" and ".jpg" candidates in that
                    // order.
                    if (isSvg) {
                        trimmed = trimmed.substring(0, trimmed.length() - 4);
                    }
                    String[] extensions = {".png", ".webp", ".jpg"};
                    for (; i < 3; i++) {
                        String candidate = trimmed + extensions[i];
                        if (!list.contains(candidate)) {
                            list.add(candidate);
                        }
                    }
                }
            } else if (!list.contains(trimmed)) {
                list.add(trimmed);
            }
        }
    }

    /**
     * Appends the value only if no entry equals it ignoring case, so "Holo" blocks a later "holo".
     * Null or empty values are never added. Entries are cast to String, so the list must hold only
     * strings.
     */
    public static void addUnique(String value, ArrayList list) {
        if (!TextUtils.isEmpty(value)) {
            int size = list.size();
            int i = 0;
            Object item;
            do {
                if (i >= size) {
                    list.add(value);
                    return;
                }
                item = list.get(i);
                i++;
            } while (!value.equalsIgnoreCase((String) item));
        }
    }

    /**
     * Builds "label: value" lines separated by single newlines. Empty values are skipped entirely,
     * so no line starts with a stray separator.
     */
    public static void appendLine(StringBuilder builder, String label, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (builder.length() > 0) {
            builder.append('\n');
        }
        builder.append(label);
        builder.append(": ");
        builder.append(value);
    }

    /**
     * Converts density-independent pixels to physical pixels and rounds to the nearest pixel.
     * Example: with density 2.625, dp(18) is round(47.25), which is 47.
     */
    public final int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * The call is registered before it is started, so cancelPending can reach it even when the
     * response arrives at once. Every response is passed to the given callback through a
     * ReportCallback built with this activity.
     */
    public final void enqueue(Call call, Callback callback) {
        pendingCalls.add(call);
        call.enqueue(new ReportCallback(this, callback, 16, false));
    }

    /**
     * Uses the user's system date and time formats, not fixed patterns, and joins the two parts
     * with a single space.
     */
    public final String formatDateTime(Date date) {
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(this);
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(this);
        return dateFormat.format(date) + " " + timeFormat.format(date);
    }

    /**
     * Shows the progress state, then asks only for a stored HTTP response. The Cache-Control value
     * forbids the network and accepts responses up to the stated staleness.
     */
    public final void loadCachedCard() {
        showLoading(true);
        try {
            // zuerst nur aus dem HTTP-Cache (max. eine Woche alt)
            TcgDexService service = ApiClientProvider.getService();
            String lang = this.lang;
            String cardId = this.cardId;
            enqueue(((CachingTcgDexService) service).getCardWithCacheControl(lang, cardId, "only-if-cached, max-stale=604800"), new MultiCallback(this, 6));
        } catch (Throwable e) {
            refreshCard(true);
        }
    }

    /**
     * Always hides the error view, so calling this also clears an earlier error screen. The add
     * action stays hidden until a card has been bound.
     */
    public final void showLoading(boolean show) {
        View view = progressBar;
        boolean hasProgress = view != null;
        if (view != null) {
            view.setVisibility(show ? 0 : 8);
        }
        View errorView = findViewById(2131296558);
        if (errorView != null) {
            errorView.setVisibility(8);
        }
        View contentView = findViewById(2131296529);
        if (contentView != null) {
            // The content becomes INVISIBLE rather than GONE only when loading and a progress bar
            // exists. Without a progress bar the content stays visible, so the screen never goes
            // blank.
            contentView.setVisibility(show && hasProgress ? 4 : 0);
        }
        View addView = findViewById(2131296385);
        if (addView != null) {
            addView.setVisibility(card == null ? 8 : 0);
        }
    }

    /**
     * Does nothing when the query is blank after trimming. The dex id extra is added only when it
     * is positive, so bindCard's -1 for non-Pokémon names leaves it out.
     */
    public final void openBrowse(int dexId, String mode, String query) {
        String trimmed = AppUtils.trimToNull(query);
        if (trimmed == null) {
            return;
        }
        Intent intent = new Intent(this, BrowseCardsActivity.class);
        intent.putExtra("EXTRA_LANG", lang);
        intent.putExtra("EXTRA_MODE", mode);
        intent.putExtra("EXTRA_QUERY", trimmed);
        if (dexId > 0) {
            intent.putExtra("EXTRA_DEX_ID", dexId);
        }
        startActivity(intent);
    }

    /**
     * Opens the price screen with the current language and card id. It does nothing while the card
     * id is blank.
     */
    public final void openPrices() {
        if (AppUtils.isBlank(cardId)) {
            return;
        }
        Intent intent = new Intent(this, CardPricesActivity.class);
        intent.putExtra("EXTRA_LANG", lang);
        intent.putExtra("EXTRA_CARD_ID", cardId);
        startActivity(intent);
    }

    /**
     * Builds the version choices in this order: versions found on the card, then the resource list
     * only if the card gave none, then the localized current version. Appending the current
     * version last keeps a version stored on an existing copy selectable even when the card no
     * longer lists it. Duplicates are dropped ignoring case.
     */
    public final String[] versionOptions(CardDetail detail, String current) {
        String[] defaults = getResources().getStringArray(2130903049);
        ArrayList list = new ArrayList<>();
        if (detail != null) {
            ArrayList versions = availableVersions(detail);
            int size = versions.size();
            int i = 0;
            while (i < size) {
                Object version = versions.get(i);
                i++;
                addUnique((String) version, list);
            }
        }
        if (list.isEmpty()) {
            for (String version : defaults) {
                addUnique(version, list);
            }
        }
        String localized = localizeVersion(current);
        if (!TextUtils.isEmpty(localized)) {
            addUnique(localized, list);
        }
        return (String[]) list.toArray(new String[0]);
    }

    /**
     * Skipped for English cards, and once both English names are known. Otherwise it fetches the
     * same card id in English, with the response going to an AppCallback.
     */
    public final void loadEnglishCard() {
        if ("en".equalsIgnoreCase(lang) || !AppUtils.isBlank(englishName) && !AppUtils.isBlank(englishSetName)) {
            return;
        }
        TcgDexService service = ApiClientProvider.getService();
        String cardId = this.cardId;
        enqueue(((CachingTcgDexService) service).getCard("en", cardId), new AppCallback(this, 4));
    }

    /**
     * Requests the English version of the card's set only while no set code is known and the card
     * carries a set id. The response goes to a SetPrefetchCallback.
     */
    public final void loadEnglishSet(CardDetail detail) {
        SetBrief set = detail.set;
        if (set != null && !AppUtils.isBlank(set.id) && AppUtils.isBlank(setCode)) {
            TcgDexService service = ApiClientProvider.getService();
            String id = detail.set.id;
            enqueue(((CachingTcgDexService) service).getSet("en", id), new SetPrefetchCallback(this));
        }
    }

    /**
     * Maps the version through AppUtils.normalizeCondition (the print-variant normalizer) to one of five known keys and returns the
     * matching localized label. An unknown key returns the caller's original text, not the
     * normalized form. Empty input, or input that normalizes to null, returns null.
     */
    public final String localizeVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return null;
        }
        String normalized = AppUtils.normalizeCondition(version);
        if (normalized == null) {
            return null;
        }
        switch (normalized) {
            case "1st edition holo":
                return getString(2131887180);
            case "normal":
                return getString(2131887205);
            case "1st edition":
                return getString(2131887181);
            case "holo":
                return getString(2131887182);
            case "reverse":
                return getString(2131887206);
            default:
                return version;
        }
    }

    /**
     * Only one forced refresh runs at a time, because any previous call is cancelled before a new
     * one starts. The call is kept in refreshCall so onStop can tell that a refresh may still have
     * been running.
     */
    public final void refreshCard(boolean showProgress) {
        Call previous = this.refreshCall;
        if (previous != null) {
            try {
                previous.cancel();
            } catch (Throwable e) {}
            this.refreshCall = null;
        }
        if (showProgress) {
            showLoading(true);
        }
        TcgDexService service = ApiClientProvider.getService();
        String lang = this.lang;
        String cardId = this.cardId;
        // A no-cache Cache-Control header makes the HTTP layer check with the server instead of
        // serving a stored response.
        enqueue(this.refreshCall = ((CachingTcgDexService) service).getCardWithCacheControl(lang, cardId, "no-cache"), new DispatchingCallback(this, 6));
    }

    /**
     * Looks up the name in this order: the card's own set name, then SetCache for the current
     * language, then SetsRepository, and finally the set id itself. Example: with no name anywhere
     * and set id "sv1", the result is "sv1". It returns null only when the set id is blank too.
     */
    public final String setNameOf(CardDetail detail) {
        String setId = setIdOf(detail);
        SetBrief set = detail.set;
        String name;
        if (set != null) {
            name = AppUtils.trimToNull(set.name);
        } else {
            name = null;
        }
        if (AppUtils.isBlank(name) && !AppUtils.isBlank(setId)) {
            name = AppUtils.trimToNull(SetCache.getSetName(this, lang, setId));
        }
        if (AppUtils.isBlank(name) && !AppUtils.isBlank(setId)) {
            name = AppUtils.trimToNull(SetsRepository.getInstance().getSetName(setId));
        }
        return AppUtils.isBlank(name) ? AppUtils.trimToNull(setId) : name;
    }

    /**
     * Resolves a theme attribute to a color. A resource reference is read with getColor, and a
     * failure there returns the fallback. An inline value is used directly when its type lies in
     * TypedValue's color-integer range, 28 to 31. Anything else, including an attribute missing
     * from the theme, gives the fallback.
     */
    public final int themeColor(int attr, int fallback) {
        TypedValue value = new TypedValue();
        if (getTheme().resolveAttribute(attr, value, true)) {
            int resourceId = value.resourceId;
            if (resourceId != 0) {
                try {
                    return getColor(resourceId);
                } catch (Throwable e) {
                    return fallback;
                }
            }
            int type = value.type;
            // Checked only when the attribute did not resolve to a resource id, meaning the theme
            // holds the color inline.
            if (type >= 28 && type <= 31) {
                return value.data;
            }
        }
        return fallback;
    }

    /**
     * Tries three ways in turn to hand the link to the user: a browser chooser, then a view intent
     * pinned to one browser package, then copying the link to the clipboard. A short toast appears
     * only when all of them fail.
     */
    public final void openUrl(String url) {
        String target = AppUtils.trimToNull(url);
        if (TextUtils.isEmpty(target)) {
            Toast.makeText(this, getString(R.string.error_no_link), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!target.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*$")) {
            target = "https://".concat(target);
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(target));
            intent.addCategory("android.intent.category.BROWSABLE");
            startActivity(Intent.createChooser(intent, getString(2131886212)));
        } catch (Throwable e) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(target));
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setPackage("com.android.chrome");
                startActivity(intent);
            } catch (Throwable e2) {
                // letzter Ausweg: Link in die Zwischenablage kopieren
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService("clipboard");
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(ClipData.newPlainText("url", target));
                        Toast.makeText(this, getString(R.string.link_copied), Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Throwable e3) {}
                Toast.makeText(this, getString(R.string.error_no_browser), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Calls showLoading(false) first, which resets the progress and error views, and then shows
     * the inline error with its retry button. If any of the four views is missing, it falls back
     * to AppUtils.showErrorDialog.
     */
    public final void showError(ApiError error) {
        showLoading(false);
        View contentView = findViewById(2131296529);
        View errorView = findViewById(2131296558);
        TextView errorText = (TextView) findViewById(2131297083);
        View retryButton = findViewById(2131296397);
        if (contentView != null && errorView != null && errorText != null && retryButton != null) {
            contentView.setVisibility(8);
            errorText.setText(AppUtils.errorMessage(this, error));
            errorView.setVisibility(0);
            retryButton.setOnClickListener(new CardDetailsClickListener2(this, 4));
            return;
        }
        AppUtils.showErrorDialog(this, error);
    }

    /**
     * Builds a dialog with one row per stored copy. Each row shows localized labels, the quantity,
     * the date added, and minus, plus and remove buttons. When the user owns no copies it goes
     * straight to the add dialog.
     */
    public final void showCollectionDialog(CardDetail detail) {
        ArrayList copies = CollectionStore.ownedCopiesWithLegacy(this, userId, detail.id);
        if (copies.isEmpty()) {
            showAddDialog(detail, null);
            return;
        }
        int size = copies.size();
        int total = 0;
        int index = 0;
        while (index < size) {
            Object item = copies.get(index);
            index++;
            CardCopy copy = (CardCopy) item;
            if (copy == null) {
                continue;
            }
            // A stored quantity below 1 still counts as one copy. Example: quantities 0 and 3 give
            // a total of 4.
            total += Math.max(1, copy.quantity);
        }
        Object[] summaryArgs = {getResources().getQuantityString(2131755016, total, Integer.valueOf(total)),
                getResources().getQuantityString(2131755014, copies.size(), Integer.valueOf(copies.size()))};
        ScrollView scrollView = new ScrollView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(1);
        int padding = dp(18);
        layout.setPadding(padding, padding / 2, padding, 0);
        scrollView.addView(layout, new FrameLayout.LayoutParams(-1, -2));
        TextView summaryText = new TextView(this);
        summaryText.setText(getString(2131886405, summaryArgs));
        summaryText.setAlpha(0.78F);
        layout.addView(summaryText);
        // A one-slot array lets the row listeners hold the dialog before it exists. The slot is
        // filled when create() runs at the end, so it is set before any button can be clicked.
        AlertDialog[] dialogHolder = new AlertDialog[1];
        int copyCount = copies.size();
        int position = 0;
        while (position < copyCount) {
            Object item = copies.get(position);
            position++;
            CardCopy copy = (CardCopy) item;
            if (copy == null) {
                continue;
            }
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(1);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
            rowParams.topMargin = dp(12);
            row.setLayoutParams(rowParams);
            row.setPadding(dp(14), dp(14), dp(14), dp(14));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(18));
            background.setColor(themeColor(R.attr.colorSurfaceContainerHigh, themeColor(android.R.attr.colorBackground, -1)));
            background.setStroke(dp(1), themeColor(R.attr.colorOutline, 436207616));
            row.setBackground(background);
            TextView titleText = new TextView(this);
            ArrayList labels = new ArrayList<>();
            String language = copy.language;
            // Language codes de, en and ja are replaced by localized names. Any other recognized
            // code keeps the stored text. A code that does not normalize, or an empty value, drops
            // the language label.
            if (!TextUtils.isEmpty(language)) {
                String code = AppUtils.normalizeLanguage(language);
                if (code != null) {
                    switch (code) {
                        case "de":
                            language = getString(2131886689);
                            break;
                        case "en":
                            language = getString(2131886691);
                            break;
                        case "ja":
                            language = getString(2131886693);
                            break;
                        default:
                            break;
                    }
                } else {
                    language = null;
                }
            } else {
                language = null;
            }
            String condition = copy.condition;
            if (TextUtils.isEmpty(condition)) {
                condition = null;
            } else {
                // Condition codes are matched after trimming and upper-casing, so " nm " becomes
                // the localized label. An unknown condition keeps its original text.
                switch (condition.trim().toUpperCase(Locale.ROOT)) {
                    case "HP":
                        condition = getString(2131886543);
                        break;
                    case "LP":
                        condition = getString(2131886544);
                        break;
                    case "MP":
                        condition = getString(2131886545);
                        break;
                    case "NM":
                        condition = getString(2131886546);
                        break;
                    case "DMG":
                        condition = getString(2131886542);
                        break;
                    default:
                        break;
                }
            }
            String version = localizeVersion(copy.version);
            if (!TextUtils.isEmpty(version)) {
                labels.add(version);
            }
            if (!TextUtils.isEmpty(language)) {
                labels.add(language);
            }
            if (!TextUtils.isEmpty(condition)) {
                labels.add(condition);
            }
            // Legacy copies, and copies with no version, language or condition label, show a
            // generic title. Otherwise the labels are joined with a middle dot in the order
            // version, language, condition.
            titleText.setText(!copy.legacy && !labels.isEmpty() ? TextUtils.join(" \u00b7 ", labels) : getString(2131886404));
            titleText.setTextSize(15.0F);
            titleText.setTypeface(titleText.getTypeface(), 1);
            row.addView(titleText);
            TextView infoText = new TextView(this);
            String quantityString = getResources()
                    .getQuantityString(2131755015, Math.max(1, copy.quantity), Integer.valueOf(Math.max(1, copy.quantity)));
            long addedAt = copy.addedAt;
            String addedDate;
            if (addedAt > 0L) {
                try {
                    addedDate = android.text.format.DateFormat.getDateFormat(this).format(new Date(addedAt));
                } catch (Throwable e) {
                    addedDate = null;
                }
            } else {
                addedDate = null;
            }
            // The date is appended only when addedAt is positive and formatting succeeded; a
            // failed format just leaves out the date.
            if (!TextUtils.isEmpty(addedDate)) {
                quantityString = new StringBuilder(quantityString)
                        .append(getString(2131887044)).append(addedDate).toString();
            }
            infoText.setText(quantityString);
            infoText.setAlpha(0.78F);
            infoText.setTextSize(12.0F);
            LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(-1, -2);
            infoParams.topMargin = dp(4);
            infoText.setLayoutParams(infoParams);
            row.addView(infoText);
            LinearLayout buttons = new LinearLayout(this);
            buttons.setOrientation(0);
            buttons.setBaselineAligned(false);
            LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(-1, -2);
            buttonsParams.topMargin = dp(12);
            buttons.setLayoutParams(buttonsParams);
            MaterialButton minusButton = new MaterialButton(this, null, R.attr.materialButtonOutlinedStyle);
            minusButton.setText("\u2212");
            minusButton.setInsetTop(0);
            minusButton.setInsetBottom(0);
            minusButton.setMinWidth(dp(44));
            minusButton.setMinimumWidth(dp(44));
            styleOutlined(minusButton);
            // The minus, plus and remove buttons each get a QuantityClickListener built from this
            // activity, the copy, the card and the shared dialog slot, in a different argument
            // order for each button.
            minusButton.setOnClickListener(new QuantityClickListener(this, copy, detail, dialogHolder));
            buttons.addView(minusButton);
            TextView quantityText = new TextView(this);
            quantityText.setText(String.valueOf(Math.max(1, copy.quantity)));
            quantityText.setTextSize(16.0F);
            quantityText.setTypeface(quantityText.getTypeface(), 1);
            quantityText.setGravity(17);
            quantityText.setIncludeFontPadding(false);
            quantityText.setMinHeight(dp(48));
            quantityText.setMinimumHeight(dp(48));
            quantityText.setTextAlignment(4);
            LinearLayout.LayoutParams quantityParams = new LinearLayout.LayoutParams(dp(48), dp(48));
            quantityParams.leftMargin = dp(8);
            quantityParams.rightMargin = dp(8);
            quantityText.setLayoutParams(quantityParams);
            buttons.addView(quantityText);
            MaterialButton plusButton = new MaterialButton(this, null, R.attr.materialButtonOutlinedStyle);
            plusButton.setText("+");
            plusButton.setInsetTop(0);
            plusButton.setInsetBottom(0);
            plusButton.setMinWidth(dp(44));
            plusButton.setMinimumWidth(dp(44));
            styleOutlined(plusButton);
            plusButton.setOnClickListener(new QuantityClickListener(this, detail, copy, dialogHolder));
            buttons.addView(plusButton);
            View spacer = new View(this);
            LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(0, 1, 1.0F);
            spacerParams.leftMargin = dp(8);
            spacer.setLayoutParams(spacerParams);
            buttons.addView(spacer);
            MaterialButton removeButton = new MaterialButton(this, null, R.attr.materialButtonOutlinedStyle);
            removeButton.setText(getString(2131886399));
            removeButton.setInsetTop(0);
            removeButton.setInsetBottom(0);
            styleOutlined(removeButton);
            removeButton.setOnClickListener(new QuantityClickListener(this, dialogHolder, detail, copy));
            buttons.addView(removeButton);
            row.addView(buttons);
            layout.addView(row);
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        String title = getString(2131886406);
        builder.setTitle(title);
        builder.setView(scrollView);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(getString(2131886380), new CardDetailClickListener(this, detail, 1));
        (dialogHolder[0] = builder.create()).show();
    }

    /**
     * Gives the button a 14dp corner radius and a 1dp stroke, using theme colors with fixed
     * fallbacks when an attribute does not resolve.
     */
    public final void styleOutlined(MaterialButton button) {
        button.setCornerRadius(dp(14));
        button.setStrokeWidth(dp(1));
        int strokeColor = themeColor(R.attr.colorOutline, 436207616);
        int textColor = themeColor(android.R.attr.textColorPrimary, -15066598);
        int backgroundColor = themeColor(R.attr.colorSurfaceContainerLow, themeColor(android.R.attr.colorBackground, -1));
        button.setStrokeColor(ColorStateList.valueOf(strokeColor));
        button.setTextColor(textColor);
        button.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));
    }

    @Override
    public final void attachBaseContext(Context context) {
        PriceUtils.applyAppLanguage(context);
        super.attachBaseContext(context);
    }

    /**
     * Active buttons are filled with the accent color, have white text and icon, and no stroke.
     * Inactive buttons are drawn from ColorUtils.blendARGB of the background and text colors with
     * weights 0.07 for the fill and 0.2 for the stroke, plus a 1dp stroke.
     */
    public final void styleToggle(MaterialButton button, boolean active) {
        if (button == null) {
            return;
        }
        int accent = themeColor(R.attr.colorPrimary, -11751600);
        int background = themeColor(android.R.attr.colorBackground, -1);
        int textColor = themeColor(android.R.attr.textColorPrimary, -15066598);
        if (active) {
            button.setBackgroundTintList(ColorStateList.valueOf(accent));
            button.setTextColor(-1);
            button.setIconTint(ColorStateList.valueOf(-1));
            button.setStrokeColor(ColorStateList.valueOf(accent));
            button.setStrokeWidth(0);
            return;
        }
        int fill = ColorUtils.blendARGB(background, textColor, 0.07F);
        int stroke = ColorUtils.blendARGB(background, textColor, 0.2F);
        button.setBackgroundTintList(ColorStateList.valueOf(fill));
        button.setTextColor(textColor);
        button.setIconTint(ColorStateList.valueOf(textColor));
        button.setStrokeColor(ColorStateList.valueOf(stroke));
        button.setStrokeWidth(dp(1));
    }

    /**
     * Does nothing unless both views exist. The delayed transition on the toggle's parent animates
     * the layout change when the text appears or disappears.
     */
    public final void toggleDetails() {
        View view = detailsToggle;
        if (view != null && detailsText != null) {
            detailsVisible = !detailsVisible;
            if (view.getParent() instanceof ViewGroup) {
                TransitionManager.beginDelayedTransition((ViewGroup) detailsToggle.getParent());
            }
            detailsText.setVisibility(detailsVisible ? 0 : 8);
        }
    }

    /**
     * Builds one CollectionCard from the card and language and shares it between the wishlist and
     * favorite listeners. Labels and styles come from CollectionStore at bind time, which is why
     * onResume binds them again.
     */
    public final void bindListButtons(CardDetail detail) {
        CollectionCard collectionCard = CollectionStore.fromCardDetail(detail, lang);
        View add = addAction;
        if (add != null) {
            add.setOnClickListener(new CardDetailsClickListener3(this, detail, 3));
        }
        View collection = collectionButton;
        if (collection != null) {
            collection.setOnClickListener(new CardDetailsClickListener3(this, detail, 4));
        }
        if (wishlistButton != null) {
            boolean wishlisted = CollectionStore.isFavorite(this, userId, detail.id);
            wishlistButton.setText(wishlisted ? getString(2131886389) : getString(2131886386));
            styleToggle(wishlistButton, wishlisted);
            wishlistButton.setOnClickListener(new CollectionToggleListener(this, detail, collectionCard, 0));
        }
        if (favoriteButton != null) {
            boolean favorite = CollectionStore.isBookmarked(this, userId, detail.id);
            favoriteButton.setText(favorite ? getString(2131886388) : getString(2131886381));
            styleToggle(favoriteButton, favorite);
            favoriteButton.setOnClickListener(new CollectionToggleListener(this, detail, collectionCard, 1));
        }
    }

    /**
     * Each chip reflects stored state for the current user. Owned and variants chips also get
     * click listeners, which are cleared when the chip is hidden.
     */
    public final void bindStatusChips(CardDetail detail) {
        if (statusChipGroup == null) {
            return;
        }
        int copies = CollectionStore.ownedTotal(this, userId, detail.id);
        boolean favorite = CollectionStore.isBookmarked(this, userId, detail.id);
        boolean wishlisted = CollectionStore.isFavorite(this, userId, detail.id);
        boolean anyVisible = false;
        if (ownedChip != null) {
            if (copies > 0) {
                ownedChip.setVisibility(0);
                ownedChip.setText(getString(2131886415, Integer.valueOf(copies)));
                ownedChip.setOnClickListener(new CardDetailsClickListener3(this, detail, 5));
                anyVisible = true;
            } else {
                ownedChip.setOnClickListener(null);
                ownedChip.setVisibility(8);
            }
        }
        ArrayList versions = availableVersions(detail);
        if (variantsChip != null) {
            // A single version is not worth a chip, so the chip appears only from two distinct
            // versions.
            if (versions.size() > 1) {
                variantsChip.setVisibility(0);
                variantsChip.setText(getResources().getQuantityString(2131755017, versions.size(), Integer.valueOf(versions.size())));
                variantsChip.setOnClickListener(new CardDetailsClickListener3(this, detail, 6));
                anyVisible = true;
            } else {
                variantsChip.setOnClickListener(null);
                variantsChip.setVisibility(8);
            }
        }
        if (favoriteChip != null) {
            if (favorite) {
                favoriteChip.setVisibility(0);
                favoriteChip.setText(getString(2131886416));
                anyVisible = true;
            } else {
                favoriteChip.setVisibility(8);
            }
        }
        if (wishlistChip != null) {
            if (wishlisted) {
                wishlistChip.setVisibility(0);
                wishlistChip.setText(getString(2131886414));
                anyVisible = true;
            } else {
                wishlistChip.setVisibility(8);
            }
        }
        // The whole group is hidden when no chip is visible, so an empty group takes no space.
        statusChipGroup.setVisibility(anyVisible ? 0 : 8);
    }

    /**
     * Collects localized version labels from the variant flags and then from TCGplayer price
     * entries. addUnique merges duplicates, so normal from both sources appears once. The order is
     * normal, holo, reverse, first edition, then first edition holo from pricing.
     */
    public final ArrayList availableVersions(CardDetail detail) {
        ArrayList list = new ArrayList<>();
        String rarity = detail.rarity;
        // Full-Art-/Secret-Karten: "holo" ist hier kein eigener Druck
        boolean holoIsBase;
        if (rarity != null) {
            String lower = rarity.trim().toLowerCase(Locale.ROOT);
            CardDetail.Variants variants;
            // Holo counts as the base print only when the rarity matches one of the listed
            // high-rarity words and the variant flags are exactly normal plus holo. Example:
            // "Special Illustration Rare" with only normal and holo set lists just the normal
            // label.
            holoIsBase = (lower.contains("full art") || lower.contains("fullart") || lower.contains("illustration rare")
                    || lower.contains("special illustration") || lower.contains("secret") || lower.contains("hyper")
                    || lower.contains("gold") || lower.contains("ultra") || lower.equals("sr") || lower.equals("sar") || lower.equals("ar"))
                    && (variants = detail.variants) != null && variants.normal && variants.holo && !variants.reverse
                    && !variants.firstEdition;
        } else {
            holoIsBase = false;
        }
        CardDetail.Variants variants = detail.variants;
        if (variants != null) {
            if (variants.normal) {
                addUnique(getString(2131887205), list);
            }
            if (detail.variants.holo && !holoIsBase) {
                addUnique(getString(2131887182), list);
            }
            if (detail.variants.reverse) {
                addUnique(getString(2131887206), list);
            }
            if (detail.variants.firstEdition) {
                addUnique(getString(2131887181), list);
            }
        }
        CardDetail.Pricing pricing = detail.pricing;
        CardDetail.Pricing.Tcgplayer tcgplayer;
        if (pricing != null) {
            tcgplayer = pricing.tcgplayer;
        } else {
            tcgplayer = null;
        }
        if (tcgplayer != null) {
            if (tcgplayer.normal != null) {
                addUnique(getString(2131887205), list);
            }
            if (tcgplayer.holofoil != null && !holoIsBase) {
                addUnique(getString(2131887182), list);
            }
            if (tcgplayer.reverseHolofoil != null) {
                addUnique(getString(2131887206), list);
            }
            if (tcgplayer.firstEdition != null) {
                addUnique(getString(2131887181), list);
            }
            // The first-edition holofoil price entry is also suppressed when holo is the base
            // print.
            if (tcgplayer.firstEditionHolofoil != null && !holoIsBase) {
                addUnique(getString(2131887180), list);
            }
        }
        return list;
    }

    /**
     * Builds the add-copy form with quantity, language, condition and version. The positive
     * button's DialogActionListener2 gets the input field and all three spinners, and reads them
     * when it is clicked.
     */
    public final void showAddDialog(CardDetail detail, String version) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(1);
        int padding = dp(20);
        int halfPadding = padding / 2;
        layout.setPadding(padding, halfPadding, padding, 0);
        TextView quantityLabel = new TextView(this);
        quantityLabel.setText(getString(2131886684));
        layout.addView(quantityLabel);
        EditText quantityInput = quantityInput(1);
        layout.addView(quantityInput);
        TextView languageLabel = new TextView(this);
        languageLabel.setText(getString(2131886680));
        languageLabel.setPadding(0, halfPadding, 0, 0);
        layout.addView(languageLabel);
        Spinner languageSpinner = new Spinner(this);
        String[] languages = getResources().getStringArray(2130903047);
        languageSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, languages));
        layout.addView(languageSpinner);
        TextView conditionLabel = new TextView(this);
        conditionLabel.setText(getString(2131887081));
        conditionLabel.setPadding(0, halfPadding, 0, 0);
        layout.addView(conditionLabel);
        Spinner conditionSpinner = new Spinner(this);
        String[] conditions = getResources().getStringArray(2130903048);
        conditionSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, conditions));
        layout.addView(conditionSpinner);
        TextView versionLabel = new TextView(this);
        versionLabel.setText(getString(2131886688));
        versionLabel.setPadding(0, halfPadding, 0, 0);
        layout.addView(versionLabel);
        Spinner versionSpinner = new Spinner(this);
        String[] options = versionOptions(detail, version);
        versionSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, options));
        // A requested version is matched by its normalized form, so a stored English key can
        // select a localized option. When nothing matches, the first option is selected.
        if (!TextUtils.isEmpty(version)) {
            String normalized = AppUtils.normalizeCondition(version);
            int selection = 0;
            if (normalized != null) {
                for (int i = 0; i < options.length; i++) {
                    if (TextUtils.equals(AppUtils.normalizeCondition(options[i]), normalized)) {
                        selection = i;
                        break;
                    }
                }
            }
            versionSpinner.setSelection(selection);
        }
        layout.addView(versionSpinner);
        // With one or no version choice, the version row is hidden and the spinner keeps its
        // single entry.
        if (options.length <= 1) {
            versionLabel.setVisibility(8);
            versionSpinner.setVisibility(8);
        }
        TextView hintText = new TextView(this);
        hintText.setText(getString(2131886400));
        hintText.setAlpha(0.72F);
        hintText.setTextSize(12.0F);
        hintText.setPadding(0, halfPadding, 0, 0);
        layout.addView(hintText);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        String title = getString(2131886380);
        builder.setTitle(title);
        builder.setView(layout);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(getString(2131886206), new DialogActionListener2(this, quantityInput, detail, conditionSpinner, languageSpinner, versionSpinner));
        builder.show();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(2131492897);
        AppUtils.applyInsetPadding(findViewById(2131296888));
        // The toolbar lookup is wrapped in a try block, so a layout where that id is not a
        // MaterialToolbar leaves the toolbar null instead of crashing.
        try {
            MaterialToolbar toolbar = (MaterialToolbar) findViewById(2131297055);
            this.toolbar = toolbar;
            if (toolbar != null) {
                toolbar.setNavigationOnClickListener(new CardDetailsClickListener2(this, 5));
            }
        } catch (Throwable e) {}
        cardImage = (ImageView) findViewById(2131296659);
        nameText = (TextView) findViewById(2131297051);
        subtitleText = (TextView) findViewById(2131297013);
        setSymbolImage = (ImageView) findViewById(2131296672);
        detailsToggle = findViewById(2131296639);
        detailsText = (TextView) findViewById(2131297091);
        updatedText = (TextView) findViewById(2131297081);
        progressBar = (ProgressBar) findViewById(2131296559);
        wishlistButton = (MaterialButton) findViewById(2131296400);
        favoriteButton = (MaterialButton) findViewById(2131296388);
        collectionButton = (MaterialButton) findViewById(2131296387);
        View view = findViewById(2131296385);
        addAction = view;
        if (view != null) {
            // The add action fades in from alpha 0 and 85% scale, starting after 120ms and lasting
            // 180ms.
            view.setAlpha(0.0F);
            addAction.setScaleX(0.85F);
            addAction.setScaleY(0.85F);
            addAction.animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).setStartDelay(120L).setDuration(180L).start();
        }
        detailsMore = findViewById(2131296396);
        userId = AppUtils.getUserId(this);
        filterGroup = (ChipGroup) findViewById(2131296472);
        normalFilter = (Chip) findViewById(2131296511);
        holoFilter = (Chip) findViewById(2131296510);
        reverseFilter = (Chip) findViewById(2131296512);
        firstEditionFilter = (Chip) findViewById(2131296509);
        nameChip = (Chip) findViewById(2131296487);
        setChip = (Chip) findViewById(2131296490);
        artistChip = (Chip) findViewById(2131296485);
        secondaryChip = (Chip) findViewById(2131296486);
        tertiaryChip = (Chip) findViewById(2131296489);
        pricesButton = (MaterialButton) findViewById(2131296488);
        cardmarketButton = (MaterialButton) findViewById(2131296484);
        tcgplayerButton = (MaterialButton) findViewById(2131296491);
        statusChipGroup = (ChipGroup) findViewById(2131296467);
        ownedChip = (Chip) findViewById(2131296507);
        variantsChip = (Chip) findViewById(2131296508);
        favoriteChip = (Chip) findViewById(2131296505);
        wishlistChip = (Chip) findViewById(2131296506);
        priceChartView = findViewById(2131296858);
        LineChart chart = (LineChart) findViewById(2131296859);
        Intent intent = getIntent();
        String langExtra = intent.getStringExtra("EXTRA_LANG");
        // unbekannte Sprachen fallen auf Deutsch zurück
        String language = "de";
        // Matching uses prefixes, so regional tags reduce to their base. Examples: "en-US" becomes
        // "en", and "JA" becomes "ja".
        if (langExtra != null) {
            String normalized = langExtra.trim().toLowerCase(Locale.ROOT);
            if (normalized.startsWith("de")) {
                language = "de";
            } else if (normalized.startsWith("en")) {
                language = "en";
            } else if (normalized.startsWith("fr")) {
                language = "fr";
            } else if (normalized.startsWith("it")) {
                language = "it";
            } else if (normalized.startsWith("es")) {
                language = "es";
            } else if (normalized.startsWith("ja")) {
                language = "ja";
            }
        }
        lang = language;
        // The card id is taken from EXTRA_CARD_ID first, then from an "id" extra. Below, a
        // deep-link query parameter is used only when both of those are blank.
        cardId = firstNonBlank(intent.getStringExtra("EXTRA_CARD_ID"), intent.getStringExtra("id"));
        scanName = AppUtils.trimToNull(intent.getStringExtra("EXTRA_SCAN_NAME"));
        scanCollector = AppUtils.trimToNull(intent.getStringExtra("EXTRA_SCAN_COLLECTOR"));
        Uri data = intent.getData();
        if (data != null && AppUtils.isBlank(cardId)) {
            cardId = data.getQueryParameter("id");
        }
        // Without a card id there is nothing to show, so the activity closes before making any
        // request.
        if (AppUtils.isBlank(cardId)) {
            finish();
            return;
        }
        loadCachedCard();
    }

    @Override
    public final void onDestroy() {
        cancelPending();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        userId = AppUtils.getUserId(this);
        CardDetail card = this.card;
        if (card != null) {
            bindListButtons(card);
            bindStatusChips(this.card);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (reloadOnStart) {
            reloadOnStart = false;
            loadCachedCard();
        } else if (reloadExtrasOnStart && card != null) {
            loadEnglishCard();
            loadEnglishSet(card);
        }
        reloadExtrasOnStart = false;
    }

    @Override
    public final void onStop() {
        super.onStop();
        // nächstes onStart lädt neu, wenn die Karte noch fehlt oder ein Refresh lief
        reloadOnStart = !isFinishing() && (card == null || refreshCall != null);
        // Must be read before cancelPending clears the set; afterwards it would always be false.
        reloadExtrasOnStart = !pendingCalls.isEmpty();
        cancelPending();
        refreshCall = null;
    }

    /**
     * Fallback for the set chip when no symbol URL is available: it shows the set name or id as
     * text with no icon, or hides the chip when both are blank.
     */
    public final void showSetChipText(Chip chip, CardDetail detail) {
        String text = firstNonBlank(setNameOf(detail), setIdOf(detail));
        if (AppUtils.isBlank(text)) {
            chip.setVisibility(8);
            return;
        }
        chip.setChipIcon(null);
        chip.setChipIconVisible(false);
        chip.setText(text);
        chip.setTextStartPadding(dp(2));
        chip.setTextEndPadding(dp(2));
        chip.setChipStartPadding(dp(12));
        chip.setChipEndPadding(dp(12));
        chip.setChipMinHeight(dp(36));
        chip.setMinHeight(dp(36));
        chip.setMinWidth(0);
        chip.setMinimumWidth(0);
        chip.setVisibility(0);
        chip.setTranslationY(0.0F);
    }

    /**
     * Fills every part of the screen from one card: title, subtitle, images, details text, chips,
     * marketplace links, price summary and status. It also starts the English lookups and an
     * exchange-rate refresh. The card field is assigned partway through, before the list buttons
     * are bound.
     */
    public final void bindCard(CardDetail detail) {
        View imageView = findViewById(2131296659);
        if (imageView != null) {
            imageView.setContentDescription(firstNonBlank(detail.name, getString(2131887169)));
        }
        TextView nameText = this.nameText;
        if (nameText != null) {
            nameText.setText(firstNonBlank(detail.name, getString(2131887169)));
        }
        TextView hiddenText = (TextView) findViewById(2131297080);
        if (hiddenText != null) {
            hiddenText.setVisibility(8);
        }
        String setId = setIdOf(detail);
        String setName = setNameOf(detail);
        SetBrief set = detail.set;
        String symbolUrl;
        if (set != null) {
            symbolUrl = firstNonBlank(AppUtils.trimToNull(set.symbol), AppUtils.trimToNull(detail.set.logo));
        } else {
            symbolUrl = null;
        }
        // The set symbol is looked up in this order: the card's set symbol, then its logo, then
        // SetCache for this language, then SetsRepository symbol and logo. Each later source is
        // used only while the earlier ones are blank and a set id exists.
        if (AppUtils.isBlank(symbolUrl) && !AppUtils.isBlank(setId)) {
            symbolUrl = AppUtils.trimToNull(SetCache.getSetSymbol(this, this.lang, setId));
        }
        String symbol = AppUtils.trimToNull(AppUtils.isBlank(symbolUrl) && !AppUtils.isBlank(setId)
                ? firstNonBlank(AppUtils.trimToNull(SetsRepository.getInstance().symbolFor(setId)), AppUtils.trimToNull(SetsRepository.getInstance().logoFor(setId)))
                : symbolUrl);
        String localId = detail.localId;
        if (this.toolbar != null) {
            String title = firstNonBlank(detail.name, getString(2131887169));
            this.toolbar.setTitle(title);
            this.toolbar.setSubtitle(null);
        }
        boolean isTcgPocket;
        // Reads an optional isTcgPocket field by reflection. A missing field, or any other
        // failure, counts as false. A non-Boolean value is read by parsing its text, so "true"
        // counts.
        try {
            Field declaredField = detail.getClass().getDeclaredField("isTcgPocket");
            declaredField.setAccessible(true);
            Object value = declaredField.get(detail);
            if (value instanceof Boolean) {
                isTcgPocket = (Boolean) value;
            } else if (value != null) {
                isTcgPocket = Boolean.parseBoolean(String.valueOf(value));
            } else {
                isTcgPocket = false;
            }
        } catch (Throwable e) {
            isTcgPocket = false;
        }
        // Pocket-Karten an Kategorie, ID-Muster oder Set erkennen
        boolean pocket = isTcgPocket;
        if (!pocket) {
            try {
                String category = detail.category;
                // A card id such as "A1-001" matches the letter, digits, hyphen, digits pattern
                // case-insensitively, which marks the card as Pocket without checking the set.
                if ((category != null && category.toLowerCase(Locale.ROOT).contains("pocket"))
                        || (!AppUtils.isBlank(detail.id) && detail.id.trim().matches("(?i)^[A-Z]\\d+[a-z]?[-_]\\d+.*"))) {
                    pocket = true;
                } else if (detail.set != null) {
                    if (!AppUtils.isBlank(detail.set.id)) {
                        String setKey = detail.set.id.trim();
                        Locale locale = Locale.ROOT;
                        if (setKey.toLowerCase(locale).startsWith("pocket")) {
                            pocket = true;
                        } else {
                            // The set id is checked against SetNameTable and against a shorter
                            // pattern that also allows a trailing letter. For example, "A1a" alone
                            // matches it.
                            String tableName = (String) SetNameTable.setNamesByCode.get(setKey);
                            if (tableName != null && tableName.toLowerCase(locale).contains("pocket")
                                    || setKey.matches("(?i)^[A-Z]\\d+[a-z]?(?:$|[-_]).*")) {
                                pocket = true;
                            }
                        }
                    }
                    if (!pocket) {
                        pocket = !AppUtils.isBlank(detail.set.name) && detail.set.name.toLowerCase(Locale.ROOT).contains("pocket");
                    }
                }
            } catch (Throwable e) {
                pocket = false;
            }
        }
        // Joins the formatted local number and the rarity with " - ", and hides the subtitle when
        // neither is present.
        if (this.subtitleText != null) {
            String[] parts = {AppUtils.isBlank(localId) ? null : getString(2131886664, localId), AppUtils.trimToNull(detail.rarity)};
            this.subtitleText.setText(joinNonEmpty(" - ", parts));
            TextView subtitleText = this.subtitleText;
            subtitleText.setVisibility(AppUtils.isBlank(subtitleText.getText() == null ? null : this.subtitleText.getText().toString()) ? 8 : 0);
        }
        if (setSymbolImage != null) {
            if (!AppUtils.isBlank(setId)) {
                setSymbolImage.setVisibility(0);
                CardImages.loadImageWithPlaceholder(setSymbolImage, symbol, this.lang, setId);
            } else {
                setSymbolImage.setVisibility(8);
            }
        }
        ImageView cardImage = this.cardImage;
        if (cardImage != null) {
            // Clears any zoom left from the previous card before the new image loads, so a refresh
            // never opens zoomed in.
            try {
                if (cardImage instanceof ZoomableImageView) {
                    ZoomableImageView zoomable = (ZoomableImageView) cardImage;
                    zoomable.fitApplied = false;
                    zoomable.fitImageToView();
                }
            } catch (Throwable e) {}
            PriceUtils.loadCardImageWithCallback(this.cardImage, detail.image, detail.id, setId, detail.localId, this.lang, null);
        }
        TextView rarityText = (TextView) findViewById(2131296872);
        TextView descriptionText = (TextView) findViewById(2131296551);
        View descriptionHeader = findViewById(2131296552);
        TextView pocketBadge = (TextView) findViewById(2131297105);
        if (rarityText != null) {
            rarityText.setText(AppUtils.isBlank(detail.rarity) ? "" : getString(2131886685) + ": " + detail.rarity);
        }
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            toolbar.getMenu().clear();
        }
        // Description text is still set, but the description and its header are always hidden
        // here; its content is shown in the details block.
        if (descriptionText != null) {
            descriptionText.setVisibility(8);
            if (descriptionHeader != null) {
                descriptionHeader.setVisibility(8);
            }
            descriptionText.setText(AppUtils.isBlank(detail.description) ? "" : detail.description);
        }
        // The details block lists name, set, number, rarity and illustrator, leaving out empty
        // fields, then the description after a blank line. A fully empty block shows a placeholder
        // string.
        if (detailsToggle != null && detailsText != null) {
            StringBuilder builder = new StringBuilder();
            appendLine(builder, getString(2131886396), firstNonBlank(detail.name, getString(2131887169)));
            String setLine = joinNonEmpty(" \u00b7 ", AppUtils.trimToNull(setName), AppUtils.trimToNull(setId));
            appendLine(builder, getString(2131886398), setLine);
            appendLine(builder, getString(2131886397), AppUtils.trimToNull(detail.localId));
            appendLine(builder, getString(2131886685), AppUtils.trimToNull(detail.rarity));
            appendLine(builder, getString(2131886682), AppUtils.trimToNull(detail.illustrator));
            String description = AppUtils.trimToNull(detail.description);
            if (!TextUtils.isEmpty(description)) {
                if (builder.length() > 0) {
                    builder.append("\n\n");
                }
                builder.append(getString(2131886394));
                builder.append("\n");
                builder.append(description);
            }
            String details = builder.length() == 0 ? getString(2131886393) : builder.toString();
            detailsText.setText(details);
            detailsText.setVisibility(detailsVisible ? 0 : 8);
            detailsToggle.setOnClickListener(new CardDetailsClickListener2(this, 0));
            View more = detailsMore;
            if (more != null) {
                more.setOnClickListener(new CardDetailsClickListener2(this, 1));
            }
        }
        // English cards supply their own English name, set name and set code here without another
        // request. Other languages fetch the English card, and the set lookup runs in either case.
        if ("en".equalsIgnoreCase(this.lang)) {
            if (AppUtils.isBlank(this.englishName)) {
                this.englishName = detail.name;
            }
            if (AppUtils.isBlank(this.englishSetName)) {
                SetBrief cardSet = detail.set;
                this.englishSetName = cardSet != null ? cardSet.name : null;
            }
            if (AppUtils.isBlank(setCode)) {
                String englishSetName = this.englishSetName;
                SetBrief cardSet = detail.set;
                String code = CardmarketUrls.lookupCode(englishSetName, cardSet != null ? cardSet.id : null);
                if (!AppUtils.isBlank(code)) {
                    setCode = code;
                }
            }
        } else {
            loadEnglishCard();
        }
        loadEnglishSet(detail);
        // Both links are built from whatever English data is known at this moment, so a card bound
        // before the English lookups finish uses the local names.
        cardmarketUrl = CardmarketUrls.buildCardmarketUrl(buildPriceRequest(detail, PriceUtils.loadCardSearchPrefs(this)));
        tcgplayerUrl = buildTcgplayerUrl(detail);
        CardDetail.Pricing pricing = detail.pricing;
        Date cardmarketUpdated;
        Date priceUpdated;
        if (pricing != null) {
            CardDetail.Pricing.Cardmarket cardmarket = pricing.cardmarket;
            cardmarketUpdated = PriceUtils.parseReleaseDate(cardmarket == null ? null : cardmarket.updated);
            CardDetail.Pricing.Tcgplayer tcgplayer = pricing.tcgplayer;
            priceUpdated = PriceUtils.parseReleaseDate(tcgplayer == null ? null : tcgplayer.updated);
        } else {
            priceUpdated = null;
            cardmarketUpdated = null;
        }
        // The Cardmarket update time wins over TCGplayer's when both exist. If neither pricing
        // date parses, the card's own update date is shown under a different label, or nothing at
        // all.
        if (cardmarketUpdated != null) {
            priceUpdated = cardmarketUpdated;
        }
        TextView updated = updatedText;
        if (updated != null) {
            if (priceUpdated != null) {
                updated.setText(getString(2131886687, getString(2131886683), formatDateTime(priceUpdated)));
            } else {
                Date cardUpdated = PriceUtils.parseReleaseDate(detail.updated);
                updatedText.setText(cardUpdated == null ? "" : getString(2131886687, getString(2131886681), formatDateTime(cardUpdated)));
            }
        }
        if (pocketBadge != null) {
            pocketBadge.setVisibility(pocket ? 0 : 8);
        }
        // Assigned here so that bindListButtons and later code read the new card. It also tells
        // onStop and showLoading that a card is present.
        this.card = detail;
        bindListButtons(detail);
        if (nameChip != null) {
            String category = detail.category;
            // Only cards whose category contains "pokemon" get suffix stripping and a dex id.
            // Other names search as written and pass -1 as the dex id.
            boolean isPokemon = category != null && category.toLowerCase(Locale.ROOT).contains("pokemon");
            String baseName = AppUtils.trimToNull(detail.name);
            if (baseName == null) {
                baseName = getString(2131887169);
            } else if (isPokemon) {
                // Namenszusätze wie "ex" oder "VMAX" für die Suche entfernen
                String stripped = baseName.replaceAll("(?i)\\s+ex$", "").replaceAll("(?i)\\s+gx$", "")
                        .replaceAll("(?i)\\s+vmax$", "").replaceAll("(?i)\\s+vstar$", "")
                        .replaceAll("(?i)\\s+v-union$", "").replaceAll("(?i)\\s+v$", "")
                        .replaceAll("(?i)\\s+break$", "").replaceAll("(?i)\\s+lv\\.?x$", "")
                        .replaceAll("(?i)\\s+\u03b4$", "").trim();
                // The replacements run one after another, each anchored at the end. For example,
                // "Charizard ex" becomes "Charizard", and "Mewtwo V-UNION" becomes "Mewtwo". When
                // stripping leaves nothing, the full name is kept.
                if (!stripped.isEmpty()) {
                    baseName = stripped;
                }
            }
            nameChip.setText(firstNonBlank(baseName, firstNonBlank(detail.name, getString(2131887169))));
            List<Integer> dexIds;
            int dexId;
            if (isPokemon && (dexIds = detail.dexId) != null && !dexIds.isEmpty() && detail.dexId.get(0) != null) {
                dexId = detail.dexId.get(0).intValue();
            } else {
                dexId = -1;
            }
            nameChip.setOnClickListener(new CardSearchClickListener(this, isPokemon, baseName, dexId));
        }
        if (setChip != null) {
            String chipSetId = setIdOf(detail);
            SetBrief brief;
            // The set chip carries a fresh SetBrief with the resolved id and name and the card's
            // own symbol and logo, so its listener gets a complete set even when the card's
            // embedded set is partial.
            if (AppUtils.isBlank(chipSetId)) {
                brief = null;
            } else {
                brief = new SetBrief(0);
                brief.id = chipSetId;
                brief.name = setNameOf(detail);
                SetBrief cardSet = detail.set;
                brief.symbol = cardSet != null ? cardSet.symbol : null;
                brief.logo = cardSet != null ? cardSet.logo : null;
            }
            String chipText = AppUtils.trimToNull(setNameOf(detail));
            // The chip appears only when both a set id and a set name are known; otherwise it is
            // hidden.
            if (brief != null && !AppUtils.isBlank(brief.id) && !AppUtils.isBlank(chipText)) {
                setChip.setVisibility(0);
                setChip.setText(chipText);
                setChip.setOnClickListener(new ActionClickListener(this, brief, 5));
                Chip chip = setChip;
                chip.setChipIconVisible(false);
                chip.setChipMinHeight(dp(36));
                chip.setMinHeight(dp(36));
                chip.setMinimumHeight(dp(36));
                chip.setMinWidth(0);
                chip.setMinimumWidth(0);
                chip.setChipStartPadding(dp(10));
                chip.setChipEndPadding(dp(12));
                chip.setTextStartPadding(dp(4));
                chip.setTextEndPadding(dp(2));
                chip.setChipIconSize(dp(18));
                chip.setEnsureMinTouchTargetSize(false);
                String iconSetId = setIdOf(detail);
                SetBrief cardSet = detail.set;
                String setSymbol;
                if (cardSet != null) {
                    setSymbol = AppUtils.trimToNull(cardSet.symbol);
                } else {
                    setSymbol = null;
                }
                String primaryIcon = AppUtils.trimToNull(AppUtils.isBlank(setSymbol) && !AppUtils.isBlank(iconSetId)
                        ? AppUtils.trimToNull(SetsRepository.getInstance().symbolFor(iconSetId)) : setSymbol);
                // Kandidaten-URLs für das Set-Symbol, in Reihenfolge der Priorität
                ArrayList candidates = new ArrayList<>();
                // Candidate icon URLs are collected in priority order: the card or repository
                // symbol, then SetCache, the repository symbol and logo, the asset sets, and
                // finally URLs built from the series prefix.
                addImageCandidates(primaryIcon, candidates);
                addImageCandidates(null, candidates);
                addImageCandidates(SetCache.getSetSymbol(this, this.lang, iconSetId), candidates);
                if (!AppUtils.isBlank(iconSetId)) {
                    String repoSymbol = SetsRepository.getInstance().symbolFor(iconSetId);
                    String repoLogo = SetsRepository.getInstance().logoFor(iconSetId);
                    addImageCandidates(repoSymbol, candidates);
                    addImageCandidates(repoLogo, candidates);
                    // Each asset set from AppUtils.buildAssetCandidates adds a symbol and a logo URL built
                    // from its language, series and set id under the asset host.
                    ArrayList assetSets = AppUtils.buildAssetCandidates(this, this.lang, iconSetId);
                    int size = assetSets.size();
                    int i = 0;
                    while (i < size) {
                        Object item = assetSets.get(i);
                        i++;
                        AssetPath assetSet = (AssetPath) item;
                        StringBuilder builder = new StringBuilder("https://assets.tcgdex.net/");
                        String assetLang = assetSet.lang;
                        String assetSetId = assetSet.code;
                        String series = assetSet.series;
                        builder.append(assetLang).append("/").append(series).append("/");
                        addImageCandidates(builder.append(assetSetId).append("/symbol").toString(), candidates);
                        StringBuilder logoBuilder = new StringBuilder("https://assets.tcgdex.net/");
                        logoBuilder.append(assetSet.lang).append("/").append(series).append("/");
                        addImageCandidates(logoBuilder.append(assetSetId).append("/logo").toString(), candidates);
                    }
                }
                String trimmedSetId = AppUtils.trimToNull(iconSetId);
                String seriesPrefix;
                if (!AppUtils.isBlank(trimmedSetId)) {
                    // Serien-Kürzel = führende Buchstaben der Set-ID
                    StringBuilder builder = new StringBuilder();
                    // The series prefix is the set id's leading characters, lower-cased, up to the
                    // first digit, dot or hyphen. Examples: "swsh3.5" gives "swsh", "SV03" gives
                    // "sv", and an id starting with a digit gives no prefix, so no prefix URLs are
                    // added.
                    for (int i = 0; i < trimmedSetId.length(); i++) {
                        char charAt = trimmedSetId.charAt(i);
                        if (Character.isDigit(charAt) || charAt == '.' || charAt == '-') {
                            break;
                        }
                        builder.append(Character.toLowerCase(charAt));
                    }
                    if (builder.length() != 0) {
                        seriesPrefix = builder.toString();
                    } else {
                        seriesPrefix = null;
                    }
                } else {
                    seriesPrefix = null;
                }
                if (!AppUtils.isBlank(iconSetId) && !AppUtils.isBlank(seriesPrefix)) {
                    addImageCandidates("https://assets.tcgdex.net/univ/" + seriesPrefix + "/" + iconSetId + "/symbol", candidates);
                    addImageCandidates("https://assets.tcgdex.net/en/" + seriesPrefix + "/" + iconSetId + "/symbol", candidates);
                    addImageCandidates("https://assets.tcgdex.net/en/" + seriesPrefix + "/" + iconSetId + "/logo", candidates);
                    // Language-specific prefix URLs are added only for non-English cards, because
                    // English ones were already added above.
                    if (!AppUtils.isBlank(this.lang) && !"en".equalsIgnoreCase(this.lang)) {
                        StringBuilder builder = new StringBuilder("https://assets.tcgdex.net/");
                        builder.append(this.lang).append("/").append(seriesPrefix).append("/");
                        addImageCandidates(builder.append(iconSetId).append("/symbol").toString(), candidates);
                        StringBuilder logoBuilder = new StringBuilder("https://assets.tcgdex.net/");
                        logoBuilder.append(this.lang).append("/").append(seriesPrefix).append("/");
                        addImageCandidates(logoBuilder.append(iconSetId).append("/logo").toString(), candidates);
                    }
                }
                // With no candidate URLs, the chip falls back to text only.
                if (candidates.isEmpty()) {
                    showSetChipText(chip, detail);
                } else {
                    chip.setVisibility(0);
                    chip.setTranslationY(0.0F);
                    if (candidates.size() <= 0) {
                        chip.setChipIconVisible(false);
                        showSetChipText(chip, detail);
                    } else {
                        // Icon loading goes through a separate ImageView that is never attached to
                        // the layout. PriceUtils.loadFirstAvailableImage receives all candidates, and the
                        // result goes through ChipIconTarget to a ChipIconCallback on the main
                        // executor.
                        ImageView loader = new ImageView(this);
                        List urls = candidates.subList(0, candidates.size());
                        ChipIconCallback callback = new ChipIconCallback(12, this, chip, detail, false);
                        RequestBuilder request = PriceUtils.loadFirstAvailableImage(loader, urls);
                        request.into(new ChipIconTarget(callback));
                    }
                }
            } else {
                setChip.setVisibility(8);
            }
        }
        // The secondary and tertiary chips are always hidden with their listeners cleared, so an
        // earlier bind can leave nothing behind on them.
        View secondary = secondaryChip;
        if (secondary != null) {
            secondary.setOnClickListener(null);
            secondaryChip.setVisibility(8);
        }
        View tertiary = tertiaryChip;
        if (tertiary != null) {
            tertiary.setOnClickListener(null);
            tertiaryChip.setVisibility(8);
        }
        if (artistChip != null) {
            if (!AppUtils.isBlank(detail.illustrator)) {
                artistChip.setVisibility(0);
                artistChip.setText(detail.illustrator);
                artistChip.setOnClickListener(new CardDetailsClickListener3(this, detail, 0));
            } else {
                artistChip.setVisibility(8);
            }
        }
        TextView prices = pricesButton;
        if (prices != null) {
            prices.setText(getString(2131886409));
            pricesButton.setOnClickListener(new CardDetailsClickListener2(this, 3));
        }
        bindPriceSummary(detail);
        // Each marketplace button is visible only when bindCard produced a non-blank URL for it,
        // and its listener is rebound to the current card.
        if (cardmarketButton != null) {
            if (!AppUtils.isBlank(cardmarketUrl)) {
                cardmarketButton.setVisibility(0);
                cardmarketButton.setText(getString(2131886407));
                cardmarketButton.setOnClickListener(new CardDetailsClickListener3(this, detail, 1));
            } else {
                cardmarketButton.setVisibility(8);
            }
        }
        if (tcgplayerButton != null) {
            if (!AppUtils.isBlank(tcgplayerUrl)) {
                tcgplayerButton.setVisibility(0);
                tcgplayerButton.setText(getString(2131886410));
                tcgplayerButton.setOnClickListener(new CardDetailsClickListener3(this, detail, 2));
            } else {
                tcgplayerButton.setVisibility(8);
            }
        }
        bindStatusChips(detail);
        // The variant filters and the price chart are always hidden here. buildPriceRequest still
        // reads the filter chips' checked state.
        View filterGroup = this.filterGroup;
        if (filterGroup != null) {
            filterGroup.setVisibility(8);
        }
        View normalFilter = this.normalFilter;
        if (normalFilter != null) {
            normalFilter.setVisibility(8);
        }
        View holoFilter = this.holoFilter;
        if (holoFilter != null) {
            holoFilter.setVisibility(8);
        }
        View reverseFilter = this.reverseFilter;
        if (reverseFilter != null) {
            reverseFilter.setVisibility(8);
        }
        View firstEditionFilter = this.firstEditionFilter;
        if (firstEditionFilter != null) {
            firstEditionFilter.setVisibility(8);
        }
        View priceChartView = this.priceChartView;
        if (priceChartView != null) {
            priceChartView.setVisibility(8);
        }
        // Wechselkurs höchstens einmal pro Tag neu laden
        RefreshRunnable onRatesReady = new RefreshRunnable(this, 2);
        // The timestamp and the rate must both be valid. A fresh timestamp with a rate of zero or
        // less still triggers a network refresh.
        long ratesTimestamp = getSharedPreferences("pricedex_prefs", 0).getLong("fx_usd_per_eur_ts", 0L);
        // The fresh case posts the callback to the main looper rather than running it inline, so
        // it runs after bindCard returns.
        if (System.currentTimeMillis() - ratesTimestamp < 86400000L && ExchangeRates.getUsdPerEurRate(this) > 0.0) {
            new Handler(Looper.getMainLooper()).post(onRatesReady);
        } else if (!ExchangeRates.loaded) {
            // The flag is set before the thread starts, so another bind does not start a second
            // refresh. While a refresh is running, a later bind schedules no callback of its own.
            // The thread gets the application context, not the activity.
            ExchangeRates.loaded = true;
            Context applicationContext = getApplicationContext();
            new Thread(new TaskRunnable(applicationContext, onRatesReady, 22), "pricedex-fx-refresh").start();
        }
    }

    /**
     * Shows a single best price with a label, and needs all three views to do so. The preferred
     * variant is normal, then holo, then reverse. A price of zero or less hides the summary.
     */
    public final void bindPriceSummary(CardDetail detail) {
        View summaryView = findViewById(2131296641);
        TextView priceText = (TextView) findViewById(2131297092);
        TextView labelText = (TextView) findViewById(2131297093);
        if (summaryView != null && priceText != null && labelText != null) {
            CardPriceData prices = PriceCache.buildEntry(detail, System.currentTimeMillis());
            boolean usd = "usd".equals(PriceUtils.getCurrencyMode(this));
            double usdPerEur = ExchangeRates.getUsdPerEurRate(this);
            CardDetail.Variants variants = detail.variants;
            String variantLabel = null;
            String variant;
            if (variants != null) {
                if (variants.normal) {
                    variant = "normal";
                } else if (variants.holo) {
                    variant = "holo";
                } else if (variants.reverse) {
                    variant = "reverse";
                } else {
                    variant = null;
                }
            } else {
                variant = null;
            }
            double price = CardPricing.ownedPrice(prices, variant, usd, usdPerEur);
            if (price <= 0.0) {
                summaryView.setVisibility(8);
                return;
            }
            boolean converted = CardPricing.lacksBasePrice(prices, variant, usd, usdPerEur);
            // The primary label is used when the display currency and the conversion flag agree.
            // Examples: USD shown and converted gives primary; EUR shown and not converted also
            // gives primary; a mismatch gives the other label.
            boolean primaryLabel = usd == converted;
            priceText.setText(CardPricesActivity.currencyFormat(usd ? "USD" : "EUR").format(price));
            CardDetail.Variants countedVariants = detail.variants;
            // The variant name is added only when at least two of normal, holo and reverse are
            // flagged. With a single print, naming it adds nothing.
            if ((countedVariants == null ? 0
                    : (countedVariants.normal ? 1 : 0) + (countedVariants.holo ? 1 : 0) + (countedVariants.reverse ? 1 : 0)) >= 2) {
                variantLabel = getString("normal".equals(variant) ? 2131887205 : "holo".equals(variant) ? 2131887182 : 2131887206);
            }
            StringBuilder builder = new StringBuilder(getString(primaryLabel ? 2131886669 : 2131886671));
            if (variantLabel != null) {
                builder.append(getString(2131887044));
                builder.append(variantLabel);
            }
            if (converted) {
                builder.append(getString(2131887044));
                builder.append(getString(2131886670));
            }
            labelText.setText(builder);
            summaryView.setContentDescription(priceText.getText() + ", " + builder);
            summaryView.setOnClickListener(new CardDetailsClickListener2(this, 2));
            summaryView.setVisibility(0);
            String currentUser = AppUtils.getUserId(this);
            String id = detail.id;
            // Preise nur für Karten in der Sammlung zwischenspeichern
            if (id != null && CollectionStore.ownedTotal(this, currentUser, id) > 0) {
                // The entry is keyed by language and card id, and holds the same snapshot that
                // produced the displayed price.
                PriceCache.storePrices(getApplicationContext(), Collections.singletonMap(PriceCache.cacheKey(this.lang, detail.id), prices));
            }
        }
    }

    /**
     * Numeric input capped at four characters, which fits the 9999 ceiling in readQuantity. It
     * starts at no less than 1 and selects all on focus, so typing replaces the value.
     */
    public final EditText quantityInput(int quantity) {
        EditText input = new EditText(this);
        input.setInputType(2);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        input.setSingleLine(true);
        input.setText(String.valueOf(Math.max(1, quantity)));
        input.setSelectAllOnFocus(true);
        return input;
    }

    /**
     * The product id comes from the card's pricing or variants, or else from the stored field. The
     * set name is the English set name, or the card's own set name only for English cards. The
     * card name prefers the English one.
     */
    public final String buildTcgplayerUrl(CardDetail detail) {
        Integer productId = findTcgplayerProductId(detail);
        if (productId == null || productId.intValue() <= 0) {
            productId = tcgplayerProductId;
        }
        String setName;
        if (!AppUtils.isBlank(this.englishSetName)) {
            setName = this.englishSetName;
        } else if ("en".equalsIgnoreCase(lang)) {
            SetBrief set = detail.set;
            if (set != null) {
                setName = set.name;
            } else {
                setName = null;
            }
        } else {
            setName = null;
        }
        return AppUtils.buildTcgplayerUrl(productId, firstNonBlank(englishName, detail.name), setName);
    }

    /**
     * Cancels a copy of the set taken under its lock, so cancelling never changes the set during
     * iteration. Cancel failures are ignored so that one bad call cannot stop the rest. The set is
     * cleared at the end.
     */
    public final void cancelPending() {
        synchronized (pendingCalls) {
            ArrayList calls = new ArrayList<>(pendingCalls);
            int size = calls.size();
            int i = 0;
            while (i < size) {
                Object item = calls.get(i);
                i++;
                Call call = (Call) item;
                try {
                    call.cancel();
                } catch (Throwable e) {}
            }
            pendingCalls.clear();
        }
    }

    /**
     * Collects everything the Cardmarket link needs: interface language, card language, local and
     * English names and set data, print flags, the variant chosen from the filter chips, and the
     * given price filter.
     */
    public final PriceRequest buildPriceRequest(CardDetail detail, CardSearchPrefs priceFilter) {
        PriceRequest request = new PriceRequest();
        // Oberflächensprache für Cardmarket: Deutsch oder Englisch
        String uiLanguage = "de";
        try {
            String cardLang = this.lang;
            boolean resolved = false;
            if (cardLang != null) {
                String normalized = cardLang.trim().toLowerCase(Locale.ROOT);
                if (normalized.startsWith("de")) {
                    resolved = true;
                } else if (normalized.startsWith("en")) {
                    uiLanguage = "en";
                    resolved = true;
                }
            }
            // A card language other than de or en falls back to the device locale: German devices
            // get "de" and all others "en". Example: lang "fr" on an English device gives "en".
            if (!resolved && (Locale.getDefault() == null || !"de".equalsIgnoreCase(Locale.getDefault().getLanguage()))) {
                uiLanguage = "en";
            }
        } catch (Throwable e) {}
        request.siteLanguage = uiLanguage;
        request.cardLanguage = this.lang;
        request.displayName = detail.name;
        request.englishName = this.englishName;
        request.number = detail.localId;
        request.rarity = detail.rarity;
        SetBrief set = detail.set;
        String variant = null;
        request.setId = set != null ? set.id : null;
        request.setName = setNameOf(detail);
        request.englishSetName = englishSetName;
        request.setCode = setCode;
        // The first-edition and reverse flags are copied only when the card has at least one
        // variant flag; otherwise they keep their default values.
        if (hasVariants(detail)) {
            request.hasFirstEdition = detail.variants.firstEdition;
            request.hasReverseHolo = detail.variants.reverse;
        }
        FilterState filters;
        try {
            if (filterGroup != null) {
                CompoundButton normalFilter = this.normalFilter;
                boolean normal = normalFilter != null && normalFilter.isChecked();
                CompoundButton holoFilter = this.holoFilter;
                boolean holo = holoFilter != null && holoFilter.isChecked();
                CompoundButton reverseFilter = this.reverseFilter;
                boolean reverse = reverseFilter != null && reverseFilter.isChecked();
                CompoundButton firstEditionFilter = this.firstEditionFilter;
                boolean firstEdition = firstEditionFilter != null && firstEditionFilter.isChecked();
                filters = new FilterState(normal, holo, reverse, firstEdition);
            } else {
                filters = null;
            }
        } catch (Throwable e) {
            filters = null;
        }
        // Reverse wins over the other filters. Holo alone gives "holo", normal alone gives
        // "normal", and otherwise a checked first-edition chip gives "first". Example: normal and
        // holo both checked, with nothing else, give no variant.
        if (filters != null) {
            boolean normal = filters.normal;
            if (filters.reverse) {
                variant = "reverse";
            } else {
                boolean holo = filters.holo;
                if (holo && !normal) {
                    variant = "holo";
                } else if (normal && !holo) {
                    variant = "normal";
                } else if (filters.firstEdition) {
                    variant = "first";
                }
            }
        }
        request.variant = variant;
        request.filters = priceFilter;
        return request;
    }

    /**
     * Builds a clickable full-width row at least 64dp tall: a 44dp tinted icon on a background
     * resource, then a bold label that takes the remaining width through weight 1.
     */
    public final LinearLayout actionRow(int iconRes, String label, View.OnClickListener listener) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(0);
        layout.setGravity(16);
        layout.setMinimumHeight(dp(64));
        layout.setPadding(dp(14), dp(10), dp(14), dp(10));
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(0, dp(4), 0, dp(4));
        layout.setLayoutParams(params);
        layout.setBackgroundResource(2131231034);
        layout.setClickable(true);
        layout.setFocusable(true);
        layout.setOnClickListener(listener);
        ImageView icon = new ImageView(this);
        icon.setLayoutParams(new LinearLayout.LayoutParams(dp(44), dp(44)));
        icon.setPadding(dp(8), dp(8), dp(8), dp(8));
        icon.setBackgroundResource(2131231033);
        icon.setImageResource(iconRes);
        icon.setImageTintList(ColorStateList.valueOf(themeColor(R.attr.colorPrimary, -13726889)));
        layout.addView(icon);
        TextView text = new TextView(this);
        ViewGroup.MarginLayoutParams textParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
        textParams.setMarginStart(dp(16));
        text.setLayoutParams(textParams);
        text.setText(label);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setTextSize(2, 15.0F);
        layout.addView(text);
        return layout;
    }
}
