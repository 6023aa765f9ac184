// Stand-in for an IOST node's HTTP API (api.iost.io is an outside server): accounts with their
// keys, IOST balance, gas pledges, RAM and votes, held in memory. sendTx recomputes the transaction
// bytes (IOST's codec: big-endian int64 time, expiration, gas_ratio x100, gas_limit x100, delay,
// int32 chain_id, empty reserved bytes, then length-prefixed signers, actions and amount limits,
// then the signer signatures), checks the publisher's ED25519 signature over their sha3-256 against
// the account's active key, and runs the actions of the system contracts (token, gas, ram, auth,
// vote_producer) all or nothing; each transaction is packed in its own block with a receipt. Votes
// earn a bonus of 1% of the votes held, paid out by voterWithdraw / candidateWithdraw. Only the
// endpoints IostApiService and ChainApi call are answered.
package nodes;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * handle splits the path on slashes and dispatches on its first segment, reading later segments as
 * account, token, contract or hash names. send checks publisher, chain id, expiry and the
 * signature, snapshots every account with Account.copy, and runs each action through run; a
 * Failure restores the snapshot and clears the action receipts. run, authorize, existing and debit
 * change the shared accounts map, while block, transactions and receipts grow by one entry per
 * accepted transaction. Every reply goes out through ok or error as Gson-written JSON.
 */
public class IostNode extends LocalHttpServer {

    public static final int CHAIN_ID = 1024;
    /** IOST paid for one byte of RAM. */
    public static final BigDecimal RAM_PRICE = new BigDecimal("0.01");
    public static final List<String> SYSTEM_CONTRACTS = Arrays.asList("token.iost", "gas.iost", "ram.iost", "auth.iost", "vote_producer.iost");

    private static class Account {
        String name;
        Map<String, List<String>> permissions = new LinkedHashMap<>();
        BigDecimal balance = BigDecimal.ZERO;
        BigDecimal pledged = BigDecimal.ZERO;
        long ram;
        Map<String, BigDecimal> votes = new LinkedHashMap<>();
        BigDecimal voterWithdrawn = BigDecimal.ZERO;
        BigDecimal candidateWithdrawn = BigDecimal.ZERO;

        Account copy() {
            Account copy = new Account();
            copy.name = name;
            for (Map.Entry<String, List<String>> e : permissions.entrySet()) {
                copy.permissions.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
            copy.balance = balance;
            copy.pledged = pledged;
            copy.ram = ram;
            copy.votes = new LinkedHashMap<>(votes);
            copy.voterWithdrawn = voterWithdrawn;
            copy.candidateWithdrawn = candidateWithdrawn;
            return copy;
        }
    }

    private static class Failure extends RuntimeException {
        final String status;

