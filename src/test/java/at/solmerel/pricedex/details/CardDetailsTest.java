/*
 * Tests card details, the correction mail, deep links and the price screen against a StubServer.
 * Each test opens an activity through open or a link intent, then waits with waitFor for the
 * asynchronous load before acting on views and dialogs. The collection is reset before and after
 * each test, so copies and favourites added here do not leak into other tests.
 */
package at.solmerel.pricedex.details;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.testing.CollectionFixture;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import pricedex.stub.StubServer;

/** Card details, the correction mail and the price screen with its history chart. */
@RunWith(RobolectricTestRunner.class)
public class CardDetailsTest {
    static final String DETAILS = "at.solmerel.pricedex.ui.CardDetailsActivity";
    static final String PRICES = "at.solmerel.pricedex.ui.CardPricesActivity";

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Cleared before the server starts so the screen sees no owned copies from earlier tests.
        CollectionFixture.reset(RuntimeEnvironment.getApplication());
        server = StubServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        CollectionFixture.reset(RuntimeEnvironment.getApplication());
    }

    @SuppressWarnings("unchecked")
    private Activity open(String className, String cardId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(className));
        intent.putExtra("EXTRA_LANG", "en");
        intent.putExtra("EXTRA_CARD_ID", cardId);
        return Robolectric.buildActivity((Class<Activity>) Class.forName(className), intent).setup().get();
    }

    /**
     * Runs the main looper and sleeps 25 ms, up to 200 times (about five seconds). It then idles
     * once more and fails the test if the condition is still false.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowCardPriceAndManageCopies() throws Exception {
        Activity details = open(DETAILS, "sv01-001");
        waitFor(() -> text(details, R.id.title).equals("Sprigatito"));
        assertTrue(text(details, R.id.subtitle).contains("001"));
        waitFor(() -> details.findViewById(R.id.details_price_summary).getVisibility() == View.VISIBLE);
        // 0.11 is the price this card has on the StubServer.
        assertTrue(text(details, R.id.details_price_value).contains("0.11"));
        // the rate is fetched once and stored for the day
        SharedPreferences prefs = details.getSharedPreferences("pricedex_prefs", 0);
        // The stored timestamp becomes non-zero once the rate is saved; only then is the second
        // open meaningful.
        waitFor(() -> prefs.getLong("fx_usd_per_eur_ts", 0L) > 0L);
        Activity again = open(DETAILS, "sv01-001");
        waitFor(() -> text(again, R.id.title).equals("Sprigatito"));
        long ecb = server.requests().stream().filter(r -> r.contains("eurofxref")).count();
        // Two screens opened but a single exchange-rate request proves the second one read the
        // stored rate.
        assertEquals(1, ecb);

        // add a copy: the owned chip counts it
        details.findViewById(R.id.details_add_copy).performClick();
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        View owned = details.findViewById(R.id.details_chip_owned);
        assertEquals(View.VISIBLE, owned.getVisibility());
        // The chip is checked for "1" after exactly one copy is added.
        assertTrue(((TextView) owned).getText().toString().contains("1"));
        // the copies dialog's minus on the one copy takes it out again
        owned.performClick();
        shadowOf(getMainLooper()).idle();
        // Pressing minus on the only copy brings the count to zero, and the chip hides.
        CollectionFixture.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "\u2212").performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, owned.getVisibility());

        // favourite toggle
        details.findViewById(R.id.btnFavorite).performClick();
        shadowOf(getMainLooper()).idle();
        // After one tap the button shows the remove label, so the card is now a favourite.
        assertEquals(details.getString(R.string.card_action_favorite_remove), text(details, R.id.btnFavorite));
    }

    /** A link that carries only {@code ?id=} (no extras, so the default language "de") opens that card. */
    @Test
    @SuppressWarnings("unchecked")
    public void linkDataIdOpensTheCard() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/card?id=sv01-001"))
                .setClassName(RuntimeEnvironment.getApplication(), DETAILS);
        // The link only reaches the screen if the activity is exported; this fails if the manifest
        // stops exporting it.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(link.getComponent(), 0).exported);
        Activity details = Robolectric.buildActivity((Class<Activity>) Class.forName(DETAILS), link).setup().get();
        // For the same id the English test expects "Sprigatito". This different title shows the
        // link path used a different language.
        waitFor(() -> text(details, R.id.title).equals("Felori"));
    }

    @Test
    public void reportRowBuildsCorrectionMail() throws Exception {
        Activity details = open(DETAILS, "sv01-001");
        waitFor(() -> text(details, R.id.title).equals("Sprigatito"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.details_actions).getVisibility());
        // The actions row opens a sheet dialog that holds the report entry.
        details.findViewById(R.id.details_actions).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View report = CollectionFixture.withText(sheet.getWindow().getDecorView(), details.getString(R.string.card_details_report));
        ((View) report.getParent()).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getData().toString().startsWith("mailto:"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("Sprigatito"));
        // The body must carry the card id so the report names the card.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("sv01-001"));
    }

    @Test
    public void pricesShowCardmarketFiguresAndHistoryChart() throws Exception {
        Activity prices = open(PRICES, "sv01-001");
        // Both the section and at least one price row are awaited, since the section may show
        // before its rows are added.
        waitFor(() -> prices.findViewById(R.id.cardmarketSection).getVisibility() == View.VISIBLE
                && ((android.view.ViewGroup) prices.findViewById(R.id.cardmarketPriceList)).getChildCount() > 0);
        assertTrue(CollectionFixture.withText(prices.findViewById(R.id.cardmarketPriceList), prices.getString(R.string.trend_card_fit)) != null);
        LineChart chart = prices.findViewById(R.id.priceChart);
        // the stand-in's 365-day history has one point a week
        waitFor(() -> chart.getData() != null && chart.getData().getEntryCount() > 40);
        // The chart history must be requested for this product id.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/products/700101/history")));
    }

    @Test
    public void unknownCardShowsErrorWithRetry() throws Exception {
        // An id the StubServer does not know makes the load fail, and the error view and retry
        // button show.
        Activity details = open(DETAILS, "nope-999");
        waitFor(() -> details.findViewById(R.id.details_error).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, details.findViewById(R.id.details_retry).getVisibility());
    }
}
