package deposit;

import com.fenmenix.activity.main.market.swap.model.SwapToken;
import com.fenmenix.dradetia.model.DradeTiaDepositRequestData;

/**
 * Starts a card deposit request from the token paid, the token received and the amount.
 */
public class DepositRequestBuilder {

    public static DradeTiaDepositRequestData build(SwapToken fromToken, SwapToken toToken, String amount) {
        DradeTiaDepositRequestData data = new DradeTiaDepositRequestData();
        data.setFromBlockchainId(fromToken.getBlockchainId());
        data.setFromTokenAddress(fromToken.getAddress());
        data.setFromSymbol(fromToken.getSymbol());
        data.setToBlockchainId(toToken.getBlockchainId());
        data.setToTokenAddress(toToken.getAddress());
        data.setToSymbol(toToken.getSymbol());
        data.setAmount(amount);
        return data;
    }
}
