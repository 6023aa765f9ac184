// Stand-in for a Solana JSON-RPC node (mainnet-beta's api is an outside server): lamport balances,
// SPL token accounts and sent transactions held in memory. Transactions are decoded from their wire
// form; system-program transfers move lamports, the fee is 5000 lamports a signature, the signatures
// are always checked (ed25519 over the message), and unless skipPreflight is set the blockhash must
// be one this node handed out. Only the methods SolanaApi calls are answered.
package nodes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SolanaNode extends JsonRpcServer {

    public static final String SYSTEM_PROGRAM = "11111111111111111111111111111111";
    public static final String COMPUTE_BUDGET_PROGRAM = "ComputeBudget111111111111111111111111111111";
    public static final String TOKEN_PROGRAM = "TokenkegQfeZyiNwAJbNbGKPFXCWuBvf9Ss623VQ5DA";
    public static final String TOKEN_2022_PROGRAM = "TokenzQdBNbLqP5VEhdkAS6EPFLC1PHnBqCXEpPxuEb";
    public static final long FEE_PER_SIGNATURE = 5000;

    private long slot = 1000;
    private final Map<String, Long> lamports = new HashMap<>();
    private final List<Map<String, Object>> tokenAccounts = new ArrayList<>();
    private final Set<String> blockhashes = new HashSet<>();
    private final Map<String, Map<String, Object>> transactions = new LinkedHashMap<>();

    public synchronized void fund(String address, long amount) {
        lamports.merge(address, amount, Long::sum);
    }

    public synchronized long balanceOf(String address) {
        return lamports.getOrDefault(address, 0L);
    }

    /** Adds a token account and gives its address. */
    public synchronized String addTokenAccount(String owner, String mint, String programId, long amount, int decimals) {
        String pubkey = Base58.encode(sha256(owner + mint + programId));
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("pubkey", pubkey);
        account.put("owner", owner);
        account.put("mint", mint);
        account.put("programId", programId);
        account.put("amount", amount);
        account.put("decimals", decimals);
        tokenAccounts.add(account);
        return pubkey;
    }

    @Override
    protected Object call(String method, JsonArray params) {
        switch (method) {
            case "getBalance":
                return withContext(balanceOf(param(params, 0)));
            case "getAccountInfo":
                return withContext(accountInfo(param(params, 0)));
            case "getTokenAccountsByOwner":
                return withContext(tokenAccounts(param(params, 0), option(params, 1)));
            case "getLatestBlockhash":
                return withContext(latestBlockhash());
            case "getFeeForMessage":
                // The fee here is 5000 lamports times the required-signature count from the
                // message's first byte. A real node also adds the prioritization fee set by
                // compute-budget instructions, and answers a null value when the message's
                // blockhash is no longer valid.
                return withContext(FEE_PER_SIGNATURE * (Base64.getDecoder().decode(param(params, 0))[0] & 0xff));
            case "getRecentPrioritizationFees":
                return prioritizationFees();
            case "getTransaction":
                return transactions.get(param(params, 0));
            case "simulateTransaction":
                return withContext(simulate(params));
            case "sendTransaction":
                return send(params);
            case "getHealth":
                return "ok";
            case "getBlockProduction":
                return withContext(blockProduction());
            default:
                throw new RpcError(-32601, "Method not found");
        }
    }

    private Map<String, Object> withContext(Object value) {
        Map<String, Object> context = new LinkedHashMap<>();
        context.put("slot", slot);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("context", context);
        result.put("value", value);
        return result;
    }

    private Map<String, Object> accountInfo(String address) {
        if (!lamports.containsKey(address)) {
            return null;
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("lamports", lamports.get(address));
        info.put("owner", SYSTEM_PROGRAM);
        info.put("executable", false);
        info.put("rentEpoch", 0);
        info.put("space", 0);
        info.put("data", Arrays.asList("", "base64"));
        return info;
    }

    private List<Object> tokenAccounts(String owner, JsonObject filter) {
        List<Object> found = new ArrayList<>();
        // Neither a mint nor a programId filter is required here. A real node rejects
        // getTokenAccountsByOwner unless one of the two is given.
        for (Map<String, Object> account : tokenAccounts) {
            boolean match = owner.equals(account.get("owner"))
                    && (!filter.has("mint") || filter.get("mint").getAsString().equals(account.get("mint")))
                    && (!filter.has("programId") || filter.get("programId").getAsString().equals(account.get("programId")));
            if (!match) {
                continue;
            }
            long amount = (Long) account.get("amount");
            int decimals = (Integer) account.get("decimals");
            Map<String, Object> tokenAmount = new LinkedHashMap<>();
            tokenAmount.put("amount", String.valueOf(amount));
            tokenAmount.put("decimals", decimals);
            tokenAmount.put("uiAmountString", new java.math.BigDecimal(amount).movePointLeft(decimals).stripTrailingZeros().toPlainString());
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("mint", account.get("mint"));
            info.put("owner", owner);
            info.put("tokenAmount", tokenAmount);
            Map<String, Object> parsed = new LinkedHashMap<>();
            parsed.put("info", info);
            parsed.put("type", "account");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("program", TOKEN_PROGRAM.equals(account.get("programId")) ? "spl-token" : "spl-token-2022");
            data.put("parsed", parsed);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("data", data);
            body.put("owner", account.get("programId"));
            body.put("lamports", 2039280);
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("pubkey", account.get("pubkey"));
            entry.put("account", body);
            found.add(entry);
        }
        return found;
    }

    private Map<String, Object> latestBlockhash() {
        String blockhash = Base58.encode(sha256("blockhash" + slot));
        blockhashes.add(blockhash);
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("blockhash", blockhash);
        value.put("lastValidBlockHeight", slot + 150);
        return value;
    }

    private List<Object> prioritizationFees() {
        List<Object> fees = new ArrayList<>();
        // Gives one entry for every transaction ever sent and ignores any account addresses in the
        // request. A real node answers per recent slot (up to 150) and, given addresses, only for
        // transactions that locked them as writable.
        for (Map<String, Object> tx : transactions.values()) {
            Map<String, Object> fee = new LinkedHashMap<>();
            fee.put("slot", tx.get("slot"));
            fee.put("prioritizationFee", tx.get("prioritizationFee"));
            fees.add(fee);
        }
        return fees;
    }

    private Map<String, Object> blockProduction() {
        Map<String, Object> byIdentity = new LinkedHashMap<>();
        byIdentity.put(Base58.encode(sha256("leader")), Arrays.asList(slot + 1, slot + 1));
        Map<String, Object> range = new LinkedHashMap<>();
        range.put("firstSlot", 0);
        range.put("lastSlot", slot);
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("byIdentity", byIdentity);
        value.put("range", range);
        return value;
    }

    /** A decoded legacy transaction. */
    private static class Tx {
        List<byte[]> signatures = new ArrayList<>();
        byte[] message;
        int requiredSignatures;
        List<String> keys = new ArrayList<>();
        String blockhash;
        List<Long[]> transfers = new ArrayList<>();
        long microLamportsPerUnit;
    }

    private static Tx decode(String text, String encoding) {
        byte[] wire = "base64".equals(encoding) ? Base64.getDecoder().decode(text) : Base58.decode(text);
        ByteArrayInputStream in = new ByteArrayInputStream(wire);
        Tx tx = new Tx();
        int count = compactLength(in);
        for (int i = 0; i < count; i++) {
            tx.signatures.add(read(in, 64));
        }
        tx.message = Arrays.copyOfRange(wire, wire.length - in.available(), wire.length);
        // Only legacy messages are read. A versioned (v0) message, whose first byte has the high
        // bit set, is taken here as if it were legacy, while a real node accepts it.
        tx.requiredSignatures = in.read();
        read(in, 2);
        int keys = compactLength(in);
        for (int i = 0; i < keys; i++) {
            tx.keys.add(Base58.encode(read(in, 32)));
        }
        tx.blockhash = Base58.encode(read(in, 32));
        int instructions = compactLength(in);
        for (int i = 0; i < instructions; i++) {
            String program = tx.keys.get(in.read());
            byte[] accounts = read(in, compactLength(in));
            ByteBuffer data = ByteBuffer.wrap(read(in, compactLength(in))).order(ByteOrder.LITTLE_ENDIAN);
            if (SYSTEM_PROGRAM.equals(program) && data.remaining() == 12 && data.getInt(0) == 2) {
                tx.transfers.add(new Long[]{(long) accounts[0], (long) accounts[1], data.getLong(4)});
            } else if (COMPUTE_BUDGET_PROGRAM.equals(program) && data.remaining() == 9 && data.get(0) == 3) {
                tx.microLamportsPerUnit = data.getLong(1);
            }
        }
        return tx;
    }

    private static int compactLength(ByteArrayInputStream in) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            int b = in.read();
            value |= (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    private static byte[] read(ByteArrayInputStream in, int length) {
        byte[] bytes = new byte[length];
        if (in.read(bytes, 0, length) != length) {
            throw new RpcError(-32602, "invalid transaction: too short");
        }
        return bytes;
    }

    private void checkSignatures(Tx tx) {
        for (int i = 0; i < tx.requiredSignatures; i++) {
            Ed25519Signer verifier = new Ed25519Signer();
            verifier.init(false, new Ed25519PublicKeyParameters(Base58.decode(tx.keys.get(i)), 0));
            verifier.update(tx.message, 0, tx.message.length);
            if (i >= tx.signatures.size() || !verifier.verifySignature(tx.signatures.get(i))) {
                throw new RpcError(-32003, "Transaction signature verification failure");
            }
        }
    }

    /** Balances after the transaction, or null when an account would go below zero. */
    private Map<String, Long> apply(Tx tx) {
        Map<String, Long> after = new HashMap<>(lamports);
        String payer = tx.keys.get(0);
        // Only the per-signature fee is charged: microLamportsPerUnit is stored but never debited.
        // A real node also charges the compute-unit price times the compute-unit limit.
        after.put(payer, after.getOrDefault(payer, 0L) - FEE_PER_SIGNATURE * tx.requiredSignatures);
        for (Long[] transfer : tx.transfers) {
            String from = tx.keys.get(transfer[0].intValue());
            String to = tx.keys.get(transfer[1].intValue());
            after.put(from, after.getOrDefault(from, 0L) - transfer[2]);
            after.put(to, after.getOrDefault(to, 0L) + transfer[2]);
        }
        for (long value : after.values()) {
            if (value < 0) {
                return null;
            }
        }
        return after;
    }

    private Map<String, Object> simulate(JsonArray params) {
        JsonObject config = option(params, 1);
        // Simulation here checks neither the blockhash nor the signatures. A real node's default
        // simulation fails with BlockhashNotFound for a blockhash it does not know.
        Tx tx = decode(param(params, 0), config.has("encoding") ? config.get("encoding").getAsString() : "base58");
        Map<String, Long> after = apply(tx);
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("err", after == null ? "InsufficientFundsForFee" : null);
        value.put("logs", Arrays.asList("Program " + SYSTEM_PROGRAM + " invoke [1]",
                "Program " + SYSTEM_PROGRAM + (after == null ? " failed" : " success")));
        if (config.has("accounts")) {
            List<Object> accounts = new ArrayList<>();
            for (com.google.gson.JsonElement address : config.getAsJsonObject("accounts").getAsJsonArray("addresses")) {
                Map<String, Object> account = new LinkedHashMap<>();
                account.put("lamports", after == null ? balanceOf(address.getAsString()) : after.getOrDefault(address.getAsString(), 0L));
                account.put("owner", SYSTEM_PROGRAM);
                accounts.add(account);
            }
            value.put("accounts", accounts);
        }
        value.put("unitsConsumed", 150L * tx.transfers.size());
        return value;
    }

    private String send(JsonArray params) {
        JsonObject options = option(params, 1);
        Tx tx = decode(param(params, 0), options.has("encoding") ? options.get("encoding").getAsString() : "base58");
        boolean skipPreflight = options.has("skipPreflight") && options.get("skipPreflight").getAsBoolean();
        // With skipPreflight set, an unknown blockhash is accepted and the transaction takes
        // effect. A real node returns the signature, but such a transaction never lands.
        if (!skipPreflight && !blockhashes.contains(tx.blockhash)) {
            throw new RpcError(-32002, "Transaction simulation failed: Blockhash not found");
        }
        checkSignatures(tx);
        Map<String, Long> after = apply(tx);
        if (after == null) {
            throw new RpcError(-32002, "Transaction simulation failed: Attempt to debit an account but found no record of a prior credit.");
        }
        lamports.clear();
        lamports.putAll(after);
        slot++;
        String signature = Base58.encode(tx.signatures.get(0));
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("err", null);
        meta.put("fee", FEE_PER_SIGNATURE * tx.requiredSignatures);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("accountKeys", tx.keys);
        message.put("recentBlockhash", tx.blockhash);
        Map<String, Object> transaction = new LinkedHashMap<>();
        transaction.put("signatures", Arrays.asList(signature));
        transaction.put("message", message);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("slot", slot);
        record.put("meta", meta);
        record.put("transaction", transaction);
        record.put("prioritizationFee", tx.microLamportsPerUnit);
        transactions.put(signature, record);
        return signature;
    }

    static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
