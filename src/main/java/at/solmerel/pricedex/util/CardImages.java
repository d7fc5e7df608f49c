/*
 * Builds ordered lists of candidate image URLs for cards and set symbols and loads them into an
 * ImageView through Glide, falling back from one URL to the next when a load fails. buildImageUrls
 * and buildSymbolUrls derive candidates from a direct URL, set code variants, normalized card
 * numbers and asset paths. mergeWithSavedUrl puts a previously stored URL in front of a list.
 * loadWithFallback turns a list into a chain of Glide requests linked by error handlers, and
 * loadCardImage runs a low-quality chain as thumbnail and error fallback for a high-quality chain.
 * The static unavailableSets set is checked by card key, and a match makes loadCardImage show a
 * fixed image without building any chain.
 */
package at.solmerel.pricedex.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import app.dispatch.SuccessHandler;
import app.handlers.MultiTypeHandler;
import tasks.TaskWrapper;

import androidx.appcompat.content.res.AppCompatResources;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class CardImages {

    public static final AtomicInteger requestCounter = new AtomicInteger();
    /**
     * Backed by a ConcurrentHashMap, so lookups and inserts need no outer locking; loadCardImage
     * checks a card key against it before building any request.
     */
    public static final Set<String> unavailableSets = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * Adds the file names to try for one symbol value; out keeps them in insertion order and
     * ignores duplicates. An .svg name is swapped for .png and then .webp, with no svg entry. A
     * known raster extension is kept as it is. A bare name gets .png, .webp and then itself, so
     * "sv1" yields sv1.png, sv1.webp and sv1. Null, empty or blank values add nothing.
     */
    public static void addFileCandidates(String value, LinkedHashSet<String> out) {
        if (TextUtils.isEmpty(value)) return;
        value = value.trim();
        if (value.isEmpty()) return;
        String lower = value.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".svg")) {
            // Cuts the four characters of the extension from the original-case value, so "Sym.SVG"
            // gives "Sym.png" and "Sym.webp".
            String base = value.substring(0, value.length() - 4);
            out.add(base + ".png");
            out.add(base + ".webp");
            return;
        }
        if (lower.endsWith(".png") || lower.endsWith(".webp") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            out.add(value);
            return;
        }
        out.add(value + ".png");
        out.add(value + ".webp");
        out.add(value);
    }

    /**
     * Returns at most six distinct candidate card image URLs in priority order. A non-empty
     * directUrl wins outright and yields only one or two entries. Otherwise URLs come first from
     * asset paths crossed with set names and number variants, then from set-code prefixes in the
     * requested language and English. Because the list is cut after dedupe, earlier groups can
     * crowd out later ones.
     */
    public static ArrayList<String> buildImageUrls(Context context, String directUrl, String language, String setCode, String cardNumber, boolean highQuality) {
        ArrayList<String> candidates = new ArrayList<>();
        // The card number goes through normalizeSetCode, so "#4/102" becomes "4".
        String normalizedNumber = normalizeSetCode(cardNumber);
        String qualityPath = highQuality ? "/high" : "/low";

        if (!TextUtils.isEmpty(directUrl)) {
            String trimmed = directUrl.trim();
            // One trailing slash is dropped so the quality suffix joins cleanly: ".../card/" with
            // highQuality false gives ".../card/low.webp".
            if (trimmed.endsWith("/")) {
                trimmed = trimmed.substring(0, trimmed.length() - 1);
            }
            String lower = trimmed.toLowerCase(Locale.ROOT);
            if (lower.endsWith(".webp") || lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
                candidates.add(trimmed);
            } else {
                candidates.add(trimmed + qualityPath + ".webp");
                candidates.add(trimmed + qualityPath + ".png");
            }
            // Returning here means a direct URL suppresses every alias, number and asset
            // candidate.
            return candidates;
        }

        // Set names to try, in order: the alias from SetAliases if there is one, the code with
        // dots removed when it had dots, and then the trimmed code itself.
        ArrayList<String> setCandidates = new ArrayList<>();
        if (!TextUtils.isEmpty(setCode)) {
            String sc = setCode.trim();
            if (!sc.isEmpty()) {
                String alias = SetAliases.resolveAlias(sc);
                if (alias != null) setCandidates.add(alias);
                if (sc.contains(".")) {
                    String noDots = sc.replace(".", "");
                    if (!noDots.equals(sc)) setCandidates.add(noDots);
                }
                setCandidates.add(sc);
            }
        }

        ArrayList<String> numberCandidates = new ArrayList<>();
        if (!TextUtils.isEmpty(normalizedNumber)) {
            String n = normalizedNumber.trim();
            if (!n.isEmpty()) {
                numberCandidates.add(n);
                // One- and two-digit numbers also get zero-padded forms: "7" adds "07" and "007",
                // while "12" adds only "012".
                if (n.matches("^\\d{1,2}$")) {
                    try {
                        int value = Integer.parseInt(n);
                        if (n.length() == 1) {
                            numberCandidates.add(String.format(Locale.ROOT, "%02d", value));
                        }
                        numberCandidates.add(String.format(Locale.ROOT, "%03d", value));
                    } catch (Exception ignored) {
                    }
                }
                String upper = n.toUpperCase(Locale.ROOT);
                String lower = n.toLowerCase(Locale.ROOT);
                // Case variants are added only when they differ from the original, and dedupe then
                // removes repeats, so "tg05" gives "tg05" and "TG05".
                if (!upper.equals(n)) numberCandidates.add(upper);
                if (!lower.equals(n)) numberCandidates.add(lower);
                numberCandidates = dedupe(numberCandidates);
            }
        }

        // Each asset path is tried first with its own code and then with every set candidate, for
        // every number variant.
        ArrayList<AssetPath> assetCandidates = AppUtils.buildAssetCandidates(context, language, setCode);
        if (!assetCandidates.isEmpty() && !numberCandidates.isEmpty()) {
            for (AssetPath asset : assetCandidates) {
                ArrayList<String> namesToTry = new ArrayList<>();
                if (!TextUtils.isEmpty(asset.code)) namesToTry.add(asset.code);
                namesToTry.addAll(setCandidates);

                for (String sn : namesToTry) {
                    if (TextUtils.isEmpty(sn)) continue;
                    for (String nb : numberCandidates) {
                        if (TextUtils.isEmpty(nb)) continue;
                        StringBuilder url = new StringBuilder("https://assets.tcgdex.net/");
                        url.append(asset.lang).append("/");
                        url.append(asset.series).append("/");
                        url.append(sn).append("/");
                        url.append(nb).append("/");
                        // substring(1) drops the leading slash, leaving "low" or "high" as the
                        // file name.
                        url.append(qualityPath.substring(1)).append(".webp");
                        candidates.add(url.toString());
                    }
                }
            }
        }

        if (!setCandidates.isEmpty() && !numberCandidates.isEmpty()) {
            // English comes after the requested language, and appears only once when the request
            // is already English (compared ignoring case).
            final String[] langs = "en".equalsIgnoreCase(language)
                    ? new String[]{"en"}
                    : new String[]{language, "en"};

            for (String sc : setCandidates) {
                // getSetPrefix supplies the leading letters used as the series folder; codes with
                // no leading letters are skipped.
                String prefix = getSetPrefix(sc);
                if (TextUtils.isEmpty(prefix)) continue;
                // These series are also looked up under the "univ" path.
                boolean isPerLang = prefix.equalsIgnoreCase("mc") || prefix.equalsIgnoreCase("ecard")
                        || prefix.equalsIgnoreCase("me") || prefix.equalsIgnoreCase("tk");

                for (String nb : numberCandidates) {
                    if (TextUtils.isEmpty(nb)) continue;
                    for (String lang : langs) {
                        StringBuilder url = new StringBuilder("https://assets.tcgdex.net/");
                        url.append(lang).append("/");
                        url.append(prefix).append("/");
                        url.append(sc).append("/");
                        url.append(nb).append("/");
                        url.append(qualityPath.substring(1)).append(".webp");
                        candidates.add(url.toString());
                    }
                    if (isPerLang) {
                        StringBuilder url = new StringBuilder("https://assets.tcgdex.net/");
                        url.append("univ").append("/").append(prefix).append("/");
                        url.append(sc).append("/").append(nb).append("/");
                        url.append(qualityPath.substring(1)).append(".webp");
                        candidates.add(url.toString());
                    }
                }
            }
        }

        ArrayList<String> unique = dedupe(candidates);
        // One asset path whose code plus one set candidate gives two names, combined with three
        // number variants, already fills all six slots, so the prefix-based URLs may never be
        // tried.
        return unique.size() > 6 ? new ArrayList<>(unique.subList(0, 6)) : unique;
    }

    /**
     * Keeps first occurrences in input order and drops null or empty strings; the containment
     * check scans the output list, so cost grows with the square of the length.
     */
    public static ArrayList<String> dedupe(ArrayList<String> input) {
        ArrayList<String> out = new ArrayList<>();
        for (String s : input) {
            if (!TextUtils.isEmpty(s) && !out.contains(s)) out.add(s);
        }
        return out;
    }

    /**
     * Lowercases and trims the code, drops one trailing "p" when the code is longer than one
     * character, and maps codes starting with "30th" to "me". Otherwise it returns the leading run
     * of letters, so "swshp" gives "swsh" and "sv03.5" gives "sv". Returns null for empty input or
     * for a code that does not start with a letter.
     */
    public static String getSetPrefix(String setCode) {
        if (TextUtils.isEmpty(setCode)) return null;
        String c = setCode.toLowerCase(Locale.ROOT).trim();
        if (c.endsWith("p") && c.length() > 1) {
            c = c.substring(0, c.length() - 1);
        }
        if (c.startsWith("30th")) return "me";
        if (!c.matches("^[a-z]+.*")) return null;
        return c.replaceAll("^([a-z]+).*$", "$1");
    }

    /**
     * Collects up to eight symbol URLs in priority order. It starts with file variants of the
     * direct URL, then of the cached set symbol, the series name and the alias. Next come
     * symbol.png and symbol.webp under each asset path. Last come the same files under univ, the
     * requested language and English, using the derived prefix. The LinkedHashSet keeps first-seen
     * order and drops duplicates before the cap.
     */
    public static ArrayList<String> buildSymbolUrls(Context context, String directUrl, String language, String setCode) {
        LinkedHashSet<String> bases = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(directUrl)) {
            addFileCandidates(directUrl.trim(), bases);
        }
        if (!TextUtils.isEmpty(setCode)) {
            addFileCandidates(SetCache.getSetSymbol(context, language, setCode), bases);
            addFileCandidates(SetsRepository.getInstance().getSeriesName(setCode), bases);
            addFileCandidates(SetsRepository.getInstance().getAlias(setCode), bases);

            ArrayList<AssetPath> assets = AppUtils.buildAssetCandidates(context, language, setCode);
            for (AssetPath asset : assets) {
                StringBuilder base = new StringBuilder("https://assets.tcgdex.net/");
                base.append(asset.lang).append("/");
                base.append(asset.series).append("/");
                base.append(asset.code).append("/");
                String b = base.toString();
                bases.add(b + "symbol.png");
                bases.add(b + "symbol.webp");
            }
        }
        // getSetPrefix returns null for an empty set code, so this block is skipped when no set
        // code was given.
        String prefix = getSetPrefix(setCode);
        if (!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(setCode)) {
            String[] langList = "en".equalsIgnoreCase(language)
                    ? new String[]{"univ", "en"}
                    : new String[]{"univ", language, "en"};
            for (String lang : langList) {
                StringBuilder base = new StringBuilder("https://assets.tcgdex.net/");
                base.append(lang).append("/");
                base.append(prefix).append("/");
                base.append(setCode).append("/");
                String b = base.toString();
                bases.add(b + "symbol.png");
                bases.add(b + "symbol.webp");
            }
        }
        ArrayList<String> out = new ArrayList<>();
        for (String b : bases) {
            // Cap of eight; a direct URL without an extension already contributes three entries on
            // its own.
            if (out.size() >= 8) break;
            out.add(b);
        }
        return out;
    }

    /**
     * Puts the URL last stored for this card at the front of the candidates, rewritten to the
     * requested quality by swapping "/low." and "/high.", so ".../low.webp" becomes
     * ".../high.webp" for a high-quality list. The preference key is "card_" plus the card key,
     * with every character other than letters, digits, dot, underscore, bar and dash replaced by
     * "_". Any failure while reading is ignored and leaves only the candidates.
     */
    public static ArrayList<String> mergeWithSavedUrl(Context context, String cardKey, ArrayList<String> candidates, boolean highQuality) {
        ArrayList<String> out = new ArrayList<>();
        String saved = null;
        if (!TextUtils.isEmpty(cardKey)) {
            try {
                saved = context.getApplicationContext().getSharedPreferences("pricedex_good_image_urls", 0)
                        .getString("card_" + cardKey.replaceAll("[^A-Za-z0-9._|-]", "_"), null);
            } catch (Throwable ignored) {
            }
        }
        if (!TextUtils.isEmpty(saved)) {
            out.add(highQuality ? saved.replace("/low.", "/high.") : saved.replace("/high.", "/low."));
        }
        out.addAll(candidates);
        // dedupe drops the later copy of the saved URL, so it is tried once, first.
        return dedupe(out);
    }

    /**
     * Builds low- and high-quality candidate lists, each led by the saved URL when one exists, and
     * starts the Glide load. For a back image, one chain tries all low URLs and then all high
     * URLs. Otherwise the high chain loads with the low chain as both its thumbnail and its final
     * error fallback. Listeners in both chains share one MultiTypeHandler built over all URLs and
     * one success flag.
     */
    public static void loadCardImage(ImageView imageView, String imageUrl, String language, String setCode, String cardNumber, String cardKey, SuccessHandler onImageResolved, boolean isBack) {
        Context context = imageView.getContext();

        ArrayList<String> lowUrls = buildImageUrls(context, imageUrl, language, setCode, cardNumber, false);
        ArrayList<String> highUrls = buildImageUrls(context, imageUrl, language, setCode, cardNumber, true);

        lowUrls = mergeWithSavedUrl(context, cardKey, lowUrls, false);
        highUrls = mergeWithSavedUrl(context, cardKey, highUrls, true);

        // If the card was marked unavailable, or we have no URLs, show placeholder immediately
        if ((cardKey != null && unavailableSets.contains(cardKey))
                || (highUrls.isEmpty() && lowUrls.isEmpty())) {
            Glide.with(context)
                    .load(2131231015)
                    .apply(new RequestOptions().placeholder(2131231016).centerInside().dontTransform())
                    .into(imageView);
            if (onImageResolved != null) {
                // The resolve handler is posted on the view through TaskWrapper even on this path,
                // where no load listener exists to report.
                imageView.post(new TaskWrapper(onImageResolved, 25));
            }
            return;
        }

        // Shared by every request listener in both chains; starts false.
        AtomicBoolean success = new AtomicBoolean(false);

        ArrayList<String> allUrls = new ArrayList<>(lowUrls);
        allUrls.addAll(highUrls);
        MultiTypeHandler listener = new MultiTypeHandler(allUrls);

        RequestOptions commonOptions = new RequestOptions()
                .placeholder(2131231016)
                .centerInside()
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        if (isBack) {
            ArrayList<String> backUrls = new ArrayList<>(lowUrls);
            backUrls.addAll(highUrls);
            // The low and high lists can share entries, for example a direct URL with an
            // extension, which is identical in both; duplicates are removed before chaining.
            backUrls = dedupe(backUrls);
            loadWithFallback(imageView, backUrls, cardKey, listener, success, onImageResolved, 0)
                    .apply(commonOptions)
                    .into(imageView);
        } else {
            // Only the last request of the low chain gets the fixed drawable as placeholder. The
            // low chain serves as the thumbnail while the high chain loads, and as the error
            // fallback once every high URL has failed.
            RequestBuilder lowRequest = loadWithFallback(imageView, lowUrls, cardKey, listener, success, onImageResolved, 2131231015)
                    .apply(commonOptions);

            loadWithFallback(imageView, highUrls, cardKey, listener, success, onImageResolved, 0)
                    .thumbnail(lowRequest)
                    .error(lowRequest)
                    .apply(commonOptions)
                    .into(imageView);
        }
    }

    /**
     * Keeps the part before the first slash (unless the slash comes first), then removes "#" and
     * every non-alphanumeric character. Returns null when nothing is left, so "#TG05/TG30" gives
     * "TG05" and " / " gives null.
     */
    public static String normalizeSetCode(String setId) {
        if (TextUtils.isEmpty(setId)) return null;
        String v = setId.trim();
        if (v.isEmpty()) return null;
        int slash = v.indexOf('/');
        if (slash > 0) v = v.substring(0, slash);
        v = v.replace("#", "").trim();
        v = v.replaceAll("[^A-Za-z0-9]", "");
        return v.isEmpty() ? null : v;
    }

    /**
     * Returns the head of a chain of Glide requests, one per non-empty URL. Each request's error
     * handler is the request for the next URL, so Glide tries the URLs in list order until one
     * loads. A card key attaches an ImageReportCallback carrying the shared listener, success flag
     * and handler to every request. With no usable URL, a load of a fixed drawable resource is
     * returned instead.
     */
    public static RequestBuilder loadWithFallback(ImageView imageView, ArrayList<String> urls, String cardKey, MultiTypeHandler listener, AtomicBoolean success, SuccessHandler onImageResolved, int placeholderResId) {
        Context appContext = imageView.getContext().getApplicationContext();
        RequestBuilder next = null;
        // Build the chain from the last URL backwards so each request falls back to the next one.
        for (int i = urls.size() - 1; i >= 0; i--) {
            String url = urls.get(i);
            if (TextUtils.isEmpty(url)) continue;
            RequestBuilder req = Glide.with(imageView.getContext())
                    .load(url)
                    .fitCenter()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            if (!TextUtils.isEmpty(cardKey)) {
                req = req.listener(new ImageReportCallback(appContext, url, listener, cardKey, onImageResolved, success));
            }
            // Every request except the last gets the next one as its error fallback; only the
            // last, which has nothing to fall back to, can take the placeholder.
            if (next != null) {
                req = req.error(next);
            } else if (placeholderResId != 0) {
                req = (RequestBuilder) req.placeholder(AppCompatResources.getDrawable(imageView.getContext(), placeholderResId));
            }
            next = req;
        }
        return next != null ? next : Glide.with(imageView.getContext()).load(2131231015);
    }

    /**
     * Builds a "language|id" key from the trimmed card id, or else from the set code plus "-" plus
     * the normalized number. The language is lowercased and defaults to "en", so ("DE", null,
     * "sv1", "#5/198") gives "de|sv1-5". Returns null when there is no id and not both a set code
     * and a number.
     */
    public static String buildCacheKey(String language, String cardId, String setCode, String cardNumber) {
        String base = !TextUtils.isEmpty(cardId) ? cardId.trim() : null;
        if (TextUtils.isEmpty(base) && !TextUtils.isEmpty(setCode) && !TextUtils.isEmpty(cardNumber)) {
            base = setCode.trim() + "-" + normalizeSetCode(cardNumber);
        }
        if (TextUtils.isEmpty(base)) return null;
        String lang = TextUtils.isEmpty(language) ? "en" : language.trim().toLowerCase(Locale.ROOT);
        return lang + "|" + base;
    }

    /**
     * Loads a set symbol through the symbol URL chain with no card key, so no report listeners are
     * attached. The request is sized to 160×160, shows transparency while loading and the given
     * drawable on failure. It is delivered to a PlaceholderImageTarget rather than directly to the
     * view.
     */
    public static void loadImageWithPlaceholder(ImageView imageView, String imageUrl, String language, String setCode) {
        ArrayList<String> urls = buildSymbolUrls(imageView.getContext(), imageUrl, language, setCode);
        Drawable placeholder = imageView.getContext().getDrawable(2131231025);
        RequestBuilder req = loadWithFallback(imageView, urls, null, null, null, null, 0)
                .apply(new RequestOptions().placeholder(android.R.color.transparent).error(placeholder).override(160, 160).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC));
        req.into(new PlaceholderImageTarget(imageView, placeholder));
    }

    /**
     * Returns the text after the last dash, or null when there is no dash, the dash is first or
     * nothing follows it; "sv1-25" gives "25".
     */
    public static String getSuffixAfterDash(String id) {
        if (TextUtils.isEmpty(id)) return null;
        String trim = id.trim();
        int dash = trim.lastIndexOf('-');
        if (dash <= 0 || dash >= trim.length() - 1) return null;
        return trim.substring(dash + 1);
    }

    /**
     * Returns the text before the last dash; with no dash or a leading dash it returns the whole
     * trimmed id, so "sv3.5-10" gives "sv3.5" and "-10" gives "-10".
     */
    public static String getPrefixBeforeDash(String id) {
        if (TextUtils.isEmpty(id)) return null;
        String trim = id.trim();
        int dash = trim.lastIndexOf('-');
        if (dash <= 0) return trim;
        return trim.substring(0, dash);
    }
}
