/*
 * Stand-in for a MOAC VNODE's JSON-RPC (the "mc" namespace: chain3's counterpart of web3's "eth"),
 * answering the calls MoacRpcClient and the backend probe make: mc_getBalance, mc_getTransactionCount,
 * mc_gasPrice, mc_blockNumber, mc_getCode, mc_call (ERC-20 balanceOf), mc_sendRawTransaction and
 * web3_clientVersion, and the bundle's net_version (the chain id). Accounts, token balances and blocks are held in memory; a raw transaction is
 * decoded (RLP [nonce, systemContract, gasPrice, gasLimit, to, value, data, shardingFlag, via, v, r, s]),
 * its sender recovered from the EIP-155 signature, and checked for chain id, nonce, gas and funds
 * before it is applied (a coin transfer, or an ERC-20 transfer to a token the node holds).
 */
package standin.moac;

import com.google.gson.JsonArray;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.rlp.RlpDecoder;
import org.web3j.rlp.RlpEncoder;
import org.web3j.rlp.RlpList;
import org.web3j.rlp.RlpString;
import org.web3j.rlp.RlpType;
import org.web3j.utils.Numeric;

import nodes.JsonRpcServer;

public class MoacNodeStandIn extends JsonRpcServer {

    /** The error code a geth-style node gives a call or transaction it refuses. */
    private static final int REFUSED = -32000;

    private static final String TRANSFER = "a9059cbb";
    private static final String BALANCE_OF = "70a08231";
    private static final long TX_GAS = 21000;
    private static final long TOKEN_TRANSFER_GAS = 51000;

    private final long chainId;
    private BigInteger gasPrice = BigInteger.valueOf(20_000_000_000L);
    private long blockNumber = 1;
    private final Map<String, BigInteger> balances = new HashMap<>();
    private final Map<String, Long> nonces = new HashMap<>();
    /** Token contract to its holders' balances. */
    private final Map<String, Map<String, BigInteger>> tokens = new HashMap<>();

    public MoacNodeStandIn(long chainId) {
        this.chainId = chainId;
    }

    public synchronized void setBalance(String address, BigInteger sha) {
        balances.put(address.toLowerCase(), sha);
    }

    public synchronized BigInteger getBalance(String address) {
        return balances.getOrDefault(address.toLowerCase(), BigInteger.ZERO);
    }

    public synchronized void setGasPrice(BigInteger price) {
        gasPrice = price;
    }

    /** Deploys an ERC-20 token contract at contract, holding amount for holder. */
    public synchronized void addToken(String contract, String holder, BigInteger amount) {
        tokens.computeIfAbsent(contract.toLowerCase(), c -> new HashMap<>()).put(holder.toLowerCase(), amount);
    }

    public synchronized BigInteger getTokenBalance(String contract, String holder) {
        return tokens.getOrDefault(contract.toLowerCase(), new HashMap<>()).getOrDefault(holder.toLowerCase(), BigInteger.ZERO);
    }

    @Override
    protected Object call(String method, JsonArray params) {
        switch (method) {
            case "web3_clientVersion":
                return "Moac/stand-in/chain-" + chainId;
            case "net_version":
                return String.valueOf(chainId);
            case "mc_gasPrice":
                return Numeric.toHexStringWithPrefix(gasPrice);
            case "mc_blockNumber":
                return Numeric.toHexStringWithPrefix(BigInteger.valueOf(blockNumber));
            case "mc_getBalance":
                return Numeric.toHexStringWithPrefix(getBalance(param(params, 0)));
            case "mc_getTransactionCount":
                // The block tag argument is ignored here, whereas a node answers for the block it
                // names, counting pending transactions for the pending tag.
                return Numeric.toHexStringWithPrefix(BigInteger.valueOf(nonces.getOrDefault(param(params, 0).toLowerCase(), 0L)));
            case "mc_getCode":
                // A token contract's code is its runtime marker: the two selectors it answers.
                return tokens.containsKey(param(params, 0).toLowerCase()) ? "0x" + TRANSFER + BALANCE_OF : "0x";
            case "mc_call":
                return call(option(params, 0).get("to").getAsString(), option(params, 0).get("data").getAsString());
            case "mc_sendRawTransaction":
                return send(param(params, 0));
            default:
                throw new RpcError(-32601, "the method " + method + " does not exist/is not available");
        }
    }

