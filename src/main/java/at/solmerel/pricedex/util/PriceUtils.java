/*
 * Static helpers for the card screens. They map set ids to series names and read and write display
 * settings in the "pricedex_prefs" shared preferences. They order card and set numbers for sorting
 * and merge local with remote binder and collection records during sync. They also parse release
 * dates and build Glide image requests with fallbacks. The image helpers resolve a language, set
 * and number, pass them to CardImages and hand the resulting URLs to Glide. The merge helpers rely
 * on totalOwnedCopies and missingCopyCount to keep owned counts and copy records consistent.
 */
package at.solmerel.pricedex.util;

import at.solmerel.pricedex.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.data.model.SetBrief;

import cardmarketPriceList.PriceListListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import app.dispatch.SuccessHandler;
import searchprefs.CardSearchPrefs;
import sync.MergeResult;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Declared abstract and implementing PriceListListener, with handle and process left to
 * subclasses, while every helper here is static and needs no instance.
 */
public abstract class PriceUtils implements PriceListListener {
    public static long lastRefreshMillis = 0L;
    /**
     * Ordered from most to least precise. DateFormat.parse(String) stops once the pattern is used
     * up, so the date-only pattern would accept the date prefix of a full timestamp and drop its
     * time; it must stay last.
     */
    public static final String[] DATE_PATTERNS = new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mmXXX", "yyyy-MM-dd"};
    public static long pendingSyncMillis;
    public static long lastPrefetchMillis;

    /**
     * Lowercases the id and returns the series of the first rule that matches, so order decides
     * overlaps. For example, "ME01" becomes "me01" and matches the me-digits regex as Mega
     * Evolution, while "mew" matches no rule and yields "Other". Null or empty input also yields
     * "Other".
     */
    public static String seriesForSetId(String setId) {
        if (TextUtils.isEmpty(setId)) return "Other";
        String lower = setId.toLowerCase(Locale.ROOT);
        if (lower.startsWith("mega") || lower.equals("mee") || lower.equals("mep") || lower.startsWith("30th") || lower.matches("^me\\d+(?:\\.\\d+)?$")) {
            return "Mega Evolution";
        }
        if (lower.startsWith("ecard")) return "e-Card";
        if (lower.startsWith("pop")) return "POP Series";
        if (lower.startsWith("mcd") || lower.contains("mcdonald")) return "McDonald's";
        if (lower.startsWith("tk") || lower.contains("trainerkit") || lower.contains("trainer_kit")) {
            return "Trainer Kits";
        }
        if (lower.startsWith("gym")) return "Base";
        if (lower.equals("cel25") || lower.startsWith("cel")) return "Sword & Shield";
        if (lower.startsWith("sv")) return "Scarlet & Violet";
        if (lower.startsWith("swsh")) return "Sword & Shield";
        if (lower.startsWith("sm")) return "Sun & Moon";
        if (lower.startsWith("xy")) return "XY";
        if (lower.startsWith("bw")) return "Black & White";
        if (lower.startsWith("dp")) return "Diamond & Pearl";
        if (lower.startsWith("hgss")) return "HeartGold & SoulSilver";
        if (lower.startsWith("pl")) return "Platinum";
        if (lower.startsWith("ex")) return "EX";
        if (lower.startsWith("neo")) return "Neo";
        if (lower.startsWith("base")) return "Base";
        return "Other";
    }

    /**
     * The mode is trimmed and lowercased, and anything other than eur, usd or both is stored as
     * "both", the same fallback getCurrencyMode uses. apply() writes in the background. mode must
     * not be null.
     */
    public static void setCurrencyMode(Context context, String mode) {
        String normalized = mode.trim().toLowerCase(Locale.ROOT);
        if (!"eur".equals(normalized) && !"usd".equals(normalized) && !"both".equals(normalized)) {
            normalized = "both";
        }
        context.getSharedPreferences("pricedex_prefs", 0)
                .edit()
                .putString("currency_mode", normalized)
                .apply();
    }

