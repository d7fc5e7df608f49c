/*
 * Turns the text-recognition result from the ML Kit text recognizer into a card name and card
 * number, and also handles two other callbacks of the scan screen: picking a set and the answer to
 * the camera permission request. The parse reads the recognized text in horizontal bands and side
 * crops, searches them for a number in a fixed order and keeps the best candidate, then scores the
 * recognized lines to choose a name, and posts a ScanResult to the activity's handler. The set
 * callback writes the chosen set into the activity and its preferences before resetting the search
 * and refreshing the UI. All state lives in the ScanActivity passed to the constructor; the layout
 * flags, language and set fields read or written here are that activity's fields.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;

import at.solmerel.pricedex.ui.ScanActivity;
import at.solmerel.pricedex.util.AppUtils;
import app.cardname.CardNameUtils;
import app.cardname.NumberInfo;
import app.cardname.NumberPatterns;
import app.tasks.TaskRunner;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.text.Text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A single instance serves as text-recognition success listener, permission-result callback and
 * set-choice callback; it keeps no state of its own beyond the activity reference.
 */
public final class ScanResultHandler implements OnSuccessListener, ActivityResultCallback, TwoStringCallback
{
    /**
     * Set once in the constructor; every method reads helpers and flags from this activity or
     * writes results back to it.
     */
    public final ScanActivity activity;

    public ScanResultHandler(ScanActivity scanActivity)
    {
        this.activity = scanActivity;
    }

    /**
     * Passes the name before the id to CardNameUtils.firstNonBlank, so the activity field and the
     * stored preference get their label from the same call.
     */
    private String buildSetLabel(String setId, String setName)
    {
        return CardNameUtils.firstNonBlank(setName, setId);
    }

