/*
 * Shows one legacy fee line and an optional Gwei input, both tied to the TransferData that
 * setParams takes from the FeeParamsBuilder. A gas limit change, or a valid typed price, is
 * written into the transfer's Ethereum data, and the line is then redrawn from
 * TokenRepository.getTransferFee. setParams must run before setGasLimit, which writes without a
 * null check.
 */
package com.fenmenix.view.transfer.fee.normal;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmenix.R;
import com.fenmenix.activity.tokentransfer.TransferData;

import app.eth.rpc.RpcClient;
import app.eth.rpc.TokenRepository;
import chain.ChainManager;
import fee.FeeParamsBuilder;
import json.AmountUtil;
import json.SimpleTextWatcher;
import json.StringUtils;

/**
 * The legacy fee of a transfer (gas limit x gas price, plus a rollup's L1 fee) with the gas price
 * in Gwei; with the advanced input shown, a typed gas price replaces the estimated one.
 */
public class FeeView extends LinearLayout {

    private final TextView tvFee;
    private final EditText etGasPrice;
    private TransferData transferData;

    public FeeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tvFee = new TextView(context);
        tvFee.setId(R.id.tv_fee_value);
        addView(tvFee);
        etGasPrice = new EditText(context);
        etGasPrice.setId(R.id.et_gas_price);
        etGasPrice.setHint(R.string.gas_price_hint);
        etGasPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Stays hidden until setParams says advanced input is wanted.
        etGasPrice.setVisibility(GONE);
        etGasPrice.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String gwei = s.toString().trim();
                // Empty, zero or non-positive input is ignored, so the previous price stays while
                // the user is still editing.
                if (transferData != null && !TextUtils.isEmpty(gwei) && AmountUtil.isGreaterThan(gwei, "0")) {
                    // The typed Gwei is scaled by 9 decimal places and anything after the dot is
                    // cut off, so 1.5 is stored as 1500000000 and the stored price is always a
                    // whole number.
                    transferData.getEthData().setGasPrice(AmountUtil.scaleUp(9, gwei).split("\\.")[0]);
                    refresh();
                }
            }
        });
        addView(etGasPrice);
    }

    public void setParams(FeeParamsBuilder params) {
        transferData = params.getTransferData();
        etGasPrice.setVisibility(params.isShowAdvanced() ? VISIBLE : GONE);
        refresh();
    }

    public void setGasLimit(String gasLimit) {
        transferData.getEthData().setGasLimit(gasLimit);
        refresh();
    }

    /**
     * Clears the typed gas price (the price it set stays until the next estimate).
     */
    public void resetInput() {
        // Clearing the text fires the watcher with an empty string, which the watcher ignores.
        StringUtils.setText(etGasPrice, "");
        etGasPrice.clearFocus();
        refresh();
    }

    /**
     * Only redraws the line; this view keeps no separate L1 value.
     */
    public void refreshL1Fee() {
        refresh();
    }

    private void refresh() {
        if (transferData == null) {
            return;
        }
        RpcClient rpcClient = (RpcClient) ChainManager.getInstance().getChain(transferData.getBlockChainId());
        String fee = TokenRepository.getTransferFee(transferData, rpcClient);
        String gasPrice = transferData.getEthData().getGasPrice();
        // The gas price is shown with 9 decimals, matching the scale applied to typed Gwei; an
        // unset price shows as 0.
        tvFee.setText(TextUtils.isEmpty(fee) ? "-" : getContext().getString(R.string.fee_legacy_value, fee, rpcClient.getChainSymbol(),
                AmountUtil.formatAmount(9, TextUtils.isEmpty(gasPrice) ? "0" : gasPrice)));
    }
}
