/*
 * Stand-in for a Sui fullnode's JSON-RPC, answering the calls SuiService and the bundle's Sui
 * functions make: balances (one coin type or all), coins (paged), coin metadata, objects, the latest
 * checkpoint, the chain identifier, the reference gas price, dry runs and execution. Coins are held
 * in memory. A transaction's BCS bytes are decoded (SuiCodec), its ed25519 signature checked against
 * the sender, and its SplitCoins / MergeCoins / TransferObjects commands run on the coins; gas is
 * price x 1000. Refused calls answer Sui's error codes (-32002 for a transaction the node refuses).
 */
package standin.sui;

import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.bouncycastle.util.encoders.Hex;

import json.JsonHolder;

import nodes.JsonRpcServer;

public class SuiNodeStandIn extends JsonRpcServer {

    public static final String SUI = "0x2::sui::SUI";
    private static final long COMPUTATION_UNITS = 1000;
    private static final int REFUSED = -32002;

    static class Coin {
        String id;
        String owner;
        String type;
        long balance;
        long version;

        Coin copy() {
            Coin c = new Coin();
            c.id = id;
            c.owner = owner;
            c.type = type;
            c.balance = balance;
            c.version = version;
            return c;
        }

        String digest() {
            return SuiCodec.base58(SuiCodec.blake2b(SuiCodec.addressBytes(id), SuiCodec.u64(version)));
        }
    }

    private final String chainIdentifier;
    private final SecureRandom random = new SecureRandom();
    private long referenceGasPrice = 1000;
    private long checkpoint = 1;
    private TreeMap<String, Coin> coins = new TreeMap<>();
    private final Map<String, JsonObject> metadata = new HashMap<>();

    public SuiNodeStandIn() {
        byte[] genesis = new byte[32];
        random.nextBytes(genesis);
        chainIdentifier = Hex.toHexString(SuiCodec.blake2b(genesis), 0, 4);
    }

    public String getChainIdentifier() {
        return chainIdentifier;
    }

    /** The epoch's reference gas price, the least a transaction may offer (1000 MIST until set). */
    public synchronized void setReferenceGasPrice(long price) {
        referenceGasPrice = price;
    }

    /** Mints a coin of type for owner; returns its object id. */
    public synchronized String mint(String owner, String type, long balance) {
        Coin coin = new Coin();
        coin.id = newId();
        coin.owner = normalize(owner);
        coin.type = type;
        coin.balance = balance;
        coin.version = 1;
        coins.put(coin.id, coin);
        return coin.id;
    }

    public synchronized void addCoinMetadata(String type, int decimals, String symbol, String name) {
        metadata.put(type, json("decimals", decimals, "symbol", symbol, "name", name, "description", "",
                "iconUrl", null, "id", newId()));
    }

    public synchronized long balance(String owner, String type) {
        long sum = 0;
        for (Coin coin : coins.values()) {
            if (coin.owner.equals(normalize(owner)) && coin.type.equals(type)) {
                sum += coin.balance;
            }
        }
        return sum;
    }

    @Override
    protected Object call(String method, JsonArray params) {
        switch (method) {
            case "sui_getChainIdentifier":
                return chainIdentifier;
            case "sui_getLatestCheckpointSequenceNumber":
                return Long.toString(checkpoint);
            case "suix_getReferenceGasPrice":
                return Long.toString(referenceGasPrice);
            case "suix_getAllBalances": {
                Set<String> types = new LinkedHashSet<>();
                for (Coin coin : coins.values()) {
                    if (coin.owner.equals(normalize(param(params, 0)))) {
                        types.add(coin.type);
                    }
                }
                List<JsonObject> balances = new ArrayList<>();
                for (String type : types) {
                    balances.add(balanceOf(param(params, 0), type));
                }
                return balances;
            }
            case "suix_getBalance":
                return balanceOf(param(params, 0), param(params, 1) == null ? SUI : param(params, 1));
            case "suix_getAllCoins":
                return page(param(params, 0), null, param(params, 1), limit(params, 2));
            case "suix_getCoins":
                return page(param(params, 0), param(params, 1) == null ? SUI : param(params, 1), param(params, 2), limit(params, 3));
            case "suix_getCoinMetadata":
                return metadata.get(param(params, 0));
            case "sui_getObject":
                return object(param(params, 0));
            case "sui_dryRunTransactionBlock":
                return run(transactionBytes(params), null, true);
            case "sui_executeTransactionBlock":
                if (params.size() < 2 || params.get(1).getAsJsonArray().size() == 0) {
                    throw new RpcError(-32602, "Invalid params: no signature");
                }
                JsonObject result = run(transactionBytes(params), params.get(1).getAsJsonArray().get(0).getAsString(), false);
                result.addProperty("confirmedLocalExecution", "WaitForLocalExecution".equals(param(params, 3)));
                return result;
            default:
                throw new RpcError(-32601, "Method not found: " + method);
        }
    }

