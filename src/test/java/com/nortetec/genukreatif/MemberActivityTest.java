/*
 * Robolectric tests of the member ranking screen against the API: the default ranking with search,
 * a changed start date, the per-member history, setting a status by long press, and failures when
 * requests fail. The field initializers create the screen and wait for its first list; shown keeps
 * the current adapter so each later loaded(list, shown) waits for a new one.
 */
package com.nortetec.genukreatif;

import static com.nortetec.genukreatif.Screens.column;
import static com.nortetec.genukreatif.Screens.loaded;
import static com.nortetec.genukreatif.Screens.longPress;
import static com.nortetec.genukreatif.Screens.tap;
import static com.nortetec.genukreatif.Screens.text;
import static com.nortetec.genukreatif.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest {

    private final MemberActivity ranks = Robolectric.setupActivity(MemberActivity.class);
    private final ListView list = ranks.findViewById(R.id.movieList);
    /**
     * Each reload must replace this adapter, or loaded would return at once with the old rows.
     */
    private ListAdapter shown = loaded(list, null);

    private List<String> names() {
        return column(list, R.id.movieName);
    }

    /**
     * Opens the search dialog with the button, types the text into tvPin, accepts, and waits for
     * the list to be rebuilt.
     */
    private void search(String nameOrClass) {
        ranks.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.tvPin).setText(nameOrClass);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_accept).performClick();
        shown = loaded(list, shown);
    }

    @Test
    public void ranksListAktifMembersByTodaysPointsHighestFirstAndSearchNarrowsThem() {
        String today = LocalDate.now().toString();
        // Both date fields default to today, so the first ranking counts only today's points.
        assertEquals(today, ((TextView) ranks.findViewById(R.id.tvdt1)).getText().toString());
        assertEquals(today, ((TextView) ranks.findViewById(R.id.tvdt2)).getText().toString());
        // Only the top three are compared; their order follows the points 25, 10 and 5, highest
        // first.
        assertEquals(Arrays.asList("Siti Aisyah", "Ahmad Fauzi", "Budi Santoso"), names().subList(0, 3));
        assertEquals(Arrays.asList("Points : 25", "Points : 10", "Points : 5"), column(list, R.id.moviePoint).subList(0, 3));
        // Dewi Lestari is expected to be left out as a member who is not Aktif.
        assertFalse(names().contains("Dewi Lestari"));

        // A search for 5b is expected to leave Budi Santoso first and drop Siti Aisyah and Ahmad
        // Fauzi.
        search("5b");
        assertEquals("Budi Santoso", names().get(0));
        assertTrue(Collections.disjoint(names(), Arrays.asList("Siti Aisyah", "Ahmad Fauzi")));

        // An empty search lists all three again.
        search("");
        assertTrue(names().containsAll(Arrays.asList("Siti Aisyah", "Ahmad Fauzi", "Budi Santoso")));
    }

    @Test
    public void pickingAnEarlierStartDateListsTheTotalsSinceThen() {
        LocalDate start = LocalDate.now().minusDays(3);
        ranks.findViewById(R.id.tvdt1).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so a start in March, for example, is set as 2.
        dialog.updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shown = loaded(list, shown);

        assertEquals(start.toString(), ((TextView) ranks.findViewById(R.id.tvdt1)).getText().toString());
        // Over the four days the totals reorder, and Ahmad Fauzi now leads with 30.
        assertEquals(Arrays.asList("Ahmad Fauzi", "Siti Aisyah", "Budi Santoso"), names().subList(0, 3));
        assertEquals(Arrays.asList("Points : 30", "Points : 25", "Points : 15"), column(list, R.id.moviePoint).subList(0, 3));
    }

    @Test
    public void tappingAMemberShowsTheirPointsBetweenTheTwoDates() {
        // The row is found by name, since positions depend on the points.
        tap(list, names().indexOf("Budi Santoso"));
        Intent started = shadowOf(ranks).getNextStartedActivity();
        MemberRewardActivity history = Robolectric.buildActivity(MemberRewardActivity.class, started).setup().get();
        ListView points = history.findViewById(R.id.movieList);
        loaded(points, null);

        assertEquals("Budi Santoso", ((Toolbar) history.findViewById(R.id.toolbar)).getTitle().toString());
        // Both dates are left at today, so only today's entry is expected.
        assertEquals(1, points.getAdapter().getCount());
        assertEquals(LocalDate.now().toString(), text(Screens.row(points, 0), R.id.movieName));
        assertEquals("Piket kelas", text(Screens.row(points, 0), R.id.movieAddress));
        assertEquals("5", text(Screens.row(points, 0), R.id.moviePoint));
    }

    @Test
    public void longPressingAMemberSetsThemNonAktif() {
        longPress(list, names().indexOf("Rizky Ramadhan"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the first choice in the dialog's list, then confirms it.
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The snackbar text view appears only after the update request returns.
        waitUntil(() -> ranks.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Member Succesfully Updated.",
                text(ranks.findViewById(android.R.id.content), android.support.design.R.id.snackbar_text));
        shown = loaded(list, shown);
        assertFalse(names().contains("Rizky Ramadhan"));
    }

    @Test
    public void whenTheNetworkIsDownAStatusChangeFailsAndRanksAndHistoryShowEmptyLists() throws Exception {
        try (AutoCloseable down = Screens.networkDown()) {
            // The field initializers loaded the list before the proxy changed, so there are rows
            // to press and tap.
            longPress(list, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> ranks.findViewById(android.support.design.R.id.snackbar_text) != null);
            assertEquals("Member Update Failed.",
                    text(ranks.findViewById(android.R.id.content), android.support.design.R.id.snackbar_text));

            tap(list, 0);
            Intent started = shadowOf(ranks).getNextStartedActivity();
            ListView points = Robolectric.buildActivity(MemberRewardActivity.class, started).setup().get()
                    .findViewById(R.id.movieList);
            // The history screen and a newly created ranking screen still set adapters, but with
            // no rows.
            assertEquals(0, loaded(points, null).getCount());

            ListView members = Robolectric.setupActivity(MemberActivity.class).findViewById(R.id.movieList);
            assertEquals(0, loaded(members, null).getCount());
        }
    }
}
