/*
 * Robolectric tests of the home screen: its buttons, opening an article, the empty list when
 * requests fail, a member's answer on long press, and Mushaf page turns with the bookmark kept
 * across openings. JUnit makes a new instance for each test, so each test gets a fresh home from
 * the field initializers, and its article fetch starts before the test body runs.
 */
package com.nortetec.genukreatif;

import static com.nortetec.genukreatif.Screens.loaded;
import static com.nortetec.genukreatif.Screens.longPress;
import static com.nortetec.genukreatif.Screens.tap;
import static com.nortetec.genukreatif.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MainActivity home = Robolectric.setupActivity(MainActivity.class);
    private final ListView articles = home.findViewById(R.id.movieList);

    /**
     * Takes the next intent started by home, checks its target and builds that screen from it, so
     * the new screen sees the same intent and BaseURL state.
     */
    private <T extends Activity> T open(Class<T> screen) {
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    @Test
    public void buttonsOpenTheirScreens() {
        // Clicks start activities at once, so no waiting is needed between them.
        home.findViewById(R.id.btnranks).performClick();
        assertEquals(MemberActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btnrewards).performClick();
        assertEquals(HadiahActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btnabout).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingAnArticleShowsItsTitleDescriptionAndPicture() {
        loaded(articles, null);
        // Taps the second article; the test expects its id to give the picture URL article/2.jpg.
        tap(articles, 1);
        ArticleActivity article = open(ArticleActivity.class);

        assertEquals("Sholat Berjamaah", ((TextView) article.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Ajak keluarga sholat berjamaah di rumah atau di masjid.",
                ((TextView) article.findViewById(R.id.tvDesc)).getText().toString());
        assertEquals(BaseURL.BASE_URL + "article/2.jpg", BaseURL.article_image);
        // Waits for Picasso to put the picture in place.
        waitUntil(() -> ((ImageView) article.findViewById(R.id.image)).getDrawable() != null);
    }

    @Test
    public void articlesShowAnEmptyListWhenTheNetworkIsDown() throws Exception {
        try (AutoCloseable down = Screens.networkDown()) {
            ListView list = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.movieList);
            assertEquals(0, loaded(list, null).getCount());
        }
    }

    /**
     * Sets the phone before the long press, which copies it into BaseURL.BASE_PHONE. It then opens
     * the answer screen and waits until the most recent dialog has closed before reading the
     * answer text.
     */
    private String answerOf(String phone, int article) {
        ((EditText) home.findViewById(R.id.txtphone)).setText(phone);
        longPress(articles, article);
        AnswerFullActivity answer = open(AnswerFullActivity.class);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) answer.findViewById(R.id.tvDesc)).getText().toString();
    }

    @Test
    public void longPressingAnArticleShowsTheMembersAnswer() {
        loaded(articles, null);
        assertEquals("Saya berdoa sebelum dan sesudah makan.", answerOf("081200000001", 0));
        // A phone with no answer for the article leaves the text empty.
        assertEquals("", answerOf("081200000009", 0));
    }

    private MushafActivity openMushaf() {
        home.findViewById(R.id.btnmushaf).performClick();
        return open(MushafActivity.class);
    }

    private static String page(MushafActivity mushaf) {
        // The last URL loaded into the page WebView; its end names the page shown.
        return shadowOf((android.webkit.WebView) mushaf.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void mushafTurnsPagesAndOpensOnTheBookmark() {
        MushafActivity mushaf = openMushaf();
        BottomNavigationView nav = mushaf.findViewById(R.id.nav_bottom);
        // No bookmark has been saved yet, so the screen opens on page 1.
        assertTrue(page(mushaf).endsWith("/1.png"));

        nav.setSelectedItemId(R.id.prev);
        // Going back from page 1 gives this toast.
        assertEquals("This is the first page", ShadowToast.getTextOfLatestToast());
        nav.setSelectedItemId(R.id.next);
        assertTrue(page(mushaf).endsWith("/2.png"));
        nav.setSelectedItemId(R.id.bookmark);
        assertEquals("Bookmark saved", ShadowToast.getTextOfLatestToast());
        mushaf.finish();

        // Reopening through the button rereads bookmark.txt, so the saved page 2 is shown.
        assertTrue(page(openMushaf()).endsWith("/2.png"));
    }
}
