/*
 * Signs EIP-712 typed data with a raw private key and reads the two nonces a deposit signature
 * needs: Permit2's allowance nonce and USDC's EIP-2612 nonce. Both reads ABI-encode a view call,
 * send it through the RpcClient and pass the reply to answer(), which maps it to an
 * IndexedResultCallback code.
 */
package swap.action;

import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Function;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Sign;
import org.web3j.crypto.StructuredDataEncoder;
import org.web3j.utils.Numeric;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import app.eth.rpc.RpcClient;
import app.tron.callback.IndexedResultCallback;
import io.reactivex.Observable;
import json.JsonHolder;

/**
 * EIP-712 signing for the card deposit on Arbitrum, and the reads of the nonces that the signed
 * messages carry. The reads answer the node's reply ({"result": hex word}) with code 0, or code -1
 * when the node gave no result.
 */
public class TypedDataSigner {

    public static final String PERMIT2_ADDRESS = "0x000000000022D473030F116dDEE9F6B43aC78BA3";
    public static final String USDC_ADDRESS = "0xaf88d065e77c8cC2239327C5EDb3A432268e5831";

    /**
     * Permit2's allowance(owner, token, spender): three words, amount, expiration and nonce, the
     * nonce last.
     */
    public static void fetchPermit2Nonce(RpcClient client, String owner, String token, String spender,
                                         IndexedResultCallback callback) {
        // No outputs are declared, so the reply is the raw three-word result, and the nonce must
        // be read from its third 32-byte word.
        String data = FunctionEncoder.encode(new Function("allowance",
                Arrays.asList(new Address(owner), new Address(token), new Address(spender)), Collections.emptyList()));
        answer(client.config.callContract(PERMIT2_ADDRESS, data), callback);
    }

    /**
     * USDC's EIP-2612 nonces(owner).
     */
    public static void fetchPermitNonce(RpcClient client, String owner, IndexedResultCallback callback) {
        // The single word in the reply is the owner's current nonce, as hex.
        String data = FunctionEncoder.encode(new Function("nonces",
                Collections.singletonList(new Address(owner)), Collections.emptyList()));
        answer(client.config.callContract(USDC_ADDRESS, data), callback);
    }

    private static void answer(Observable<JsonHolder> call, IndexedResultCallback callback) {
        // A reply without a result counts as -1 but is still passed on whole; a thrown error
        // becomes -1 with its message. The callback runs on whatever thread callContract delivers
        // on.
        call.subscribe(res -> callback.onResult(res.hasKey("result") ? 0 : -1, res),
                throwable -> callback.onResult(-1, JsonHolder.newError(throwable.getMessage())));
    }

    /**
     * eth_signTypedData_v4: the EIP-712 hash of the typed data signed with the key, as 0x-hex
     * r || s || v (v 27 or 28).
     */
    public static String signTypedData(String typedData, String privateKey) throws IOException {
        // Parses the typed-data JSON and computes its EIP-712 digest; malformed JSON throws to the
        // caller.
        byte[] hash = new StructuredDataEncoder(typedData).hashStructuredData();
        // false tells web3j not to hash again, because the EIP-712 hash is already the digest to
        // sign; hashing it a second time would sign a different value.
        Sign.SignatureData signature = Sign.signMessage(hash, ECKeyPair.create(Numeric.toBigInt(privateKey)), false);
        // r carries the 0x prefix while s and v are appended bare, giving 0x plus 64 hex digits of
        // r, 64 of s and 2 of v: 132 characters in all.
        return Numeric.toHexString(signature.getR()) + Numeric.toHexStringNoPrefix(signature.getS())
                + Numeric.toHexStringNoPrefix(signature.getV());
    }
}
