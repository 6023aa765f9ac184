/*
 * Section list item over WhitelistData for the adapter library. The two-argument constructor makes
 * a titled header, the other makes a data row, and enabled is a separate mutable flag that starts
 * false.
 */
package app.whitelist;

import com.fenmenix.db.model.WhitelistData;

import com.chad.library.adapter.base.entity.SectionEntity;

public class WhitelistEntry extends SectionEntity<WhitelistData> {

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
