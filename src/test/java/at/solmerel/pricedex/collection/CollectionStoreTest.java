/*
 * Tests of the local collection store alone, without any screen. Both call the store's static
 * methods through CollectionFixture after a reset. The first checks the 250-favourite limit and
 * that setting the premium flag lifts it. The second follows copies of one card through adding,
 * removing and the removal of the empty entry.
 */
package at.solmerel.pricedex.collection;

import static at.solmerel.pricedex.testing.CollectionFixture.addOwned;
import static at.solmerel.pricedex.testing.CollectionFixture.card;
import static at.solmerel.pricedex.testing.CollectionFixture.get;
import static at.solmerel.pricedex.testing.CollectionFixture.toggle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import at.solmerel.pricedex.testing.CollectionFixture;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** The local collection: the 250 cap for free users, and copies that add, remove and persist. */
@RunWith(RobolectricTestRunner.class)
public class CollectionStoreTest {

    @Test
    public void freeUserFavouritesStopAt250UntilPremium() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CollectionFixture.reset(context);
        // Cards sv01-1 to sv01-250 are all accepted; the 251st toggle must return false while no
        // premium flag is stored.
        for (int i = 1; i <= 250; i++) {
            assertTrue(toggle("addFavorite", context, "guest", card("sv01-" + i, "Card " + i, "Scarlet & Violet")));
        }
        assertFalse(toggle("addFavorite", context, "guest", card("sv01-251", "Card 251", "Scarlet & Violet")));

        context.getSharedPreferences("pricedex_entitlement", Context.MODE_PRIVATE).edit().putBoolean("premium_enabled", true).commit();
        // The same card that was refused is accepted once premium_enabled is true, so the limit is
        // checked on each add.
        assertTrue(toggle("addFavorite", context, "guest", card("sv01-251", "Card 251", "Scarlet & Violet")));
    }

    @Test
    public void copiesRemoveNewestFirstAndTheEmptyEntryGoes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CollectionFixture.reset(context);
        Object pikachu = card("base1-58", "Pikachu", "Base Set");
        // addOwned returns the card's total copies after the change, here 1 for the first copy.
        assertEquals(1, addOwned(context, "ash", pikachu, 1));
        // A second condition makes a second, newer copy (same language, condition and version would add to the first).
        Class<?>[] types = {Context.class, String.class, Class.forName(CollectionFixture.CARD), int.class, String.class, String.class, String.class};
        // Two LP copies on top of the first copy bring the total to 3.
        assertEquals(3, CollectionFixture.call("addOwned", types, context, "ash", pikachu, 2, "en", "LP", "normal"));
        // A negative count removes copies: taking one off leaves 2. The next assertion shows both
        // copy entries still exist, so the one removed came from the newer LP copy.
        assertEquals(2, addOwned(context, "ash", pikachu, -1));

        List<?> all = (List<?>) CollectionFixture.call("listAll", new Class<?>[] {Context.class, String.class}, context, "ash");
        assertEquals(1, all.size());
        assertEquals(2, ((List<?>) get(all.get(0), "ownedCopies")).size());

        // Removing the last two copies empties the entry, and listAll then drops the card
        // completely.
        addOwned(context, "ash", pikachu, -2);
        assertTrue(((List<?>) CollectionFixture.call("listAll", new Class<?>[] {Context.class, String.class}, context, "ash")).isEmpty());
    }
}
