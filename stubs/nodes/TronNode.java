// Stand-in for a TRON full node's HTTP API (TronGrid and the other public nodes are outside servers):
// accounts with TRX balances, frozen TRX and permissions, TRC-20 tokens and batch-transfer contracts,
// held in memory, hex addresses ("41..."; base58check "T..." taken too, any other text or a failing checksum
// refused as invalid, as a node refuses it). Transactions are built as a node builds them: raw_data's
// protobuf bytes (raw_data_hex) encoded here from the JSON, the txID their sha256. broadcasttransaction
// encodes raw_data again and checks it against raw_data_hex and the txID, checks the expiration, recovers
// each secp256k1 signature's signer and weighs them against the permission the contract names
// (Permission_id, owner by default), then runs the contract; each transaction gets its own block and a
// contractRet (SUCCESS, or REVERT when a contract call fails). Constant calls run on a copy of the state
// and report the energy used (a fixed cost per call and storage slot). Only the endpoints the app's
// TRON code calls are answered.
package nodes;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TronNode extends LocalHttpServer {

    public static final long ENERGY_FEE = 420;
    public static final long TRANSACTION_FEE = 1000;
    public static final long MAX_LIFETIME = 24 * 60 * 60 * 1000L;
    public static final String ZERO_ADDRESS = "410000000000000000000000000000000000000000";
    /** Energy of a call, of writing a new storage slot and of changing one. */
    public static final long CALL_ENERGY = 5_000, NEW_SLOT_ENERGY = 20_000, SLOT_ENERGY = 5_000;
    /** Energy one frozen TRX gives. */
    public static final long ENERGY_PER_TRX = 10;

    private static final Map<String, Integer> CONTRACT_TYPES = new HashMap<>();
    private static final Map<String, Integer> PERMISSION_TYPES = new HashMap<>();

    static {
        CONTRACT_TYPES.put("TransferContract", 1);
        CONTRACT_TYPES.put("TriggerSmartContract", 31);
        CONTRACT_TYPES.put("AccountPermissionUpdateContract", 46);
        CONTRACT_TYPES.put("FreezeBalanceV2Contract", 54);
        CONTRACT_TYPES.put("UnfreezeBalanceV2Contract", 55);
        PERMISSION_TYPES.put("Owner", 0);
        PERMISSION_TYPES.put("Witness", 1);
        PERMISSION_TYPES.put("Active", 2);
    }

    private static class Account {
        long balance;
        long frozenEnergy;
        long frozenNet;
        long delegatedEnergy;
        JsonObject owner;
        JsonArray actives = new JsonArray();
    }

    private static class Token {
        final Map<String, BigInteger> balances = new HashMap<>();
        final Map<String, BigInteger> allowances = new HashMap<>();
        int decimals;
    }

    private static class Failure extends RuntimeException {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Set<String> batchContracts = new LinkedHashSet<>();
    private final Map<String, JsonObject> transactions = new LinkedHashMap<>();
    private long block = 1000;

    // Set-up and reading of the state, for tests and the other stand-ins.

    public synchronized void addAccount(String address, long balance) {
        Account account = new Account();
        account.balance = balance;
        accounts.put(hex(address), account);
    }

    public synchronized long balanceOf(String address) {
        Account account = accounts.get(hex(address));
        return account == null ? 0 : account.balance;
    }

    public synchronized void addToken(String contract, int decimals) {
        Token token = new Token();
        token.decimals = decimals;
        tokens.put(hex(contract), token);
    }

    public synchronized void setTokenBalance(String contract, String holder, BigInteger amount) {
        tokens.get(hex(contract)).balances.put(hex(holder), amount);
    }

    public synchronized BigInteger tokenBalanceOf(String contract, String holder) {
        return tokens.get(hex(contract)).balances.getOrDefault(hex(holder), BigInteger.ZERO);
    }

    public synchronized BigInteger allowanceOf(String contract, String owner, String spender) {
        return tokens.get(hex(contract)).allowances.getOrDefault(hex(owner) + hex(spender), BigInteger.ZERO);
    }

    public synchronized void addBatchContract(String contract) {
        batchContracts.add(hex(contract));
        accounts.putIfAbsent(hex(contract), new Account());
    }

    /** Energy lent to the account by someone else (an energy rental). */
    public synchronized void delegateEnergy(String address, long energy) {
        accounts.get(hex(address)).delegatedEnergy += energy;
    }

    public synchronized JsonObject transaction(String txId) {
        return transactions.get(txId);
    }

    /**
     * An address as hex "41..." (from base58check "T..." or hex); anything else, a base58 text whose
     * checksum fails among it, is refused as a node refuses it.
     */
    public static String hex(String address) {
        if (address.startsWith("T")) {
            byte[] decoded;
            try {
                decoded = Base58.decode(address);
            } catch (IllegalArgumentException e) {
                decoded = new byte[0];
            }
            byte[] payload = Arrays.copyOfRange(decoded, 0, Math.min(21, decoded.length));
            if (decoded.length == 25 && Arrays.equals(Arrays.copyOfRange(sha256(sha256(payload)), 0, 4),
                    Arrays.copyOfRange(decoded, 21, 25))) {
                address = Numeric.toHexStringNoPrefix(payload);
            }
        }
        if (!address.matches("41[0-9a-fA-F]{40}")) {
            throw new Failure("CONTRACT_VALIDATE_ERROR", "Invalid address " + address);
        }
        return address.toLowerCase();
    }

    @Override
    protected Reply handle(String method, String path, String query, String body) {
        JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        try {
            switch (path) {
                case "wallet/createtransaction":
                    return ok(build(request, "TransferContract", value(request, "owner_address", "to_address", "amount"), 0));
                case "wallet/freezebalancev2":
                    return ok(build(request, "FreezeBalanceV2Contract", value(request, "owner_address", "frozen_balance", "resource"), 0));
                case "wallet/unfreezebalancev2":
                    return ok(build(request, "UnfreezeBalanceV2Contract", value(request, "owner_address", "unfreeze_balance", "resource"), 0));
                case "wallet/accountpermissionupdate":
                    return ok(build(request, "AccountPermissionUpdateContract", value(request, "owner_address", "owner", "actives"), 0));
                case "wallet/triggersmartcontract": {
                    JsonObject value = value(request, "owner_address", "contract_address", "call_value");
                    value.addProperty("data", callData(request));
                    JsonObject reply = new JsonObject();
                    reply.add("result", gson.toJsonTree(Map.of("result", true)));
                    reply.add("transaction", build(request, "TriggerSmartContract", value, request.has("fee_limit") ? request.get("fee_limit").getAsLong() : 0));
                    return ok(reply);
                }
                case "wallet/triggerconstantcontract":
                    return ok(constantCall(request));
                case "wallet/broadcasttransaction":
                    return ok(broadcast(request));
                case "wallet/gettransactionbyid": {
                    JsonObject tx = transactions.get(request.get("value").getAsString());
                    return ok(tx == null ? new JsonObject() : tx);
                }
                case "wallet/getaccountresource":
                    return ok(resources(request.get("address").getAsString()));
                case "wallet/getchainparameters":
                    return ok(gson.toJsonTree(Map.of("chainParameter", Arrays.asList(
                            Map.of("key", "getEnergyFee", "value", ENERGY_FEE),
                            Map.of("key", "getTransactionFee", "value", TRANSACTION_FEE)))).getAsJsonObject());
                default:
                    return new Reply(404, "{\"Error\":\"no such endpoint: " + path + "\"}");
            }
        } catch (Failure failure) {
            JsonObject reply = new JsonObject();
            if (path.equals("wallet/broadcasttransaction")) {
                reply.addProperty("result", false);
                reply.addProperty("code", failure.code);
                reply.addProperty("message", Numeric.toHexStringNoPrefix(failure.getMessage().getBytes(StandardCharsets.UTF_8)));
            } else {
                reply.addProperty("Error", failure.code + " : " + failure.getMessage());
            }
            return ok(reply);
        }
    }

    private static Reply ok(JsonObject reply) {
        return new Reply(200, reply.toString());
    }

    private static JsonObject value(JsonObject request, String... keys) {
        JsonObject value = new JsonObject();
        for (String key : keys) {
            if (request.has(key)) {
                value.add(key, request.get(key));
            }
        }
        return value;
    }

    private static String callData(JsonObject request) {
        String selector = request.get("function_selector").getAsString();
        String parameter = request.has("parameter") ? request.get("parameter").getAsString() : "";
        return Numeric.toHexStringNoPrefix(Hash.sha3(selector.getBytes(StandardCharsets.UTF_8))).substring(0, 8) + parameter;
    }

    private Account account(String address) {
        Account account = accounts.get(hex(address));
        if (account == null) {
            throw new Failure("CONTRACT_VALIDATE_ERROR", "account " + address + " does not exist");
        }
        return account;
    }

    /**
     * A new transaction of one contract, checked against the state as a node checks it when building.
     */
    private JsonObject build(JsonObject request, String type, JsonObject value, long feeLimit) {
        String owner = value.get("owner_address").getAsString();
        Account account = account(owner);
        for (String key : new String[]{"to_address", "contract_address"}) {
            if (value.has(key)) {
                hex(value.get(key).getAsString());
            }
        }
        // TRON refuses a TransferContract whose amount is not above zero or whose receiver is the
        // owner, while this stub builds and runs either.
        if (type.equals("TransferContract") && account.balance < value.get("amount").getAsLong()) {
            throw new Failure("CONTRACT_VALIDATE_ERROR", "balance is not sufficient");
        }
        if (type.equals("TriggerSmartContract")) {
            String contract = value.get("contract_address").getAsString();
            if (!tokens.containsKey(contract) && !batchContracts.contains(contract)) {
                throw new Failure("CONTRACT_VALIDATE_ERROR", "No contract or not a smart contract");
            }
        }
        JsonObject parameter = new JsonObject();
        parameter.add("value", value);
        parameter.addProperty("type_url", "type.googleapis.com/protocol." + type);
        JsonObject contract = new JsonObject();
        contract.add("parameter", parameter);
        contract.addProperty("type", type);
        if (request.has("Permission_id") && request.get("Permission_id").getAsInt() > 0) {
            contract.addProperty("Permission_id", request.get("Permission_id").getAsInt());
        }
        JsonArray contracts = new JsonArray();
        contracts.add(contract);
        byte[] blockHash = sha256(("block" + block).getBytes(StandardCharsets.UTF_8));
        long now = System.currentTimeMillis();
        JsonObject raw = new JsonObject();
        if (request.has("extra_data")) {
            raw.addProperty("data", request.get("extra_data").getAsString());
        }
        raw.add("contract", contracts);
        raw.addProperty("ref_block_bytes", String.format("%04x", block & 0xffff));
        raw.addProperty("ref_block_hash", Numeric.toHexStringNoPrefix(Arrays.copyOfRange(blockHash, 8, 16)));
        raw.addProperty("expiration", now + 60_000);
        if (feeLimit > 0) {
            raw.addProperty("fee_limit", feeLimit);
        }
        raw.addProperty("timestamp", now);
        byte[] bytes = encodeRaw(raw);
        JsonObject tx = new JsonObject();
        tx.addProperty("visible", false);
        tx.addProperty("txID", Numeric.toHexStringNoPrefix(sha256(bytes)));
        tx.add("raw_data", raw);
        tx.addProperty("raw_data_hex", Numeric.toHexStringNoPrefix(bytes));
        return tx;
    }

    private JsonObject broadcast(JsonObject tx) {
        JsonObject raw = tx.getAsJsonObject("raw_data");
        byte[] bytes = Numeric.hexStringToByteArray(tx.get("raw_data_hex").getAsString());
        String txId = tx.get("txID").getAsString();
        if (!Arrays.equals(encodeRaw(raw), bytes) || !txId.equals(Numeric.toHexStringNoPrefix(sha256(bytes)))) {
            throw new Failure("SIGERROR", "Validate signature error: raw_data and txID do not agree");
        }
        if (transactions.containsKey(txId)) {
            throw new Failure("DUP_TRANSACTION_ERROR", "Dup transaction.");
        }
        // Only expiration and duplicates are checked here; ref_block_bytes and ref_block_hash are
        // never compared with past blocks, while a TRON node refuses a transaction whose reference
        // block it does not know.
        long expiration = raw.get("expiration").getAsLong();
        if (expiration <= System.currentTimeMillis() || expiration > raw.get("timestamp").getAsLong() + MAX_LIFETIME) {
            throw new Failure("TRANSACTION_EXPIRATION_ERROR", "Transaction expiration time is invalid");
        }
        JsonObject contract = raw.getAsJsonArray("contract").get(0).getAsJsonObject();
        JsonObject value = contract.getAsJsonObject("parameter").getAsJsonObject("value");
        checkSignatures(tx, value.get("owner_address").getAsString(),
                contract.has("Permission_id") ? contract.get("Permission_id").getAsInt() : 0, Numeric.hexStringToByteArray(txId));
        // No bandwidth, energy or TRX fee is taken from any account, and fee_limit is never
        // weighed against a cost, while a TRON node charges them on every broadcast, including one
        // whose call reverts.
        String result = run(contract.get("type").getAsString(), value);
        JsonObject stored = tx.deepCopy();
        stored.add("ret", gson.toJsonTree(List.of(Map.of("contractRet", result))));
        transactions.put(txId, stored);
        block++;
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        reply.addProperty("txid", txId);
        return reply;
    }

    private JsonObject permission(Account account, String owner, int id) {
        if (id == 0) {
            return account.owner != null ? account.owner : defaultPermission("Owner", 0, owner);
        }
        for (JsonElement active : account.actives) {
            if (active.getAsJsonObject().get("id").getAsInt() == id) {
                return active.getAsJsonObject();
            }
        }
        if (id == 2 && account.actives.size() == 0) {
            return defaultPermission("Active", 2, owner);
        }
        throw new Failure("SIGERROR", "Validate signature error: permission " + id + " does not exist");
    }

    private static JsonObject defaultPermission(String type, int id, String owner) {
        JsonObject key = new JsonObject();
        key.addProperty("address", owner);
        key.addProperty("weight", 1);
        JsonArray keys = new JsonArray();
        keys.add(key);
        JsonObject permission = new JsonObject();
        permission.addProperty("type", type);
        permission.addProperty("id", id);
        permission.addProperty("threshold", 1);
        permission.add("keys", keys);
        return permission;
    }

    private void checkSignatures(JsonObject tx, String owner, int permissionId, byte[] txId) {
        // Any permission found by its id is accepted here for every contract type, while a TRON
        // node also checks that the permission's operations include the contract's type.
        JsonObject permission = permission(account(owner), owner, permissionId);
        Map<String, Long> weights = new HashMap<>();
        for (JsonElement key : permission.getAsJsonArray("keys")) {
            weights.put(hex(key.getAsJsonObject().get("address").getAsString()), key.getAsJsonObject().get("weight").getAsLong());
        }
        Set<String> signers = new LinkedHashSet<>();
        JsonArray signatures = tx.has("signature") ? tx.getAsJsonArray("signature") : new JsonArray();
        for (JsonElement signature : signatures) {
            byte[] sig = Numeric.hexStringToByteArray(signature.getAsString());
            byte v = sig[64] < 27 ? (byte) (sig[64] + 27) : sig[64];
            String signer;
            try {
                BigInteger key = Sign.signedMessageHashToKey(txId, new Sign.SignatureData(v,
                        Arrays.copyOfRange(sig, 0, 32), Arrays.copyOfRange(sig, 32, 64)));
                signer = "41" + Keys.getAddress(key);
            } catch (Exception e) {
                throw new Failure("SIGERROR", "Validate signature error: bad signature");
            }
            if (!weights.containsKey(signer)) {
                throw new Failure("SIGERROR", "Validate signature error: " + signer + " is signed by " + signer
                        + " but it is not contained of permission.");
            }
            // A key that signs more than once counts once here, while a TRON node refuses the
            // transaction as signed twice.
            signers.add(signer);
        }
        long weight = signers.stream().mapToLong(weights::get).sum();
        if (weight < permission.get("threshold").getAsLong()) {
            throw new Failure("SIGERROR", "Validate signature error: sig weight not enough: " + weight);
        }
    }

    /** Runs the contract on the state; a failing contract call leaves it unchanged and gives REVERT. */
    private String run(String type, JsonObject value) {
        Account owner = account(value.get("owner_address").getAsString());
        switch (type) {
            case "TransferContract": {
                long amount = value.get("amount").getAsLong();
                if (owner.balance < amount) {
                    throw new Failure("CONTRACT_VALIDATE_ERROR", "balance is not sufficient");
                }
                owner.balance -= amount;
                accounts.computeIfAbsent(hex(value.get("to_address").getAsString()), a -> new Account()).balance += amount;
                return "SUCCESS";
            }
            case "FreezeBalanceV2Contract":
            case "UnfreezeBalanceV2Contract": {
                boolean freeze = type.startsWith("Freeze");
                long amount = value.get(freeze ? "frozen_balance" : "unfreeze_balance").getAsLong();
                boolean energy = !value.has("resource") || value.get("resource").getAsString().equals("ENERGY");
                long frozen = energy ? owner.frozenEnergy : owner.frozenNet;
                // Any amount up to the balance is frozen here, zero included, while TRON requires
                // frozen_balance of at least one TRX.
                if (freeze ? owner.balance < amount : frozen < amount) {
                    throw new Failure("CONTRACT_VALIDATE_ERROR", freeze ? "frozenBalance must be less than or equal to accountBalance" : "Invalid unfreeze_balance");
                }
                // Unfrozen TRX goes straight back to the balance here, while under TRON's Stake
                // 2.0 it stays pending until a waiting period ends and a separate withdrawal
                // claims it.
                owner.balance += freeze ? -amount : amount;
                if (energy) {
                    owner.frozenEnergy += freeze ? amount : -amount;
                } else {
                    owner.frozenNet += freeze ? amount : -amount;
                }
                return "SUCCESS";
            }
            case "AccountPermissionUpdateContract": {
                // No fee is charged, and the permissions are stored without the checks a TRON node
                // makes, such as the key weights adding up to at least the threshold and each
                // active permission carrying operations.
                owner.owner = value.getAsJsonObject("owner").deepCopy();
                owner.owner.addProperty("id", 0);
                owner.actives = new JsonArray();
                int id = 2;
                for (JsonElement active : value.getAsJsonArray("actives")) {
                    JsonObject permission = active.getAsJsonObject().deepCopy();
                    permission.addProperty("id", id++);
                    owner.actives.add(permission);
                }
                return "SUCCESS";
            }
            default: {
                Map<String, Account> savedAccounts = copyAccounts();
                Map<String, Token> savedTokens = copyTokens();
                try {
                    call(value, new long[1]);
                    return "SUCCESS";
                } catch (Failure revert) {
                    accounts.clear();
                    accounts.putAll(savedAccounts);
                    tokens.clear();
                    tokens.putAll(savedTokens);
                    return "REVERT";
                }
            }
        }
    }

    private JsonObject constantCall(JsonObject request) {
        JsonObject value = value(request, "owner_address", "contract_address", "call_value");
        value.addProperty("data", callData(request));
        Map<String, Account> savedAccounts = copyAccounts();
        Map<String, Token> savedTokens = copyTokens();
        JsonObject reply = new JsonObject();
        try {
            long[] energy = {0};
            String output = call(value, energy);
            reply.add("result", gson.toJsonTree(Map.of("result", true)));
            reply.addProperty("energy_used", energy[0]);
            JsonArray results = new JsonArray();
            results.add(output);
            reply.add("constant_result", results);
        } catch (Failure revert) {
            reply.add("result", gson.toJsonTree(Map.of("code", "CONTRACT_EXE_ERROR",
                    "message", Numeric.toHexStringNoPrefix(revert.getMessage().getBytes(StandardCharsets.UTF_8)))));
        } finally {
            accounts.clear();
            accounts.putAll(savedAccounts);
            tokens.clear();
            tokens.putAll(savedTokens);
        }
        return reply;
    }

    /**
     * Runs a contract call; energy[0] adds up its cost. A TRC-20 token answers transfer, approve,
     * transferFrom, balanceOf, allowance and decimals; a batch contract batchTransfer and
     * batchTransferWithoutFeeOn(token, receivers, amounts) (the zero address as token: TRX from the
     * call value, else the token through the contract's allowance).
     */
    private String call(JsonObject value, long[] energy) {
        String caller = hex(value.get("owner_address").getAsString());
        String contract = hex(value.get("contract_address").getAsString());
        long callValue = value.has("call_value") ? value.get("call_value").getAsLong() : 0;
        String data = value.get("data").getAsString();
        String selector = data.substring(0, 8);
        String args = data.substring(8);
        energy[0] += CALL_ENERGY;
        if (callValue > 0) {
            Account from = account(caller);
            if (from.balance < callValue) {
                throw new Failure("REVERT", "balance is not sufficient");
            }
            from.balance -= callValue;
            accounts.get(contract).balance += callValue;
        }
        if (batchContracts.contains(contract)) {
            if (!selector.equals(selector("batchTransfer(address,address[],uint256[])"))
                    && !selector.equals(selector("batchTransferWithoutFeeOn(address,address[],uint256[])"))) {
                throw new Failure("REVERT", "unknown function");
            }
            String token = address(word(args, 0));
            List<String> receivers = array(args, word(args, 1).intValue() / 32);
            List<String> amounts = array(args, word(args, 2).intValue() / 32);
            if (receivers.size() != amounts.size()) {
                throw new Failure("REVERT", "length mismatch");
            }
            for (int i = 0; i < receivers.size(); i++) {
                BigInteger amount = new BigInteger(amounts.get(i), 16);
                if (token.equals(ZERO_ADDRESS)) {
                    Account batch = accounts.get(contract);
                    if (batch.balance < amount.longValue()) {
                        throw new Failure("REVERT", "call value is not enough");
                    }
                    batch.balance -= amount.longValue();
                    accounts.computeIfAbsent(address(receivers.get(i)), a -> new Account()).balance += amount.longValue();
                    energy[0] += SLOT_ENERGY;
                } else {
                    spend(token(token), caller, contract, amount);
                    move(token(token), caller, address(receivers.get(i)), amount, energy);
                }
            }
            return "";
        }
        Token token = token(contract);
        if (selector.equals(selector("transfer(address,uint256)"))) {
            move(token, caller, address(word(args, 0)), word(args, 1), energy);
            return word(BigInteger.ONE);
        } else if (selector.equals(selector("approve(address,uint256)"))) {
            String key = caller + address(word(args, 0));
            energy[0] += token.allowances.containsKey(key) ? SLOT_ENERGY : NEW_SLOT_ENERGY;
            token.allowances.put(key, word(args, 1));
            return word(BigInteger.ONE);
        } else if (selector.equals(selector("transferFrom(address,address,uint256)"))) {
            spend(token, address(word(args, 0)), caller, word(args, 2));
            move(token, address(word(args, 0)), address(word(args, 1)), word(args, 2), energy);
            return word(BigInteger.ONE);
        } else if (selector.equals(selector("balanceOf(address)"))) {
            return word(token.balances.getOrDefault(address(word(args, 0)), BigInteger.ZERO));
        } else if (selector.equals(selector("allowance(address,address)"))) {
            return word(token.allowances.getOrDefault(address(word(args, 0)) + address(word(args, 1)), BigInteger.ZERO));
        } else if (selector.equals(selector("decimals()"))) {
            return word(BigInteger.valueOf(token.decimals));
        }
        throw new Failure("REVERT", "unknown function");
    }

    private Token token(String contract) {
        Token token = tokens.get(contract);
        if (token == null) {
            throw new Failure("REVERT", "not a token: " + contract);
        }
        return token;
    }

    private static void spend(Token token, String owner, String spender, BigInteger amount) {
        BigInteger allowance = token.allowances.getOrDefault(owner + spender, BigInteger.ZERO);
        if (allowance.compareTo(amount) < 0) {
            throw new Failure("REVERT", "allowance is not enough");
        }
        token.allowances.put(owner + spender, allowance.subtract(amount));
    }

    private static void move(Token token, String from, String to, BigInteger amount, long[] energy) {
        BigInteger balance = token.balances.getOrDefault(from, BigInteger.ZERO);
        if (balance.compareTo(amount) < 0) {
            throw new Failure("REVERT", "balance is not enough");
        }
        energy[0] += token.balances.containsKey(to) ? SLOT_ENERGY : NEW_SLOT_ENERGY;
        token.balances.put(from, balance.subtract(amount));
        token.balances.put(to, token.balances.getOrDefault(to, BigInteger.ZERO).add(amount));
    }

    private static String selector(String signature) {
        return Numeric.toHexStringNoPrefix(Hash.sha3(signature.getBytes(StandardCharsets.UTF_8))).substring(0, 8);
    }

    private static BigInteger word(String args, int index) {
        return new BigInteger(args.substring(index * 64, index * 64 + 64), 16);
    }

    private static String word(BigInteger value) {
        return String.format("%64s", value.toString(16)).replace(' ', '0');
    }

    private static String address(BigInteger word) {
        return "41" + String.format("%40s", word.toString(16)).replace(' ', '0');
    }

    private static String address(String wordHex) {
        return address(new BigInteger(wordHex, 16));
    }

    /** The elements (hex words) of the dynamic array whose head starts at word index. */
    private static List<String> array(String args, int index) {
        int length = word(args, index).intValue();
        List<String> items = new ArrayList<>();
        for (int i = 1; i <= length; i++) {
            items.add(args.substring((index + i) * 64, (index + i) * 64 + 64));
        }
        return items;
    }

    private JsonObject resources(String address) {
        Account account = account(address);
        JsonObject reply = new JsonObject();
        reply.addProperty("freeNetLimit", 600);
        reply.addProperty("freeNetUsed", 0);
        reply.addProperty("NetLimit", account.frozenNet / 1_000_000);
        reply.addProperty("NetUsed", 0);
        // Each frozen TRX gives a fixed 10 energy here, while on TRON the account gets its stake's
        // share of the network's total energy limit. EnergyUsed and NetUsed stay 0 here because no
        // use is ever recorded.
        reply.addProperty("EnergyLimit", account.frozenEnergy / 1_000_000 * ENERGY_PER_TRX + account.delegatedEnergy);
        reply.addProperty("EnergyUsed", 0);
        return reply;
    }

    private Map<String, Account> copyAccounts() {
        Map<String, Account> copy = new HashMap<>();
        for (Map.Entry<String, Account> e : accounts.entrySet()) {
            Account a = e.getValue(), b = new Account();
            b.balance = a.balance;
            b.frozenEnergy = a.frozenEnergy;
            b.frozenNet = a.frozenNet;
            b.delegatedEnergy = a.delegatedEnergy;
            b.owner = a.owner;
            b.actives = a.actives;
            copy.put(e.getKey(), b);
        }
        return copy;
    }

    private Map<String, Token> copyTokens() {
        Map<String, Token> copy = new HashMap<>();
        for (Map.Entry<String, Token> e : tokens.entrySet()) {
            Token t = new Token();
            t.decimals = e.getValue().decimals;
            t.balances.putAll(e.getValue().balances);
            t.allowances.putAll(e.getValue().allowances);
            copy.put(e.getKey(), t);
        }
        return copy;
    }

    // TRON's protobuf encoding of Transaction.raw and the contracts named above.

    private static byte[] encodeRaw(JsonObject raw) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bytes(out, 1, hexOf(raw, "ref_block_bytes"));
        bytes(out, 4, hexOf(raw, "ref_block_hash"));
        number(out, 8, longOf(raw, "expiration"));
        bytes(out, 10, hexOf(raw, "data"));
        for (JsonElement element : raw.getAsJsonArray("contract")) {
            JsonObject contract = element.getAsJsonObject();
            String type = contract.get("type").getAsString();
            if (!CONTRACT_TYPES.containsKey(type)) {
                throw new Failure("CONTRACT_VALIDATE_ERROR", "unknown contract type " + type);
            }
            JsonObject parameter = contract.getAsJsonObject("parameter");
            ByteArrayOutputStream any = new ByteArrayOutputStream();
            bytes(any, 1, parameter.get("type_url").getAsString().getBytes(StandardCharsets.UTF_8));
            bytes(any, 2, encodeValue(type, parameter.getAsJsonObject("value")));
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            number(message, 1, CONTRACT_TYPES.get(type));
            bytes(message, 2, any.toByteArray());
            number(message, 5, longOf(contract, "Permission_id"));
            bytes(out, 11, message.toByteArray());
        }
        number(out, 14, longOf(raw, "timestamp"));
        number(out, 18, longOf(raw, "fee_limit"));
        return out.toByteArray();
    }

    private static byte[] encodeValue(String type, JsonObject value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bytes(out, 1, hexOf(value, "owner_address"));
        switch (type) {
            case "TransferContract":
                bytes(out, 2, hexOf(value, "to_address"));
                number(out, 3, longOf(value, "amount"));
                break;
            case "TriggerSmartContract":
                bytes(out, 2, hexOf(value, "contract_address"));
                number(out, 3, longOf(value, "call_value"));
                bytes(out, 4, hexOf(value, "data"));
                break;
            case "FreezeBalanceV2Contract":
            case "UnfreezeBalanceV2Contract":
                number(out, 2, longOf(value, type.startsWith("Freeze") ? "frozen_balance" : "unfreeze_balance"));
                number(out, 3, value.has("resource") && value.get("resource").getAsString().equals("ENERGY") ? 1 : 0);
                break;
            default:
                bytes(out, 2, encodePermission(value.getAsJsonObject("owner")));
                for (JsonElement active : value.getAsJsonArray("actives")) {
                    bytes(out, 4, encodePermission(active.getAsJsonObject()));
                }
                break;
        }
        return out.toByteArray();
    }

    private static byte[] encodePermission(JsonObject permission) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        number(out, 1, permission.has("type") ? PERMISSION_TYPES.getOrDefault(permission.get("type").getAsString(), 0) : 0);
        number(out, 2, longOf(permission, "id"));
        bytes(out, 3, permission.has("permission_name") ? permission.get("permission_name").getAsString().getBytes(StandardCharsets.UTF_8) : new byte[0]);
        number(out, 4, longOf(permission, "threshold"));
        bytes(out, 6, hexOf(permission, "operations"));
        for (JsonElement element : permission.getAsJsonArray("keys")) {
            ByteArrayOutputStream key = new ByteArrayOutputStream();
            bytes(key, 1, Numeric.hexStringToByteArray(hex(element.getAsJsonObject().get("address").getAsString())));
            number(key, 2, longOf(element.getAsJsonObject(), "weight"));
            bytes(out, 7, key.toByteArray());
        }
        return out.toByteArray();
    }

    private static long longOf(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsLong() : 0;
    }

    private static byte[] hexOf(JsonObject object, String key) {
        return object.has(key) ? Numeric.hexStringToByteArray(object.get(key).getAsString()) : new byte[0];
    }

    private static void number(ByteArrayOutputStream out, int field, long value) {
        if (value != 0) {
            varint(out, field << 3);
            varint(out, value);
        }
    }

    private static void bytes(ByteArrayOutputStream out, int field, byte[] value) {
        if (value.length > 0) {
            varint(out, (field << 3) | 2);
            varint(out, value.length);
            out.write(value, 0, value.length);
        }
    }

    private static void varint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7fL) != 0) {
            out.write((int) ((value & 0x7f) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
