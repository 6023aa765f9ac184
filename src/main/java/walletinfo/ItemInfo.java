/*
 * Holds one display entry: a title, a label, an optional URL and an enabled flag, all mutable
 * through setters.
 */
package walletinfo;

public class ItemInfo {
    public String title;
    public String label;
    public String url;
    public boolean enabled;

    public ItemInfo() {
    }

    public ItemInfo(String label, String url, boolean enabled) {
        this.label = label;
        this.url = url;
        this.enabled = enabled;
    }

    /**
     * Leaves url null; no constructor here sets title, which stays null until setTitle is called.
     */
    public ItemInfo(String label, boolean enabled) {
        this.label = label;
        this.enabled = enabled;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
