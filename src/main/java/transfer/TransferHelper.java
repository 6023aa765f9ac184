/*
 * Builds the transfer confirmation sheet and shows an amount's value in the user's currency.
 * showConfirm looks up the sending wallet and its chain client, lays out one text row per detail
 * plus cancel and confirm buttons, and reports the choice through ConfirmCallback. updateFiatValue
 * uses a process-wide price cache keyed by chain and token and fills misses from the backend. Once
 * a price is known, showValue multiplies, converts and rounds it. clearCache empties that cache.
 */
package transfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmenix.R;
import com.fenmenix.activity.tokentransfer.TransferData;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.dialog.PromptDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import app.api.ApiRequests;
import app.eth.rpc.RpcClient;
import app.eth.rpc.TokenRepository;
import chain.ChainManager;
import confirm.ConfirmCallback;
import json.AmountUtil;
import json.CurrencyUtils;
import json.JsonHolder;
import json.StringUtils;
import store.AddressStore;

/**
 * Shared parts of the send screens: the confirm sheet and the amount's value in the user's
 * currency.
 */
public class TransferHelper {

    /**
     * US dollar prices of the tokens seen on the send screens, by chain and contract (or chain
     * symbol), as the backend's token price list gave them.
     */
    private static final Map<String, String> prices = new HashMap<>();

    /**
     * The sheet the user confirms a transfer on: amount, sender, receiver, fee and data. Confirm
     * and cancel close it and answer the callback; so does backing out (onCancel).
     */
    public static void showConfirm(Activity activity, TransferData transferData, ConfirmCallback callback) {
        // The wallet id must resolve to a wallet; that wallet's chain id then picks the client
        // used for the fee and the fee symbol.
        WalletData wallet = AddressStore.getInstance().getWalletById(transferData.getWalletId());
        // The chain object is cast to RpcClient, so a chain of any other type fails here with
        // ClassCastException.
        RpcClient rpcClient = (RpcClient) ChainManager.getInstance().getChain(wallet.getBlockChainId());
        Dialog dialog = new Dialog(activity);
        LinearLayout layout = PromptDialog.newLayout(activity);
        PromptDialog.addText(layout, R.id.tv_title, activity.getString(R.string.transfer_confirm));
        PromptDialog.addText(layout, R.id.tv_amount, String.format("%s %s", transferData.getAmount(), transferData.getSymbol()));
        PromptDialog.addText(layout, R.id.tv_from, activity.getString(R.string.transfer_from, wallet.getAddress()));
        PromptDialog.addText(layout, R.id.tv_to, activity.getString(R.string.transfer_to, transferData.getTo()));
        // The fee is computed while the sheet is being built; an empty result is shown as "-".
        String fee = TokenRepository.getTransferFee(transferData, rpcClient);
        PromptDialog.addText(layout, R.id.tv_fee, activity.getString(R.string.transfer_fee,
                TextUtils.isEmpty(fee) ? "-" : fee, rpcClient.getChainSymbol()));
        // The memo row appears only when the transfer has a non-empty memo.
        if (!TextUtils.isEmpty(transferData.getMemo())) {
            PromptDialog.addText(layout, R.id.tv_memo, transferData.getMemo());
        }
        LinearLayout buttons = new LinearLayout(activity);
        layout.addView(buttons);
        TextView cancel = PromptDialog.addText(buttons, R.id.tv_cancel, activity.getString(R.string.cancel));
        TextView confirm = PromptDialog.addText(buttons, R.id.tv_confirm, activity.getString(R.string.confirm));
        // Each button dismisses the sheet before answering, and dismiss() does not fire the cancel
        // listener, so each choice reaches the callback once.
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            callback.onCancel();
        });
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            callback.onConfirm();
        });
        // Pressing back or touching outside cancels the sheet, which also reports onCancel.
        dialog.setOnCancelListener(d -> callback.onCancel());
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Forgets the prices, so that the next screen asks for fresh ones.
     */
    public static void clearCache() {
        prices.clear();
    }

    /**
     * Shows "≈ " and the amount's value in the user's currency, from the token's US dollar price;
     * a price not yet known is asked from the backend first. Nothing is shown for an empty amount
     * or an unknown price.
     */
    public static void updateFiatValue(Context context, TextView view, String amount, TransferData transferData) {
        // An empty amount clears the view without touching the cache or the network.
        if (TextUtils.isEmpty(amount)) {
            view.setText("");
            return;
        }
        // Example: chain id 5 with contract "0xAbC" gives "5_0xabc", so differently cased contract
        // strings share one price. A native token is keyed by its symbol, with a null symbol
        // giving "5_".
        String key = transferData.getBlockChainId() + "_" + (transferData.isNativeToken()
                ? StringUtils.nullToEmpty(transferData.getBlsymbol()) : transferData.getContract().toLowerCase());
        String price = prices.get(key);
        // A cached price is shown at once, with no request.
        if (price != null) {
            showValue(context, view, amount, price);
            return;
        }
        // The query is a one-element array naming the chain, the contract (empty for a native
        // token) and the symbol.
        JsonHolder query = new JsonHolder("[]").insertAt(0, new JsonHolder("{}")
                .putInt("blockchain_id", transferData.getBlockChainId())
                .putString("address", transferData.isNativeToken() ? "" : transferData.getContract())
                .putString("bl_symbol", transferData.getBlsymbol()));
        // Only the first entry of data is read, and an empty data list leaves the view's text as
        // it was. A request error clears the view.
        ApiRequests.postTokenPriceInfoList(query).subscribe(res -> {
            JsonHolder found = res.getArrayOrDefault("data", "[]");
            if (found.size() > 0) {
                // The price_usd string is cached before it is shown, so later calls for the same
                // key skip the request.
                prices.put(key, found.getObjectAt(0).getString("price_usd"));
                showValue(context, view, amount, prices.get(key));
            }
        }, error -> view.setText(""));
    }

    private static void showValue(Context context, TextView view, String amount, String price) {
        String currency = CurrencyUtils.getCurrency(context);
        // Amount times price is exact in BigDecimal, then passes through double for conversion.
        // For example, amount 1.5 at price 2.005 gives 3.0075, which with a conversion factor of 1
        // rounds half-up to 3.01 on the next line.
        double usd = new BigDecimal(AmountUtil.normalizeNumber(amount)).multiply(new BigDecimal(AmountUtil.normalizeNumber(price))).doubleValue();
        BigDecimal value = BigDecimal.valueOf(CurrencyUtils.convert(usd, currency)).setScale(2, RoundingMode.HALF_UP);
        // The currency string from CurrencyUtils is printed directly before the number, with no
        // space.
        view.setText(String.format("≈ %s%s", currency, value.toPlainString()));
    }
}