    /**
     * Puts a U+2212 minus before negatives and "+" before everything else, including 0.0 and -0.0,
     * since -0.0 < 0.0 is false. The format then receives only the absolute value.
     */
    public static String formatSignedValue(NumberFormat num_format, double v) {
        return (v < 0.0d ? "\u2212" : "+") + num_format.format(Math.abs(v));
    }

    /**
     * Modes 0 and 1 always use one column. Other modes turn the screen width into dp as
     * widthPixels / density and use three columns from 600 dp up, two below. For example, 1080 px
     * at density 2.625 is about 411 dp, which gives two.
     */
    public static int columnCountFor(AppCompatActivity activity, int mode) {
        if (mode == 0 || mode == 1) {
            return 1;
        }
        return activity.getResources().getDisplayMetrics().widthPixels / activity.getResources().getDisplayMetrics().density >= 600.0f ? 3 : 2;
    }

    /**
     * Each non-null copy counts at least once, so a quantity of 0 or below counts as 1. For
     * example, quantities 3 and 0 plus a null entry total 4. A null list totals 0.
     */
    public static int totalOwnedCopies(List<CardCopy> ownedCopies) {
        int total = 0;
        if (ownedCopies == null) return 0;
        for (CardCopy copy : ownedCopies) {
            if (copy != null) {
                total += Math.max(1, copy.quantity);
            }
        }
        return total;
    }

    /**
     * Owned units not backed by a copy record. ownedCount 5 with copies totalling 3 gives 2, and
     * the result is clamped at 0 when copies exceed the count. entry must not be null.
     */
    public static int missingCopyCount(CollectionCard entry) {
        return Math.max(0, entry.ownedCount - totalOwnedCopies(entry.ownedCopies));
    }

    /**
     * 1, 2 and -1 are AppCompatDelegate's MODE_NIGHT_NO, MODE_NIGHT_YES and
     * MODE_NIGHT_FOLLOW_SYSTEM, so "system", null or any unknown value follows the device setting.
     */
    public static void applyThemeMode(String theme) {
        if ("light".equals(theme)) {
            AppCompatDelegate.setDefaultNightMode(1);
        } else if ("dark".equals(theme)) {
            AppCompatDelegate.setDefaultNightMode(2);
        } else {
            AppCompatDelegate.setDefaultNightMode(-1);
        }
    }

