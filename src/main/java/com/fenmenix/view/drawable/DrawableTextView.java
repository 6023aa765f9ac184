/*
 * Gives a TextView its own GradientDrawable background. The stroke width and colour are kept in
 * fields because the drawable only accepts both together.
 */
package com.fenmenix.view.drawable;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView on a rounded background whose fill and border colours are set in code (the tags on
 * dApps and features).
 */
public class DrawableTextView extends TextView {

    private final GradientDrawable background = new GradientDrawable();
    private int strokeWidth;
    private int strokeColor;

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 4 dp to pixels, so at density 2.0 the corners are 8 px.
        background.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
        setBackground(background);
    }

    public void setSolidColor(int color) {
        background.setColor(color);
    }

    public void setStrokeColor(int color) {
        // The width comes from the field, which stays 0 until setStrokeWidth runs; once both
        // setters have run, the order they were called in does not matter.
        background.setStroke(strokeWidth, color);
        strokeColor = color;
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        background.setStroke(width, strokeColor);
    }
}
