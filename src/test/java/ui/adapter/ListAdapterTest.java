/*
 * Drives a small ListAdapter subclass through refresh, append, prepend, remove and insert. A
 * DataSetObserver counts the change notifications, and the final list and count are checked. It
 * also checks that LoadType.all() hands out a fresh copy of values() on each call, and that
 * setItems(null) leaves an empty adapter.
 */
package ui.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListAdapterTest {

    /**
     * getView ignores convertView and builds a new TextView each time from the inherited context
     * and items fields.
     */
    static class TextAdapter extends ListAdapter<String> {
        TextAdapter() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(context);
            view.setText(items.get(position));
            return view;
        }
    }

    @Test
    public void pagesAreRefreshedAndExtended() {
        TextAdapter adapter = new TextAdapter();
        int[] changes = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });

        // The final [a, x, b, c] needs [b, c, d] before the prepend, so REFRESH comes first and
        // one append follows. With the three later calls, the count of 5 means the loop made 2
        // calls.
        for (LoadType type : LoadType.all()) {
            if (type == LoadType.REFRESH) {
                adapter.setItems(new ArrayList<>(Arrays.asList("b", "c")));
            } else {
                adapter.addAll(Arrays.asList("d"));
            }
        }
        adapter.prependAll(Arrays.asList("a"));
        // After the prepend the list is [a, b, c, d], so index 3 removes "d".
        adapter.removeItem(3);
        adapter.insertItem(1, "x");

        assertEquals(Arrays.asList("a", "x", "b", "c"), adapter.getItems());
        assertEquals("x", ((TextView) adapter.getView(1, null, null)).getText().toString());
        assertEquals(5, changes[0]);
        // Each call returns a new array, equal in content to values().
        assertNotSame(LoadType.all(), LoadType.all());
        assertArrayEquals(LoadType.values(), LoadType.all());

        // With 4 items, index 9 is out of range and the insert throws.
        assertThrows(IndexOutOfBoundsException.class, () -> adapter.insertItem(9, "y"));
        // A null list is accepted and reads as 0 items rather than failing.
        adapter.setItems(null);
        assertEquals(0, adapter.getCount());
    }
}
