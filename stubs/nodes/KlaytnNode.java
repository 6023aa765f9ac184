/*
 * Stands in for a Klaytn node's JSON-RPC: EvmNode answering the klay_ method names (a Klaytn legacy
 * transaction is Ethereum's legacy transaction), plus Klaytn's fee-delegated KLAY transfer (type
 * 0x09), which EvmNode does not know:
 *   0x09 || RLP[nonce, gasPrice, gas, to, value, from, [[v, r, s]], feePayer, [[v, r, s]]]
 * The sender's signature is over keccak(RLP[RLP[0x09, nonce, gasPrice, gas, to, value, from],
 * chainId, 0, 0]) and must recover to "from"; the fee payer's over keccak(RLP[RLP[...same...],
 * feePayer, chainId, 0, 0]) and must recover to "feePayer"; v carries the chain id (EIP-155 form).
 * The sender pays the value and the fee payer the fee (21000 gas at the transaction's gas price).
 * Early-style tokens (addUpperCaseErc20) answer only the upper-case SYMBOL() and DECIMALS() reads.
 * After holdBlocks() the transactions sent later count as still in the pool: a "latest" transaction
 * count leaves them out and a "pending" one counts them, as a node's counts do.
 */
package nodes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.rlp.RlpDecoder;
import org.web3j.rlp.RlpEncoder;
import org.web3j.rlp.RlpList;
import org.web3j.rlp.RlpString;
import org.web3j.rlp.RlpType;
import org.web3j.utils.Numeric;

public class KlaytnNode extends EvmNode {

    static final int FEE_DELEGATED_VALUE_TRANSFER = 0x09;
    static final long VALUE_TRANSFER_GAS = 21_000L;

    /** Early-style tokens: they answer SYMBOL() (a bytes32) and DECIMALS() only. */
    final Set<String> upperCaseTokens = new HashSet<>();
    /** The transaction counts at holdBlocks(), which a "latest" count answers from then on. */
    Map<String, BigInteger> minedNonces;

    public KlaytnNode(long chainId) {
        super(chainId);
        addMethodPrefix("klay_");
    }

    public synchronized BigInteger balance(String address) {
        return balances.getOrDefault(key(address), BigInteger.ZERO);
    }

    public synchronized void holdBlocks() {
        minedNonces = new HashMap<>(nonces);
    }

    @Override
    JsonElement answer(String method, JsonArray params) throws Exception {
        if (minedNonces != null && method.equals("klay_getTransactionCount") && "latest".equals(params.get(1).getAsString())) {
            return hex(minedNonces.getOrDefault(key(params.get(0).getAsString()), BigInteger.ZERO));
        }
        return super.answer(method, params);
    }

    public void addUpperCaseErc20(String contract, String symbol, int decimals) {
        addErc20(contract, symbol, symbol, decimals);
        upperCaseTokens.add(key(contract));
    }

    @Override
    String call(JsonObject tx) {
        String to = key(str(tx, "to"));
        if (!upperCaseTokens.contains(to)) {
            return super.call(tx);
        }
        Contract c = contracts.get(to);
        String data = Numeric.cleanHexPrefix(str(tx, "data"));
        if (data.startsWith("f76f8d78")) { // SYMBOL()
            return Numeric.toHexString(Arrays.copyOf(c.symbol.getBytes(StandardCharsets.US_ASCII), 32));
        }
        if (data.startsWith("2e0f2625")) { // DECIMALS()
            return word(BigInteger.valueOf(c.decimals));
        }
        if (data.startsWith("95d89b41") || data.startsWith("313ce567")) {
            throw new RpcError(-32000, "execution reverted");
        }
        return super.call(tx);
    }

