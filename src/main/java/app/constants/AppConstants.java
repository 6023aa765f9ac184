/*
 * Holds shared static constants: four int request codes, string keys for a session id and type and
 * for IM notification status, vibrate and ring settings, and two URL templates that each take one
 * value through a %s placeholder.
 */
package app.constants;

/**
 * IM session and notification keys, and player lookup URLs.
 */
public class AppConstants {
    public static final int requestCodeFirst = 0x65;
    public static final int requestCodeSecond = 0x66;
    public static final int requestCodeThird = 0xc9;
    public static final int requestCodeFourth = 0xca;

    // Session and notification keys
    public static final String sessionIdKey = "sessionId";
    public static final String sessionTypeKey = "sessionType";
    public static final String imNotificationStatusKey = "imNotificationStatus";
    public static final String imNotificationVibrateKey = "imNotificationVibrate";
    public static final String imNotificationRingKey = "imNotificationRing";

    // URLs
    public static final String playerSearchUrl = "https://player.dapp.review/search?q=%s";
    public static final String spiderDataPlayerUrl = "https://www.spiderdata.com/player/eos/%s";
}
