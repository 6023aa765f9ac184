package lj;

/**
 * A chain handler whose receive QR code is a transfer request (QrDataUtils.buildQrContent) rather
 * than the bare address.
 */
public interface QrChain {

    /**
     * The name of the request format that the chain's wallets read, for example "SimpleWallet".
     */
    String getQrProtocol();
}
