/*
 * Stands in for an OKExChain node's REST API (the v1 paths the app calls), on 127.0.0.1, with its
 * accounts in memory:
 *   GET  v1/auth/accounts/{address}  {"type", "value": {address, coins, account_number, sequence}}
 *   GET  v1/bank/balances/{address}  [{"denom", "amount"}]
 *   GET  v1/node_info                {"node_info": {"network": chain id, ...}}
 *   POST v1/txs                      {"tx": StdTx, "mode"}: okexchain/token/MsgTransfer messages
 * A posted transaction is checked as the chain checks it: its one signature must be the sender's
 * (the ex address of its ethsecp256k1 pub_key) over the sign document rebuilt with this node's chain
 * id and the sender's account number and sequence; the fee (in okt) and the amounts must be covered.
 * Then the coins move, the sequence goes up, and the answer is {"height", "txhash"}. A failed check
 * answers as the node does, HTTP 200 with a non-zero "code" and the reason in "raw_log"; a body that
 * is not a transaction gets HTTP 400 {"error"}. Amounts are decimal strings in display units.
 * With base set (for example "okexchain/", as in the default node URL) the paths are served under it.
 */
package nodes;

import com.fenmenix.core.js.OkexBundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.SignatureException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

public class OkexNode extends LocalHttpServer {

    static class Account {
        final long number;
        long sequence;
        final Map<String, BigDecimal> coins = new TreeMap<>();

        Account(long number) {
            this.number = number;
        }
    }

    public final String chainId;
    final Map<String, Account> accounts = new HashMap<>();
    long height = 1;
    public String base = "";

    public OkexNode(String chainId) {
        this.chainId = chainId;
    }

    /** Adds amount of denom to the account of address (an ex1... address). */
    public synchronized void fund(String address, String denom, String amount) {
        account(address).coins.merge(denom, new BigDecimal(amount), BigDecimal::add);
    }

    public synchronized BigDecimal balance(String address, String denom) {
        Account account = accounts.get(address);
        return account == null ? BigDecimal.ZERO : account.coins.getOrDefault(denom, BigDecimal.ZERO);
    }

    Account account(String address) {
        return accounts.computeIfAbsent(address, a -> new Account(accounts.size()));
    }

    @Override
    protected Reply handle(String method, String path, String query, String body) {
        path = path.startsWith(base) ? path.substring(base.length()) : "";
        if (method.equals("GET") && path.startsWith("v1/auth/accounts/")) {
            String address = path.substring("v1/auth/accounts/".length());
            // Querying an unknown address here creates the account and gives it the next account
            // number. On the chain a query changes no state, and an account gets its number when
            // it first receives coins.
            Account account = account(address);
            JsonObject value = new JsonObject();
            value.addProperty("address", address);
            value.add("coins", coins(account));
            value.addProperty("account_number", String.valueOf(account.number));
            value.addProperty("sequence", String.valueOf(account.sequence));
            JsonObject reply = new JsonObject();
            reply.addProperty("type", "okexchain/EthAccount");
            reply.add("value", value);
            return new Reply(200, reply.toString());
        }
        if (method.equals("GET") && path.startsWith("v1/bank/balances/")) {
            Account account = accounts.get(path.substring("v1/bank/balances/".length()));
            return new Reply(200, account == null ? "[]" : coins(account).toString());
        }
        if (method.equals("GET") && path.equals("v1/node_info")) {
            JsonObject info = new JsonObject();
            info.addProperty("network", chainId);
            info.addProperty("moniker", "standin");
            JsonObject reply = new JsonObject();
            reply.add("node_info", info);
            return new Reply(200, reply.toString());
        }
        if (method.equals("POST") && path.equals("v1/txs")) {
            return broadcast(body);
        }
        return new Reply(404, "{\"error\":\"no route " + path + "\"}");
    }

    static JsonArray coins(Account account) {
        JsonArray coins = new JsonArray();
        account.coins.forEach((denom, amount) -> {
            JsonObject coin = new JsonObject();
            coin.addProperty("denom", denom);
            coin.addProperty("amount", amount.setScale(18).toPlainString());
            coins.add(coin);
        });
        return coins;
    }

