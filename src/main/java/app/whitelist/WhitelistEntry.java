package app.whitelist;

import com.fenmenix.db.model.WhitelistData;

import n1.d_2;

/**
 * Entry holding WhitelistData with a mutable enabled flag, which starts false and is set only
 * through setEnabled or direct field writes.
 */
public class WhitelistEntry extends d_2<WhitelistData> {

    public boolean enabled;

    public WhitelistEntry(boolean group, String title) {
        super(group, title);
    }

    public WhitelistEntry(WhitelistData data) {
        super(data);
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
