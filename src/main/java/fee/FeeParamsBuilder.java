/*
 * Fluent holder of a legacy fee view's inputs: each setter returns the builder so calls can be
 * chained, and the getters read back what was set, with null and false when nothing was.
 */
package fee;

import com.fenmenix.activity.tokentransfer.TransferData;

/**
 * What a legacy fee view shows: the transfer whose gas it prices, and whether the custom gas price
 * input is offered.
 */
public class FeeParamsBuilder {

    private TransferData transferData;
    private boolean showAdvanced;

    public FeeParamsBuilder setTransferData(TransferData transferData) {
        this.transferData = transferData;
        return this;
    }

    public FeeParamsBuilder setShowAdvanced(boolean showAdvanced) {
        this.showAdvanced = showAdvanced;
        return this;
    }

    public TransferData getTransferData() {
        return transferData;
    }

    public boolean isShowAdvanced() {
        return showAdvanced;
    }
}
