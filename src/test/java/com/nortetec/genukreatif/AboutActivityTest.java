/*
 * Checks that the About screen, once Robolectric has created and resumed it, shows its toolbar
 * title and a text starting with the expected words.
 */
package com.nortetec.genukreatif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutShowsItsTitleAndText() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);

        assertEquals("About Gen-U.Kreatif", ((Toolbar) about.findViewById(R.id.toolbar)).getTitle().toString());
        // Only the start of the text is checked.
        assertTrue(((TextView) about.findViewById(R.id.tvAbout)).getText().toString().startsWith("Launching Gen-U.Kreatif"));
    }
}
