/*
 * Builds a bottom sheet in code: a title, then one row per entry of ADDRESS_TYPES in that order.
 * The row for the wallet's current address type is put in the selected state. Tapping a row passes
 * this dialog and the row's type to the select listener. The click does not dismiss the sheet, so
 * closing it is left to the listener, which receives the dialog.
 */
package com.fenmenix.dialog.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmenix.R;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.db.model.wallet.extension.btc.BtcNewExtension;

import kj.WalletUtils;
import wl.ResultCallback;

/**
 * A sheet at the foot of the screen listing the Bitcoin address types; the wallet's own type is
 * marked. A pick goes to the select listener with the type (a BtcNewExtension.ADDRESS_TYPE_*).
 */
public class BitcoinAddressTypeDialog extends Dialog {

    public static final int[] ADDRESS_TYPES = {
            BtcNewExtension.ADDRESS_TYPE_NATIVE_SEGWIT,
            BtcNewExtension.ADDRESS_TYPE_NESTED_SEGWIT,
            BtcNewExtension.ADDRESS_TYPE_LEGACY,
    };

    private ResultCallback<Integer> onSelectListener;

    public BitcoinAddressTypeDialog(Context context, WalletData wallet) {
        super(context);
        // The wallet must carry a BtcNewExtension. The type read here is only compared against
        // each row, so a type missing from ADDRESS_TYPES leaves no row selected.
        int current = wallet.getWalletExtension(BtcNewExtension.class).getAddressType();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels and truncated by the cast: at density 2.75 this is 44 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        TextView title = new TextView(context);
        title.setText(R.string.address_type);
        title.setPadding(padding, padding, padding, padding);
        layout.addView(title);
        for (int type : ADDRESS_TYPES) {
            TextView item = new TextView(context);
            item.setTag(type);
            item.setText(WalletUtils.getAddressTypeText(context, type));
            item.setSelected(type == current);
            item.setPadding(padding, padding, padding, padding);
            // The listener is read at click time, so setOnSelectListener may be called after
            // construction. Taps made before it is set do nothing.
            item.setOnClickListener(v -> {
                if (onSelectListener != null) {
                    onSelectListener.onResult(this, type);
                }
            });
            layout.addView(item);
        }
        setContentView(layout);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setOnSelectListener(ResultCallback<Integer> onSelectListener) {
        this.onSelectListener = onSelectListener;
    }
}