    @Override
    String sendRaw(String raw) throws Exception {
        byte[] bytes = Numeric.hexStringToByteArray(raw);
        if (bytes.length == 0 || bytes[0] != FEE_DELEGATED_VALUE_TRANSFER) {
            return super.sendRaw(raw);
        }
        List<RlpType> f = ((RlpList) RlpDecoder.decode(Arrays.copyOfRange(bytes, 1, bytes.length)).getValues().get(0)).getValues();
        BigInteger nonce = number(f.get(0));
        BigInteger gasPrice = number(f.get(1));
        BigInteger gas = number(f.get(2));
        String to = key(((RlpString) f.get(3)).asString());
        BigInteger value = number(f.get(4));
        String from = key(((RlpString) f.get(5)).asString());
        String feePayer = ((RlpString) f.get(7)).getBytes().length == 0 ? null : key(((RlpString) f.get(7)).asString());
        List<RlpType> fields = new ArrayList<>();
        fields.add(RlpString.create(FEE_DELEGATED_VALUE_TRANSFER));
        fields.addAll(f.subList(0, 6));
        if (!from.equals(signer(fields, null, (RlpList) f.get(6)))) {
            throw new RpcError(-32000, "invalid sender signature");
        }
        if (feePayer == null || !feePayer.equals(signer(fields, feePayer, (RlpList) f.get(8)))) {
            throw new RpcError(-32000, "invalid fee payer signature");
        }
        String hash = Numeric.toHexString(Hash.sha3(bytes));
        if (transactions.containsKey(hash)) {
            throw new RpcError(-32000, "already known");
        }
        BigInteger expected = nonces.getOrDefault(from, BigInteger.ZERO);
        if (nonce.compareTo(expected) != 0) {
            // A nonce above the expected one is rejected here as "nonce too high". An
            // Ethereum-style node, Klaytn's included, keeps such a transaction queued until the
            // missing nonces arrive.
            throw new RpcError(-32000, nonce.compareTo(expected) < 0 ? "nonce too low" : "nonce too high");
        }
        if (gasPrice.compareTo(baseFee) < 0) {
            throw new RpcError(-32000, "transaction underpriced");
        }
        if (gas.compareTo(BigInteger.valueOf(VALUE_TRANSFER_GAS)) < 0) {
            throw new RpcError(-32000, "intrinsic gas too low");
        }
        BigInteger fee = gasPrice.multiply(BigInteger.valueOf(VALUE_TRANSFER_GAS));
        if (balances.getOrDefault(from, BigInteger.ZERO).compareTo(value) < 0
                || balances.getOrDefault(feePayer, BigInteger.ZERO).compareTo(gas.multiply(gasPrice)) < 0) {
            throw new RpcError(-32000, "insufficient funds");
        }
        nonces.put(from, expected.add(BigInteger.ONE));
        balances.put(from, balances.get(from).subtract(value));
        balances.put(feePayer, balances.get(feePayer).subtract(fee));
        fund(to, value);

        Block block = new Block();
        block.transactions.add(hash);
        block.tips.add(gasPrice.subtract(baseFee));
        block.gasUsed = BigInteger.valueOf(VALUE_TRANSFER_GAS);
        // Each accepted transaction is mined at once into a block of its own, so its receipt
        // exists as soon as sendRaw returns. On a real node it waits in the pool for a block.
        mine(block);
        JsonObject json = new JsonObject();
        json.addProperty("hash", hash);
        json.addProperty("type", "TxTypeFeeDelegatedValueTransfer");
        json.add("nonce", hex(nonce));
        json.addProperty("from", from);
        json.addProperty("to", to);
        json.addProperty("feePayer", feePayer);
        json.add("value", hex(value));
        json.add("gas", hex(gas));
        json.add("gasPrice", hex(gasPrice));
        json.add("blockNumber", hex(BigInteger.valueOf(block.number)));
        json.addProperty("blockHash", block.hash);
        transactions.put(hash, json);
        JsonObject receipt = json.deepCopy();
        receipt.addProperty("transactionHash", hash);
        receipt.add("gasUsed", hex(BigInteger.valueOf(VALUE_TRANSFER_GAS)));
        receipt.add("status", hex(BigInteger.ONE));
        receipt.add("logs", new JsonArray());
        receipts.put(hash, receipt);
        return hash;
    }

    static BigInteger number(RlpType item) {
        return ((RlpString) item).asPositiveBigInteger();
    }

    /** The address (lower case, 0x) that made the first signature of signatures, or "". */
    String signer(List<RlpType> typeAndFields, String feePayer, RlpList signatures) {
        try {
            List<RlpType> outer = new ArrayList<>();
            outer.add(RlpString.create(RlpEncoder.encode(new RlpList(typeAndFields))));
            if (feePayer != null) {
                outer.add(RlpString.create(Numeric.hexStringToByteArray(feePayer)));
            }
            outer.add(RlpString.create(BigInteger.valueOf(chainId)));
            outer.add(RlpString.create(0));
            outer.add(RlpString.create(0));
            byte[] hash = Hash.sha3(RlpEncoder.encode(new RlpList(outer)));
            // Only the first [v, r, s] of each signature list is used, and it counts only if it
            // recovers to the address itself. A Klaytn node checks every signature in the list
            // against the account's key, and that key is not the address's own for an account
            // whose key was updated to multi-sig or role-based.
            List<RlpType> vrs = ((RlpList) signatures.getValues().get(0)).getValues();
            long v = number(vrs.get(0)).longValue();
            if ((v - 35) / 2 != chainId) {
                return "";
            }
            Sign.SignatureData data = new Sign.SignatureData((byte) ((v - 35) % 2 + 27),
                    Numeric.toBytesPadded(number(vrs.get(1)), 32), Numeric.toBytesPadded(number(vrs.get(2)), 32));
            return "0x" + Keys.getAddress(Sign.signedMessageHashToKey(hash, data));
        } catch (Exception e) {
            return "";
        }
    }
}
