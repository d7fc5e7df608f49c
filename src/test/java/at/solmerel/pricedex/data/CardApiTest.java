/*
 * Tests the card API through the app's shared service and HTTP client against a StubServer. A
 * search and a detail lookup must come from the server. The server is then stopped and the OkHttp
 * cache cleared, and the same search must still return the same ids.
 */
package at.solmerel.pricedex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.loader.ApiClientProvider;
import at.solmerel.pricedex.data.api.TcgDexService;
import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.data.model.SearchCard;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pricedex.stub.StubServer;

/** The card API through the app's own provider and caching service, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CardApiTest {

    @Test
    public void searchAndDetailComeFromTheServerAndTheCacheAnswersWhenItFails() throws Exception {
        StubServer server = StubServer.start();
        TcgDexService api = ApiClientProvider.getService();
        List<SearchCard> found;
        try {
            // The cast is unchecked; a body of another type fails at the first element access.
            found = (List<SearchCard>) api.searchCards("en", "Pikachu").execute().body();
            assertFalse(found.isEmpty());
            for (SearchCard card : found) assertTrue(card.name, card.name.contains("Pikachu"));
            // The StubServer records each request path with the host as its first segment, so this
            // confirms the search went to the cards endpoint.
            assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/api.tcgdex.net/v2/en/cards")));

            CardDetail detail = (CardDetail) api.getCard("en", found.get(0).id).execute().body();
            assertEquals(found.get(0).id, detail.id);
            assertNotNull(detail.pricing.cardmarket.trend);
        } finally {
            server.stop();
        }
        // The server is gone and the HTTP cache emptied: the same search is answered from the fallback store.
        ApiClientProvider.getHttpClient().cache().evictAll();
        List<SearchCard> cached = (List<SearchCard>) api.searchCards("en", "Pikachu").execute().body();
        // List equality checks both ids and order, so the fallback must return the results in the
        // same order.
        assertEquals(ids(found), ids(cached));
    }

    /**
     * Maps search results to their ids in list order.
     */
    private static List<String> ids(List<SearchCard> cards) {
        List<String> ids = new ArrayList<>();
        for (SearchCard card : cards) ids.add(card.id);
        return ids;
    }
}
