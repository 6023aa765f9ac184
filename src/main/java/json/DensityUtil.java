/*
 * Converts dp to pixels: 8 dp at density 2.0 gives 16 px.
 */
package json;

import android.content.Context;

/**
 * Screen density conversions.
 */
public class DensityUtil {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
