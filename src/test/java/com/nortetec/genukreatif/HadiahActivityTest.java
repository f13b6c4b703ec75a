/*
 * Robolectric tests of the rewards screen against the API: the listed rewards, the empty list when
 * requests fail, the full-screen picture on tap, and HadiahActivity.deleteCache clearing the cache
 * folder.
 */
package com.nortetec.genukreatif;

import static com.nortetec.genukreatif.Screens.column;
import static com.nortetec.genukreatif.Screens.loaded;
import static com.nortetec.genukreatif.Screens.tap;
import static com.nortetec.genukreatif.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HadiahActivityTest {

    @Test
    public void rewardsListsEveryRewardWithNameDescriptionAndPrice() {
        HadiahActivity rewards = Robolectric.setupActivity(HadiahActivity.class);
        ListView list = rewards.findViewById(R.id.movieList);
        // Waits until the screen has set its first adapter, that is, until its fetch has finished.
        loaded(list, null);

        assertEquals(Arrays.asList("Pensil", "Buku Tulis", "Tas Sekolah"), column(list, R.id.movieName));
        assertEquals(Arrays.asList("Pensil 2B", "Buku tulis 38 lembar", "Tas punggung"), column(list, R.id.movieDesc));
        // movieAddress holds the price column.
        assertEquals(Arrays.asList("50", "100", "500"), column(list, R.id.movieAddress));
    }

    @Test
    public void rewardsShowAnEmptyListWhenTheNetworkIsDown() throws Exception {
        // Closing the resource at the end of the try restores the previous proxy selector, so
        // other tests reach the API again.
        try (AutoCloseable down = Screens.networkDown()) {
            ListView list = Robolectric.setupActivity(HadiahActivity.class).findViewById(R.id.movieList);
            assertEquals(0, loaded(list, null).getCount());
        }
    }

    @Test
    public void tappingARewardShowsItsPictureFullScreen() {
        HadiahActivity rewards = Robolectric.setupActivity(HadiahActivity.class);
        ListView list = rewards.findViewById(R.id.movieList);
        loaded(list, null);

        // Position 1 is the second reward; the test expects its picture URL to end in
        // hadiah/2.jpg.
        tap(list, 1);
        Intent started = shadowOf(rewards).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), started.getComponent().getClassName());
        // FullScreenActivity loads its picture from this static field, not from the intent.
        assertEquals(BaseURL.BASE_URL + "hadiah/2.jpg", BaseURL.voteperson_urlfoto);

        ImageView picture = Robolectric.buildActivity(FullScreenActivity.class, started).setup().get()
                .findViewById(R.id.image);
        // Picasso loads asynchronously; the drawable appears only after the looper has run.
        waitUntil(() -> picture.getDrawable() != null);
    }

    @Test
    public void deleteCacheEmptiesTheCacheFolder() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File pictures = new File(context.getCacheDir(), "pictures");
        // Both a nested folder and a file inside it must be created, so the test covers deleting
        // folders with contents.
        assertTrue(pictures.mkdirs() && new File(pictures, "1.jpg").createNewFile());
        assertTrue(new File(context.getCacheDir(), "page.tmp").createNewFile());

        HadiahActivity.deleteCache(context);

        String[] left = context.getCacheDir().list();
        // list() gives null if the cache folder itself was removed, so that outcome also passes.
        assertTrue(left == null || left.length == 0);
    }
}
