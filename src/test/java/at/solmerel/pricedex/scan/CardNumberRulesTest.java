package at.solmerel.pricedex.scan;

import static org.junit.Assert.assertEquals;

import app.cardname.CardNameUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the scanner reads a card number from the text on a frame. */
@RunWith(RobolectricTestRunner.class)
public class CardNumberRulesTest {

    @Test
    public void lookalikeLettersBecomeDigitsButAGalleryCodeKeepsItsLetters() {
        assertEquals("102", CardNameUtils.parseCardNumber("1O2").setCode);
        assertEquals("GG70", CardNameUtils.parseCardNumber("GG70/GG70").setCode);
        assertEquals("GG70/GG70 102", CardNameUtils.normalizeSetCodeWords("GG70/GG70 1O2"));
    }
}
