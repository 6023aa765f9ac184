/*
 * Keeps a reference to the shared TransferData and redraws one fee line from it whenever the gas
 * limit, paymaster or fee caps may have changed. The amount comes from
 * TokenRepository.getTransferFee with the chain's RpcClient. This view only formats it, or
 * replaces it with the paymaster's token when a paymaster pays. bindData must come first: before
 * it, refresh does nothing and setGasLimit throws.
 */
package com.fenmenix.view.transfer.fee.eip1559;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmenix.R;
import com.fenmenix.aawallet.model.Paymaster;
import com.fenmenix.activity.tokentransfer.TransferData;

import app.eth.rpc.RpcClient;
import app.eth.rpc.TokenRepository;
import chain.ChainManager;
import json.AmountUtil;

/**
 * The EIP-1559 fee of a transfer: the most it can cost (gas limit x max fee, plus a rollup's L1
 * fee) and the max fee per gas, or, for a smart wallet, the paymaster's token that pays it.
 */
public class TransferFee1559View extends LinearLayout {

    private final TextView tvFee;
    private TransferData transferData;
    /**
     * Null when no paymaster has been set.
     */
    private Paymaster paymaster;

    public TransferFee1559View(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tvFee = new TextView(context);
        tvFee.setId(R.id.tv_fee_value);
        addView(tvFee);
    }

    public void bindData(TransferData transferData) {
        this.transferData = transferData;
        refresh();
    }

    public void setGasLimit(String gasLimit) {
        transferData.getEthData().setGasLimit(gasLimit);
        refresh();
    }

    /**
     * Passing false lets a caller set the paymaster now and redraw later, for example after also
     * changing the gas limit.
     */
    public void setPaymaster(Paymaster paymaster, boolean refresh) {
        this.paymaster = paymaster;
        if (refresh) {
            refresh();
        }
    }

    /**
     * The fee in the chain's coin, "" while it is not known.
     */
    public String getFee() {
        return TokenRepository.getTransferFee(transferData, rpcClient());
    }

    /**
     * Before the confirm sheet: the paymaster's user op takes the fee caps the fee was shown with.
     */
    public void prepare() {
        if (paymaster != null) {
            // Copied from the transfer so the user op carries the same caps the fee line was drawn
            // with.
            paymaster.getUserOp().setMaxFeePerGas(transferData.getEthData().getMaxFeePerGas());
            paymaster.getUserOp().setMaxPriorityFeePerGas(transferData.getEthData().getMaxPriorityFeePerGas());
        }
        refresh();
    }

    /**
     * After a cancelled or failed send: shows the fee as the transfer now holds it.
     */
    public void reset() {
        refresh();
    }

    private void refresh() {
        if (transferData == null) {
            return;
        }
        RpcClient rpcClient = rpcClient();
        String fee = getFee();
        String maxFee = transferData.getEthData().getMaxFeePerGas();
        // An unknown fee shows a dash. This is checked first, so the paymaster line never appears
        // before the fee is known.
        if (TextUtils.isEmpty(fee)) {
            tvFee.setText("-");
        } else if (paymaster != null && paymaster.getToken() != null && paymaster.getPmId() >= 0) {
            tvFee.setText(getContext().getString(R.string.fee_paid_by, paymaster.getToken().getSymbol()));
        } else {
            tvFee.setText(getContext().getString(R.string.fee_1559_value, fee, rpcClient.getChainSymbol(),
                    AmountUtil.formatAmount(9, TextUtils.isEmpty(maxFee) ? "0" : maxFee)));
        }
    }

    private RpcClient rpcClient() {
        // The chain registered for this id must be an RpcClient, otherwise the cast throws.
        return (RpcClient) ChainManager.getInstance().getChain(transferData.getBlockChainId());
    }
}
