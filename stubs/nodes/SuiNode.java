// Stand-in for a Sui fullnode's JSON-RPC (the public fullnodes are outside servers): coin objects,
// coin metadata and checkpoints held in memory. A transaction block is taken as opaque BCS bytes:
// execute checks the signature (flag 0 ed25519 over blake2b-256 of intent [0,0,0] and the bytes),
// takes the sender from the signing key, charges gas by the size of the bytes from the sender's SUI
// and moves to the next checkpoint; dry run reports the same gas without executing. Only the
// methods SuiService calls are answered.
package nodes;

import com.google.gson.JsonArray;

import org.bouncycastle.crypto.digests.Blake2bDigest;
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SuiNode extends JsonRpcServer {

    public static final String SUI = "0x2::sui::SUI";
    /** Computation gas for each started 100 bytes of a transaction block, in MIST. */
    public static final long GAS_PER_100_BYTES = 1000;

    private final byte[] genesisDigest = blake2b(new byte[0], "genesis".getBytes(StandardCharsets.UTF_8));
    private long checkpoint = 1;
    private long version = 1;
    private final List<Map<String, Object>> coins = new ArrayList<>();
    private final Map<String, Map<String, Object>> metadata = new HashMap<>();

    /** Adds a coin object owned by owner and gives its object id. */
    public synchronized String addCoin(String owner, String coinType, long balance) {
        String id = "0x" + Hex.toHexString(blake2b(new byte[0], (owner + coinType + coins.size()).getBytes(StandardCharsets.UTF_8)));
        Map<String, Object> coin = new LinkedHashMap<>();
        coin.put("coinType", coinType);
        coin.put("coinObjectId", id);
        coin.put("version", String.valueOf(version++));
        coin.put("digest", nodes.Base58.encode(blake2b(new byte[0], id.getBytes(StandardCharsets.UTF_8))));
        coin.put("balance", String.valueOf(balance));
        coin.put("owner", owner);
        coins.add(coin);
        return id;
    }

    public synchronized void addMetadata(String coinType, String symbol, String name, int decimals) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("decimals", decimals);
        data.put("name", name);
        data.put("symbol", symbol);
        data.put("description", "");
        data.put("iconUrl", null);
        data.put("id", "0x" + Hex.toHexString(blake2b(new byte[0], coinType.getBytes(StandardCharsets.UTF_8))));
        metadata.put(coinType, data);
    }

    /** The Sui address of an ed25519 public key: blake2b-256 of flag 0 and the key. */
    public static String addressOf(byte[] publicKey) {
        return "0x" + Hex.toHexString(blake2b(new byte[]{0}, publicKey));
    }

    public synchronized long balanceOf(String owner, String coinType) {
        long total = 0;
        for (Map<String, Object> coin : coins) {
            if (owner.equals(coin.get("owner")) && coinType.equals(coin.get("coinType"))) {
                total += Long.parseLong((String) coin.get("balance"));
            }
        }
        return total;
    }

    @Override
    protected Object call(String method, JsonArray params) {
        switch (method) {
            case "suix_getAllBalances":
                return allBalances(param(params, 0));
            case "suix_getBalance":
                return balance(param(params, 0), param(params, 1));
            case "suix_getAllCoins":
                return allCoins(param(params, 0), param(params, 1), params.size() > 2 ? params.get(2).getAsInt() : 50);
            case "suix_getCoinMetadata":
                return metadata.get(param(params, 0));
            case "sui_getObject":
                return object(param(params, 0));
            case "sui_getLatestCheckpointSequenceNumber":
                return String.valueOf(checkpoint);
            case "sui_getChainIdentifier":
                return Hex.toHexString(Arrays.copyOf(genesisDigest, 4));
            case "sui_dryRunTransactionBlock":
                return dryRun(param(params, 0));
            case "sui_executeTransactionBlock":
                return execute(params);
            default:
                throw new RpcError(-32601, "Method not found");
        }
    }

    private List<Object> allBalances(String owner) {
        Map<String, Object> byType = new LinkedHashMap<>();
        for (Map<String, Object> coin : coins) {
            if (owner.equals(coin.get("owner")) && !byType.containsKey(coin.get("coinType"))) {
                byType.put((String) coin.get("coinType"), balance(owner, (String) coin.get("coinType")));
            }
        }
        return new ArrayList<>(byType.values());
    }

    private Map<String, Object> balance(String owner, String coinType) {
        int count = 0;
        for (Map<String, Object> coin : coins) {
            if (owner.equals(coin.get("owner")) && coinType.equals(coin.get("coinType"))) {
                count++;
            }
        }
        Map<String, Object> balance = new LinkedHashMap<>();
        balance.put("coinType", coinType);
        balance.put("coinObjectCount", count);
        balance.put("totalBalance", String.valueOf(balanceOf(owner, coinType)));
        balance.put("lockedBalance", new HashMap<>());
        return balance;
    }

    private Map<String, Object> allCoins(String owner, String cursor, int limit) {
        List<Object> page = new ArrayList<>();
        boolean started = cursor == null;
        boolean more = false;
        for (Map<String, Object> coin : coins) {
            if (!owner.equals(coin.get("owner"))) {
                continue;
            }
            if (!started) {
                started = coin.get("coinObjectId").equals(cursor);
                continue;
            }
            if (page.size() == limit) {
                more = true;
                break;
            }
            Map<String, Object> item = new LinkedHashMap<>(coin);
            item.remove("owner");
            page.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("data", page);
        result.put("nextCursor", page.isEmpty() ? null : ((Map<?, ?>) page.get(page.size() - 1)).get("coinObjectId"));
        result.put("hasNextPage", more);
        return result;
    }

    private Map<String, Object> object(String id) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map<String, Object> coin : coins) {
            if (coin.get("coinObjectId").equals(id)) {
                String type = "0x2::coin::Coin<" + coin.get("coinType") + ">";
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("balance", coin.get("balance"));
                Map<String, Object> content = new LinkedHashMap<>();
                content.put("dataType", "moveObject");
                content.put("type", type);
                content.put("fields", fields);
                Map<String, Object> owner = new LinkedHashMap<>();
                owner.put("AddressOwner", coin.get("owner"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("objectId", id);
                data.put("version", coin.get("version"));
                data.put("digest", coin.get("digest"));
                data.put("type", type);
                data.put("owner", owner);
                data.put("content", content);
                result.put("data", data);
                return result;
            }
        }
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", "notExists");
        error.put("object_id", id);
        result.put("error", error);
        return result;
    }

    private static Map<String, Object> effects(long computationCost) {
        Map<String, Object> gasUsed = new LinkedHashMap<>();
        gasUsed.put("computationCost", String.valueOf(computationCost));
        gasUsed.put("storageCost", "0");
        gasUsed.put("storageRebate", "0");
        gasUsed.put("nonRefundableStorageFee", "0");
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("status", "success");
        Map<String, Object> effects = new LinkedHashMap<>();
        effects.put("status", status);
        effects.put("gasUsed", gasUsed);
        return effects;
    }

    private static long gasFor(byte[] txBytes) {
        return GAS_PER_100_BYTES * ((txBytes.length + 99) / 100);
    }

    private static byte[] decodeBytes(String base64) {
        if (base64 == null || base64.isEmpty()) {
            throw new RpcError(-32602, "Invalid params: transaction block bytes are missing");
        }
        return Base64.getDecoder().decode(base64);
    }

    private Map<String, Object> dryRun(String txBase64) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("effects", effects(gasFor(decodeBytes(txBase64))));
        result.put("balanceChanges", new ArrayList<>());
        return result;
    }

    private Map<String, Object> execute(JsonArray params) {
        byte[] txBytes = decodeBytes(param(params, 0));
        if (params.size() < 2 || params.get(1).getAsJsonArray().size() == 0) {
            throw new RpcError(-32602, "Invalid params: no signature");
        }
        byte[] signature = Base64.getDecoder().decode(params.get(1).getAsJsonArray().get(0).getAsString());
        if (signature.length != 97 || signature[0] != 0) {
            throw new RpcError(-32002, "Invalid user signature: unsupported signature scheme");
        }
        byte[] publicKey = Arrays.copyOfRange(signature, 65, 97);
        byte[] intentMessage = new byte[3 + txBytes.length];
        System.arraycopy(txBytes, 0, intentMessage, 3, txBytes.length);
        Ed25519Signer verifier = new Ed25519Signer();
        verifier.init(false, new Ed25519PublicKeyParameters(publicKey, 0));
        byte[] digest = blake2b(new byte[0], intentMessage);
        verifier.update(digest, 0, digest.length);
        if (!verifier.verifySignature(Arrays.copyOfRange(signature, 1, 65))) {
            throw new RpcError(-32002, "Invalid user signature: signature is not valid");
        }
        String sender = addressOf(publicKey);
        long gas = gasFor(txBytes);
        Map<String, Object> gasCoin = null;
        for (Map<String, Object> coin : coins) {
            if (sender.equals(coin.get("owner")) && SUI.equals(coin.get("coinType"))
                    && Long.parseLong((String) coin.get("balance")) >= gas) {
                gasCoin = coin;
                break;
            }
        }
        if (gasCoin == null) {
            throw new RpcError(-32002, "Transaction execution failed: no gas coin of " + sender + " covers " + gas);
        }
        gasCoin.put("balance", BigInteger.valueOf(Long.parseLong((String) gasCoin.get("balance")) - gas).toString());
        gasCoin.put("version", String.valueOf(version++));
        checkpoint++;
        String requestType = param(params, 3);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("digest", nodes.Base58.encode(blake2b("TransactionData::".getBytes(StandardCharsets.UTF_8), txBytes)));
        result.put("effects", effects(gas));
        result.put("confirmedLocalExecution", "WaitForLocalExecution".equals(requestType));
        return result;
    }

    private static byte[] blake2b(byte[] prefix, byte[] data) {
        Blake2bDigest digest = new Blake2bDigest(256);
        digest.update(prefix, 0, prefix.length);
        digest.update(data, 0, data.length);
        byte[] out = new byte[32];
        digest.doFinal(out, 0);
        return out;
    }
}
