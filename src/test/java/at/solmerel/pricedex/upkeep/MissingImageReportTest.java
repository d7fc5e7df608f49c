package at.solmerel.pricedex.upkeep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;


import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pricedex.stub.StubServer;

/** A card picture the image host does not have is reported, once, to the report endpoint. */
@RunWith(RobolectricTestRunner.class)
public class MissingImageReportTest {
    static final String IMAGES = "at.solmerel.pricedex.util.CardImages";

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void missingCardPictureIsReportedOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        view.layout(0, 0, 120, 168);
        Class<?> images = Class.forName(IMAGES);
        String key = (String) images.getMethod("buildCacheKey", String.class, String.class, String.class, String.class)
                .invoke(null, "de", "sv01-999", "sv01", "999");

        // A German card of the stand-in's set sv01 whose number 999 the data file does not hold.
        images.getMethod("loadCardImage", ImageView.class, String.class, String.class, String.class, String.class,
                        String.class, Class.forName("app.dispatch.SuccessHandler"), boolean.class)
                .invoke(null, view, "https://assets.tcgdex.net/de/sv/sv01/999", "de", "sv01", "999", key, null, false);

        long end = System.currentTimeMillis() + 20000;
        while (server.reports().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The chain's other failing candidates finish too; they are held back by the 5-minute gap.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        List<String> reports = server.reports();
        assertEquals(1, reports.size());
        String body = reports.get(0);
        assertTrue(body, body.contains("\"lang\":\"de\"") && body.contains("\"setId\":\"sv01\"")
                && body.contains("\"localId\":\"999\""));
    }
}
