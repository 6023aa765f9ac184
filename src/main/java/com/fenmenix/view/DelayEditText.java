/*
 * Wraps an EditText with a text watcher that either forwards each change at once or debounces it
 * through a main-thread handler. In both cases the one listener receives the trimmed text.
 */
package com.fenmenix.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import json.SimpleTextWatcher;

/**
 * An input that reports its text once typing pauses (DELAY_MS after the last change) rather than
 * on every key, when the delay is enabled; otherwise on every change.
 */
public class DelayEditText extends EditText {

    public static final long DELAY_MS = 500;

    public interface OnDelayTextListener {
        void onDelayText(String text);
    }

    /**
     * Bound to the main looper, so a delayed report reaches the listener on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable notifyText = this::notifyText;
    private boolean delayEnabled;
    private OnDelayTextListener listener;

    public DelayEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Dropping any pending report first means only the last change of a burst fires.
                // Keys typed at 0, 200 and 400 ms give a single report at 900 ms.
                handler.removeCallbacks(notifyText);
                if (delayEnabled) {
                    handler.postDelayed(notifyText, DELAY_MS);
                } else {
                    // Without the delay the report is made synchronously, inside the text-change
                    // callback itself.
                    notifyText();
                }
            }
        });
    }

    public void setDelayEnabled(boolean delayEnabled) {
        this.delayEnabled = delayEnabled;
    }

    public void setDelayTextListener(OnDelayTextListener listener) {
        this.listener = listener;
    }

    private void notifyText() {
        if (listener != null) {
            listener.onDelayText(getText().toString().trim());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a report that is still queued from reaching the listener after the view has left
        // the window.
        handler.removeCallbacks(notifyText);
        super.onDetachedFromWindow();
    }
}
