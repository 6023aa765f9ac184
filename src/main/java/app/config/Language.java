/*
 * Enumerates the selectable languages, each holding a code string and the label shown for it;
 * getCode and getLabel return them unchanged.
 */
package app.config;

public enum Language {
    ENGLISH("en", "English"),
    SIMPLIFIED_CHINESE("zh_CN", "简体中文"),
    TRADITIONAL_CHINESE("zh_TW", "繁体中文"),
    INDIA("hi_CN", "हिन्दी"),
    INDONESIA("in", "Indonesia"),
    TURKISH("tr", "Türkçe"),
    KOREAN("ko", "한국어"),
    JAPANESE("ja", "日本語"),
    ARABIC("ar", "عربي"),
    URDU("ur", "اردو"),
    FARSI("fa", "\u0641\u0627\u0631\u0633\u06cc"),
    BENGALI("bn_CN", "বাংলা"),
    RUSSIAN("ru", "P\u0443\u0441\u0441\u043a\u0438\u0439"),
    SPANISH("es", "Español"),
    PORTUGUESE("pt", "Português"),
    FILIPINO("fil", "Filipino"),
    MALAYSIAN("ms_CN", "Bahasa Melayu"),
    GERMAN("de_CN", "Deutsch"),
    VIET("vi_CN", "Tiếng Việt"),
    THAI("th", "ไทย"),
    FRENCH("fr_CN", "Français"),
    DINASH("da_CN", "Dansk"),
    MAGYAR("hu_CN", "Magyar"),
    PASHTO("ps", "\u067e\u069a\u062a\u0648");

    /**
     * Both fields are public and non-final, so assigning one changes it for every user of that
     * constant.
     */
    public String code;
    public String label;

    Language(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

}
