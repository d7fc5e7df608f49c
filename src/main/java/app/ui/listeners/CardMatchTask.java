/*
 * Matches scanned candidates against set cards off the main thread. For each candidate it checks
 * the first two set ids, reading the set catalog first and falling back to a blocking network
 * call. In each set, it takes the first card whose local id fits the collection key. Each match is
 * mapped to its set id, and a match whose name also fits the search name ends the search at once.
 * If the activity's request id stops equalling the starting generation, the run stops without
 * posting; otherwise it posts one result to the activity's handler.
 */
package app.ui.listeners;

import android.text.TextUtils;

import at.solmerel.pricedex.data.api.CachingTcgDexService;
import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.data.model.SetBrief;
import at.solmerel.pricedex.data.model.SetDetail;
import at.solmerel.pricedex.ui.ScanActivity;
import at.solmerel.pricedex.util.SetCatalog;

import app.cardname.CardNameUtils;

import app.loader.ApiClientProvider;

import androidx.core.util.Consumer;

import retrofit2.Call;
import retrofit2.Response;

import tasks.UiTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/** Looks up the scanned candidates in the given sets and posts the collected matches to the activity's handler. */
public final class CardMatchTask implements Runnable {

    public final ScanActivity activity;
    public final LinkedHashSet candidates;
    /**
     * Snapshot of the activity's request id; a later mismatch means a newer request exists, and
     * this run returns without posting.
     */
    public final int generation;
    /**
     * Only indexes 0 and 1 are read, so the array must hold at least two ids.
     */
    public final String[] setIds;
    public final String collectionKey;
    public final String searchName;
    public final Consumer<Object> onDone;

