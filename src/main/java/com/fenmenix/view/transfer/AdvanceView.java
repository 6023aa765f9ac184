/*
 * A TextView that holds an expanded flag, flips it on each tap, and reports every change to one
 * listener, whether the change came from a tap or from code.
 */
package com.fenmenix.view.transfer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenmenix.R;

/**
 * The "Advanced" toggle; a tap expands or collapses the section and tells the listener.
 */
public class AdvanceView extends TextView {

    public interface OnAdvanceListener {
        void onChange(boolean isExpand);
    }

    private boolean expand;
    private OnAdvanceListener listener;

    public AdvanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.advanced);
        // The flag starts as false, so the first tap expands.
        setOnClickListener(v -> setExpand(!expand));
    }

    public void setListener(OnAdvanceListener listener) {
        this.listener = listener;
    }

    /**
     * Notifies the listener even when the value is unchanged, so callers can use it to bring the
     * section in line with the flag.
     */
    public void setExpand(boolean expand) {
        this.expand = expand;
        setText(expand ? R.string.advanced_collapse : R.string.advanced);
        if (listener != null) {
            listener.onChange(expand);
        }
    }
}