    /**
     * A missing or blank app_lang clears the per-app locale so the system locale applies.
     * Otherwise underscores become hyphens so that a value like "de_AT" parses as a language tag,
     * and a tag with no language part falls back to English. The JVM default locale is set as
     * well, so Locale.getDefault() based formatting follows the choice.
     */
    public static void applyAppLanguage(Context context) {
        String lang = context.getSharedPreferences("pricedex_prefs", 0).getString("app_lang", null);
        if (lang == null || lang.trim().isEmpty()) {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
            return;
        }
        Locale locale = Locale.forLanguageTag(lang.replace('_', '-'));
        if (locale == null || locale.getLanguage() == null || locale.getLanguage().trim().isEmpty()) {
            locale = Locale.ENGLISH;
        }
        Locale.setDefault(locale);
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(locale.toLanguageTag()));
    }

    /**
     * Returns an unstarted request that tries the non-empty candidates in list order through
     * chained error fallbacks. For [a, "", c] the loop builds c and then a.error(c), so a loads
     * first and c only if a fails. With no usable candidate it requests the missing-image
     * drawable. The caller still has to call into() on the result.
     */
    public static RequestBuilder<Drawable> loadFirstAvailableImage(ImageView imageView, List<String> candidates) {
        RequestBuilder<Drawable> req = null;
        if (candidates != null) {
            // Built from the last candidate backwards so each request is chained to the one after it.
            for (int i = candidates.size() - 1; i >= 0; i--) {
                String url = candidates.get(i);
                if (!TextUtils.isEmpty(url)) {
                    RequestBuilder<Drawable> next = Glide.with(imageView.getContext()).load(url).fitCenter().dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                    req = req == null ? next : next.error(req);
                }
            }
        }
        return req != null ? req : Glide.with(imageView.getContext()).load(R.drawable.card_image_missing);
    }

    /**
     * Compares the leading integers first, putting numbered values before unnumbered ones. A
     * trimmed, case-insensitive string comparison runs only when both numbers tie or both are
     * absent. For example, "9a" against "10" compares 9 with 10 and is negative, while "12a"
     * against "12B" ties on 12 and then compares the strings. A null value counts as "" with no
     * number.
     */
    public static int compareSetNumbers(String leftRaw, String rightRaw) {
        Integer left = parseLeadingNumber(leftRaw);
        Integer right = parseLeadingNumber(rightRaw);
        if (left != null && right != null) {
            int result = Integer.compare(left, right);
            if (result != 0) return result;
        } else if (left != null) {
            return -1;
        } else if (right != null) {
            return 1;
        }
        String l = leftRaw == null ? "" : leftRaw;
        String r = rightRaw == null ? "" : rightRaw;
        return l.trim().compareToIgnoreCase(r.trim());
    }

    /**
     * The numbered-before-unnumbered case returns before the sign flip, so it holds even when
     * descending. For example, "5" against "SV01" gives -1 in both directions. Only the remaining
     * comparison is reversed.
     */
    public static int compareCardNumbers(String leftRaw, String rightRaw, boolean descending) {
        boolean leftNumeric = parseLeadingNumber(leftRaw) != null;
        boolean rightNumeric = parseLeadingNumber(rightRaw) != null;
        if (leftNumeric != rightNumeric) {
            return leftNumeric ? -1 : 1;
        }
        int result = compareSetNumbers(leftRaw, rightRaw);
        return descending ? -result : result;
    }

    /**
     * Uses whatever AppUtils.firstNonEmpty picks from name and cardId. A null card or a null pick
     * counts as "", which sorts before every other name when ascending.
     */
    public static int compareCardNames(CollectionCard left, CollectionCard right, boolean descending) {
        String leftName = "";
        String leftVal = left == null ? "" : AppUtils.firstNonEmpty(left.name, left.cardId);
        if (leftVal != null) leftName = leftVal;
        String rightName = "";
        String rightVal = right == null ? "" : AppUtils.firstNonEmpty(right.name, right.cardId);
        if (rightVal != null) rightName = rightVal;
        int result = leftName.compareToIgnoreCase(rightName);
        return descending ? -result : result;
    }

    /**
     * Counts keys of new_map whose entry is missing from old_map, or differs in owned count,
     * favorite, bookmark, summed copy quantity or number of copy records. Keys found only in
     * old_map are never counted, so removals add nothing. Neither map, nor any value in new_map,
     * may be null.
     */
    public static int countChangedEntries(LinkedHashMap<String, CollectionCard> old_map, LinkedHashMap<String, CollectionCard> new_map) {
        int changed = 0;
        for (Map.Entry<String, CollectionCard> entry : new_map.entrySet()) {
            CollectionCard oldEntry = old_map.get(entry.getKey());
            CollectionCard newEntry = entry.getValue();
            if (oldEntry == null
                    || oldEntry.ownedCount != newEntry.ownedCount
                    || oldEntry.favorite != newEntry.favorite
                    || oldEntry.bookmarked != newEntry.bookmarked
                    || totalOwnedCopies(oldEntry.ownedCopies) != totalOwnedCopies(newEntry.ownedCopies)
                    || (oldEntry.ownedCopies == null ? 0 : oldEntry.ownedCopies.size()) != (newEntry.ownedCopies == null ? 0 : newEntry.ownedCopies.size())) {
                changed++;
            }
        }
        return changed;
    }

    /**
     * Normalizes the same way as setCurrencyMode, so a stored " EUR " reads back as "eur". Any
     * unrecognized value reads as "both".
     */
    public static String getCurrencyMode(Context ctx) {
        String mode = ctx.getSharedPreferences("pricedex_prefs", 0).getString("currency_mode", "both");
        if (mode == null) return "both";
        String lower = mode.trim().toLowerCase(Locale.ROOT);
        if ("eur".equals(lower) || "usd".equals(lower) || "both".equals(lower)) return lower;
        return "both";
    }

    /**
     * Returns a stored, non-blank app_lang exactly as saved. Otherwise it maps the device language
     * to "de" or "en", and every other language, such as "fr", reads as "en".
     */
    public static String getAppLanguage(Context ctx) {
        String lang = ctx.getSharedPreferences("pricedex_prefs", 0).getString("app_lang", null);
        if (lang != null && !lang.trim().isEmpty()) return lang;
        String defaultLang = Locale.getDefault() == null ? "en" : Locale.getDefault().getLanguage();
        if (defaultLang == null) return "en";
        String lower = defaultLang.toLowerCase(Locale.ROOT);
        return lower.startsWith("de") ? "de" : lower.startsWith("en") ? "en" : "en";
    }

    /**
     * Defaults to "system", which applyThemeMode treats like any unrecognized value and follows
     * the device.
     */
    public static String getAppTheme(Context ctx) {
        return ctx.getSharedPreferences("pricedex_prefs", 0).getString("app_theme", "system");
    }

    /**
     * Tests the set's id and name first, then the card's own id on its own, so a card with no set
     * can still match through its id.
     */
    public static boolean isSpecialSetCard(SearchCard card) {
        if (card == null) return false;
        SetBrief set = card.set;
        if (isSpecialSetName(set != null ? set.id : null, set != null ? set.name : null)) return true;
        return isSpecialSetName(card.id, null);
    }

    /**
     * Every test is a substring or prefix test on the lowercased strings. For example, an id
     * "swsh-energy" matches through "energy". A null id or name counts as empty and matches
     * nothing on that side. The "tk" prefix and the underscore and joined alternate spellings are
     * checked on the id only.
     */
    public static boolean isSpecialSetName(String setId, String setName) {
        String id = setId == null ? "" : setId.toLowerCase(Locale.ROOT);
        String name = setName == null ? "" : setName.toLowerCase(Locale.ROOT);
        return id.contains("energy") || id.contains("energie") || id.contains("collection") || id.contains("kollektion")
                || id.contains("minion") || id.contains("mini")
                || id.contains("yellow-a-alternate") || id.contains("yellow_a_alternate") || id.contains("yellowaalternate")
                || id.startsWith("tk") || id.contains("trainerkit") || id.contains("trainer_kit") || id.contains("trainer-kit") || id.contains("trainer kit")
                || name.contains("energy") || name.contains("energie") || name.contains("collection") || name.contains("kollektion")
                || name.contains("minion") || name.contains("mini")
                || name.contains("yellow a alternate") || name.contains("yellow alternate")
                || name.contains("trainerkit") || name.contains("trainer kit") || name.contains("trainer-kit");
    }

    /**
     * Reads only the digits at the start of the trimmed value. " 12a" gives 12, "007/198" gives 7,
     * and "a12" or an empty or null value gives null.
     */
    public static Integer parseLeadingNumber(String value) {
        String input = value == null ? "" : value;
        input = input.trim();
        int idx = 0;
        while (idx < input.length() && Character.isDigit(input.charAt(idx))) {
            idx++;
        }
        // At most nine digits, so the value always fits in an int.
        if (idx == 0 || idx > 9) return null;
        return Integer.parseInt(input.substring(0, idx));
    }

    /**
     * Language falls back from cm_card_lang to the older-named cm_language_pref key and then to
     * "auto". Condition, first edition and reverse holo default to "any" when unset.
     */
    public static CardSearchPrefs loadCardSearchPrefs(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("pricedex_prefs", 0);
        CardSearchPrefs out = new CardSearchPrefs();
        String lang = prefs.getString("cm_card_lang", null);
        if (lang == null) lang = prefs.getString("cm_language_pref", null);
        out.language = lang == null ? "auto" : lang;
        out.minCondition = prefs.getString("cm_min_condition", "any");
        out.firstEdition = prefs.getString("cm_first_ed", "any");
        out.reverseHolo = prefs.getString("cm_reverse_holo", "any");
        return out;
    }

    /**
     * Fills in an empty language with "en", and an empty set or number with the parts of localId
     * before and after its dash. The cache key is built from these resolved values. The callback
     * is wrapped in a SuccessHandler only when one is given. The only difference from
     * loadCardImageWithListener is the final true passed to CardImages.loadCardImage.
     */
    public static void loadCardImageWithCallback(ImageView target, String remoteUrl, String localId, String setName, String number, String lang, BooleanCallback dispatcher) {
        String loadLang = TextUtils.isEmpty(lang) ? "en" : lang;
        SuccessHandler callback = dispatcher == null ? null : new SuccessHandler(dispatcher, 21);
        String resolvedSet = TextUtils.isEmpty(setName) ? CardImages.getPrefixBeforeDash(localId) : setName;
        String resolvedNumber = TextUtils.isEmpty(number) ? CardImages.getSuffixAfterDash(localId) : number;
        CardImages.loadCardImage(target, remoteUrl, loadLang, resolvedSet, resolvedNumber, CardImages.buildCacheKey(loadLang, localId, resolvedSet, resolvedNumber), callback, true);
    }

    /**
     * Resolves language, set, number and cache key exactly as loadCardImageWithCallback does, but
     * passes false as the last loadCardImage argument.
     */
    public static void loadCardImageWithListener(ImageView target, String remoteUrl, String localId, String setName, String number, String lang, BooleanCallback listener) {
        String loadLang = TextUtils.isEmpty(lang) ? "en" : lang;
        SuccessHandler callback = listener == null ? null : new SuccessHandler(listener, 21);
        String resolvedSet = TextUtils.isEmpty(setName) ? CardImages.getPrefixBeforeDash(localId) : setName;
        String resolvedNumber = TextUtils.isEmpty(number) ? CardImages.getSuffixAfterDash(localId) : number;
        CardImages.loadCardImage(target, remoteUrl, loadLang, resolvedSet, resolvedNumber, CardImages.buildCacheKey(loadLang, localId, resolvedSet, resolvedNumber), callback, false);
    }

    /**
     * An empty URL shows the missing-image drawable and reports false right away without involving
     * Glide. Otherwise the loading drawable shows until Glide finishes, and ImageCallbackAdapter
     * reports the result to the dispatcher if one is given.
     */
    public static void loadImageWithPlaceholder(ImageView view, String remoteUrl, BooleanCallback dispatcher) {
        if (TextUtils.isEmpty(remoteUrl)) {
            view.setImageResource(R.drawable.card_image_missing);
            if (dispatcher != null) {
                dispatcher.onResult(false);
            }
            return;
        }
        Glide.with(view.getContext())
                .load(remoteUrl)
                .placeholder(R.drawable.card_image_loading)
                .centerInside()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .listener(new ImageCallbackAdapter(dispatcher))
                .into(view);
    }

    /**
     * Copies binders into a new list and applies each remote record that has a non-blank id. A
     * known id replaces the local record, and an unknown id is appended while the list holds fewer
     * than nBinders entries; otherwise its id is listed as full. Both paths clamp the name and
     * normalize the remote object itself. For example, with nBinders 3, two local binders and two
     * new remote ids, the first is added and the second is reported full.
     */
    public static MergeResult mergeCardRecords(ArrayList<CardBinder> binders, List<CardBinder> remote, int nBinders) {
        ArrayList<CardBinder> merged = new ArrayList<>(binders);
        ArrayList<String> slotsFull = new ArrayList<>();
        int added = 0;
        int updated = 0;
        if (remote != null) {
            for (CardBinder record : remote) {
                if (record == null || AppUtils.isBlank(record.id)) continue;
                int localIndex = -1;
                for (int index = 0; index < merged.size(); index += 1) {
                    CardBinder existing = merged.get(index);
                    if (existing != null && record.id.equals(existing.id)) {
                        localIndex = index;
                        break;
                    }
                }
                if (localIndex >= 0) {
                    // Only a strictly newer remote timestamp wins, so ties keep the local record
                    // and are not counted as updated.
                    if (record.updatedAt > merged.get(localIndex).updatedAt) {
                        record.name = BinderStorage.clampName(record.name);
                        record.normalize();
                        merged.set(localIndex, record);
                        updated++;
                    }
                } else if (merged.size() < nBinders) {
                    record.name = BinderStorage.clampName(record.name);
                    record.normalize();
                    merged.add(record);
                    added++;
                } else {
                    slotsFull.add(record.id);
                }
            }
        }
        return new MergeResult(added, updated, merged, slotsFull);
    }

    /**
     * Merges one card's local and remote entries. Remote wins for non-blank descriptive fields,
     * favorite and bookmark are OR-ed, updatedAt takes the later value, and copy records are
     * combined by id. remote must not be null.
     */
    public static CollectionCard mergeCollectionEntries(CollectionCard local, CollectionCard remote) {
        if (local == null) {
            CollectionCard copy = remote.copy();
            // With no local entry, the count is raised to at least the copies' total. For example,
            // ownedCount 1 with copies of quantity 2 and 3 becomes 5.
            copy.ownedCount = Math.max(Math.max(0, copy.ownedCount), totalOwnedCopies(copy.ownedCopies));
            return copy;
        }
        CollectionCard merged = local.copy();
        if (!AppUtils.isBlank(remote.name)) merged.name = remote.name;
        if (!AppUtils.isBlank(remote.localId)) merged.localId = remote.localId;
        if (!AppUtils.isBlank(remote.image)) merged.image = remote.image;
        if (!AppUtils.isBlank(remote.setId)) merged.setId = remote.setId;
        if (!AppUtils.isBlank(remote.setName)) merged.setName = remote.setName;
        if (!AppUtils.isBlank(remote.lang)) merged.lang = remote.lang;
        merged.favorite = local.favorite || remote.favorite;
        merged.bookmarked = local.bookmarked || remote.bookmarked;
        merged.updatedAt = Math.max(local.updatedAt, remote.updatedAt);
        // Local copies go in first so they keep their order. A copy with a blank id gets a fresh
        // random id, so copies without ids are never merged with each other.
        LinkedHashMap<String, CardCopy> copiesById = new LinkedHashMap<>();
        if (local.ownedCopies != null) {
            for (CardCopy localCopy : local.ownedCopies) {
                if (localCopy == null) continue;
                CardCopy copy = localCopy.copy();
                copy.quantity = Math.max(1, copy.quantity);
                if (AppUtils.isBlank(copy.id)) copy.id = UUID.randomUUID().toString();
                copiesById.put(copy.id, copy);
            }
        }
        if (remote.ownedCopies != null) {
            for (CardCopy remoteCopy : remote.ownedCopies) {
                if (remoteCopy == null) continue;
                // A blank remote id never matches, so that copy is always added as a separate
                // record.
                CardCopy existing = AppUtils.isBlank(remoteCopy.id) ? null : copiesById.get(remoteCopy.id);
                if (existing == null) {
                    CardCopy copy = remoteCopy.copy();
                    copy.quantity = Math.max(1, copy.quantity);
                    if (AppUtils.isBlank(copy.id)) copy.id = UUID.randomUUID().toString();
                    copiesById.put(copy.id, copy);
                    continue;
                }
                // A shared id keeps the larger quantity instead of summing, so merging the same
                // data twice does not inflate it. For example, local 2 and remote 3 give 3.
                existing.quantity = Math.max(Math.max(1, existing.quantity), Math.max(1, remoteCopy.quantity));
            }
        }
        merged.ownedCopies = new ArrayList<>(copiesById.values());
        // Units not backed by copy records carry over as the larger of the two sides' gaps. For
        // example, local ownedCount 4 with copies totalling 2 gives a gap of 2; with a remote gap
        // of 0 and merged copies totalling 3, ownedCount becomes 5.
        int missing = Math.max(missingCopyCount(local), missingCopyCount(remote));
        merged.ownedCount = totalOwnedCopies(merged.ownedCopies) + missing;
        return merged;
    }

    /**
     * Trims the value, tries each pattern in UTC with strict parsing, and returns the first date
     * that parses, or null if none does or the value is blank. A new SimpleDateFormat per attempt
     * keeps the method usable from several threads, since that class is not thread-safe.
     */
    public static Date parseReleaseDate(String value) {
        String raw = AppUtils.trimToNull(value);
        if (raw == null) return null;
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return format.parse(raw);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /**
     * Shows part as a percentage of whole with one decimal and an explicit sign. A whole of zero
     * or below gives "+0.0%". For example, part -12.5 and whole 250 give "−5.0%" with a U+2212
     * minus.
     */
    public static String formatPercentChange(double part, double whole) {
        double pct = whole > 0.0d ? (part / whole) * 100.0d : 0.0d;
        String prefix = pct < 0.0d ? "\u2212" : "+";
        return String.format(Locale.ROOT, "%s%.1f%%", prefix, Math.abs(pct));
    }

    /**
     * Resolves language, set, number and cache key like the image loaders. It starts the list from
     * CardImages.mergeWithSavedUrl for that key and an empty list, then appends the buildImageUrls
     * results for false and then true. After deduplication, only the first non-empty URL is
     * preloaded, with DiskCacheStrategy.DATA so the original bytes go to disk. If every candidate
     * is empty, nothing is requested.
     */
    public static void preloadFirstImage(Context context, String remoteUrl, String localId, String setName, String number, String lang) {
        String loadLang = TextUtils.isEmpty(lang) ? "en" : lang;
        String resolvedSet = TextUtils.isEmpty(setName) ? CardImages.getPrefixBeforeDash(localId) : setName;
        String resolvedNumber = TextUtils.isEmpty(number) ? CardImages.getSuffixAfterDash(localId) : number;
        String key = CardImages.buildCacheKey(loadLang, localId, resolvedSet, resolvedNumber);
        java.util.ArrayList arr_list = new java.util.ArrayList();
        java.util.ArrayList urls = CardImages.mergeWithSavedUrl(context, key, arr_list, false);
        urls.addAll(CardImages.buildImageUrls(context, remoteUrl, loadLang, resolvedSet, resolvedNumber, false));
        urls.addAll(CardImages.buildImageUrls(context, remoteUrl, loadLang, resolvedSet, resolvedNumber, true));
        java.util.ArrayList orderedUrls = CardImages.dedupe(urls);
        java.util.Iterator arr_iterator = orderedUrls.iterator();
        while (arr_iterator.hasNext()) {
            String url = (String) arr_iterator.next();
            if (!TextUtils.isEmpty(url)) {
                RequestBuilder<Drawable> preload = Glide.with(context)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.DATA);
                preload.preload();
                return;
            }
        }
    }

    /**
     * Only warms Glide's cache for the official-artwork PNG of the given national dex number and
     * displays nothing. Using the application context ties the request to the application rather
     * than to the activity.
     */
    public static void loadOfficialArtwork(AppCompatActivity activity, int nationalDex) {
        String url = "https://raw.githubusercontent.com/PokeAPI/sprites/master/sprites/pokemon/other/official-artwork/"
                + nationalDex + ".png";
        RequestBuilder<Drawable> request = Glide.with(activity.getApplicationContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        request.preload();
    }

    /**
     * Packs yyyy-MM-dd, yyyy/MM/dd or dd/MM/yyyy input into a sortable yyyymmdd integer. For
     * example, "05/03/2021" gives 5 + 300 + 20210000 = 20210305. Any other shape, and empty input,
     * gives -1. Only the shape is checked, not the ranges of month or day.
     */
    public static int parseDateToInt(String dt) {
        if (TextUtils.isEmpty(dt)) return -1;
        try {
            String s = dt.trim();
            if (s.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}")) {
                int year = Integer.parseInt(s.substring(0, 4));
                int month = Integer.parseInt(s.substring(5, 7));
                int day = Integer.parseInt(s.substring(8, 10));
                return day + (month * 100) + (year * 10000);
            } else if (s.matches("[0-9]{4}/[0-9]{2}/[0-9]{2}")) {
                int year = Integer.parseInt(s.substring(0, 4));
                int month = Integer.parseInt(s.substring(5, 7));
                int day = Integer.parseInt(s.substring(8, 10));
                return day + (month * 100) + (year * 10000);
            } else if (s.matches("[0-9]{2}/[0-9]{2}/[0-9]{4}")) {
                int day = Integer.parseInt(s.substring(0, 2));
                int month = Integer.parseInt(s.substring(3, 5));
                int year = Integer.parseInt(s.substring(6, 10));
                return day + (month * 100) + (year * 10000);
            } else {
                return -1;
            }
        } catch (Throwable t) {
            return -1;
        }
    }

    public abstract void handle(Object value);

    public abstract void process(Object value);

}
