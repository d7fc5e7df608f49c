package at.solmerel.pricedex.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.data.model.SetListItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * Shared application-wide utility methods.
 */
public abstract class AppUtils {

    // === CharSequence helpers ===

    /**
     * Return true when the value is null or empty.
     */
    public static boolean isEmptyText(CharSequence value) {
        // Null and empty count the same; whitespace-only text does not count as empty here.
        return value == null || value.length() == 0;
    }

    /**
     * Return the first non-empty string from the provided values.
     */
    public static String firstNonEmpty(String... values) {
        // Null elements are skipped; returns null when every value is empty or none are given.
        for (String value : values) {
            if (!isEmptyText(value)) return value;
        }
        return null;
    }

    // === String utility ===

    /**
     * Trim a string and return null if the result is empty.
     */
    public static String trimToNull(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        // Whitespace-only input yields null, so callers can treat blank and missing input alike.
        return trimmed.isEmpty() ? null : trimmed;
    }

    /** Return true when a string is null or blank. */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    // === Dimension ===

    /**
     * Convert dp to px using the given context's display metrics.
     */
    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel, e.g. 12 dp at density 1.5 gives 18 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // === Card/Set normalization ===

    /**
     * Normalize a language name or code to "de", "en" or "ja", to null for
     * "any"-like values, or else to the trimmed input.
     */
    public static String normalizeLanguage(Object value) {
        if (value == null) return null;
        // Matching ignores case, but unmatched input comes back trimmed with its case kept, e.g.
        // "FR" stays "FR".
        String text = String.valueOf(value).trim();
        switch (text.toLowerCase(Locale.ROOT)) {
            case "":
            case "any":
            case "beliebig":
            case "standard":
            case "default":
                return null;
            case "de":
            case "deutsch":
            case "german":
                return "de";
            case "en":
            case "englisch":
            case "english":
                return "en";
            case "ja":
            case "japanese":
            case "japanisch":
            case "jp":
                return "ja";
            default:
                return text;
        }
    }

    /**
     * Normalize language to lowercase, or empty string if null.
     */
    public static String normalizeLanguageLower(String language) {
        String normalized = normalizeLanguage(language);
        // Example: "Deutsch" gives "de", "FR" gives "fr", and null or "any" gives an empty string.
        return normalized == null ? "" : normalized.toLowerCase(Locale.ROOT);
    }

    /**
     * Normalize a print variant to a canonical value, to null for "any"-like
     * values, or else to the trimmed input.
     */
    public static String normalizeCondition(Object value) {
        if (value == null) return null;
        // As with languages, an unknown variant comes back trimmed with its original case.
        String text = String.valueOf(value).trim();
        switch (text.toLowerCase(Locale.ROOT)) {
            case "":
            case "any":
            case "beliebig":
            case "standard":
            case "default":
                return null;
            case "normal":
                return "normal";
            case "holo":
                return "holo";
            case "reverse":
            case "reverse holo":
                return "reverse";
            case "1st edition":
            case "first edition":
            case "1. edition":
            case "1. auflage":
                return "1st edition";
            case "1st ed. holo":
            case "1st edition holo":
            case "1. auflage holo":
                return "1st edition holo";
            default:
                return text;
        }
    }

    /**
     * Normalize a set filter value (bare name or prefixed ID).
     */
    public static String normalizeSetFilter(String value) {
        String setFilter = trimToNull(value);
        // A null, blank or "__ALL__" value all mean no set filter.
        if (setFilter == null || "__ALL__".equals(setFilter)) {
            return "__ALL__";
        }
        // Already prefixed
        if (setFilter.startsWith("id:") || setFilter.startsWith("name:")) {
            return setFilter;
        }
        // Bare values count as IDs, e.g. "sv1" becomes "id:sv1". The prefix check is
        // case-sensitive.
        return "id:" + setFilter;
    }

