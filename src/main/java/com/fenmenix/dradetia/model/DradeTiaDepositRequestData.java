/*
 * Collects a deposit request as nested write-only holders. The outer object has the token pair and
 * the amount. ConfirmationBean has the quote values and the two signed approvals, each in its own
 * holder, Permit or Permit2. Values are set one by one and never checked here, so any part left
 * unset stays null or zero.
 */
package com.fenmenix.dradetia.model;

/**
 * The card deposit request sent to the backend: the token paid and the token received (chain hid,
 * contract address, symbol), the amount in display units, and the confirmation with what the user
 * signed.
 */
public class DradeTiaDepositRequestData {

    /**
     * Chain ids are the app's int hids, while token addresses and symbols are text.
     */
    private int fromBlockchainId;
    private String fromTokenAddress;
    private String fromSymbol;
    private int toBlockchainId;
    private String toTokenAddress;
    private String toSymbol;
    /**
     * The amount is kept as text, so its digits are carried exactly as given rather than rounded
     * through a double.
     */
    private String amount;
    private ConfirmationBean confirmationBean;

    public void setFromBlockchainId(int fromBlockchainId) {
        this.fromBlockchainId = fromBlockchainId;
    }

    public void setFromTokenAddress(String fromTokenAddress) {
        this.fromTokenAddress = fromTokenAddress;
    }

    public void setFromSymbol(String fromSymbol) {
        this.fromSymbol = fromSymbol;
    }

    public void setToBlockchainId(int toBlockchainId) {
        this.toBlockchainId = toBlockchainId;
    }

    public void setToTokenAddress(String toTokenAddress) {
        this.toTokenAddress = toTokenAddress;
    }

    public void setToSymbol(String toSymbol) {
        this.toSymbol = toSymbol;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * The confirmation is nested whole; without it the request carries no signatures.
     */
    public void setConfirmationBean(ConfirmationBean confirmationBean) {
        this.confirmationBean = confirmationBean;
    }

    /**
     * The quote's minimum output, the bridge of a bridge route, the USDC Permit (EIP-2612) and the
     * Permit2 PermitSingle, each with its signature.
     */
    public static class ConfirmationBean {

        private String minAmountOut;
        private String selectedBridge;
        /**
         * permit and permit2 are separate slots, and either may be left null.
         */
        private Permit permit;
        private Permit2 permit2;

        public void setMinAmountOut(String minAmountOut) {
            this.minAmountOut = minAmountOut;
        }

        public void setSelectedBridge(String selectedBridge) {
            this.selectedBridge = selectedBridge;
        }

        public void setPermit(Permit permit) {
            this.permit = permit;
        }

        public void setPermit2(Permit2 permit2) {
            this.permit2 = permit2;
        }

        public static class Permit {

            /**
             * The Permit's deadline and value are text here, unlike Permit2's long sigDeadline.
             */
            private String deadline;
            private String signature;
            private String value;

            public void setDeadline(String deadline) {
                this.deadline = deadline;
            }

            public void setSignature(String signature) {
                this.signature = signature;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        public static class Permit2 {

            /**
             * Permit2 keeps sigDeadline, expiration and nonce as longs, while amount and signature
             * are text.
             */
            private long sigDeadline;
            private long expiration;
            private long nonce;
            private String amount;
            private String signature;

            public void setSigDeadline(long sigDeadline) {
                this.sigDeadline = sigDeadline;
            }

            public void setExpiration(long expiration) {
                this.expiration = expiration;
            }

            public void setNonce(long nonce) {
                this.nonce = nonce;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public void setSignature(String signature) {
                this.signature = signature;
            }
        }
    }
}
