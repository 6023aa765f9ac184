/*
 * Reads and writes the selected currency symbol in preferences, and parses the cached rate list,
 * stored as a JSON array, with Gson.
 */
package json;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenmenix.mode.CurrencyRate;

import java.util.ArrayList;
import java.util.List;

/**
 * The currency the user shows amounts in (by its symbol) and the rate list that AppConfigManager
 * keeps under "cacheCurrencyRatesNew".
 */
public class CurrencyPrefs {

    public static final String SYMBOL_KEY = "currencySymbol";
    public static final String RATES_KEY = "cacheCurrencyRatesNew";

    public static String getSelectedSymbol(Context context) {
        // Empty text when none is selected; CurrencyUtils.getCurrency turns that into "$".
        return (String) PrefUtils.get(context, SYMBOL_KEY, "");
    }

    public static void saveSymbol(Context context, String symbol) {
        PrefUtils.put(context, SYMBOL_KEY, symbol);
    }

    public static List<CurrencyRate> getCurrencyRates(Context context) {
        // A missing entry reads as an empty JSON array.
        String json = (String) PrefUtils.get(context, RATES_KEY, "[]");
        try {
            List<CurrencyRate> rates = new Gson().fromJson(json, new TypeToken<List<CurrencyRate>>() {
            }.getType());
            // Gson gives null for JSON null text, and malformed JSON is caught below; either way
            // callers get an empty list, never null.
            return rates == null ? new ArrayList<>() : rates;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
