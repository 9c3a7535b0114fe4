package referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.dravovio.app.AppStartup;
import org.robolectric.RobolectricTestRunner;

/**
 * The install referrer parsers: channel (getHeight), sub channel (isLoading) and source id
 * (getWidth) from the three referrer forms.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferrerParsersTest {

    @Before
    public void startApp() {
        AppStartup.runInitializers();
    }

    @Test
    public void nmtpReferrerSplitsBacktickPairs() {
        NmtpReferrer referrer = new NmtpReferrer("NMTP:pub=partner`subpub=spring");

        assertEquals("partner", referrer.getHeight());
        assertEquals("spring", referrer.isLoading());
        assertEquals(60000, referrer.getWidth());
    }

    @Test
    public void pubReferrerReadsAJsonObject() {
        PubReferrer referrer = new PubReferrer("{\"pub\":\"site\",\"subpub\":\"banner\"}");

        assertEquals("site", referrer.getHeight());
        assertEquals("banner", referrer.isLoading());
        assertEquals(60001, referrer.getWidth());
    }

    @Test
    public void utmReferrerDecodesValuesAndFallsBackToTheYoutubeMarker() {
        UtmReferrer play = new UtmReferrer(60002, "utm_source=google-play&utm_campaign=summer%20sale");
        UtmReferrer youtube = new UtmReferrer(60003, "gclid=1&youtubeads=1");

        assertEquals("google-play", play.getHeight());
        assertEquals("summer sale", play.isLoading());
        assertEquals("youtubeads", youtube.getHeight());
        assertNull(youtube.isLoading());
    }
}
