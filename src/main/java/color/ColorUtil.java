/*
 * Converts server-sent colour text to an Android colour int without ever throwing.
 */
package color;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colours given as text by the server.
 */
public class ColorUtil {

    /**
     * "#RRGGBB" or "#AARRGGBB" (or a colour name Color knows) as a colour; empty or unreadable
     * text gives transparent.
     */
    public static int parseColor(Context context, String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        try {
            // Whitespace around the text is trimmed, so " #FF0000 " parses as opaque red.
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }
}