    /**
     * Order matters: the activity fields are set first, then the preferences, and only then are
     * the search reset and the UI refreshed, so both of those see the newly chosen set rather than
     * the old one.
     */
    private void persistSelectedSet(String setId, String setName)
    {
        ScanActivity scanActivity = activity;
        scanActivity.setId = setId;
        scanActivity.setName = buildSetLabel(setId, setName);
        // Mode 0 is Context.MODE_PRIVATE; the same file name must be used wherever the saved set
        // is read back.
        SharedPreferences sharedPreferences = scanActivity.getSharedPreferences("pricedex_prefs", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // TextUtils.isEmpty is true for both null and "", so clearing the set removes both keys
        // together, and a later read never finds a name left without its id.
        if (TextUtils.isEmpty(setId)) {
            edit.remove("scan_set_id")
                .remove("scan_set_name");
        } else {
            edit.putString("scan_set_id", setId);
            edit.putString("scan_set_name", buildSetLabel(setId, setName));
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the refresh below already sees the new values.
        edit.apply();
        scanActivity.resetSearchState(true);
        scanActivity.refreshUi();
    }

    /**
     * The first argument is the set id and the second the set name; swapping them would store the
     * name as the id.
     */
    @Override
    public void accept(String s, String s2) {
        persistSelectedSet(s, s2);
    }

    /**
     * Runs in four stages: find a card number over eight text regions, fall back to promo and
     * stripped-token forms, then to the whole text; detect the mega case; score lines to pick a
     * name, with a raw-line fallback; and post the result. If the normalized full text is empty,
     * no parsing is done and a null result is still posted.
     */
    private void parseRecognizedText(Text recognizedText)
    {
        ScanActivity scanActivity = activity;
        String fullText = ScanActivity.normalizeWhitespace(recognizedText.getText());
        ScanResult scanResult;
        if (!TextUtils.isEmpty(fullText)) {
            // The band limits are fractions from the top of the card; the old layout uses a
            // shorter top band (0.24 against 0.3) and name band (0.4 against 0.5) and a narrower
            // middle band (0.22 to 0.7 against 0.2 to 0.78).
            boolean oldLayout = scanActivity.oldLayout;
            float nameBandEnd = oldLayout ? 0.4F : 0.5F;
            float middleBandStart = oldLayout ? 0.22F : 0.2F;
            float middleBandEnd = oldLayout ? 0.7F : 0.78F;
            float cropLeft = 0.0F;
            String topBand = scanActivity.collectTextInBand(recognizedText, 0.0F, oldLayout ? 0.24F : 0.3F);
            String nameBand = scanActivity.collectTextInBand(recognizedText, 0.0F, nameBandEnd);
            String middleBand = scanActivity.collectTextInBand(recognizedText, middleBandStart, middleBandEnd);
            // The side crop is 0.45 to 1.0 when the number sits on the right and 0.0 to 0.55
            // otherwise, so the two choices overlap by a tenth of the width in the middle.
            boolean numberOnRight = scanActivity.numberOnRight;
            if (numberOnRight) {
                cropLeft = 0.45F;
            }
            float cropRight;
            if (numberOnRight) {
                cropRight = 1.0F;
            } else {
                cropRight = 0.55F;
            }
            // Eight regions in search order: for each start height (0.72, 0.82, then 0.62) the
            // side crop comes before the full-width band, followed by block text over the full
            // width and over the crop. A later region's candidate replaces an earlier one only
            // under the comparison rules further down.
            String[] regions = {
                    scanActivity.collectTextInCropRegion(recognizedText, 0.72F, cropLeft, cropRight),
                    scanActivity.collectTextInBand(recognizedText, 0.72F, 1.0F),
                    scanActivity.collectTextInCropRegion(recognizedText, 0.82F, cropLeft, cropRight),
                    scanActivity.collectTextInBand(recognizedText, 0.82F, 1.0F),
                    scanActivity.collectTextInCropRegion(recognizedText, 0.62F, cropLeft, cropRight),
                    scanActivity.collectTextInBand(recognizedText, 0.62F, 1.0F),
                    scanActivity.collectTextBlocks(recognizedText, 0.0F, 1.0F),
                    scanActivity.collectTextBlocks(recognizedText, cropLeft, cropRight)};
            // Best number found so far across the regions; it stays null until the first region
            // yields a candidate.
            String cardNumber = null;
            // Look for a card number such as "012/198" in each text region and keep the best one
            for (int i = 0; i < 8; i++) {
                String region = regions[i];
                String candidate;
                // Every path inside this block either assigns candidate or leaves by a labeled
                // break, so candidate is always set before the keep-or-replace step below.
                regionSearch: {
                    if (!AppUtils.isEmptyText(region)) {
                        // Uppercases the region and turns anything other than A to Z, digits,
                        // slash and whitespace into spaces, then collapses the spaces; for example
                        // "No. 012 / 198" becomes "NO 012 / 198".
                        String cleaned = CardNameUtils.normalizeSetCodeWords(region).toUpperCase(Locale.ROOT)
                                .replaceAll("[^A-Z0-9/\\s]", " ").replaceAll("\\s+", " ").trim();
                        if (!AppUtils.isEmptyText(cleaned)) {
                            tokenSearch: {
                                if (!AppUtils.isEmptyText(cleaned)) {
                                    // The token pass handles a slash standing alone ("012 / 198")
                                    // and a slash stuck to the total ("012 /198"); a slash between
                                    // two digit groups with no spaces is left to the pattern pass
                                    // below.
                                    String[] tokens = cleaned.split("\\s+");
                                    if (tokens.length != 0) {
                                        for (int t = 0; t < tokens.length; t++) {
                                            String token = tokens[t];
                                            if (!AppUtils.isEmptyText(token)) {
                                                // For a lone "/" the next token is the total; an
                                                // implausible total moves straight on to the next
                                                // token.
                                                if ("/".equals(token)) {
                                                    int next = t + 1;
                                                    if (next < tokens.length) {
                                                        int total = CardNameUtils.parseNumber(tokens[next]);
                                                        if (!CardNameUtils.isPlausibleNumber(total)) {
                                                            continue;
                                                        }
                                                        String totalCode = CardNameUtils.normalizeSetCode(tokens[next]);
                                                        // Looks back at most three tokens, nearest first,
                                                        // without going below index 0. A number is accepted
                                                        // if it is valid and either the total is above 35,
                                                        // the number looks like a set code, or the number is
                                                        // larger than the total. Example: tokens NO, 012, /,
                                                        // 198 give t=2 and total 198, so p=1 yields
                                                        // "012/198".
                                                        for (int p = t - 1; p >= 0 && p >= t - 3; p--) {
                                                            String numberCode = CardNameUtils.normalizeSetCode(tokens[p]);
                                                            if (!AppUtils.isEmptyText(numberCode) && CardNameUtils.isValidNumber(numberCode)
                                                                    && (total > 35 || CardNameUtils.looksLikeSetCode(numberCode)
                                                                    || CardNameUtils.parseNumber(numberCode) > total)) {
                                                                candidate = numberCode + "/" + totalCode;
                                                                break tokenSearch;
                                                            }
                                                        }
                                                        // With no acceptable number before the slash, a
                                                        // total of 35 or less skips this token, while a
                                                        // larger total still gives a total-only candidate
                                                        // such as "/198".
                                                        if (total <= 35) {
                                                            continue;
                                                        }
                                                        candidate = "/" + totalCode;
                                                        break tokenSearch;
                                                    }
                                                }
                                                // Matches a token like "/198" or "/SV12": up to five
                                                // letters followed by two to four digits. The
                                                // pattern is compiled again for each token. The
                                                // rules match the lone-slash case, and a small total
                                                // with no number simply moves on to the next token.
                                                Matcher matcher = Pattern.compile("^/([A-Z]{0,5}\\d{2,4})$").matcher(token);
                                                if (matcher.matches()) {
                                                    int total = CardNameUtils.parseNumber(matcher.group(1));
                                                    if (CardNameUtils.isPlausibleNumber(total)) {
                                                        String totalCode = CardNameUtils.normalizeSetCode(matcher.group(1));
                                                        for (int p = t - 1; p >= 0 && p >= t - 3; p--) {
                                                            String numberCode = CardNameUtils.normalizeSetCode(tokens[p]);
                                                            if (!AppUtils.isEmptyText(numberCode) && CardNameUtils.isValidNumber(numberCode)
                                                                    && (total > 35 || CardNameUtils.looksLikeSetCode(numberCode)
                                                                    || CardNameUtils.parseNumber(numberCode) > total)) {
                                                                candidate = numberCode + "/" + totalCode;
                                                                break tokenSearch;
                                                            }
                                                        }
                                                        if (total > 35) {
                                                            candidate = "/" + totalCode;
                                                            break tokenSearch;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Reached only when no token produced a candidate.
                                candidate = null;
                            }
                            if (AppUtils.isEmptyText(candidate)) {
                                // Second pass over the whole cleaned string. A valid number that
                                // fails the total, set-code and size test is skipped without a
                                // total-only fallback; only a missing or invalid number with a
                                // total above 35 yields "/total".
                                Matcher matcher = CardNameUtils.slashNumberPattern.matcher(cleaned);
                                while (matcher.find()) {
                                    String numberCode = CardNameUtils.normalizeSetCode(matcher.group(1));
                                    String totalText = matcher.group(2);
                                    int total = CardNameUtils.parseNumber(totalText);
                                    if (!CardNameUtils.isPlausibleNumber(total)) {
                                        continue;
                                    }
                                    if (!AppUtils.isEmptyText(numberCode) && CardNameUtils.isValidNumber(numberCode)) {
                                        if (total > 35 || CardNameUtils.looksLikeSetCode(numberCode)
                                                || CardNameUtils.parseNumber(numberCode) > total) {
                                            candidate = new StringBuilder(numberCode).append("/")
                                                    .append(CardNameUtils.normalizeSetCode(totalText)).toString();
                                            // Leaving regionSearch here also skips the search for
                                            // pairs without a slash and the last-resort search for
                                            // this region.
                                            break regionSearch;
                                        }
                                    } else if (total > 35) {
                                        candidate = "/" + CardNameUtils.normalizeSetCode(totalText);
                                        break regionSearch;
                                    }
                                }
                                // Numbers printed without a slash, e.g. "012 198"
                                pairSearch: {
                                    // Uses the raw region split on line breaks, so a pair is never
                                    // formed across two lines, and any line containing a slash is
                                    // skipped because the passes above already handled it.
                                    if (!AppUtils.isEmptyText(region)) {
                                        String[] lines = region.split("\\R+");
                                        for (String line : lines) {
                                            String cleanedLine = CardNameUtils.normalizeSetCodeWords(line).toUpperCase(Locale.ROOT)
                                                    .replaceAll("[^A-Z0-9/\\s]", " ").replaceAll("\\s+", " ").trim();
                                            if (!AppUtils.isEmptyText(cleanedLine) && !cleanedLine.contains("/")) {
                                                String[] parts = cleanedLine.split(" ");
                                                int index = 0;
                                                // Checks each neighbouring pair of words. The first
                                                // must be 0 followed by one or two digits, the
                                                // second two or three digits, both of the same
                                                // length. "012 198" gives "012/198", while "12 198"
                                                // fails because it has no leading zero and "01 198"
                                                // fails because the lengths differ.
                                                while (index < parts.length - 1) {
                                                    String first = parts[index];
                                                    index++;
                                                    String second = parts[index];
                                                    if (first.matches("^0\\d{1,2}$") && second.matches("^\\d{2,3}$")
                                                            && first.length() == second.length()
                                                            && CardNameUtils.isPlausibleNumber(CardNameUtils.parseNumber(second))
                                                            && CardNameUtils.isValidNumber(first)) {
                                                        candidate = first + "/" + second;
                                                        break pairSearch;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // No pair on any line clears the candidate so the last-resort
                                    // search runs.
                                    candidate = null;
                                }
                                if (AppUtils.isEmptyText(candidate)) {
                                    // Only the first match is checked; a number above 35 that
                                    // passes isPlausibleNumber becomes a candidate with an empty
                                    // total, for example 123 becomes "123/".
                                    Matcher hashMatcher = CardNameUtils.hashNumberPattern.matcher(cleaned);
                                    int hashNumber;
                                    if (hashMatcher.find() && (hashNumber = CardNameUtils.parseNumber(hashMatcher.group(1))) > 35
                                            && CardNameUtils.isPlausibleNumber(hashNumber)) {
                                        candidate = hashNumber + "/";
                                    } else {
                                        candidate = null;
                                    }
                                }
                            }
                        } else {
                            candidate = null;
                        }
                    } else {
                        candidate = null;
                    }
                }
                // Keep-or-replace step. The first non-empty candidate is always taken; after that,
                // the two are parsed and scored with CardNameUtils before deciding.
                if (!AppUtils.isEmptyText(candidate)) {
                    keepCandidate: {
                        if (!AppUtils.isEmptyText(cardNumber)) {
                            NumberInfo current = CardNameUtils.parseCardNumber(cardNumber);
                            int currentValue = current.number;
                            boolean currentPromo = current.valid;
                            NumberInfo next = CardNameUtils.parseCardNumber(candidate);
                            int nextValue = next.number;
                            int currentScore = CardNameUtils.scoreCardNumber(current);
                            int nextScore = CardNameUtils.scoreCardNumber(next);
                            // A next score more than 8 above the current one replaces the current
                            // at once. For example, current 20 and next 30 gives 30 > 28, so the
                            // new candidate is taken.
                            if (nextScore <= currentScore + 8) {
                                nextScore += 8;
                                // nextScore now carries +8, so this keeps the current one when it
                                // leads by more than 8. For example, current 40 and next 25 gives
                                // 40 > 33. Scores within 8 of each other go on to the tie rules.
                                if (currentScore > nextScore) {
                                    continue;
                                }
                                boolean nextPromo = next.valid;
                                // Among close scores, a candidate whose valid flag is set replaces
                                // one whose flag is clear, and a clear one never replaces a set
                                // one.
                                if (!nextPromo || currentPromo) {
                                    if (currentPromo && !nextPromo) {
                                        continue;
                                    }
                                    // When both are valid and share the same positive number, the
                                    // new one wins if its setCode number is above its number while
                                    // the current one's was not, or if its setCode number has more
                                    // digits.
                                    if (currentPromo && nextPromo) {
                                        int currentNumber = CardNameUtils.parseNumber(current.setCode);
                                        int nextNumber = CardNameUtils.parseNumber(next.setCode);
                                        if (currentValue > 0 && nextValue == currentValue && (currentNumber <= currentValue && nextNumber > nextValue
                                                || String.valueOf(nextNumber).length() > String.valueOf(currentNumber).length())) {
                                            break keepCandidate;
                                        }
                                    }
                                    // Otherwise the new candidate wins only when the current
                                    // number is not positive and the new one is positive; every
                                    // other close case keeps the current value.
                                    if (nextValue <= 0 || currentValue > 0) {
                                        continue;
                                    }
                                }
                            }
                        }
                    }
                    // Reached for the first candidate, for a clear score win, or when a tie rule
                    // favours the new candidate.
                    cardNumber = candidate;
                }
            }
            // First fallback stage: extractPromoNumber is tried on each region in order, and the
            // first non-empty result ends the search.
            if (AppUtils.isEmptyText(cardNumber)) {
                int i = 0;
                fallbackSearch: while (true) {
                    if (i >= 8) {
                        // Second stage, reached after all eight regions gave no promo number: each
                        // region is tried with number tokens stripped, then with set tokens
                        // stripped, and the first result that hasNumberInfo accepts is kept.
                        for (int j = 0; j < 8; j++) {
                            String region = regions[j];
                            cardNumber = CardNameUtils.normalizeSetId(NumberPatterns.stripNumberTokens(region));
                            if (!AppUtils.isEmptyText(cardNumber) && CardNameUtils.hasNumberInfo(cardNumber)) {
                                break fallbackSearch;
                            }
                            cardNumber = CardNameUtils.normalizeSetId(NumberPatterns.stripSetTokens(region));
                            if (!AppUtils.isEmptyText(cardNumber) && CardNameUtils.hasNumberInfo(cardNumber)) {
                                break fallbackSearch;
                            }
                        }
                        // No region produced anything, so the number search over the full text
                        // below runs.
                        cardNumber = null;
                        break;
                    }
                    cardNumber = CardNameUtils.extractPromoNumber(regions[i]);
                    if (!AppUtils.isEmptyText(cardNumber)) {
                        break;
                    }
                    i++;
                }
            }
            // Last search over the whole text: only a slash pair whose number looks like a set
            // code and whose total is plausible counts, and otherwise extractPromoNumber is tried
            // on the full text.
            if (TextUtils.isEmpty(cardNumber)) {
                String setNumber;
                setCodeSearch: {
                    String cleanedText;
                    if (!AppUtils.isEmptyText(fullText) && !AppUtils.isEmptyText(cleanedText = CardNameUtils.normalizeSetCodeWords(fullText)
                            .toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9/\\s]", " ").replaceAll("\\s+", " ").trim())) {
                        Matcher matcher = CardNameUtils.slashNumberPattern.matcher(cleanedText);
                        while (matcher.find()) {
                            String numberCode = CardNameUtils.normalizeSetCode(matcher.group(1));
                            String totalCode = CardNameUtils.normalizeSetCode(matcher.group(2));
                            if (CardNameUtils.looksLikeSetCode(numberCode) && CardNameUtils.isPlausibleNumber(CardNameUtils.parseNumber(totalCode))) {
                                setNumber = numberCode + "/" + totalCode;
                                break setCodeSearch;
                            }
                        }
                        setNumber = null;
                    } else {
                        setNumber = null;
                    }
                }
                cardNumber = CardNameUtils.firstNonBlank(setNumber, CardNameUtils.extractPromoNumber(fullText));
            }
            // A value that is only a prefix like Nr, No or Nº followed directly by one to four
            // digits, in any case, becomes its digits alone; for example "No12" becomes "12". A
            // space or dot after the prefix does not match.
            if (!TextUtils.isEmpty(cardNumber) && cardNumber.matches("(?i)^(nr|no|n\u00ba)\\d{1,4}$")) {
                String digits = cardNumber.replaceAll("\\D+", "");
                if (!TextUtils.isEmpty(digits)) {
                    cardNumber = digits;
                }
            }
            // Final check: whatever the earlier stages produced, the result carries no number
            // unless hasNumberInfo accepts it.
            if (!CardNameUtils.hasNumberInfo(cardNumber)) {
                cardNumber = null;
            }
            // The mega case is either forced by the activity flag or detected by
            // MEGA_EX_ANY_PATTERN in the upper 0.55 band joined to the full text; a null band
            // counts as "", and any exception while checking counts as no match.
            boolean isMega;
            if (!scanActivity.forceMega) {
                boolean find;
                try {
                    String upperText = scanActivity.collectTextInBand(recognizedText, 0.0F, 0.55F);
                    String combined = ScanActivity.normalizeWhitespace(new StringBuilder().append(upperText == null ? "" : upperText)
                            .append("\n").append(fullText).toString());
                    if (!TextUtils.isEmpty(combined)) {
                        find = ScanActivity.MEGA_EX_ANY_PATTERN.matcher(combined).find();
                    } else {
                        find = false;
                    }
                } catch (Throwable t) {
                    find = false;
                }
                isMega = find;
            } else {
                isMega = true;
            }
            String megaName;
            // The mega name is taken only in the mega case, trying the top band, then the name
            // band, then the full text.
            if (isMega) {
                megaName = CardNameUtils.firstNonBlank(ScanActivity.findNameInLines(topBand), ScanActivity.findNameInLines(nameBand),
                        ScanActivity.findNameInLines(fullText));
            } else {
                megaName = null;
            }
            // The team-name and line-based picks are always computed and use the same top, name
            // and full-text order.
            String rocketName = CardNameUtils.firstNonBlank(ScanActivity.findTeamRocketName(topBand), ScanActivity.findTeamRocketName(nameBand),
                    ScanActivity.findTeamRocketName(fullText));
            String lineName = CardNameUtils.firstNonBlank(ScanActivity.pickNameFromLines(topBand), ScanActivity.pickNameFromLines(nameBand),
                    ScanActivity.pickNameFromLines(fullText));
            boolean nameLayoutOld = scanActivity.oldLayout;
            // Score every recognized line by position and content to find the card name
            String bestName;
            // Labeled blocks decide the result: breaking out of noName leaves bestName null,
            // breaking out of topLineSearch keeps the winner of the first scoring pass, and
            // finishing normally replaces it with the top-line winner when that is not empty. Any
            // Throwable inside also gives null.
            nameSearch: {
                noName: {
                    topLineSearch: {
                        boolean topNameEmpty;
                        String topName;
                        try {
                            // Gathers every non-empty line of every block. minTop and maxBottom
                            // cover only lines that have a bounding box, while lines without one
                            // are still kept with null bounds.
                            List<?> blocks = recognizedText.getTextBlocks();
                            if (blocks == null || blocks.isEmpty()) {
                                break noName;
                            }
                            ArrayList<LabelBounds> labels = new ArrayList<>();
                            Iterator<?> iterator = blocks.iterator();
                            int minTop = Integer.MAX_VALUE;
                            int maxBottom = Integer.MIN_VALUE;
                            while (iterator.hasNext()) {
                                Text.TextBlock block = (Text.TextBlock) iterator.next();
                                if (block != null) {
                                    List<?> lines;
                                    lines = block.getLines();
                                    if (lines != null) {
                                        List<?> blockLines;
                                        blockLines = block.getLines();
                                        Iterator<?> lineIterator = blockLines.iterator();
                                        while (lineIterator.hasNext()) {
                                            Text.Line line = (Text.Line) lineIterator.next();
                                            if (line == null) {
                                                continue;
                                            }
                                            Rect bounds = line.getBoundingBox();
                                            if (bounds != null) {
                                                int top = bounds.top;
                                                if (top < minTop) {
                                                    minTop = top;
                                                }
                                                int bottom = bounds.bottom;
                                                if (bottom > maxBottom) {
                                                    maxBottom = bottom;
                                                }
                                            }
                                            String lineText = ScanActivity.normalizeWhitespace(line.getText());
                                            if (!TextUtils.isEmpty(lineText)) {
                                                labels.add(new LabelBounds(lineText, bounds));
                                            }
                                        }
                                    }
                                }
                            }
                            if (labels.isEmpty()) {
                                break noName;
                            }
                            // Clamped to at least 1 so the position division below never divides
                            // by zero. For example, minTop 100 and maxBottom 900 give a range of
                            // 800, and a line whose top is at 300 gets position 0.25.
                            float range = Math.max(1.0F, maxBottom - minTop);
                            float topLimit;
                            // Lines whose relative top is at or above this limit count as top
                            // lines: 0.34 for the old layout and 0.48 otherwise.
                            if (nameLayoutOld) {
                                topLimit = 0.34F;
                            } else {
                                topLimit = 0.48F;
                            }
                            int size = labels.size();
                            int index = 0;
                            bestName = null;
                            boolean hasTopLine = false;
                            int bestScore = Integer.MIN_VALUE;
                            while (index < size) {
                                LabelBounds label = labels.get(index);
                                index++;
                                String labelText = label.label;
                                if (!TextUtils.isEmpty(labelText)) {
                                    // Removes hpKpPattern matches and squeezes double spaces;
                                    // anything shorter than two characters after this is ignored.
                                    String cleanedLabel = CardNameUtils.hpKpPattern.matcher(labelText).replaceAll("").trim().replaceAll(" {2,}", " ");
                                    if (cleanedLabel.length() >= 2) {
                                        String lowerCase = cleanedLabel.toLowerCase(Locale.ROOT);
                                        // Drops trainer names, the bare words pokemon or promo,
                                        // rule text, publisher and credit lines, power and body
                                        // labels, evolves-from lines, game-term words in English
                                        // and German, and stage words; only lines that pass all of
                                        // these tests are scored.
                                        if (!CardNameUtils.isTrainerName(lowerCase)
                                                && !lowerCase.matches("^(pokemon|pok\u00e9mon|promo)$")
                                                && !CardNameUtils.looksLikeRuleText(lowerCase)
                                                && !lowerCase.matches(".*\\b(?:nintendo|wizards|gamefreak|creatures|trading\\s+card|card\\s+game)\\b.*")
                                                && !lowerCase.matches(".*\\b(?:poke-?power|poke-?body|pok\u00e9-?power|pok\u00e9-?body)\\b.*")
                                                && !lowerCase.matches(".*\\b(?:evolves\\s+from|entwickelt\\s+sich\\s+aus)\\b.*")
                                                && !lowerCase.matches(".*\\b(?:trainer|energy|energie|weakness|schw\\u00e4che|resistance|widerstand|retreat|r\\u00fcckzug|ability|f\\u00e4higkeit|attack|angriff|illus\\.|illustration)\\b.*")
                                                && !lowerCase.matches(".*\\b(?:basic|basis|stage|stufe|phase|evolution|entwicklungs)\\b.*")) {
                                            // Counts letters and digits; a line needs at least two
                                            // letters to be scored.
                                            int letters = 0;
                                            int digits = 0;
                                            for (int c = 0; c < cleanedLabel.length(); c++) {
                                                char charAt = cleanedLabel.charAt(c);
                                                if (Character.isLetter(charAt)) {
                                                    letters++;
                                                } else if (Character.isDigit(charAt)) {
                                                    digits++;
                                                }
                                            }
                                            if (letters >= 2) {
                                                Rect bounds = label.bounds;
                                                float position;
                                                if (bounds != null) {
                                                    // Relative height of the line's top within the text
                                                    // span, clamped to 0 to 1; a line with no box is
                                                    // placed at 0.5.
                                                    position = (bounds.top - minTop) / range;
                                                    if (position < 0.0F) {
                                                        position = 0.0F;
                                                    }
                                                    if (position > 1.0F) {
                                                        position = 1.0F;
                                                    }
                                                } else {
                                                    position = 0.5F;
                                                }
                                                int length = cleanedLabel.length();
                                                // Letters add 4 each and every character adds 1,
                                                // while digits cost 8 each and the height costs up
                                                // to 70. For example, 10 letters at position 0.1
                                                // give 40 + 10 - 7 = 43, then +10 as a top line and
                                                // +8 for its length, for 61.
                                                int score = letters * 4 + length - digits * 8 - (int) (position * 70.0F);
                                                // Long lines (over 12 characters) with sentence
                                                // punctuation lose 40 because they read like text
                                                // rather than a name; the one name matched by the
                                                // mr-mime pattern is exempt.
                                                if ((cleanedLabel.contains(".") || cleanedLabel.contains(",") || cleanedLabel.contains(":")
                                                        || cleanedLabel.contains(";")) && !cleanedLabel.matches("(?i)^mr\\.?\\s*mime$")
                                                        && cleanedLabel.length() > 12) {
                                                    score -= 40;
                                                }
                                                // Top lines gain 10 and set hasTopLine; lines below
                                                // the limit lose 35.
                                                if (position <= topLimit) {
                                                    score += 10;
                                                    hasTopLine = true;
                                                } else {
                                                    score -= 35;
                                                }
                                                // A trailing two- or three-digit number costs 25.
                                                // Suffix words such as EX, GX, V, VMAX, VSTAR, LV or
                                                // MEGA add 10 only when more text follows them,
                                                // because of the trailing .+ in the pattern.
                                                if (cleanedLabel.matches(".*\\s\\d{2,3}$")) {
                                                    score -= 25;
                                                }
                                                if (cleanedLabel.matches("(?i).*(\\bEX\\b|\\bGX\\b|\\bV\\b|VMAX|VSTAR|\\bLV\\.?\\b|MEGA|M\\s).+")) {
                                                    score += 10;
                                                }
                                                if (length >= 4 && length <= 32) {
                                                    score += 8;
                                                }
                                                if (length > 42) {
                                                    score -= 12;
                                                }
                                                // An all-lowercase line loses 25 unless the search
                                                // language is ja, where case gives no signal.
                                                if (!"ja".equalsIgnoreCase(scanActivity.searchLanguage)
                                                        && cleanedLabel.equals(cleanedLabel.toLowerCase(Locale.ROOT))) {
                                                    score -= 25;
                                                }
                                                // Strict comparison, so on equal scores the earliest
                                                // line wins.
                                                if (score > bestScore) {
                                                    bestScore = score;
                                                    bestName = cleanedLabel;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Without any top line or any winner, the first pass's result
                            // (possibly null) is used as is.
                            if (!hasTopLine || bestName == null) {
                                break topLineSearch;
                            }
                            // Second pass over top lines with boxes only: each is reduced by
                            // pickCardNameLine and scored with the base formula alone, with no
                            // filters or bonuses; a non-empty winner replaces the first pass's
                            // result.
                            int labelCount = labels.size();
                            topName = null;
                            int labelIndex = 0;
                            int topScore = Integer.MIN_VALUE;
                            while (labelIndex < labelCount) {
                                LabelBounds label = labels.get(labelIndex);
                                labelIndex++;
                                if (label != null) {
                                    String labelText = label.label;
                                    if (!TextUtils.isEmpty(labelText)) {
                                        Rect bounds = label.bounds;
                                        if (bounds != null) {
                                            float position = (bounds.top - minTop) / range;
                                            if (position < 0.0F) {
                                                position = 0.0F;
                                            }
                                            if (position > 1.0F) {
                                                position = 1.0F;
                                            }
                                            if (!(position > topLimit)) {
                                                String pickedName = scanActivity.pickCardNameLine(labelText);
                                                if (!TextUtils.isEmpty(pickedName)) {
                                                    int letters = 0;
                                                    int digits = 0;
                                                    for (int c = 0; c < pickedName.length(); c++) {
                                                        char charAt = pickedName.charAt(c);
                                                        if (Character.isLetter(charAt)) {
                                                            letters++;
                                                        } else if (Character.isDigit(charAt)) {
                                                            digits++;
                                                        }
                                                    }
                                                    int score = letters * 4 + pickedName.length() - digits * 8 - (int) (position * 70.0F);
                                                    if (score > topScore) {
                                                        topScore = score;
                                                        topName = pickedName;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            topNameEmpty = TextUtils.isEmpty(topName);
                        } catch (Throwable t) {
                            break noName;
                        }
                        if (!topNameEmpty) {
                            bestName = topName;
                        }
                    }
                    break nameSearch;
                }
                bestName = null;
            }
            // Name sources in priority order: mega, team name, line pick, scored line, then
            // pickCardNameLine over the top, name and middle bands and the full text.
            String[] nameCandidates = {megaName, rocketName, lineName, bestName, scanActivity.pickCardNameLine(topBand),
                    scanActivity.pickCardNameLine(nameBand), scanActivity.pickCardNameLine(middleBand),
                    scanActivity.pickCardNameLine(fullText)};
            int i = 0;
            String chosenName;
            // Takes the first candidate with at least two trimmed characters that, outside ja,
            // contains an uppercase letter; for example "glimmer" is passed over and "Glimmer" is
            // taken. If none qualify, firstNonBlank over all eight decides.
            while (true) {
                if (i >= 8) {
                    chosenName = CardNameUtils.firstNonBlank(nameCandidates);
                    break;
                }
                chosenName = nameCandidates[i];
                if (!TextUtils.isEmpty(chosenName)) {
                    String trimmed = chosenName.trim();
                    if (trimmed.length() >= 2) {
                        if ("ja".equalsIgnoreCase(scanActivity.searchLanguage)) {
                            break;
                        }
                        boolean hasLetter = false;
                        boolean hasUpper = false;
                        for (int c = 0; c < trimmed.length(); c++) {
                            char charAt = trimmed.charAt(c);
                            if (Character.isLetter(charAt)) {
                                if (Character.isUpperCase(charAt)) {
                                    hasLetter = true;
                                    hasUpper = true;
                                } else {
                                    hasLetter = true;
                                }
                            }
                        }
                        if (hasLetter && hasUpper) {
                            break;
                        }
                    }
                }
                i++;
            }
            // The chosen text is normalized and weighed against the mega name; outside ja,
            // isNonNameText can still reject it, leaving the name empty.
            String name = ScanActivity.pickNameCandidate(CardNameUtils.normalizeCardName(chosenName), megaName, isMega);
            if (!"ja".equalsIgnoreCase(scanActivity.searchLanguage) && CardNameUtils.isNonNameText(name)) {
                name = null;
            }
            // Fallback when no name survived: use the first raw line of the full text that is
            // usable.
            if (TextUtils.isEmpty(name)) {
                if (fullText == null) {
                    fullText = "";
                }
                NumberPatterns.stripNumberTokens(fullText);
                NumberPatterns.stripSetTokens(fullText);
                // Each line is trimmed with no-break spaces turned into normal ones. Lines
                // containing stage, type, number or HP/KP words are skipped, because the check
                // matches anywhere in the line.
                String[] textLines = fullText.split("\\R+");
                int lineCount = textLines.length;
                int lineIndex = 0;
                String titleLine;
                // Fall back to the first line that is not a stage, type or number label
                while (true) {
                    if (lineIndex >= lineCount) {
                        titleLine = null;
                        break;
                    }
                    String rawLine = textLines[lineIndex];
                    String normalizedLine;
                    if (rawLine == null) {
                        normalizedLine = "";
                    } else {
                        normalizedLine = rawLine.replace('\u00a0', ' ').replaceAll("\\s+", " ").trim();
                    }
                    if (!normalizedLine.isEmpty() && !normalizedLine.toLowerCase(Locale.ROOT)
                            .matches(".*(?:basis|phase|stufe|stage|level|lv\\.|pok\u00e9mon|pokemon|trainer|energy|energie|nr\\.|no\\.|n\u00ba|hp|kp).*")) {
                        // Removes number forms such as "012/198", "#12", "No. 12" and "(12)"; for
                        // example "Glimmer 012/198" leaves "Glimmer". A line that becomes empty is
                        // skipped.
                        titleLine = normalizedLine.replaceAll("\\b[A-Za-z]{0,4}\\d{1,3}\\s*/\\s*[A-Za-z]{0,4}\\d{1,3}\\b", "")
                                .replaceAll("#\\s*\\d{1,3}\\b", "")
                                .replaceAll("\\b(?:Nr\\.|No\\.|N\u00ba)\\s*\\d{1,3}\\b", "")
                                .replaceAll("\\(\\s*\\d{1,3}\\s*\\)", "").trim();
                        if (!titleLine.isEmpty()) {
                            break;
                        }
                    }
                    lineIndex++;
                }
                // titleLine is null when no line qualified and goes through the same normalization
                // and ja-dependent rejection as the main pick.
                name = ScanActivity.pickNameCandidate(CardNameUtils.normalizeCardName(titleLine), megaName, isMega);
                if (!"ja".equalsIgnoreCase(scanActivity.searchLanguage) && CardNameUtils.isNonNameText(name)) {
                    name = null;
                }
            }
            // Name and number are found independently, so either may be null in the result.
            scanResult = new ScanResult(name, cardNumber);
        } else {
            scanResult = null;
        }
        // Always posted, with a null result when the text was empty, so the activity hears back
        // after every recognition pass; the work is handed to the activity's mainHandler instead
        // of running inside this callback.
        scanActivity.mainHandler.post(new TaskRunner(scanActivity, scanResult, 20));
    }

    @Override  // OnSuccessListener
    public void onSuccess(Object obj) {
        // The listener is raw-typed, so the result is cast; anything other than a Text would throw
        // ClassCastException here.
        parseRecognizedText((Text) obj);
    }

    @Override  // ActivityResultCallback
    public void onActivityResult(Object o) {
        // Unboxing the result throws NullPointerException if it is null; true starts the camera
        // and ends the callback.
        Boolean b = (Boolean) o;
        boolean granted = b;
        ScanActivity scanActivity = activity;
        if (granted) {
            scanActivity.initCamera();
            return;
        }
        // A denied permission shows the explanation dialog only while the activity is alive, so no
        // dialog is built for an activity that is finishing or already destroyed.
        if (!scanActivity.isFinishing() && !scanActivity.isDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(scanActivity);
            builder.setTitle(R.string.scan_camera_permission_title);
            builder.setMessage(R.string.scan_camera_permission_message);
            builder.setPositiveButton(R.string.scan_open_settings, new ScanDialogClickListener3(scanActivity, 0));
            builder.setNegativeButton(R.string.scan_not_now, new ScanDialogClickListener3(scanActivity, 1));
            DialogCancelListener cancelListener = new DialogCancelListener(scanActivity, 1);
            builder.setOnCancelListener(cancelListener);
            builder.show();
        }
    }
}
