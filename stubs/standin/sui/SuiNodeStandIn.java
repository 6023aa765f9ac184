/*
 * Stand-in for a Sui fullnode's JSON-RPC, answering the calls SuiService and the bundle's Sui
 * functions make: balances, coins (paged), coin metadata, objects, the latest checkpoint, the chain
 * identifier, the reference gas price, dry runs and execution. Coins are held in memory. A
 * transaction's BCS bytes are decoded (SuiCodec), its ed25519 signature checked against the sender,
 * and its SplitCoins / MergeCoins / TransferObjects commands run on the coins; gas is price x 1000.
 */
package standin.sui;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bouncycastle.util.encoders.Hex;
import org.json.JSONArray;
import org.json.JSONObject;

import json.JsonHolder;

import standin.JsonRpcNode;

public class SuiNodeStandIn extends JsonRpcNode {

    public static final String SUI = "0x2::sui::SUI";
    private static final long COMPUTATION_UNITS = 1000;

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
    private final Map<String, JSONObject> metadata = new HashMap<>();

    public SuiNodeStandIn() {
        byte[] genesis = new byte[32];
        random.nextBytes(genesis);
        chainIdentifier = Hex.toHexString(SuiCodec.blake2b(genesis), 0, 4);
    }

    public String getChainIdentifier() {
        return chainIdentifier;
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

    public synchronized void addCoinMetadata(String type, int decimals, String symbol, String name) throws Exception {
        metadata.put(type, new JSONObject().put("decimals", decimals).put("symbol", symbol).put("name", name)
                .put("description", "").put("iconUrl", JSONObject.NULL).put("id", newId()));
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
    protected Object answer(String method, JSONArray params) throws Exception {
        switch (method) {
            case "sui_getChainIdentifier":
                return chainIdentifier;
            case "sui_getLatestCheckpointSequenceNumber":
                return Long.toString(checkpoint);
            case "suix_getReferenceGasPrice":
                return Long.toString(referenceGasPrice);
            case "suix_getBalance": {
                String type = params.isNull(1) ? SUI : params.getString(1);
                int count = 0;
                for (Coin coin : coins.values()) {
                    count += coin.owner.equals(normalize(params.getString(0))) && coin.type.equals(type) ? 1 : 0;
                }
                return new JSONObject().put("coinType", type).put("coinObjectCount", count)
                        .put("totalBalance", Long.toString(balance(params.getString(0), type))).put("lockedBalance", new JSONObject());
            }
            case "suix_getAllCoins":
                return page(params.getString(0), null, params.isNull(1) ? null : params.getString(1), params.optInt(2, 50));
            case "suix_getCoins":
                return page(params.getString(0), params.isNull(1) ? SUI : params.getString(1),
                        params.isNull(2) ? null : params.getString(2), params.optInt(3, 50));
            case "suix_getCoinMetadata":
                return metadata.get(params.getString(0));
            case "sui_getObject":
                return object(params.getString(0));
            case "sui_dryRunTransactionBlock":
                return run(Base64.decode(params.getString(0), Base64.NO_WRAP), null, true);
            case "sui_executeTransactionBlock":
                if (params.length() < 2) {
                    throw new RpcError("Invalid params");
                }
                JSONObject result = run(Base64.decode(params.getString(0), Base64.NO_WRAP), params.getJSONArray(1).getString(0), false);
                return result.put("confirmedLocalExecution", "WaitForLocalExecution".equals(params.optString(3)));
            default:
                throw new RpcError("Method not found: " + method);
        }
    }

    private JSONObject page(String owner, String type, String cursor, int limit) throws Exception {
        JSONArray data = new JSONArray();
        String last = null;
        boolean more = false;
        for (Coin coin : (cursor == null ? coins : coins.tailMap(cursor, false)).values()) {
            if (!coin.owner.equals(normalize(owner)) || (type != null && !coin.type.equals(type))) {
                continue;
            }
            if (data.length() == limit) {
                more = true;
                break;
            }
            data.put(new JSONObject().put("coinType", coin.type).put("coinObjectId", coin.id)
                    .put("version", Long.toString(coin.version)).put("digest", coin.digest()).put("balance", Long.toString(coin.balance)));
            last = coin.id;
        }
        return new JSONObject().put("data", data).put("nextCursor", last == null ? JSONObject.NULL : last).put("hasNextPage", more);
    }

    private JSONObject object(String id) throws Exception {
        Coin coin = coins.get(normalize(id));
        if (coin == null) {
            return new JSONObject().put("error", new JSONObject().put("code", "notExists").put("object_id", id));
        }
        return new JSONObject().put("data", new JSONObject().put("objectId", coin.id).put("version", Long.toString(coin.version))
                .put("digest", coin.digest()).put("type", "0x2::coin::Coin<" + coin.type + ">")
                .put("owner", new JSONObject().put("AddressOwner", coin.owner)));
    }

    /** Runs the transaction on a copy of the coins; execution (not a dry run) then keeps the copy. */
    private JSONObject run(byte[] bytes, String signature, boolean dryRun) throws Exception {
        JsonHolder tx = SuiCodec.decode(bytes);
        String sender = tx.getString("sender");
        if (!dryRun && !sender.equals(SuiCodec.verify(signature, SuiCodec.INTENT_TRANSACTION, bytes))) {
            throw new RpcError("Invalid user signature: signature does not match the sender");
        }
        TreeMap<String, Coin> state = new TreeMap<>();
        for (Coin coin : coins.values()) {
            state.put(coin.id, coin.copy());
        }
        JsonHolder gas = tx.getObject("gasData");
        long price = Long.parseLong(gas.getString("price"));
        long budget = Long.parseLong(gas.getString("budget"));
        long cost = price * COMPUTATION_UNITS;
        if (price < referenceGasPrice || budget < cost) {
            throw new RpcError("Gas budget " + budget + " or price " + price + " is lower than needed (" + cost + ")");
        }
        JsonHolder payment = gas.getArray("payment");
        Coin gasCoin = owned(state, payment.getObjectAt(0), sender);
        for (int i = 1; i < payment.size(); i++) {
            Coin extra = owned(state, payment.getObjectAt(i), sender);
            gasCoin.balance += extra.balance;
            state.remove(extra.id);
        }
        if (!SUI.equals(gasCoin.type) || gasCoin.balance < budget) {
            throw new RpcError("Balance of gas object " + gasCoin.id + " is lower than the needed amount: " + budget);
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
                        throw new RpcError("InsufficientCoinBalance in command " + i);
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
                        throw new RpcError("MergeCoins of different coin types");
                    }
                    target.balance += source.balance;
                    state.remove(source.id);
                }
            } else {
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
                coin.version = checkpoint + 1;
            }
        }
        JSONObject gasUsed = new JSONObject().put("computationCost", Long.toString(cost)).put("storageCost", "0")
                .put("storageRebate", "0").put("nonRefundableStorageFee", "0");
        String digest = SuiCodec.transactionDigest(bytes);
        JSONObject effects = new JSONObject().put("status", new JSONObject().put("status", "success"))
                .put("gasUsed", gasUsed).put("transactionDigest", digest);
        if (!dryRun) {
            coins = state;
            checkpoint++;
        }
        return new JSONObject().put("digest", digest).put("effects", effects);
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
            throw new RpcError("Object " + (ref == null ? "" : ref.getString("objectId")) + " is not available for consumption by " + sender);
        }
        return coin;
    }

    private static byte[] pure(JsonHolder inputs, JsonHolder arg) {
        return Base64.decode(inputs.getObjectAt(arg.getInt("Input")).getString("Pure"), Base64.NO_WRAP);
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