    private String call(String to, String data) {
        String input = Numeric.cleanHexPrefix(data);
        // Any call other than balanceOf on a held token gives 0x here, where a node would run the
        // contract's code.
        if (!tokens.containsKey(to.toLowerCase()) || !input.startsWith(BALANCE_OF)) {
            return "0x";
        }
        String holder = "0x" + input.substring(8 + 24, 8 + 64);
        return Numeric.toHexStringWithPrefixZeroPadded(getTokenBalance(to, holder), 64);
    }

    private String send(String raw) {
        byte[] bytes = Numeric.hexStringToByteArray(raw);
        List<RlpType> fields = ((RlpList) RlpDecoder.decode(bytes).getValues().get(0)).getValues();
        if (fields.size() != 12) {
            throw new RpcError(REFUSED, "rlp: wrong number of transaction fields");
        }
        BigInteger v = number(fields.get(9));
        long txChainId = v.subtract(BigInteger.valueOf(35)).shiftRight(1).longValue();
        if (txChainId != chainId) {
            throw new RpcError(REFUSED, "invalid chain id");
        }
        List<RlpType> unsigned = new ArrayList<>(fields.subList(0, 9));
        unsigned.add(RlpString.create(BigInteger.valueOf(chainId)));
        unsigned.add(RlpString.create(BigInteger.ZERO));
        unsigned.add(RlpString.create(BigInteger.ZERO));
        byte[] hash = Hash.sha3(RlpEncoder.encode(new RlpList(unsigned)));
        byte recovery = (byte) (27 + v.longValue() - 35 - 2 * chainId);
        String from;
        try {
            from = "0x" + Keys.getAddress(Sign.signedMessageHashToKey(hash, new Sign.SignatureData(recovery,
                    Numeric.toBytesPadded(number(fields.get(10)), 32), Numeric.toBytesPadded(number(fields.get(11)), 32))));
        } catch (Exception e) {
            throw new RpcError(REFUSED, "invalid sender");
        }
        long nonce = number(fields.get(0)).longValue();
        // A nonce above the next expected one is refused here, whereas a geth-style node queues
        // such a transaction until the gap is filled.
        if (nonce != nonces.getOrDefault(from, 0L)) {
            throw new RpcError(REFUSED, nonce < nonces.getOrDefault(from, 0L) ? "nonce too low" : "nonce too high");
        }
        BigInteger price = number(fields.get(2));
        BigInteger gasLimit = number(fields.get(3));
        String to = Numeric.toHexString(((RlpString) fields.get(4)).getBytes()).toLowerCase();
        BigInteger value = number(fields.get(5));
        String data = Numeric.toHexStringNoPrefix(((RlpString) fields.get(6)).getBytes());
        boolean tokenTransfer = tokens.containsKey(to) && data.startsWith(TRANSFER);
        long gas = tokenTransfer ? TOKEN_TRANSFER_GAS : TX_GAS;
        if (gasLimit.longValue() < gas) {
            throw new RpcError(REFUSED, "intrinsic gas too low");
        }
        // The fee is the fixed gas figure times the price, where a node charges for the gas the
        // execution actually used.
        BigInteger fee = price.multiply(BigInteger.valueOf(gas));
        if (getBalance(from).compareTo(price.multiply(gasLimit).add(value)) < 0) {
            throw new RpcError(REFUSED, "insufficient funds for gas * price + value");
        }
        if (tokenTransfer) {
            String recipient = "0x" + data.substring(8 + 24, 8 + 64);
            BigInteger amount = new BigInteger(data.substring(8 + 64, 8 + 128), 16);
            if (getTokenBalance(to, from).compareTo(amount) < 0) {
                throw new RpcError(REFUSED, "execution reverted: transfer amount exceeds balance");
            }
            Map<String, BigInteger> holders = tokens.get(to);
            holders.put(from, getTokenBalance(to, from).subtract(amount));
            holders.put(recipient, getTokenBalance(to, recipient).add(amount));
        }
        setBalance(from, getBalance(from).subtract(value).subtract(fee));
        setBalance(to, getBalance(to).add(value));
        nonces.put(from, nonce + 1);
        // Each accepted transaction is applied at once and counts as its own block, unlike a node,
        // which pools it and shows its effects only once a block holding it is sealed.
        blockNumber++;
        return Numeric.toHexString(Hash.sha3(bytes));
    }

    private static BigInteger number(RlpType field) {
        byte[] bytes = ((RlpString) field).getBytes();
        return bytes.length == 0 ? BigInteger.ZERO : new BigInteger(1, bytes);
    }
}
