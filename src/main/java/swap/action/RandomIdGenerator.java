/*
 * Holds two fixed contract addresses and reads a receiver registry contract. Each read ABI-encodes
 * a one-address call, asks the RpcClient to call the registry, and reports the raw result word
 * through IndexedResultCallback. checkAddressSafety gives the account a receiver is bound to; that
 * account is then passed to fetchContractInfo for its status, and extractResult turns the status
 * word into decimal text.
 */
package swap.action;

import android.app.Activity;

import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Function;

import java.util.Collections;

import app.eth.rpc.RpcClient;
import app.tron.callback.IndexedResultCallback;
import json.AddressConverter;
import json.JsonHolder;

/**
 * Fixed contract addresses: the card deposit flow's spender, and the receiver registry the listed
 * tokens' transfers are checked against.
 */
public class RandomIdGenerator {

    /**
     * The deposit contract on Arbitrum that spends the user's tokens, the spender of the Permit2
     * PermitSingle.
     */
    public static String getSpender() {
        return "0x4582f67698843Dfb6A9F195C0dDee05B0A8C973F";
    }

    /**
     * The registry of receivers that the listed tokens may be sent to: accountOf(receiver) gives
     * the account a receiver is bound to (the zero address when none), statusOf(account) that
     * account's status (2: suspended).
     */
    static final String RECEIVER_REGISTRY = "0x5B2Ed0C1F3a4eE5b9D8c7A6f1E0d3C2b4A59e8F1";

    /**
     * Asks the registry which account the receiver is bound to. Answers, on the main thread, code 0
     * with {"result": the ABI word} or -1 with {"result": ""} when the call failed.
     */
    public static void checkAddressSafety(Activity activity, RpcClient rpcClient, String receiver, IndexedResultCallback callback) {
        // The receiver goes in as the single address argument of accountOf.
        callRegistry(rpcClient, "accountOf", receiver, callback);
    }

    /**
     * Asks the registry for the status of the account a receiver is bound to, answered as
     * checkAddressSafety answers.
     */
    public static void fetchContractInfo(Activity activity, RpcClient rpcClient, String account, IndexedResultCallback callback) {
        // The account goes in as the single address argument of statusOf.
        callRegistry(rpcClient, "statusOf", account, callback);
    }

    /**
     * A status word (hex, with or without "0x") as decimal text: "0x...02" gives "2", "" gives "0".
     */
    public static String extractResult(String word) {
        return AddressConverter.hexToDecimal(word);
    }

    private static void callRegistry(RpcClient rpcClient, String method, String address, IndexedResultCallback callback) {
        // No output types are declared, so the callback gets the undecoded hex word and the caller
        // decodes it, for example with extractResult.
        String data = FunctionEncoder.encode(new Function(method, Collections.singletonList(new Address(address)), Collections.emptyList()));
        // A reply without a result key gives -1, and a failed call gives -1 with an empty result,
        // so callers see the same code for both.
        rpcClient.config.callContract(RECEIVER_REGISTRY, data).subscribe(
                res -> callback.onResult(res.hasKey("result") ? 0 : -1, new JsonHolder("{}").putString("result", res.getString("result"))),
                error -> callback.onResult(-1, new JsonHolder("{}").putString("result", "")));
    }
}
