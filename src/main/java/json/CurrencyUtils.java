/*
 * Picks the display currency symbol and converts a dollar amount with the stored rate for a
 * symbol.
 */
package json;

import android.content.Context;
import android.text.TextUtils;

import com.fenmenix.mode.CurrencyRate;

import app.config.AppContext;

/**
 * Amounts in the currency the user shows them in.
 */
public class CurrencyUtils {

    /**
     * The selected currency's symbol ("$", "¥", "EOS"); "$" until one is selected.
     */
    public static String getCurrency(Context context) {
        String symbol = CurrencyPrefs.getSelectedSymbol(context);
        return TextUtils.isEmpty(symbol) ? "$" : symbol;
    }

    /**
     * A US dollar amount in the currency with this symbol, at its rate from the stored rate list;
     * unchanged when the list has no rate for it.
     */
    public static double convert(double value, String symbol) {
        // Reads and parses the whole rate list from preferences on every call; the first entry
        // whose symbol matches wins.
        for (CurrencyRate rate : CurrencyPrefs.getCurrencyRates(AppContext.getContext())) {
            if (TextUtils.equals(rate.getSymbol(), symbol)) {
                // Example: value 10 with rate "7.2" gives 72.0; a rate that is not number text
                // throws NumberFormatException.
                return value * Double.parseDouble(rate.getRate());
            }
        }
        return value;
    }
}
