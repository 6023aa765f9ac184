/*
 * Supplies the drawable resource id of the website badge drawn on share cards.
 */
package json;

import com.fenmenix.R;

/**
 * Art of the share cards.
 */
public class ShareAssetUtils {

    /**
     * The app's official website (as a QR-like badge) at the foot of a share card.
     */
    public static int getWebsiteIcon() {
        return R.drawable.ic_share_website;
    }
}
