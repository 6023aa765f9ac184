/*
 * Builds a one-column list from the files in the skin directory, with a no-skin row on top, and
 * turns a row into an NftSkin for the current wallet and the "place" extra. initData must fill
 * images and wallet before initView runs, because row positions map onto images shifted by one. A
 * tap stores the skin through saveSkin, posts SkinEvent and closes the screen. A long tap only
 * builds the skin and hands it to the receive page's preview, without storing it.
 */
package com.fenmenix.activity.skin;

import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenmenix.R;
import com.fenmenix.activity.TokenReceiveActivity;
import com.fenmenix.activity.base.BaseActivity;
import com.fenmenix.activity.base.event.SkinEvent;
import com.fenmenix.activity.skin.view.NftImageView;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.db.room.model.CustomNftToken;
import com.fenmenix.db.room.model.skin.NftSkin;
import com.google.gson.Gson;

import app.chain.BlockchainManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import data.DbManager;
import im.SkinHelper;

import org.greenrobot.eventbus.EventBus;

import store.AddressStore;

/**
 * Picks the current wallet's skin for a place among the NFT images on this device (or none). A
 * tap keeps the pick and tells the screens (SkinEvent); a long tap previews it on the receive page.
 */
public class NftSkinActivity extends BaseActivity {

    private String place;
    private WalletData wallet;
    /**
     * Files in listing order; row n of the list shows images.get(n - 1).
     */
    private final List<File> images = new ArrayList<>();

    public static void start(Context context, String place) {
        Intent intent = new Intent(context, NftSkinActivity.class);
        intent.putExtra("place", place);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        place = getIntent().getStringExtra("place");
        wallet = AddressStore.getInstance().getCurrentWallet();
        // Only plain files count, so subfolders are skipped. listFiles returns null when the
        // directory is missing or unreadable, which leaves the list empty and shows only the
        // no-skin row.
        File[] files = SkinHelper.getSkinDir(this).listFiles(File::isFile);
        if (files != null) {
            for (File file : files) {
                images.add(file);
            }
        }
    }

    @Override
    public void initView() {
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.skin_none));
        for (File image : images) {
            names.add(image.getName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Storing comes before the event, so a screen that reads the store on SkinEvent finds
            // the new skin.
            saveSkin(toSkin(position));
            EventBus.getDefault().post(new SkinEvent());
            finish();
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            // Row 0 has no NFT to preview. Returning true consumes the long tap, so no click, and
            // no save, follows it.
            if (position > 0) {
                TokenReceiveActivity.startPreview(this, BlockchainManager.getInstance().getBlockchain(wallet.getBlockChainId()).getToken(), toSkin(position));
            }
            return true;
        });
        setContentView(listView);
    }

    /**
     * Row 0 is no skin: a row without an NFT.
     */
    private NftSkin toSkin(int position) {
        NftSkin skin = new NftSkin();
        skin.setWalletId(wallet.getId());
        skin.setPlace(place);
        if (position > 0) {
            // Example: with files a.png and b.gif, row 2 maps to images.get(1), which is b.gif;
            // for row 0, type and data stay unset.
            File image = images.get(position - 1);
            CustomNftToken token = new CustomNftToken();
            token.setTokenKey(image.getName());
            token.setBlockChainId(wallet.getBlockChainId());
            // The type comes from the file's first bytes, not from its extension.
            skin.setType(isGif(image) ? NftImageView.TYPE_GIF : NftImageView.TYPE_IMAGE);
            skin.setData(new Gson().toJson(token));
        }
        return skin;
    }

    /**
     * Takes the place of the wallet's earlier skin for the place.
     */
    private void saveSkin(NftSkin skin) {
        NftSkin stored = DbManager.getInstance().getDatabase().getNftSkinDao().findByWalletIdAndPlace(skin.getWalletId(), place);
        if (stored != null) {
            // Copying the stored id points the insert at the existing row for this wallet and
            // place, so no second row is added.
            skin.setId(stored.getId());
        }
        DbManager.getInstance().getDatabase().getNftSkinDao().insertSkin(skin);
    }

    private static boolean isGif(File file) {
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            // True only when the first four bytes read are the ASCII text GIF8, the start of the
            // GIF87a and GIF89a signatures. A shorter or unreadable file counts as a still image.
            return in.read(head) == 4 && new String(head, "US-ASCII").equals("GIF8");
        } catch (IOException e) {
            return false;
        }
    }
}