    Reply broadcast(String body) {
        JsonObject tx;
        JsonArray msgs;
        JsonObject signature;
        try {
            tx = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("tx");
            msgs = tx.getAsJsonArray("msg");
            signature = tx.getAsJsonArray("signatures").get(0).getAsJsonObject();
        } catch (RuntimeException e) {
            return new Reply(400, "{\"error\":\"invalid transaction: " + e.getMessage() + "\"}");
        }
        // The hash is SHA-256 of the posted JSON body exactly as sent, in upper-case hex. The
        // chain hashes the transaction's encoded bytes, so the two differ for the same
        // transaction.
        String txHash = Numeric.toHexStringNoPrefix(Hash.sha256(body.getBytes())).toUpperCase(Locale.ROOT);
        JsonObject first = msgs.get(0).getAsJsonObject();
        if (!first.get("type").getAsString().equals("okexchain/token/MsgTransfer")) {
            return failed(txHash, 6, "unknown message type " + first.get("type").getAsString());
        }
        String sender = first.getAsJsonObject("value").get("from_address").getAsString();
        Account account = account(sender);

        // The sign document as the chain rebuilds it.
        JsonObject doc = new JsonObject();
        doc.addProperty("account_number", String.valueOf(account.number));
        doc.addProperty("chain_id", chainId);
        doc.add("fee", tx.get("fee"));
        doc.addProperty("memo", tx.has("memo") ? tx.get("memo").getAsString() : "");
        doc.add("msgs", msgs);
        doc.addProperty("sequence", String.valueOf(account.sequence));
        if (!signer(doc, signature).equals(sender)) {
            return failed(txHash, 4, "signature verification failed; verify correct account sequence and chain-id");
        }

        // The fee is checked only against the balance. The gas limit is never compared with the
        // gas used, as the chain does.
        Map<String, BigDecimal> spend = new HashMap<>();
        for (JsonElement coin : tx.getAsJsonObject("fee").getAsJsonArray("amount")) {
            spend.merge(coin.getAsJsonObject().get("denom").getAsString(), amount(coin), BigDecimal::add);
        }
        for (JsonElement msg : msgs) {
            JsonObject value = msg.getAsJsonObject().getAsJsonObject("value");
            if (!value.get("from_address").getAsString().equals(sender)) {
                return failed(txHash, 4, "message signer is not the fee payer");
            }
            for (JsonElement coin : value.getAsJsonArray("amount")) {
                spend.merge(coin.getAsJsonObject().get("denom").getAsString(), amount(coin), BigDecimal::add);
            }
        }
        for (Map.Entry<String, BigDecimal> need : spend.entrySet()) {
            if (account.coins.getOrDefault(need.getKey(), BigDecimal.ZERO).compareTo(need.getValue()) < 0) {
                return failed(txHash, 5, "insufficient funds: " + need.getValue().toPlainString() + need.getKey());
            }
        }
        spend.forEach((denom, amount) -> account.coins.merge(denom, amount.negate(), BigDecimal::add));
        for (JsonElement msg : msgs) {
            JsonObject value = msg.getAsJsonObject().getAsJsonObject("value");
            for (JsonElement coin : value.getAsJsonArray("amount")) {
                fund(value.get("to_address").getAsString(), coin.getAsJsonObject().get("denom").getAsString(), amount(coin).toPlainString());
            }
        }
        // The request's "mode" is ignored: the transaction always takes effect at once and the
        // reply carries the new height. The chain's sync and async modes answer before the
        // transaction is in a block.
        account.sequence++;
        height++;
        JsonObject reply = new JsonObject();
        reply.addProperty("height", String.valueOf(height));
        reply.addProperty("txhash", txHash);
        reply.addProperty("raw_log", "[{\"msg_index\":0,\"success\":true}]");
        return new Reply(200, reply.toString());
    }

    static BigDecimal amount(JsonElement coin) {
        return new BigDecimal(coin.getAsJsonObject().get("amount").getAsString());
    }

    /** The ex address whose key made signature over doc, or "" when it is not a valid signature. */
    static String signer(JsonObject doc, JsonObject signature) {
        try {
            byte[] sig = Base64.getDecoder().decode(signature.get("signature").getAsString());
            byte[] hash = Hash.sha3(OkexBundle.signBytes(doc.toString()));
            Sign.SignatureData data = new Sign.SignatureData((byte) (sig[64] + 27),
                    Arrays.copyOfRange(sig, 0, 32), Arrays.copyOfRange(sig, 32, 64));
            BigInteger key = Sign.signedMessageHashToKey(hash, data);
            byte[] claimed = Base64.getDecoder().decode(signature.getAsJsonObject("pub_key").get("value").getAsString());
            byte[] xy = Numeric.toBytesPadded(key, 64);
            byte[] recovered = new byte[33];
            recovered[0] = (byte) ((xy[63] & 1) == 0 ? 2 : 3);
            System.arraycopy(xy, 0, recovered, 1, 32);
            if (!Arrays.equals(claimed, recovered)) {
                return "";
            }
            return OkexBundle.bech32(OkexBundle.PREFIX, Numeric.hexStringToByteArray(Keys.getAddress(key)));
        } catch (SignatureException | RuntimeException e) {
            return "";
        }
    }

    Reply failed(String txHash, int code, String log) {
        JsonObject reply = new JsonObject();
        reply.addProperty("height", "0");
        reply.addProperty("txhash", txHash);
        reply.addProperty("code", code);
        reply.addProperty("raw_log", log);
        return new Reply(200, reply.toString());
    }
}
