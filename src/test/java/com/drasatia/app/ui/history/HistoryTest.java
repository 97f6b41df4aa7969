/*
 * Opens the history screens from the main screen's drawer and checks what they show. The winners
 * list is checked for its order, row fields, flag and page count after a rotation. The director's
 * page is checked for its computed age, its bold markup and its header picture. Each test gets a
 * fresh Host.
 */
package com.drasatia.app.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasatia.app.Host;
import com.drasatia.app.R;
import com.drasatia.app.TestBackend;
import com.drasatia.app.ui.navigation.NavigationItem;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    /**
     * Starts the main screen, lets it settle for a second, then taps the item in its drawer. The
     * test fails unless the tap leads to a HistoryActivity.
     */
    private Activity open(NavigationItem item) throws Exception {
        host.startMain();
        host.run(1000);
        Activity history = host.openFromDrawer(item);
        assertTrue(history instanceof HistoryActivity);
        return history;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void winnersShowNewestFirstWithEditionAndFlag() throws Exception {
        Activity history = open(NavigationItem.WINNERS);
        RecyclerView list = history.findViewById(android.R.id.list);
        // The rows come from the network, so the looper runs until the adapter holds all five
        // winners, then one second more so the rows are laid out before they are read.
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        host.run(1000);

        // The newest winner comes first: position 0 holds the latest year and the highest edition,
        // and position 1 holds the ones before them.
        View newest = list.getLayoutManager().findViewByPosition(0);
        assertEquals("2023", text(newest, R.id.tvYear));
        assertEquals("#5", text(newest, R.id.tvRaceEdition));
        assertEquals("Tomasz Wierzba", text(newest, R.id.tvName));
        assertEquals("Vistula Cycling", text(newest, R.id.tvTeam));
        assertEquals("7 stages / 1168 km", text(newest, R.id.tvRaceDetails));
        assertEquals(R.drawable.flag_pl, shadowOf(((ImageView) newest.findViewById(R.id.ivFlag)).getDrawable()).getCreatedFromResId());
        View next = list.getLayoutManager().findViewByPosition(1);
        assertEquals("2022", text(next, R.id.tvYear));
        assertEquals("#4", text(next, R.id.tvRaceEdition));

        // A rotation rebuilds the activity from its saved state, and its content must then hold
        // one page, not a restored page plus a new one.
        ViewGroup content = host.recreate().findViewById(R.id.nativeWebActivityContent);
        assertEquals("one page after a rotation", 1, content.getChildCount());
    }

    @Test
    public void theDirectorsPageShowsItsMarkupBoldAndTheAgeFromTheBirthDate() throws Exception {
        Activity history = open(NavigationItem.CZESLAW);
        ListView list = history.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        List<CharSequence> rows = new ArrayList<>();
        // In the list's positions, header views come before the adapter's own rows, so counting
        // starts after them; getView builds each row without a recycled view.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            rows.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.list_item_text)).getText());
        }

        LocalDate today = LocalDate.now();
        // The age is the current year minus the birth year, one less while this year's birthday is
        // still ahead, so the check holds on any day the test runs.
        int age = today.getYear() - 1955 - (today.isBefore(new LocalDate(today.getYear(), 5, 17)) ? 1 : 0);
        // (?s) lets the dot match line breaks, so the second row may hold other lines as long as
        // it ends with the age.
        assertTrue(rows.get(1).toString(), rows.get(1).toString().matches("(?s).*Age:\\s+" + age));
        Spanned olympics = (Spanned) rows.stream().filter(r -> r.toString().startsWith("1980 Olympic")).findFirst().get();
        // The markup must become a bold span over the year alone, and no raw tag may remain in any
        // row.
        StyleSpan bold = olympics.getSpans(0, olympics.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("1980", olympics.subSequence(olympics.getSpanStart(bold), olympics.getSpanEnd(bold)).toString());
        assertFalse(rows.stream().anyMatch(r -> r.toString().contains("[b]")));
        assertNotNull(((ImageView) ((ViewGroup) history.findViewById(R.id.header_picture)).getChildAt(0)).getDrawable());
    }
}
