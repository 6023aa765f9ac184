/*
 * Process-wide holder of the current dApp URL, shared through one eagerly created instance.
 */
package session;

/**
 * What the app holds about the dApp it is serving: the URL of the dApp page or WalletConnect peer
 * whose requests the wallet answers now.
 */
public class AppSession {

    private static final AppSession instance = new AppSession();

    /**
     * Null until setUrl is first called; each call replaces the previous URL.
     */
    private String url;

    public static AppSession getInstance() {
        return instance;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
