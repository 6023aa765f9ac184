// Stand-in for a Binance Chain node's REST API (chain 9; the DEX API is an outside server): accounts with
// their number, sequence and coin balances in memory. POST api/v1/broadcast decodes the amino StdTx (a
// MsgSend with one input and one output), checks that the signer's key (ripemd160 of sha256 of the
// compressed key) is the input's address, rebuilds the sorted JSON sign document and checks the
// secp256k1 signature over its sha256, checks account number and sequence, then moves the coins and
// advances the sequence. Answers [{"code", "hash", "log", "ok"}]; a refused transaction has no hash.
package nodes;

import com.google.gson.Gson;

import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.web3j.utils.Numeric;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BinanceNode extends LocalHttpServer {

    public static final String CHAIN_ID = "Binance-Chain-Tigris";
    private static final String BECH32 = "qpzry9x8gf2tvdw0s3jn54khce6mua7l";
    private static final X9ECParameters SECP256K1 = CustomNamedCurves.getByName("secp256k1");
    private static final ECDomainParameters CURVE = new ECDomainParameters(SECP256K1.getCurve(), SECP256K1.getG(), SECP256K1.getN(), SECP256K1.getH());

    private static class Account {
        long number;
        long sequence;
        String publicKey = "";
        final Map<String, Long> balances = new LinkedHashMap<>();
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Gson gson = new Gson();

    public synchronized void addAccount(String address, String denom, long amount) {
        Account account = new Account();
        account.number = 1000 + accounts.size();
        account.balances.put(denom, amount);
        accounts.put(address, account);
    }

    public synchronized long balanceOf(String address, String denom) {
        Account account = accounts.get(address);
        return account == null ? 0 : account.balances.getOrDefault(denom, 0L);
    }

    /** The bech32 "bnb1..." address of a compressed secp256k1 public key. */
    public static String address(byte[] compressedPublicKey) {
        MessageDigest sha;
        try {
            sha = MessageDigest.getInstance("SHA-256");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        byte[] hash = sha.digest(compressedPublicKey);
        RIPEMD160Digest ripemd = new RIPEMD160Digest();
        ripemd.update(hash, 0, hash.length);
        byte[] bytes = new byte[20];
        ripemd.doFinal(bytes, 0);
        return bech32("bnb", bytes);
    }

    @Override
    protected Reply handle(String method, String path, String query, String body) {
        if (method.equals("GET") && path.startsWith("api/v1/account/")) {
            String address = path.substring("api/v1/account/".length());
            Account account = accounts.get(address);
            if (account == null) {
                return new Reply(404, "{\"code\":404,\"message\":\"account not found\"}");
            }
            List<Map<String, Object>> balances = new ArrayList<>();
            for (Map.Entry<String, Long> e : account.balances.entrySet()) {
                // Locked and frozen are always zero here, while a real node shows coins held by
                // open orders or frozen there.
                balances.add(Map.of("symbol", e.getKey(), "free", new BigDecimal(e.getValue()).movePointLeft(8).toPlainString(),
                        "locked", "0.00000000", "frozen", "0.00000000"));
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("account_number", account.number);
            reply.put("address", address);
            reply.put("balances", balances);
            reply.put("public_key", account.publicKey);
            reply.put("sequence", account.sequence);
            return new Reply(200, gson.toJson(reply));
        }
        if (method.equals("POST") && path.equals("api/v1/broadcast")) {
            byte[] framed = Numeric.hexStringToByteArray(body.trim());
            Map<String, Object> result = new LinkedHashMap<>();
            try {
                int[] position = {0};
                int length = (int) varint(framed, position);
                byte[] tx = Arrays.copyOfRange(framed, position[0], position[0] + length);
                apply(tx);
                result.put("code", 0);
                result.put("hash", Numeric.toHexStringNoPrefix(sha256(tx)).toUpperCase());
                result.put("log", "Msg 0: ");
                result.put("ok", true);
            } catch (RuntimeException e) {
                result.put("code", 4);
                result.put("log", String.valueOf(e.getMessage()));
                result.put("ok", false);
            }
            return new Reply(200, gson.toJson(List.of(result)));
        }
        return new Reply(404, "{\"code\":404,\"message\":\"no such endpoint\"}");
    }

    private void apply(byte[] tx) {
        if (!Arrays.equals(Arrays.copyOfRange(tx, 0, 4), Numeric.hexStringToByteArray("F0625DEE"))) {
            throw new IllegalArgumentException("not a StdTx");
        }
        Map<Integer, List<Object>> stdTx = fields(Arrays.copyOfRange(tx, 4, tx.length));
        byte[] msg = (byte[]) stdTx.get(1).get(0);
        if (!Arrays.equals(Arrays.copyOfRange(msg, 0, 4), Numeric.hexStringToByteArray("2A2C87FA"))) {
            throw new IllegalArgumentException("not a MsgSend");
        }
        Map<Integer, List<Object>> send = fields(Arrays.copyOfRange(msg, 4, msg.length));
        // Only the first input, its first coin and the first output's address are read, and the
        // output is taken to carry the input's coins; a real node reads and checks every input,
        // output and coin.
        Map<Integer, List<Object>> input = fields((byte[]) send.get(1).get(0));
        Map<Integer, List<Object>> output = fields((byte[]) send.get(2).get(0));
        Map<Integer, List<Object>> coin = fields((byte[]) input.get(2).get(0));
        String denom = new String((byte[]) coin.get(1).get(0), StandardCharsets.UTF_8);
        long amount = (Long) coin.get(2).get(0);
        String from = bech32("bnb", (byte[]) input.get(1).get(0));
        String to = bech32("bnb", (byte[]) output.get(1).get(0));
        Map<Integer, List<Object>> signature = fields((byte[]) stdTx.get(2).get(0));
        byte[] pubKey = (byte[]) signature.get(1).get(0);
        byte[] publicKey = Arrays.copyOfRange(pubKey, 5, pubKey.length);
        long accountNumber = signature.containsKey(3) ? (Long) signature.get(3).get(0) : 0;
        long sequence = signature.containsKey(4) ? (Long) signature.get(4).get(0) : 0;
        String memo = stdTx.containsKey(3) ? new String((byte[]) stdTx.get(3).get(0), StandardCharsets.UTF_8) : "";

        Account account = accounts.get(from);
        if (account == null || !address(publicKey).equals(from)) {
            throw new IllegalArgumentException("signer is not the input's owner");
        }
        if (account.number != accountNumber || account.sequence != sequence) {
            throw new IllegalArgumentException("Invalid sequence. Got " + sequence + ", expected " + account.sequence);
        }
        // The sign document is rebuilt with source "0" and data null whatever the transaction's
        // own source and data fields hold, so a transaction signed with another source fails here
        // though a real node accepts it.
        String coins = "[{\"amount\":" + amount + ",\"denom\":\"" + denom + "\"}]";
        String signDoc = "{\"account_number\":\"" + accountNumber + "\",\"chain_id\":\"" + CHAIN_ID + "\",\"data\":null,\"memo\":"
                + gson.toJson(memo) + ",\"msgs\":[{\"inputs\":[{\"address\":\"" + from + "\",\"coins\":" + coins
                + "}],\"outputs\":[{\"address\":\"" + to + "\",\"coins\":" + coins + "}]}],\"sequence\":\"" + sequence + "\",\"source\":\"0\"}";
        byte[] rs = (byte[]) signature.get(2).get(0);
        ECDSASigner verifier = new ECDSASigner();
        verifier.init(false, new ECPublicKeyParameters(CURVE.getCurve().decodePoint(publicKey), CURVE));
        if (!verifier.verifySignature(sha256(signDoc.getBytes(StandardCharsets.UTF_8)),
                new BigInteger(1, Arrays.copyOfRange(rs, 0, 32)), new BigInteger(1, Arrays.copyOfRange(rs, 32, 64)))) {
            throw new IllegalArgumentException("signature verification failed");
        }
        // No fee is taken: the sender loses exactly the amount sent, where a real Binance Chain
        // transfer also costs a fixed BNB fee.
        long balance = account.balances.getOrDefault(denom, 0L);
        if (balance < amount) {
            throw new IllegalArgumentException("insufficient fund");
        }
        account.balances.put(denom, balance - amount);
        account.sequence++;
        account.publicKey = Numeric.toHexStringNoPrefix(publicKey);
        Account receiver = accounts.computeIfAbsent(to, a -> {
            Account created = new Account();
            created.number = 1000 + accounts.size();
            return created;
        });
        receiver.balances.put(denom, receiver.balances.getOrDefault(denom, 0L) + amount);
    }

    /** A protobuf message's fields: varints as Long, length-delimited as byte[]. */
    private static Map<Integer, List<Object>> fields(byte[] bytes) {
        Map<Integer, List<Object>> fields = new HashMap<>();
        int[] position = {0};
        while (position[0] < bytes.length) {
            long key = varint(bytes, position);
            Object value;
            if ((key & 7) == 0) {
                value = varint(bytes, position);
            } else {
                int length = (int) varint(bytes, position);
                value = Arrays.copyOfRange(bytes, position[0], position[0] + length);
                position[0] += length;
            }
            fields.computeIfAbsent((int) (key >>> 3), k -> new ArrayList<>()).add(value);
        }
        return fields;
    }

    private static long varint(byte[] bytes, int[] position) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = bytes[position[0]++];
            value |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String bech32(String prefix, byte[] bytes) {
        List<Integer> data = new ArrayList<>();
        int accumulator = 0, bits = 0;
        for (byte b : bytes) {
            accumulator = (accumulator << 8) | (b & 0xff);
            bits += 8;
            while (bits >= 5) {
                bits -= 5;
                data.add((accumulator >> bits) & 31);
            }
        }
        if (bits > 0) {
            data.add((accumulator << (5 - bits)) & 31);
        }
        List<Integer> values = new ArrayList<>();
        for (char c : prefix.toCharArray()) {
            values.add(c >> 5);
        }
        values.add(0);
        for (char c : prefix.toCharArray()) {
            values.add(c & 31);
        }
        values.addAll(data);
        for (int i = 0; i < 6; i++) {
            values.add(0);
        }
        int polymod = polymod(values) ^ 1;
        StringBuilder text = new StringBuilder(prefix).append('1');
        for (int value : data) {
            text.append(BECH32.charAt(value));
        }
        for (int i = 0; i < 6; i++) {
            text.append(BECH32.charAt((polymod >> (5 * (5 - i))) & 31));
        }
        return text.toString();
    }

    private static int polymod(List<Integer> values) {
        int[] generator = {0x3b6a57b2, 0x26508e6d, 0x1ea119fa, 0x3d4233dd, 0x2a1462b3};
        int checksum = 1;
        for (int value : values) {
            int top = checksum >>> 25;
            checksum = ((checksum & 0x1ffffff) << 5) ^ value;
            for (int i = 0; i < 5; i++) {
                if (((top >> i) & 1) == 1) {
                    checksum ^= generator[i];
                }
            }
        }
        return checksum;
    }
}