    /**
     * Build a canonical set key from an ID or name.
     */
    public static String buildSetKey(String setId, String setName) {
        // An ID wins over a name. Only the name is lowercased, so "Base Set" gives "name:base set"
        // while an ID keeps its case. Returns null when both are blank.
        String byId = trimToNull(setId);
        if (byId != null) {
            return "id:" + byId;
        }
        String byName = trimToNull(setName);
        if (byName == null) return null;
        return "name:" + byName.toLowerCase(Locale.ROOT);
    }

    /**
     * Normalize condition abbreviations (NM, LP, MP, HP, DMG) to upper case.
     */
    public static String normalizeAbbreviation(String abbreviation) {
        if (abbreviation == null || abbreviation.trim().isEmpty()) return null;
        String trimmed = abbreviation.trim();
        // Only the five known codes are upper-cased, e.g. " nm " gives "NM". Other text comes back
        // trimmed with its case kept.
        String up = trimmed.toUpperCase(Locale.ROOT);
        switch (up) {
            case "NM":
            case "LP":
            case "MP":
            case "HP":
            case "DMG": return up;
            default: return trimmed;
        }
    }

    /**
     * Build a TCGplayer product URL, or a search URL from the card and set name.
     */
    public static String buildTcgplayerUrl(Integer productId, String name, String setName) {
        // A null or non-positive product ID counts as absent and falls through to search.
        if (productId != null && productId > 0) {
            return "https://www.tcgplayer.com/product/" + productId;
        }

        String normalizedName = trimToNull(name);
        // Without a card name no search URL is built, even if a set name is given.
        if (normalizedName == null) return null;

        String searchTerm = normalizedName;

        String normalizedSet = trimToNull(setName);
        if (normalizedSet != null) {
            // Set-name punctuation becomes spaces, which the next step collapses. For example,
            // "Pikachu" with "Sword & Shield" searches "Pikachu Sword Shield". The card name keeps
            // its punctuation.
            searchTerm += " " + normalizedSet.replaceAll("[^\\p{L}\\p{N}\\s]", " ");
        }
        searchTerm = searchTerm.trim().replaceAll("\\s+", " ");

        return "https://www.tcgplayer.com/search/pokemon/product?productLineName=pokemon&q="
                + CardmarketUrls.urlEncode(searchTerm) + "&view=grid";
    }

    // === Entitlement ===

