/*
 * Holds the fixed fallback base URL of the TON API service.
 */
package app;

/**
 * Default service URLs that the settings override.
 */
public class ApiConfig {

    public static final String TON_API_URL = "https://tonapi.io/";
}