        Failure(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Gson gson = new Gson();
    private Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, JsonObject> transactions = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> receipts = new HashMap<>();
    private long block = 1;
    private long totalRam = 100_000_000L;

    /** Adds an account whose owner and active permissions both hold the key (base58 ed25519). */
    public synchronized void addAccount(String name, String publicKeyBase58, String balance) {
        Account account = new Account();
        account.name = name;
        account.permissions.put("owner", new ArrayList<>(Arrays.asList(publicKeyBase58)));
        account.permissions.put("active", new ArrayList<>(Arrays.asList(publicKeyBase58)));
        account.balance = new BigDecimal(balance);
        accounts.put(name, account);
    }

    public synchronized String balanceOf(String name) {
        return accounts.get(name).balance.stripTrailingZeros().toPlainString();
    }

    @Override
    protected Reply handle(String method, String path, String query, String body) {
        String[] part = path.split("/");
        switch (part[0]) {
            case "getChainInfo":
                return ok(chainInfo());
            case "getAccount":
                return accounts.containsKey(part[1]) ? ok(account(accounts.get(part[1]))) : error(404, "account not found: " + part[1]);
            case "getTokenBalance": {
                Account account = accounts.get(part[1]);
                BigDecimal balance = account != null && part[2].equals("iost") ? account.balance : BigDecimal.ZERO;
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("balance", balance.doubleValue());
                reply.put("frozen_balances", new ArrayList<>());
                return ok(reply);
            }
            case "getContract":
                return SYSTEM_CONTRACTS.contains(part[1]) ? ok(contract(part[1])) : error(404, "contract not found: " + part[1]);
            case "getVoterBonus": {
                Account account = accounts.get(part[1]);
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("bonus", account == null ? 0 : voterBonus(account).doubleValue());
                Map<String, Object> detail = new LinkedHashMap<>();
                if (account != null) {
                    for (Map.Entry<String, BigDecimal> vote : account.votes.entrySet()) {
                        detail.put(vote.getKey(), vote.getValue().movePointLeft(2).doubleValue());
                    }
                }
                reply.put("detail", detail);
                return ok(reply);
            }
            case "getCandidateBonus": {
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("bonus", candidateBonus(part[1]).doubleValue());
                return ok(reply);
            }
            case "getRAMInfo":
                return ok(ramInfo());
            case "sendTx":
                return send(body);
            case "getTxByHash": {
                JsonObject tx = transactions.get(part[1]);
                if (tx == null) {
                    return error(404, "tx not found: " + part[1]);
                }
                Map<String, Object> reply = new LinkedHashMap<>();
                // Every stored transaction is reported PACKED straight away, while an IOST node
                // reports a pending state until a block includes it.
                reply.put("status", "PACKED");
                reply.put("transaction", tx);
                reply.put("block_number", tx.get("block_number").getAsString());
                return ok(reply);
            }
            case "getTxReceiptByTxHash":
                return receipts.containsKey(part[1]) ? ok(receipts.get(part[1])) : error(404, "receipt not found: " + part[1]);
            default:
                return error(404, "no such endpoint: " + path);
        }
    }

    private Map<String, Object> chainInfo() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("net_name", "localnet");
        info.put("protocol_version", "1.0");
        info.put("chain_id", CHAIN_ID);
        info.put("head_block", String.valueOf(block));
        info.put("head_block_hash", Base58.encode(sha3(("block" + block).getBytes(StandardCharsets.UTF_8))));
        // The last irreversible block is always the head block here, whereas on IOST it trails the
        // head.
        info.put("lib_block", String.valueOf(block));
        info.put("lib_block_hash", Base58.encode(sha3(("block" + block).getBytes(StandardCharsets.UTF_8))));
        return info;
    }

    private Map<String, Object> account(Account account) {
        Map<String, Object> permissions = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : account.permissions.entrySet()) {
            List<Object> items = new ArrayList<>();
            for (String key : e.getValue()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", key);
                item.put("is_key_pair", true);
                item.put("weight", "1");
                items.add(item);
            }
            Map<String, Object> permission = new LinkedHashMap<>();
            permission.put("name", e.getKey());
            permission.put("items", items);
            permission.put("threshold", "1");
            permissions.put(e.getKey(), permission);
        }
        Map<String, Object> gas = new LinkedHashMap<>();
        // Only pledged_total is filled in; this stub never turns pledges into gas or charges gas,
        // which an IOST node accrues from pledges over time.
        gas.put("pledged_total", account.pledged.doubleValue());
        Map<String, Object> ram = new LinkedHashMap<>();
        ram.put("available", String.valueOf(account.ram));
        ram.put("total", String.valueOf(account.ram));
        List<Object> voteInfos = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> vote : account.votes.entrySet()) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("option", vote.getKey());
            info.put("votes", vote.getValue().stripTrailingZeros().toPlainString());
            voteInfos.add(info);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("name", account.name);
        reply.put("balance", account.balance.doubleValue());
        reply.put("gas_info", gas);
        reply.put("ram_info", ram);
        reply.put("permissions", permissions);
        reply.put("vote_infos", voteInfos);
        return reply;
    }

