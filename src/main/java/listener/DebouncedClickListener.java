/*
 * Forwards a click to onDebouncedClick only when at least 500 ms have passed since the last
 * forwarded click.
 */
package listener;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {


    public static final int CLICK_INTERVAL_MS = 500;
    /**
     * Starts at 0, so the first click always passes.
     */
    public long lastClickTime;

    public abstract void onDebouncedClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();

        if ((currentTime - lastClickTime) < 500L) {
            return;
        }

        lastClickTime = currentTime;

        onDebouncedClick(v);
    }
}
