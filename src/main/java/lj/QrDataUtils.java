/*
 * Serializes a receive request into the JSON text that a QrChain's QR code shows. The protocol
 * name comes from the chain; the address, token, contract, precision and amount come from
 * QRCodeData.
 */
package lj;

import com.fenmenix.mode.QRCodeData;

import java.math.BigDecimal;
import java.math.RoundingMode;

import json.JsonHolder;

/**
 * Builds the transfer request that a QrChain's receive QR code carries.
 */
public class QrDataUtils {

    public static final String QR_VERSION = "1.0";

    /**
     * A JSON object: protocol, version, action "transfer", to, contract, symbol, precision and, when
     * an amount was asked for (more than 0), the amount with precision decimals, for example
     * {"protocol":"SimpleWallet","version":"1.0","action":"transfer","to":"alice","contract":
     * "eosio.token","symbol":"EOS","precision":4,"amount":"1.5000"}. Empty without an address.
     */
    public static String buildQrContent(QrChain chain, QRCodeData data) {
        // A null or empty address returns "" before any field is written, so a request is never
        // built without a receiver.
        if (data.getWalletAddress() == null || data.getWalletAddress().isEmpty()) {
            return "";
        }
        JsonHolder content = new JsonHolder("{}");
        content.putString("protocol", chain.getQrProtocol());
        content.putString("version", QR_VERSION);
        content.putString("action", "transfer");
        content.putString("to", data.getWalletAddress());
        content.putString("contract", data.getContract());
        content.putString("symbol", data.getToken());
        content.putInt("precision", data.getPrecision());
        // An amount of zero or less leaves the amount key out entirely.
        if (data.getAmount() > 0) {
            // RoundingMode.DOWN truncates to precision places, so 1.23456 at precision 4 gives
            // "1.2345" and never rounds up. toPlainString keeps small sums such as 0.00000001 out
            // of exponent form.
            content.putString("amount", BigDecimal.valueOf(data.getAmount())
                    .setScale(data.getPrecision(), RoundingMode.DOWN).toPlainString());
        }
        return content.toString();
    }
}
