/*
 * Looks up a wallet's NFT skin for a page and finds its image file on this device, and holds a
 * preference flag for the skin button. getShareSkin reads the NftSkin row by wallet id and place.
 * It then fills in the file path through getNftFilePath, which maps the token key to a file under
 * getSkinDir.
 */
package im;

import android.content.Context;

import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.db.room.model.CustomNftToken;
import com.fenmenix.db.room.model.skin.NftSkin;

import java.io.File;

import data.DbManager;
import json.PrefUtils;

/**
 * NFT skins: a wallet's chosen NFT image as the background of a page ("place", such as "receive"),
 * stored as NftSkin rows; the images lie in the app's files under nft_skin/, one file per NFT
 * (named after its token key).
 */
public class SkinHelper {

    public static final String KEY_SKIN_SELECTED = "nftSkinSelected";
    public static final String SKIN_DIR = "nft_skin";

    /**
     * Whether the skin button is still marked as new: true until the skin screen was opened.
     */
    public static boolean isNftSelected(Context context) {
        // Defaults to true, so on a fresh install the flag reads as set until setSkinSelected
        // writes false.
        return (Boolean) PrefUtils.get(context, KEY_SKIN_SELECTED, true);
    }

    public static void setSkinSelected(Context context, boolean selected) {
        PrefUtils.put(context, KEY_SKIN_SELECTED, selected);
    }

    /**
     * The wallet's skin for the place, with the path of its image (null when the image is not on
     * this device); null when the wallet has none.
     */
    public static NftSkin getShareSkin(Context context, WalletData wallet, String place) {
        NftSkin skin = DbManager.getInstance().getDatabase().getNftSkinDao().findByWalletIdAndPlace(wallet.getId(), place);
        if (skin != null) {
            // The path is worked out on each lookup from the files on disk, so it becomes null as
            // soon as the image file is gone.
            skin.setFilePath(getNftFilePath(context, skin.getNftToken()));
        }
        return skin;
    }

    public static File getSkinDir(Context context) {
        return new File(context.getFilesDir(), SKIN_DIR);
    }

    /**
     * The path of the NFT's image file; null when there is none.
     */
    public static String getNftFilePath(Context context, CustomNftToken nftToken) {
        if (nftToken == null || nftToken.getTokenKey() == null) {
            return null;
        }
        // Every character other than letters, digits, dot, underscore and hyphen becomes an
        // underscore, so "a:b/1" gives the single file name "a_b_1" inside the skin dir.
        File file = new File(getSkinDir(context), nftToken.getTokenKey().replaceAll("[^A-Za-z0-9._-]", "_"));
        // A missing path, or a path that is a directory, gives null.
        return file.isFile() ? file.getPath() : null;
    }
}
