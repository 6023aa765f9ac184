// Stand-in for TonAPI v2 (the REST service behind ApiConfig.TON_API_URL, an outside server): wallet
// accounts with balance, seqno and public key, jetton masters and jetton balances held in memory.
// A message sent as a BOC is taken as opaque bytes: it is kept, moves the masterchain to its next
// block, and is named by its sha-256; emulation names the event the same way. Addresses are accepted raw ("0:hex") or in the
// 48-character user-friendly form. Only the endpoints TonApi calls are answered.
package nodes;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bouncycastle.util.encoders.Hex;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TonApiNode extends LocalHttpServer {

    private final Gson gson = new Gson();
    private final Map<String, Map<String, Object>> accounts = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> jettons = new LinkedHashMap<>();
    private final Map<String, Map<String, Long>> jettonBalances = new LinkedHashMap<>();
    private final List<String> messages = new ArrayList<>();
    private long masterchainSeqno = 1;

    public synchronized void addWallet(String address, long nanotons, String publicKeyHex) {
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("address", raw(address));
        account.put("balance", nanotons);
        account.put("status", "active");
        account.put("interfaces", new String[]{"wallet_v4r2"});
        account.put("seqno", 0L);
        account.put("public_key", publicKeyHex);
        accounts.put(raw(address), account);
    }

    public synchronized void addJetton(String master, String symbol, String name, int decimals, long totalSupply) {
        Map<String, Object> metadata = new LinkedHashMap<>();
        metadata.put("address", raw(master));
        metadata.put("name", name);
        metadata.put("symbol", symbol);
        metadata.put("decimals", String.valueOf(decimals));
        Map<String, Object> jetton = new LinkedHashMap<>();
        jetton.put("mintable", true);
        jetton.put("total_supply", String.valueOf(totalSupply));
        jetton.put("metadata", metadata);
        jettons.put(raw(master), jetton);
    }

    public synchronized void giveJetton(String owner, String master, long amount) {
        jettonBalances.computeIfAbsent(raw(owner), k -> new LinkedHashMap<>()).merge(raw(master), amount, Long::sum);
    }

    public synchronized List<String> messages() {
        return new ArrayList<>(messages);
    }

    /** "wc:hex" for either form; anything else comes back as given. */
    public static String raw(String address) {
        if (address.contains(":")) {
            return address.toLowerCase();
        }
        try {
            byte[] bytes = Base64.getDecoder().decode(address.replace('-', '+').replace('_', '/'));
            if (bytes.length == 36) {
                byte[] hash = new byte[32];
                System.arraycopy(bytes, 2, hash, 0, 32);
                return bytes[1] + ":" + Hex.toHexString(hash);
            }
        } catch (IllegalArgumentException ignored) {
        }
        return address;
    }

    @Override
    protected Reply handle(String method, String path, String query, String body) {
        String[] part = path.split("/");
        if (part.length >= 3 && part[0].equals("v2") && part[1].equals("accounts")) {
            Map<String, Object> account = accounts.get(raw(part[2]));
            if (account == null) {
                return notFound("account not found");
            }
            if (part.length == 3) {
                Map<String, Object> view = new LinkedHashMap<>(account);
                view.remove("seqno");
                view.remove("public_key");
                return ok(view);
            }
            if (part.length == 4 && part[3].equals("publickey")) {
                return ok(single("public_key", account.get("public_key")));
            }
            if (part.length == 4 && part[3].equals("jettons")) {
                List<Object> balances = new ArrayList<>();
                for (String master : jettonBalances.getOrDefault(raw(part[2]), new LinkedHashMap<>()).keySet()) {
                    balances.add(jettonBalance(raw(part[2]), master));
                }
                return ok(single("balances", balances));
            }
            if (part.length == 5 && part[3].equals("jettons")) {
                if (!jettonBalances.getOrDefault(raw(part[2]), new LinkedHashMap<>()).containsKey(raw(part[4]))) {
                    return notFound("account has no jetton wallet");
                }
                return ok(jettonBalance(raw(part[2]), raw(part[4])));
            }
            if (part.length == 5 && part[3].equals("events") && part[4].equals("emulate") && method.equals("POST")) {
                return emulate(account, body, query != null && query.contains("ignore_signature_check=true"));
            }
        }
        if (path.equals("v2/blockchain/message") && method.equals("POST")) {
            return send(body);
        }
        if (path.equals("v2/blockchain/masterchain-head")) {
            Map<String, Object> head = new LinkedHashMap<>();
            head.put("workchain_id", -1);
            head.put("shard", "8000000000000000");
            head.put("seqno", masterchainSeqno);
            head.put("root_hash", Hex.toHexString(sha256(("block" + masterchainSeqno).getBytes())));
            return ok(head);
        }
        if (part.length == 4 && part[0].equals("v2") && part[1].equals("pubkeys") && part[3].equals("wallets")) {
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> account : accounts.values()) {
                if (part[2].equalsIgnoreCase((String) account.get("public_key"))) {
                    Map<String, Object> view = new LinkedHashMap<>(account);
                    view.remove("public_key");
                    found.add(view);
                }
            }
            return ok(single("accounts", found));
        }
        if (part.length == 3 && part[0].equals("v2") && part[1].equals("jettons")) {
            Map<String, Object> jetton = jettons.get(raw(part[2]));
            return jetton == null ? notFound("jetton not found") : ok(jetton);
        }
        if (part.length == 4 && part[0].equals("v2") && part[1].equals("wallet") && part[3].equals("seqno")) {
            Map<String, Object> account = accounts.get(raw(part[2]));
            // The seqno starts at 0 and a send never raises it here, whereas a real wallet's seqno
            // grows by one with each accepted external message.
            return account == null ? notFound("account not found") : ok(single("seqno", account.get("seqno")));
        }
        return notFound("no such endpoint: " + path);
    }

    private Map<String, Object> jettonBalance(String owner, String master) {
        // The jetton wallet address here is a sha-256 of the owner and master text, not the
        // address the jetton master contract derives on chain.
        Map<String, Object> wallet = single("address", "0:" + Hex.toHexString(sha256((owner + master).getBytes())));
        Map<String, Object> jetton = new LinkedHashMap<>((Map<String, Object>) jettons.get(master).get("metadata"));
        jetton.put("decimals", Integer.parseInt((String) jetton.get("decimals")));
        Map<String, Object> balance = new LinkedHashMap<>();
        balance.put("balance", String.valueOf(jettonBalances.get(owner).get(master)));
        balance.put("wallet_address", wallet);
        balance.put("jetton", jetton);
        return balance;
    }

    private byte[] boc(String body) {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        return Base64.getDecoder().decode(request.get("boc").getAsString());
    }

    private Reply emulate(Map<String, Object> account, String body, boolean ignoreSignature) {
        byte[] boc;
        try {
            boc = boc(body);
        } catch (RuntimeException e) {
            return new Reply(400, "{\"error\":\"invalid boc\"}");
        }
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event_id", Hex.toHexString(sha256(boc)));
        event.put("account", single("address", account.get("address")));
        // Emulation here always reports no actions and an extra of minus 1000 per BOC byte,
        // whatever the message holds, while TonAPI runs the message against the account to work
        // out its actions and fees.
        event.put("actions", new ArrayList<>());
        event.put("extra", -(long) boc.length * 1000);
        event.put("in_progress", false);
        event.put("ignore_signature_check", ignoreSignature);
        return ok(event);
    }

    private Reply send(String body) {
        byte[] boc;
        try {
            boc = boc(body);
        } catch (RuntimeException e) {
            return new Reply(400, "{\"error\":\"invalid boc\"}");
        }
        // Any Base64 body is kept and answered with a hash, with no parsing or signature check and
        // no change to balances or seqno, whereas TonAPI rejects a BOC it cannot parse.
        messages.add(Base64.getEncoder().encodeToString(boc));
        masterchainSeqno++;
        return ok(single("message_hash", Hex.toHexString(sha256(boc))));
    }

    private Reply ok(Object value) {
        return new Reply(200, gson.toJson(value));
    }

    private Reply notFound(String error) {
        return new Reply(404, gson.toJson(single("error", error)));
    }

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