    public CardMatchTask(ScanActivity scanActivity, LinkedHashSet candidates, int generation, String[] setIds, String collectionKey, String searchName, Consumer<Object> onDone) {
        this.activity = scanActivity;
        this.candidates = candidates;
        this.generation = generation;
        this.setIds = setIds;
        this.collectionKey = collectionKey;
        this.searchName = searchName;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        ScanActivity scanActivity = this.activity;
        LinkedHashSet candidates = this.candidates;
        int generation = this.generation;
        String[] setIds = this.setIds;
        String collectionKey = this.collectionKey;
        String searchName = this.searchName;
        Consumer<Object> onDone = this.onDone;
        // Fields used here: active is set on an I/O failure, pending collects each candidate's
        // first match, handle maps every match to its set id, and source holds a match accepted by
        // name.
        com.bumptech.glide.k_2 result = new com.bumptech.glide.k_2(6);
        loop0:
        for (String candidate : (Iterable<String>) candidates) {
            if (generation != scanActivity.requestId) {
                return;
            }
            SearchCard firstMatch = null;
            for (int i = 0; i < 2; i++) {
                String setId = setIds[i];
                SetDetail setDetail = SetCatalog.getSetDetail(setId, candidate);
                if (setDetail == null || setDetail.cards == null || setDetail.cards.isEmpty()) {
                    Call call = null;
                    try {
                        call = ((CachingTcgDexService) ApiClientProvider.getService()).getSetDetail(setId, candidate);
                        // The live call is stored on the activity while it runs. The finally block
                        // clears it only if it still points to this call, so a newer call stored
                        // meanwhile stays.
                        scanActivity.cancelableCall = call;
                        // Rechecked just before the blocking execute, so a stale request cancels
                        // the call instead of waiting on the network.
                        if (generation == scanActivity.requestId) {
                            Response response = call.execute();
                            // An unsuccessful HTTP response counts as no data for this set, not as
                            // a failure.
                            setDetail = response.isSuccessful() ? (SetDetail) response.body() : null;
                        } else {
                            call.cancel();
                            setDetail = null;
                        }
                    } catch (IOException e) {
                        // Only an I/O error marks the lookup as failed; any other throwable just
                        // yields no data for this set.
                        result.active = true;
                        setDetail = null;
                    } catch (Throwable e) {
                        setDetail = null;
                    } finally {
                        if (call != null && scanActivity.cancelableCall == call) {
                            scanActivity.cancelableCall = null;
                        }
                    }
                }
                SearchCard match = null;
                if (setDetail != null) {
                    List<SetDetail.SetCard> cards = setDetail.cards;
                    if (cards != null) {
                        Iterator<SetDetail.SetCard> iterator = cards.iterator();
                        while (iterator.hasNext()) {
                            SetDetail.SetCard setCard = iterator.next();
                            // The set's id, name, release date and counts are copied into a brief,
                            // so the match carries its set.
                            if (setCard != null && !TextUtils.isEmpty(setCard.id) && CardNameUtils.sameSetCode(collectionKey, setCard.localId)) {
                                SearchCard searchCard = new SearchCard(0);
                                searchCard.id = setCard.id;
                                searchCard.localId = setCard.localId;
                                searchCard.name = setCard.name;
                                searchCard.image = setCard.image;
                                SetBrief setBrief = new SetBrief(0);
                                setBrief.id = setDetail.id;
                                setBrief.name = setDetail.name;
                                setBrief.releaseDate = setDetail.releaseDate;
                                SetDetail.CardCount cardCount = setDetail.cardCount;
                                if (cardCount != null) {
                                    SetBrief.CardCount count = new SetBrief.CardCount(0);
                                    setBrief.cardCount = count;
                                    count.total = cardCount.total;
                                    count.official = cardCount.official;
                                }
                                searchCard.set = setBrief;
                                match = searchCard;
                                break;
                            }
                        }
                    }
                }
                if (generation != scanActivity.requestId) {
                    return;
                }
                // A network failure ends the whole lookup
                if (result.active) {
                    // The candidate's match from the first set, if any, is still kept before
                    // stopping.
                    if (firstMatch != null) {
                        ((ArrayList) result.pending).add(firstMatch);
                    }
                    break loop0;
                }
                // Without a match in this set, the next set is tried.
                if (match == null) {
                    continue;
                }
                ((IdentityHashMap) result.handle).put(match, setId);
                if (firstMatch == null) {
                    firstMatch = match;
                }
                // With no search name, every match is mapped and kept as a fallback, but none ends
                // the search early.
                if (TextUtils.isEmpty(searchName)) {
                    continue;
                }
                // Equal folded names are accepted. Otherwise, the shorter name must be at least 4
                // long and one name must contain the other. Failing that, both must be at least 5
                // long, and their edit distance must not exceed max(1, shorter length / 5).
                String wanted = CardNameUtils.foldAccents(searchName);
                String found = CardNameUtils.foldAccents(match.name);
                if (wanted.isEmpty() || found.isEmpty()) {
                    continue;
                }
                if (!wanted.equals(found)) {
                    int min = Math.min(wanted.length(), found.length());
                    if (min < 4 || !wanted.contains(found) && !found.contains(wanted)) {
                        if (min < 5) {
                            continue;
                        }
                        // Edit distance between the two folded names
                        int[] previous = new int[found.length() + 1];
                        int[] current = new int[found.length() + 1];
                        for (int col = 0; col <= found.length(); col++) {
                            previous[col] = col;
                        }
                        // Two rolling rows of length found+1 replace a full matrix. They swap
                        // after each row, so the finished row always sits in previous.
                        for (int row = 1; row <= wanted.length(); row++) {
                            current[0] = row;
                            for (int col = 1; col <= found.length(); col++) {
                                int cost = wanted.charAt(row - 1) == found.charAt(col - 1) ? 0 : 1;
                                current[col] = Math.min(Math.min(current[col - 1] + 1, previous[col] + 1), previous[col - 1] + cost);
                            }
                            int[] swap = current;
                            current = previous;
                            previous = swap;
                        }
                        // Two 7-letter names differing in one letter have distance 1 and limit
                        // max(1, 7/5) = 1, so they are accepted. A swapped letter pair costs 2 and
                        // is rejected, unless both names are at least 10 letters long.
                        if (previous[found.length()] > Math.max(1, min / 5)) {
                            continue;
                        }
                    }
                }
                // Accepting ends both loops; this candidate's first match is then not added to
                // pending.
                result.source = match;
                break loop0;
            }
            // Records at most one match per candidate, taken from the earlier of the two sets that
            // had one.
            if (firstMatch != null) {
                ((ArrayList) result.pending).add(firstMatch);
            }
        }
        // Also posted when nothing matched; only a generation mismatch returns without posting.
        scanActivity.delayHandler.post(new UiTask(scanActivity, generation, result, onDone, 7));
    }
}