    private JsonObject balanceOf(String owner, String type) {
        int count = 0;
        for (Coin coin : coins.values()) {
            count += coin.owner.equals(normalize(owner)) && coin.type.equals(type) ? 1 : 0;
        }
        return json("coinType", type, "coinObjectCount", count, "totalBalance", Long.toString(balance(owner, type)),
                "lockedBalance", new JsonObject());
    }

    private static int limit(JsonArray params, int index) {
        return params.size() > index && !params.get(index).isJsonNull() ? params.get(index).getAsInt() : 50;
    }

    private JsonObject page(String owner, String type, String cursor, int limit) {
        JsonArray data = new JsonArray();
        String last = null;
        boolean more = false;
        for (Coin coin : (cursor == null ? coins : coins.tailMap(cursor, false)).values()) {
            if (!coin.owner.equals(normalize(owner)) || (type != null && !coin.type.equals(type))) {
                continue;
            }
            if (data.size() == limit) {
                more = true;
                break;
            }
            data.add(json("coinType", coin.type, "coinObjectId", coin.id, "version", Long.toString(coin.version),
                    "digest", coin.digest(), "balance", Long.toString(coin.balance)));
            last = coin.id;
        }
        return json("data", data, "nextCursor", last, "hasNextPage", more);
    }

    private JsonObject object(String id) {
        Coin coin = coins.get(normalize(id));
        if (coin == null) {
            return json("error", json("code", "notExists", "object_id", id));
        }
        return json("data", json("objectId", coin.id, "version", Long.toString(coin.version), "digest", coin.digest(),
                "type", "0x2::coin::Coin<" + coin.type + ">", "owner", json("AddressOwner", coin.owner)));
    }

    private static byte[] transactionBytes(JsonArray params) {
        String bytes = param(params, 0);
        if (bytes == null || bytes.isEmpty()) {
            throw new RpcError(-32602, "Invalid params: transaction block bytes are missing");
        }
        return Base64.decode(bytes, Base64.NO_WRAP);
    }