    /**
     * Return the "pricedex_entitlement" SharedPreferences, migrating the legacy
     * "premium_enabled" flag from the shared "pricedex_prefs" file exactly once.
     * The legacy flag is kept only if the package has been updated since its
     * first install, and it is removed from the legacy file either way.
     */
    public static SharedPreferences entitlementPrefs(Context context) {
        SharedPreferences entitlementPrefs = context.getSharedPreferences("pricedex_entitlement", Context.MODE_PRIVATE);
        // Fast path once migrated, so later premium checks don't take the lock.
        if (entitlementPrefs.getBoolean("legacy_migrated", false)) return entitlementPrefs;
        synchronized (AppUtils.class) {
            // Checked again under the lock so concurrent first calls migrate only once.
            if (entitlementPrefs.getBoolean("legacy_migrated", false)) return entitlementPrefs;
            SharedPreferences legacyPrefs = context.getSharedPreferences("pricedex_prefs", Context.MODE_PRIVATE);
            boolean premium = false;
            if (legacyPrefs.getBoolean("premium_enabled", false)) {
                // A failed package lookup leaves premium false, and equal install and update times
                // also give false.
                try {
                    PackageInfo packageInfo = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0);
                    premium = packageInfo.lastUpdateTime > packageInfo.firstInstallTime;
                } catch (Throwable ignored) {
                }
            }
            // commit() writes synchronously, so the migrated marker is stored before the legacy
            // flag is removed. If that removal is lost, the legacy value is still never read
            // again.
            entitlementPrefs.edit()
                    .putBoolean("premium_enabled", premium)
                    .putBoolean("legacy_migrated", true)
                    .commit();
            legacyPrefs.edit().remove("premium_enabled").apply();
            return entitlementPrefs;
        }
    }

    /**
     * Check whether the user has premium access.
     */
    public static boolean isPremium(Context context) {
        // Goes through entitlementPrefs, so the first call also runs the one-time migration.
        return entitlementPrefs(context).getBoolean("premium_enabled", false);
    }

    /**
     * Return the authenticated user's ID from SharedPreferences.
     * Returns "guest" if the user is not logged in.
     */
    public static String getUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pricedex_prefs", Context.MODE_PRIVATE);
        String savedUserId = prefs.getString("auth_user_id", null);
        return TextUtils.isEmpty(savedUserId) ? "guest" : savedUserId.trim();
    }

    // === Asset path builder ===

    /**
     * Build a list of candidate asset paths for a set logo or symbol.
     * The cached set's TCGdex symbol or logo URL comes first, followed by
     * paths derived from the set ID.
     *
     * @param context Android context for set cache lookup.
     * @param language Language code (e.g. "de", "en").
     * @param setIdRaw The set ID.
     */
    public static ArrayList<AssetPath> buildAssetCandidates(Context context, String language, String setIdRaw) {
        // Keys in seen are "lang/series/code". List order is the order to try, and the first
        // insertion of a key wins.
        LinkedHashSet<String> seen = new LinkedHashSet<>();
        ArrayList<AssetPath> out = new ArrayList<>();

        // Null, empty or whitespace-only set IDs yield an empty list.
        if (TextUtils.isEmpty(setIdRaw)) return out;
        String setId = setIdRaw.trim();
        if (setId.isEmpty()) return out;

        // First priority: use TCGdex symbol path from cached set metadata.
        SetListItem setItem = SetCache.getSetItem(context, language, setId);
        String symbolUrl = null;
        // The symbol URL is preferred; the logo URL is used only when no symbol is set.
        if (setItem != null) {
            if (!TextUtils.isEmpty(setItem.symbol)) {
                symbolUrl = setItem.symbol;
            } else if (!TextUtils.isEmpty(setItem.logo)) {
                symbolUrl = setItem.logo;
            }
        }

        AssetPath primary = null;
        if (!TextUtils.isEmpty(symbolUrl)) {
            // Any parsing failure leaves primary null, so only the derived candidates below apply.
            try {
                Uri uri = Uri.parse(symbolUrl);
                String host = uri.getHost();
                // Only TCGdex asset hosts are parsed. The first three path segments are read as
                // language, series and code, so "/en/swsh/swsh1/symbol" gives en, swsh, swsh1.
                if (host != null && host.toLowerCase(Locale.ROOT).contains("assets.tcgdex.net")) {
                    List<String> segments = uri.getPathSegments();
                    if (segments != null && segments.size() >= 3) {
                        String lang = segments.get(0);
                        String sSeries = segments.get(1);
                        String sCode = segments.get(2);
                        if (!TextUtils.isEmpty(lang) && !TextUtils.isEmpty(sSeries) && !TextUtils.isEmpty(sCode)) {
                            primary = new AssetPath(lang, sSeries, sCode);
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        if (primary != null) {
            String series = primary.series;
            String code = primary.code;
            addUniqueAsset(out, seen, primary);

            // Fall back to "univ", the requested language and "en".
            String lang = language == null
                    ? "en"
                    : language.trim().toLowerCase(Locale.ROOT);
            // A null or blank language falls back to "en" in this block only.
            if (lang.isEmpty()) {
                lang = "en";
            }
            // A "univ" primary is not added again; otherwise "univ" is tried right after the
            // primary.
            if ("univ".equalsIgnoreCase(primary.lang)) {
                addUniqueAsset(out, seen, new AssetPath(lang, series, code));
                addUniqueAsset(out, seen, new AssetPath("en", series, code));
            } else {
                addUniqueAsset(out, seen, new AssetPath("univ", series, code));
                addUniqueAsset(out, seen, new AssetPath(lang, series, code));
                addUniqueAsset(out, seen, new AssetPath("en", series, code));
            }
        }

        String reqLang = language == null ? "en" : language.toLowerCase(Locale.ROOT);
        // Heuristics for special cases
        // Sets named <year><series> (series: bw xy sm swsh sv) live under "mc"
        if (setId.matches("^\\d{4}(?:bw|xy|sm|swsh|sv)$")) {
            // Matches e.g. "2019sm". This match is case-sensitive, unlike the checks below that
            // lowercase setId.
            addUniqueAsset(out, seen, new AssetPath("univ", "mc", setId));
            addUniqueAsset(out, seen, new AssetPath("en", "mc", setId));
            addUniqueAsset(out, seen, new AssetPath(reqLang, "mc", setId));
        }

        // The "bog" set lives under "ecard"
        if ("bog".equalsIgnoreCase(setId)) {
            addUniqueAsset(out, seen, new AssetPath("univ", "ecard", "bog"));
            addUniqueAsset(out, seen, new AssetPath("en", "ecard", "bog"));
            addUniqueAsset(out, seen, new AssetPath(reqLang, "ecard", "bog"));
        }

        // Sets named mee, mep or me<number> live under "me"
        if (setId.toLowerCase(Locale.ROOT).matches("^me(?:e|p|\\d+(?:\\.\\d+)?)$")) {
            // Matches e.g. "mee", "mep", "me1" and "me2.5", in any case.
            addUniqueAsset(out, seen, new AssetPath("univ", "me", setId));
            addUniqueAsset(out, seen, new AssetPath("en", "me", setId));
            addUniqueAsset(out, seen, new AssetPath(reqLang, "me", setId));
        }

        // Sets starting with "tk" live under "tk" or "tk-trainer-kits"
        if (setId.toLowerCase(Locale.ROOT).startsWith("tk")) {
            // prefer language variants then fallbacks
            String lang = reqLang;
            // Every language is tried under "tk" before any under "tk-trainer-kits".
            addUniqueAsset(out, seen, new AssetPath(lang, "tk", setId));
            addUniqueAsset(out, seen, new AssetPath("en", "tk", setId));
            addUniqueAsset(out, seen, new AssetPath("univ", "tk", setId));

            addUniqueAsset(out, seen, new AssetPath(lang, "tk-trainer-kits", setId));
            addUniqueAsset(out, seen, new AssetPath("en", "tk-trainer-kits", setId));
            addUniqueAsset(out, seen, new AssetPath("univ", "tk-trainer-kits", setId));
        }

        // Derive series code from setId patterns
        String seriesCode = null;
        String s = setId.toLowerCase(Locale.ROOT);
        // Only lowercase-matched IDs ending in "p", or exactly "np", resolve. For example,
        // "swsh4p" gives "swsh", "hsp" gives "hgss" and "np" gives "base". The paths keep setId's
        // own case.
        if (s.equals("svp") || (s.startsWith("sv") && s.endsWith("p"))) {
            seriesCode = "sv";
        } else if (s.equals("swshp") || (s.startsWith("swsh") && s.endsWith("p"))) {
            seriesCode = "swsh";
        } else if (s.equals("smp") || (s.startsWith("sm") && s.endsWith("p"))) {
            seriesCode = "sm";
        } else if (s.equals("xyp") || (s.startsWith("xy") && s.endsWith("p"))) {
            seriesCode = "xy";
        } else if (s.equals("bwp") || (s.startsWith("bw") && s.endsWith("p"))) {
            seriesCode = "bw";
        } else if (s.equals("dpp") || (s.startsWith("dp") && s.endsWith("p"))) {
            seriesCode = "dp";
        } else if (s.equals("hsp") || (s.startsWith("hgss") && s.endsWith("p"))) {
            seriesCode = "hgss";
        } else if (s.equals("np")) {
            seriesCode = "base";
        }

        // Emit standard asset paths when series code is resolved.
        if (seriesCode != null) {
            String l = reqLang;
            // Here the requested language comes first, then "en" and "univ".
            addUniqueAsset(out, seen, new AssetPath(l, seriesCode, setId));
            addUniqueAsset(out, seen, new AssetPath("en", seriesCode, setId));
            addUniqueAsset(out, seen, new AssetPath("univ", seriesCode, setId));
        }

        // Pocket (TCGP) fallback
        if (CardIdValidator.isPocketId(setId)) {
            // Pocket IDs get only "univ" and "en" candidates, never the requested language.
            addUniqueAsset(out, seen, new AssetPath("univ", "tcgp", setId));
            addUniqueAsset(out, seen, new AssetPath("en", "tcgp", setId));
        }

        return out;
    }

    /**
     * Add a unique asset to the output list, avoiding duplicates.
     */
    public static void addUniqueAsset(ArrayList<AssetPath> out, LinkedHashSet<String> seen, AssetPath asset) {
        // Keys compare case-sensitively, so "EN" and "en" count as different candidates.
        String key = asset.lang + "/" + asset.series + "/" + asset.code;
        if (seen.contains(key)) return;
        seen.add(key);
        out.add(asset);
    }

    // === Insets helpers ===

    /**
     * Apply vertical insets as additional margins to a view.
     */
    public static void applyInsetMargins(View view, boolean applyTop, boolean applyBottom) {
        if (view == null) return;
        // Views without margin layout params are left untouched and get no listener.
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;
        ViewGroup.MarginLayoutParams baseParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Base margins are captured once, so repeated inset passes replace the added margin
        // instead of stacking it.
        int baseTop = baseParams.topMargin;
        int baseBottom = baseParams.bottomMargin;
        int extraPx = Math.round(view.getResources().getDisplayMetrics().density * 12.0F);

        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            int topInset = applyTop ? bars.top : 0;
            int bottomInset = applyBottom ? bars.bottom : 0;
            // The top gets only the inset beyond 12 dp. At density 2 (24 px), a 60 px inset adds
            // 36 px and a 20 px inset adds 0. The bottom always gets the full inset.
            int add = Math.max(0, topInset - extraPx);
            ViewGroup.MarginLayoutParams vlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            vlp.topMargin = baseTop + add;
            vlp.bottomMargin = baseBottom + bottomInset;
            v.setLayoutParams(vlp);
            return insets;
        });
        ViewCompat.requestApplyInsets(view);
    }

    /**
     * Apply horizontal and bottom insets as additional padding to a view.
     */
    public static void applyInsetPadding(View view) {
        // Base padding is captured once, and top padding is never changed by insets.
        int basePaddingStart = view.getPaddingLeft();
        int basePaddingTop = view.getPaddingTop();
        int basePaddingEnd = view.getPaddingRight();
        int basePaddingBottom = view.getPaddingBottom();

        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(
                    basePaddingStart + bars.left,
                    basePaddingTop,
                    basePaddingEnd + bars.right,
                    basePaddingBottom + bars.bottom
            );
            return insets;
        });
        ViewCompat.requestApplyInsets(view);
        // Passing false lets the bars follow the current night mode.
        setLightSystemBars(findActivity(view.getContext()), false);
    }

    /**
     * Set the status bar and navigation bar to light or dark content
     * based on the current configuration. Bars stay dark in night mode
     * or when the flag is set.
     */
    public static void setLightSystemBars(Activity activity, boolean alsoForNavigationBar) {
        // No effect below API 35 or when no Activity was found.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return;
        int mode = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean light = mode != Configuration.UI_MODE_NIGHT_YES && !alsoForNavigationBar;
        Window window = activity.getWindow();
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(light);
        controller.setAppearanceLightNavigationBars(light);
    }

    /**
     * Unwrap the Activity from a context's hierarchy.
     */
    private static Activity findActivity(Context context) {
        Context current = context;
        // Walks down the wrapper chain and returns null when no Activity wraps the context.
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    /**
     * Return the index of the option with the given key, or 0 if none matches.
     */
    public static int indexOfKey(String key, ArrayList<StringPair> options) {
        // A missing key falls back to index 0, the first option, the same as a match at 0.
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).first.equals(key)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Convert an array of StringPair to CharSequence array for dialog items.
     */
    public static CharSequence[] toCharSequences(ArrayList<StringPair> options) {
        CharSequence[] titles = new CharSequence[options.size()];
        for (int i = 0; i < options.size(); i++) {
            // Titles keep the options' order, so a chosen index maps back into the same list.
            titles[i] = options.get(i).second;
        }
        return titles;
    }

    /**
     * Decide whether the special Collections section should be shown.
     */
    public static boolean shouldShowSpecialCollections(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pricedex_prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("show_special_collections", false);
    }

    /**
     * Decide whether the virtual-cards section should be shown.
     */
    public static boolean shouldShowVirtualCards(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pricedex_prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("show_virtual_cards", false);
    }

    // === Error/dialog helpers ===

    /**
     * Return a human-readable error message for an API error.
     * Maps HTTP status codes to localized error strings.
     *
     * @param context Android context for string resources.
     * @param error The API error.
     * @return Human-readable error message.
     */
    public static String errorMessage(Context context, errors.ApiError error) {
        // 404 is tested first so it gets its own message instead of the client one. 500 and up
        // maps to server errors, 400 to 499 to client errors, and anything lower to the generic
        // message.
        if (error.code == 404) {
            return context.getString(R.string.dialog_collection_load_not_found);
        }
        if (error.code >= 500) {
            return context.getString(R.string.dialog_collection_load_server_error, error.code);
        }
        if (error.code >= 400) {
            return context.getString(R.string.dialog_collection_load_client_error, error.code);
        }
        return context.getString(R.string.dialog_collection_load_error);
    }

    /**
     * Show the locked-card-limit explanation dialog.
     *
     * @param activity Hosting activity.
     */
    public static void showCardLimitDialog(Activity activity) {
        showInfoDialog(activity, activity.getString(R.string.dialog_card_limit_body, 250));
    }

    /**
     * Show the locked-binder-limit explanation dialog.
     *
     * @param activity Hosting activity.
     */
    public static void showBinderLimitDialog(Activity activity) {
        showInfoDialog(activity, activity.getString(R.string.dialog_binder_limit_body, 250));
    }

    /**
     * Show a generic info dialog with an upgrade action.
     */
    public static void showInfoDialog(Activity activity, String message) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        builder.setTitle(R.string.title_release);
        builder.setMessage(message);
        builder.setNegativeButton(android.R.string.cancel, null);
        // Action 0 makes the upgrade button open the premium screen.
        builder.setPositiveButton(R.string.btn_upgrade, new ActionClickListener(activity, 0));
        builder.show();
    }

    /**
     * Shows the mapped error message with a single OK button.
     */
    public static void showErrorDialog(Context context, errors.ApiError error) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        // Values of 400 and up get the failed title; lower values get the generic one.
        builder.setTitle(error.code >= 400 ? R.string.dialog_collection_load_failed_title : R.string.dialog_collection_load_failed_generic_title);
        String message = errorMessage(context, error);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }


    /**
     * The card number in a scanned number text: "012/198", "TG05/TG30", "/198" or a bare
     * collector number such as "085"; null when the text holds none.
     */
    public static String extractCardNumber(String text) {
        if (isEmptyText(text)) return null;
        java.util.regex.Matcher matcher = app.cardname.CardNameUtils.slashNumberPattern.matcher(text);
        if (matcher.find()) return matcher.group(1) + "/" + matcher.group(2);
        return app.cardname.NumberPatterns.stripNumberTokens(text);
    }
}
