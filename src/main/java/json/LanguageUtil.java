/*
 * Resolves the app's language code from the "language" preference through PrefUtils. An empty
 * value falls back to a code derived from the system locale. getLocale, isChinese and
 * isSimplifiedChinese all build on that resolved code, and no state is cached, so a change to the
 * preference shows on the next call.
 */
package json;

import android.content.Context;

import java.util.Locale;

import app.config.AppContext;
import app.config.Language;

/**
 * The app's language: the code of an app.config.Language chosen in the settings (preference
 * "language"), or, until one is chosen, the one that matches the system locale, else English.
 */
public class LanguageUtil {

    public static final String LANGUAGE_KEY = "language";

    public static String getLanguage() {
        // The "" default makes PrefUtils read the key as a string, which is why the cast holds.
        String code = (String) PrefUtils.get(AppContext.getContext(), LANGUAGE_KEY, "");
        return code.isEmpty() ? systemLanguage() : code;
    }

    public static boolean isChinese() {
        return getLanguage().startsWith("zh");
    }

    public static boolean isSimplifiedChinese(Context context) {
        // This reads through the given context instead of AppContext but resolves the code the
        // same way as getLanguage.
        String code = (String) PrefUtils.get(context, LANGUAGE_KEY, "");
        return Language.SIMPLIFIED_CHINESE.getCode().equals(code.isEmpty() ? systemLanguage() : code);
    }

    /**
     * The language as web pages take it in their locale parameter: "zh", "zh-tw", "en", ...
     */
    public static String getLocale() {
        String code = getLanguage();
        // Traditional Chinese needs its region in the parameter; every other code keeps only the
        // part before '_'.
        if (Language.TRADITIONAL_CHINESE.getCode().equals(code)) {
            return "zh-tw";
        }
        int split = code.indexOf('_');
        // A code of the form "xx_YY" gives "xx", and a code without '_' is returned whole.
        return split < 0 ? code : code.substring(0, split);
    }

    private static String systemLanguage() {
        Locale locale = Locale.getDefault();
        // For Chinese the script or region decides: TW, HK, MO or the Hant script count as
        // traditional, and anything else, including no country, counts as simplified.
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            boolean traditional = "TW".equals(country) || "HK".equals(country) || "MO".equals(country) || "Hant".equals(locale.getScript());
            return (traditional ? Language.TRADITIONAL_CHINESE : Language.SIMPLIFIED_CHINESE).getCode();
        }
        // Enum order decides: the first Language whose code, cut at '_', equals the locale's
        // language wins.
        for (Language language : Language.values()) {
            String code = language.getCode();
            int split = code.indexOf('_');
            if ((split < 0 ? code : code.substring(0, split)).equals(locale.getLanguage())) {
                return code;
            }
        }
        return Language.ENGLISH.getCode();
    }
}