    private Map<String, Object> contract(String id) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("id", id);
        reply.put("code", "");
        reply.put("language", "native");
        reply.put("version", "1.0.0");
        return reply;
    }

    private Map<String, Object> ramInfo() {
        long used = 0;
        for (Account account : accounts.values()) {
            used += account.ram;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("used_ram", String.valueOf(used));
        reply.put("available_ram", String.valueOf(totalRam - used));
        reply.put("total_ram", String.valueOf(totalRam));
        // Buy and sell price are the same fixed RAM_PRICE whatever the usage, while on IOST the
        // RAM price moves with how much RAM is in use.
        reply.put("buy_price", RAM_PRICE.doubleValue());
        reply.put("sell_price", RAM_PRICE.doubleValue());
        return reply;
    }

    private BigDecimal voterBonus(Account voter) {
        BigDecimal total = BigDecimal.ZERO;
        for (BigDecimal votes : voter.votes.values()) {
            total = total.add(votes);
        }
        return total.movePointLeft(2).subtract(voter.voterWithdrawn);
    }

    private BigDecimal candidateBonus(String candidate) {
        BigDecimal total = BigDecimal.ZERO;
        for (Account account : accounts.values()) {
            total = total.add(account.votes.getOrDefault(candidate, BigDecimal.ZERO));
        }
        Account account = accounts.get(candidate);
        return total.movePointLeft(2).subtract(account == null ? BigDecimal.ZERO : account.candidateWithdrawn);
    }

    private Reply send(String body) {
        JsonObject tx = JsonParser.parseString(body).getAsJsonObject();
        String publisher = tx.get("publisher").getAsString();
        Account account = accounts.get(publisher);
        if (account == null) {
            return error(400, "publisher not found: " + publisher);
        }
        if (tx.get("chain_id").getAsInt() != CHAIN_ID) {
            return error(400, "wrong chain id " + tx.get("chain_id"));
        }
        if (tx.get("expiration").getAsLong() < System.currentTimeMillis() * 1_000_000L) {
            return error(400, "transaction expired");
        }
        JsonArray sigs = tx.getAsJsonArray("publisher_sigs");
        if (sigs == null || sigs.size() == 0) {
            return error(400, "publisher signature missing");
        }
        // Only the first publisher signature is checked, and the signers' signatures are only
        // counted into the signed bytes, never verified, whereas IOST verifies each of them.
        JsonObject sig = sigs.get(0).getAsJsonObject();
        byte[] publicKey = Base64.getDecoder().decode(sig.get("public_key").getAsString());
        if (!account.permissions.get("active").contains(Base58.encode(publicKey))) {
            return error(400, "key is not in the active permission of " + publisher);
        }
        byte[] hash = sha3(bytes(tx));
        Ed25519Signer verifier = new Ed25519Signer();
        verifier.init(false, new Ed25519PublicKeyParameters(publicKey, 0));
        verifier.update(hash, 0, hash.length);
        if (!"ED25519".equals(sig.get("algorithm").getAsString())
                || !verifier.verifySignature(Base64.getDecoder().decode(sig.get("signature").getAsString()))) {
            return error(400, "publisher signature is not valid");
        }
        String txHash = Base58.encode(sha3(body.getBytes(StandardCharsets.UTF_8)));
        block++;
        Map<String, Account> before = new LinkedHashMap<>();
        for (Map.Entry<String, Account> e : accounts.entrySet()) {
            before.put(e.getKey(), e.getValue().copy());
        }
        List<Object> contents = new ArrayList<>();
        String status = "SUCCESS";
        String message = "";
        try {
            for (JsonElement action : tx.getAsJsonArray("actions")) {
                JsonObject a = action.getAsJsonObject();
                run(publisher, a.get("contract").getAsString(), a.get("action_name").getAsString(),
                        JsonParser.parseString(a.get("data").getAsString()).getAsJsonArray());
                Map<String, Object> receipt = new LinkedHashMap<>();
                receipt.put("func_name", a.get("contract").getAsString() + "/" + a.get("action_name").getAsString());
                receipt.put("content", a.get("data").getAsString());
                contents.add(receipt);
            }
        } catch (Failure f) {
            accounts = before;
            contents.clear();
            status = f.status;
            message = f.getMessage();
        }
        Map<String, Object> receipt = new LinkedHashMap<>();
        receipt.put("tx_hash", txHash);
        // Gas usage is a fixed 100 per action rather than metered as on IOST, and the signed
        // amount_limit entries are never enforced against what the actions spend.
        receipt.put("gas_usage", 100.0 * tx.getAsJsonArray("actions").size());
        receipt.put("ram_usage", new LinkedHashMap<>());
        receipt.put("status_code", status);
        receipt.put("message", message);
        receipt.put("returns", new ArrayList<>());
        receipt.put("receipts", contents);
        receipts.put(txHash, receipt);
        tx.addProperty("hash", txHash);
        tx.addProperty("block_number", String.valueOf(block));
        tx.add("tx_receipt", gson.toJsonTree(receipt));
        transactions.put(txHash, tx);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("hash", txHash);
        return ok(reply);
    }

    private Account existing(String name) {
        Account account = accounts.get(name);
        if (account == null) {
            throw new Failure("RUNTIME_ERROR", "account not found: " + name);
        }
        return account;
    }

    /**
     * Only the publisher itself passes here; IOST also accepts an account that signed the
     * transaction with the required permission.
     */
    private void authorize(String publisher, String name) {
        if (!publisher.equals(name)) {
            throw new Failure("RUNTIME_ERROR", "require auth failed: " + name);
        }
    }

    private void debit(Account account, BigDecimal amount) {
        if (amount.signum() < 0 || account.balance.compareTo(amount) < 0) {
            throw new Failure("BALANCE_NOT_ENOUGH", "balance not enough: " + account.name);
        }
        account.balance = account.balance.subtract(amount);
    }

    private void run(String publisher, String contract, String action, JsonArray args) {
        switch (contract + "/" + action) {
            case "token.iost/transfer": {
                if (!args.get(0).getAsString().equals("iost")) {
                    throw new Failure("RUNTIME_ERROR", "token not found: " + args.get(0).getAsString());
                }
                authorize(publisher, args.get(1).getAsString());
                BigDecimal amount = new BigDecimal(args.get(3).getAsString());
                debit(existing(args.get(1).getAsString()), amount);
                Account to = existing(args.get(2).getAsString());
                to.balance = to.balance.add(amount);
                return;
            }
            case "gas.iost/pledge": {
                authorize(publisher, args.get(0).getAsString());
                BigDecimal amount = new BigDecimal(args.get(2).getAsString());
                debit(existing(args.get(0).getAsString()), amount);
                Account to = existing(args.get(1).getAsString());
                to.pledged = to.pledged.add(amount);
                return;
            }
            case "gas.iost/unpledge": {
                authorize(publisher, args.get(0).getAsString());
                BigDecimal amount = new BigDecimal(args.get(2).getAsString());
                Account to = existing(args.get(1).getAsString());
                if (to.pledged.compareTo(amount) < 0) {
                    throw new Failure("RUNTIME_ERROR", "unpledge more than pledged");
                }
                to.pledged = to.pledged.subtract(amount);
                Account from = existing(args.get(0).getAsString());
                from.balance = from.balance.add(amount);
                return;
            }
            case "ram.iost/buy": {
                authorize(publisher, args.get(0).getAsString());
                long bytes = args.get(2).getAsLong();
                debit(existing(args.get(0).getAsString()), RAM_PRICE.multiply(BigDecimal.valueOf(bytes)));
                existing(args.get(1).getAsString()).ram += bytes;
                return;
            }
            case "ram.iost/sell": {
                authorize(publisher, args.get(0).getAsString());
                long bytes = args.get(2).getAsLong();
                Account seller = existing(args.get(0).getAsString());
                if (seller.ram < bytes) {
                    throw new Failure("RUNTIME_ERROR", "sell more ram than held");
                }
                seller.ram -= bytes;
                Account to = existing(args.get(1).getAsString());
                to.balance = to.balance.add(RAM_PRICE.multiply(BigDecimal.valueOf(bytes)));
                return;
            }
            case "auth.iost/signUp": {
                String name = args.get(0).getAsString();
                if (accounts.containsKey(name)) {
                    throw new Failure("RUNTIME_ERROR", "account already exists: " + name);
                }
                Account account = new Account();
                account.name = name;
                account.permissions.put("owner", new ArrayList<>(Arrays.asList(args.get(1).getAsString())));
                account.permissions.put("active", new ArrayList<>(Arrays.asList(args.get(2).getAsString())));
                accounts.put(name, account);
                return;
            }
            case "auth.iost/assignPermission": {
                authorize(publisher, args.get(0).getAsString());
                existing(args.get(0).getAsString()).permissions
                        .computeIfAbsent(args.get(1).getAsString(), k -> new ArrayList<>()).add(args.get(2).getAsString());
                return;
            }
            case "auth.iost/revokePermission": {
                authorize(publisher, args.get(0).getAsString());
                List<String> keys = existing(args.get(0).getAsString()).permissions.get(args.get(1).getAsString());
                if (keys == null || !keys.remove(args.get(2).getAsString())) {
                    throw new Failure("RUNTIME_ERROR", "key not in permission " + args.get(1).getAsString());
                }
                return;
            }
            case "vote_producer.iost/vote": {
                authorize(publisher, args.get(0).getAsString());
                Account voter = existing(args.get(0).getAsString());
                BigDecimal amount = new BigDecimal(args.get(2).getAsString());
                debit(voter, amount);
                voter.votes.merge(args.get(1).getAsString(), amount, BigDecimal::add);
                return;
            }
            case "vote_producer.iost/unvote": {
                authorize(publisher, args.get(0).getAsString());
                Account voter = existing(args.get(0).getAsString());
                BigDecimal amount = new BigDecimal(args.get(2).getAsString());
                BigDecimal held = voter.votes.getOrDefault(args.get(1).getAsString(), BigDecimal.ZERO);
                if (held.compareTo(amount) < 0) {
                    throw new Failure("RUNTIME_ERROR", "unvote more than voted");
                }
                voter.votes.put(args.get(1).getAsString(), held.subtract(amount));
                // Unvoted IOST returns to the balance at once, while IOST freezes it for a period
                // first; getTokenBalance therefore always shows an empty frozen_balances list.
                voter.balance = voter.balance.add(amount);
                return;
            }
            case "vote_producer.iost/voterWithdraw": {
                authorize(publisher, args.get(0).getAsString());
                Account voter = existing(args.get(0).getAsString());
                BigDecimal bonus = voterBonus(voter);
                voter.voterWithdrawn = voter.voterWithdrawn.add(bonus);
                voter.balance = voter.balance.add(bonus);
                return;
            }
            case "vote_producer.iost/candidateWithdraw": {
                authorize(publisher, args.get(0).getAsString());
                Account candidate = existing(args.get(0).getAsString());
                BigDecimal bonus = candidateBonus(candidate.name);
                candidate.candidateWithdrawn = candidate.candidateWithdrawn.add(bonus);
                candidate.balance = candidate.balance.add(bonus);
                return;
            }
            default:
                throw new Failure("RUNTIME_ERROR", "unknown action " + contract + "/" + action);
        }
    }

    /** The bytes the publisher signs. */
    static byte[] bytes(JsonObject tx) {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeLong(tx.get("time").getAsLong());
            out.writeLong(tx.get("expiration").getAsLong());
            out.writeLong(Math.round(tx.get("gas_ratio").getAsDouble() * 100));
            out.writeLong(Math.round(tx.get("gas_limit").getAsDouble() * 100));
            out.writeLong(tx.get("delay").getAsLong());
            out.writeInt(tx.get("chain_id").getAsInt());
            out.writeInt(0);
            JsonArray signers = tx.getAsJsonArray("signers");
            out.writeInt(signers.size());
            for (JsonElement signer : signers) {
                writeString(out, signer.getAsString());
            }
            JsonArray actions = tx.getAsJsonArray("actions");
            out.writeInt(actions.size());
            for (JsonElement action : actions) {
                JsonObject a = action.getAsJsonObject();
                writeBytes(out, strings(a.get("contract").getAsString(), a.get("action_name").getAsString(), a.get("data").getAsString()));
            }
            JsonArray limits = tx.getAsJsonArray("amount_limit");
            out.writeInt(limits.size());
            for (JsonElement limit : limits) {
                JsonObject l = limit.getAsJsonObject();
                writeBytes(out, strings(l.get("token").getAsString(), l.get("value").getAsString()));
            }
            out.writeInt(tx.has("signatures") ? tx.getAsJsonArray("signatures").size() : 0);
            return buffer.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] strings(String... values) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        for (String value : values) {
            writeString(out, value);
        }
        return buffer.toByteArray();
    }

    private static void writeString(DataOutputStream out, String value) throws IOException {
        writeBytes(out, value.getBytes(StandardCharsets.UTF_8));
    }

    private static void writeBytes(DataOutputStream out, byte[] value) throws IOException {
        out.writeInt(value.length);
        out.write(value);
    }

    static byte[] sha3(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA3-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Reply ok(Object value) {
        return new Reply(200, gson.toJson(value));
    }

    private Reply error(int status, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 2);
        reply.put("message", message);
        return new Reply(status, gson.toJson(reply));
    }
}
