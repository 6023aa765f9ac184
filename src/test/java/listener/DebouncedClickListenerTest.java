/*
 * Checks that DebouncedClickListener passes the first click through to onDebouncedClick and drops
 * a second one that follows at once. The test reaches into the listener's lastClickTime field to
 * age the accepted click.
 */
package listener;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebouncedClickListenerTest {

    @Test
    public void secondClickWithin500MsIsDropped() {
        int[] clicks = {0};
        View button = new View(RuntimeEnvironment.getApplication());
        DebouncedClickListener listener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                clicks[0]++;
            }
        };
        button.setOnClickListener(listener);

        button.performClick();
        button.performClick();
        // Both clicks arrive within the same few milliseconds, so only the first is counted.
        assertEquals(1, clicks[0]);

        // The listener reads the wall clock, so the accepted click is moved 500 ms into the past.
        listener.lastClickTime -= 500;
        button.performClick();
        // With at least 500 ms now between clicks, the third click is accepted.
        assertEquals(2, clicks[0]);
    }
}
