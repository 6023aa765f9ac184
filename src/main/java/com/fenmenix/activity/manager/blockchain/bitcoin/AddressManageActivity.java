/*
 * Lists a Bitcoin wallet's derived addresses in a plain ListView built in code, because the screen
 * gives BaseActivity no layout. initData loads the wallet by id and finishes when it is missing,
 * which stops BaseActivity before initView. A row tap stores the tapped index as the wallet's
 * address index and saves it. The type picker changes the address type and lists the addresses
 * again when the change completes.
 */
package com.fenmenix.activity.manager.blockchain.bitcoin;

import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenmenix.activity.base.BaseActivity;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.db.model.wallet.extension.btc.BtcNewExtension;
import com.fenmenix.dialog.bottomsheet.BitcoinAddressTypeDialog;

import java.util.ArrayList;
import java.util.List;

import kj.WalletUtils;
import store.AddressStore;

/**
 * A Bitcoin HD wallet's receive addresses of its address type, from the first to the current one.
 * A tap makes that address the receive address (and, when opened to select, closes the screen);
 * opened with showType, it starts with the address type picker.
 */
public class AddressManageActivity extends BaseActivity {

    private WalletData wallet;
    private ListView listView;

    public static void start(Context context, Long walletId, boolean select, boolean showType) {
        Intent intent = new Intent(context, AddressManageActivity.class);
        intent.putExtra("walletId", walletId);
        intent.putExtra("select", select);
        intent.putExtra("showType", showType);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        // A missing extra reads as -1; a null result from the store finishes the screen.
        wallet = AddressStore.getInstance().getWalletById(getIntent().getLongExtra("walletId", -1));
        if (wallet == null) {
            // Finishing here makes BaseActivity skip refreshUi and initView, so wallet is never
            // null inside them.
            finish();
        }
    }

    @Override
    public void initView() {
        listView = new ListView(this);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            BtcNewExtension extension = wallet.getWalletExtension(BtcNewExtension.class);
            // Row i shows index i, so the position is the derivation index. Once the saved index
            // is read back, the list shows indexes 0 to position only; e.g. tapping row 1 of rows
            // 0 to 4 leaves rows 0 and 1.
            extension.setAddressIndex(position);
            WalletUtils.saveAddress(wallet, extension);
            if (getIntent().getBooleanExtra("select", false)) {
                finish();
            } else {
                showAddresses();
            }
        });
        // The ListView replaces the whole content view, since neither layout hook is overridden.
        setContentView(listView);
        showAddresses();
        if (getIntent().getBooleanExtra("showType", false)) {
            BitcoinAddressTypeDialog dialog = new BitcoinAddressTypeDialog(this, wallet);
            dialog.setOnSelectListener((typeDialog, addressType) -> {
                typeDialog.dismiss();
                // The list is rebuilt only from the callback passed to changeAddressType, and its
                // changed argument is ignored.
                WalletUtils.changeAddressType(wallet, addressType, changed -> showAddresses());
            });
            dialog.show();
        }
    }

    private void showAddresses() {
        BtcNewExtension extension = wallet.getWalletExtension(BtcNewExtension.class);
        List<String> addresses = new ArrayList<>();
        // The bound is inclusive: an address index of 2 lists indexes 0, 1 and 2, each row showing
        // the index, two spaces and the address.
        for (int index = 0; index <= extension.getAddressIndex(); index++) {
            // Each address is derived with the extension's current type, so a type change rebuilds
            // every row under the new type.
            addresses.add(index + "  " + WalletUtils.deriveAddress(extension, extension.getAddressType(), index));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, addresses));
    }
}