    /** Runs the transaction on a copy of the coins; execution (not a dry run) then keeps the copy. */
    private JsonObject run(byte[] bytes, String signature, boolean dryRun) {
        JsonHolder tx;
        try {
            tx = SuiCodec.decode(bytes);
        } catch (RuntimeException e) {
            throw new RpcError(-32602, "Invalid params: the transaction block bytes do not decode (" + e + ")");
        }
        String sender = tx.getString("sender");
        if (!dryRun && !sender.equals(SuiCodec.verify(signature, SuiCodec.INTENT_TRANSACTION, bytes))) {
            throw new RpcError(REFUSED, "Invalid user signature: signature does not match the sender");
        }
        TreeMap<String, Coin> state = new TreeMap<>();
        for (Coin coin : coins.values()) {
            state.put(coin.id, coin.copy());
        }
        JsonHolder gas = tx.getObject("gasData");
        long price = Long.parseLong(gas.getString("price"));
        long budget = Long.parseLong(gas.getString("budget"));
        // Charges a fixed price × 1000 MIST, and reports storage cost and rebate as 0. A Sui node
        // instead meters the computation actually used and charges and rebates storage. For
        // example, price 1000 always costs 1,000,000 MIST, whatever the commands do.
        long cost = price * COMPUTATION_UNITS;
        if (price < referenceGasPrice || budget < cost) {
            throw new RpcError(REFUSED, "Gas budget " + budget + " or price " + price + " is lower than needed (" + cost + ")");
        }
        JsonHolder payment = gas.getArray("payment");
        // Gas coins must be owned by the sender, and gasData's owner is never read. So sponsored
        // transactions, where a Sui node lets another address pay the gas, are refused here.
        Coin gasCoin = owned(state, payment.getObjectAt(0), sender);
        for (int i = 1; i < payment.size(); i++) {
            Coin extra = owned(state, payment.getObjectAt(i), sender);
            gasCoin.balance += extra.balance;
            state.remove(extra.id);
        }
        if (!SUI.equals(gasCoin.type) || gasCoin.balance < budget) {
            throw new RpcError(REFUSED, "Balance of gas object " + gasCoin.id + " is lower than the needed amount: " + budget);
        }
        JsonHolder inputs = tx.getArray("inputs");
        JsonHolder commands = tx.getArray("commands");
        List<List<Coin>> results = new ArrayList<>();
        for (int i = 0; i < commands.size(); i++) {
            JsonHolder command = commands.getObjectAt(i);
            List<Coin> produced = new ArrayList<>();
            if (command.hasKey("SplitCoins")) {
                JsonHolder body = command.getArray("SplitCoins");
                Coin source = resolve(state, inputs, results, gasCoin, body, 0, sender);
                JsonHolder amounts = body.getArrayAt(1);
                for (int a = 0; a < amounts.size(); a++) {
                    long amount = SuiCodec.readU64(pure(inputs, amounts.getObjectAt(a)));
                    if (source.balance < amount) {
                        // Execution failures such as this one and the coin-type mismatch below
                        // throw error -32002 and apply nothing. A Sui node instead records a
                        // failed status in the effects and still charges gas.
                        throw new RpcError(REFUSED, "InsufficientCoinBalance in command " + i);
                    }
                    source.balance -= amount;
                    Coin split = new Coin();
                    split.id = newId();
                    split.owner = sender;
                    split.type = source.type;
                    split.balance = amount;
                    split.version = 1;
                    state.put(split.id, split);
                    produced.add(split);
                }
            } else if (command.hasKey("MergeCoins")) {
                JsonHolder body = command.getArray("MergeCoins");
                Coin target = resolve(state, inputs, results, gasCoin, body, 0, sender);
                JsonHolder sources = body.getArrayAt(1);
                for (int s = 0; s < sources.size(); s++) {
                    Coin source = resolve(state, inputs, results, gasCoin, sources, s, sender);
                    if (!source.type.equals(target.type)) {
                        throw new RpcError(REFUSED, "MergeCoins of different coin types");
                    }
                    target.balance += source.balance;
                    state.remove(source.id);
                }
            } else {
                // Any command other than SplitCoins and MergeCoins is read as TransferObjects. So
                // MoveCall, MakeMoveVec and the other commands a Sui node runs are not carried out
                // here.
                JsonHolder body = command.getArray("TransferObjects");
                String recipient = "0x" + Hex.toHexString(pure(inputs, body.getObjectAt(1)));
                JsonHolder objects = body.getArrayAt(0);
                for (int o = 0; o < objects.size(); o++) {
                    resolve(state, inputs, results, gasCoin, objects, o, sender).owner = recipient;
                }
            }
            results.add(produced);
        }
        gasCoin.balance -= cost;
        for (Coin coin : state.values()) {
            Coin before = coins.get(coin.id);
            if (before == null || before.balance != coin.balance || !before.owner.equals(coin.owner)) {
                // Changed coins take the version checkpoint + 1. A Sui node instead gives them the
                // Lamport version, one above the highest input object version.
                coin.version = checkpoint + 1;
            }
        }
        JsonObject gasUsed = json("computationCost", Long.toString(cost), "storageCost", "0", "storageRebate", "0",
                "nonRefundableStorageFee", "0");
        String digest = SuiCodec.transactionDigest(bytes);
        JsonObject effects = json("status", json("status", "success"), "gasUsed", gasUsed, "transactionDigest", digest);
        if (!dryRun) {
            coins = state;
            // The checkpoint moves on once for every execution, whereas a Sui node groups many
            // transactions into each checkpoint.
            checkpoint++;
        }
        return json("digest", digest, "effects", effects);
    }

    private Coin resolve(TreeMap<String, Coin> state, JsonHolder inputs, List<List<Coin>> results, Coin gasCoin,
                         JsonHolder list, int index, String sender) {
        if ("GasCoin".equals(list.getStringAt(index))) {
            return gasCoin;
        }
        JsonHolder arg = list.getObjectAt(index);
        if (arg.hasKey("Input")) {
            return owned(state, inputs.getObjectAt(arg.getInt("Input")).getObject("Object"), sender);
        }
        JsonHolder nested = arg.getArrayOrDefault("NestedResult", "[]");
        List<Coin> produced = results.get(arg.hasKey("Result") ? arg.getInt("Result") : nested.getIntAt(0));
        return state.get(produced.get(arg.hasKey("Result") ? 0 : nested.getIntAt(1)).id);
    }

    private Coin owned(TreeMap<String, Coin> state, JsonHolder ref, String sender) {
        Coin coin = ref == null ? null : state.get(ref.getString("objectId"));
        if (coin == null || !coin.owner.equals(sender) || coin.version != Long.parseLong(ref.getString("version"))) {
            throw new RpcError(REFUSED, "Object " + (ref == null ? "" : ref.getString("objectId")) + " is not available for consumption by " + sender);
        }
        return coin;
    }

    private static byte[] pure(JsonHolder inputs, JsonHolder arg) {
        return Base64.decode(inputs.getObjectAt(arg.getInt("Input")).getString("Pure"), Base64.NO_WRAP);
    }

    /** A JSON object of the name / value pairs given in turn. */
    private JsonObject json(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], gson.toJsonTree(pairs[i + 1]));
        }
        return object;
    }

    private String newId() {
        byte[] id = new byte[32];
        random.nextBytes(id);
        return "0x" + Hex.toHexString(id);
    }

    private static String normalize(String address) {
        return "0x" + Hex.toHexString(SuiCodec.addressBytes(address.toLowerCase()));
    }
}
