/*
 * Holds a dapp's icon and URL, set directly or built from a BaseInfo or from the peer metadata of
 * a WalletConnect session request.
 */
package dapp;

import com.fenmenix.pull.model.BaseInfo;
import com.walletconnect.android.Core;
import com.walletconnect.web3.wallet.client.Wallet;

public class DappInfo {
    public String icon;
    public String url;

    public DappInfo() {

    }

    public DappInfo(String icon, String url) {
        this.icon = icon;
        this.url = url;
    }

    /**
     * Instance method that ignores this object's own fields; the new object carries only the
     * BaseInfo icon, and its url stays null.
     */
    public DappInfo fromBaseInfo(BaseInfo info) {
        return new DappInfo(info.getDappIcon(), null);
    }

    public DappInfo fromAppMetaData(Wallet.Model.SessionRequest request) {
        String url = null;
        String icon = null;
        Core.Model.AppMetaData metadata = request.getPeerMetaData();
        if (metadata != null) {
            url = request.getPeerMetaData().getUrl();
            // Only the first icon is kept; with no metadata or an empty icon list, icon stays
            // null, and with no metadata url stays null too.
            if (!request.getPeerMetaData().getIcons().isEmpty()) {
                icon = request.getPeerMetaData().getIcons().get(0);
            }
        }
        return new DappInfo(icon, url);
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
