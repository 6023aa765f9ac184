/*
 * Part of the Sui stand-ins (the wallet bundle's Sui functions and the Sui node): what the Sui
 * TypeScript SDK and a Sui fullnode compute, with BouncyCastle: ed25519 keys and signatures in Sui's
 * serialized form (flag 0, signature, public key), addresses and digests (BLAKE2b-256, base58),
 * intent messages, and the BCS form of programmable transaction data. Transaction data as JSON:
 * {sender, gasData{payment[{objectId,version,digest}],owner,price,budget},
 *  inputs[{Pure:base64}|{Object:{objectId,version,digest}}],
 *  commands[{SplitCoins:[arg,[arg]]}|{MergeCoins:[arg,[arg]]}|{TransferObjects:[[arg],arg]}]}
 * where arg is "GasCoin", {Input:n}, {Result:n} or {NestedResult:[n,m]}.
 */
package standin.sui;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bouncycastle.crypto.digests.Blake2bDigest;
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;
import org.bouncycastle.util.encoders.Hex;

import json.JsonHolder;

public class SuiCodec {

    public static final int INTENT_TRANSACTION = 0;
    public static final int INTENT_PERSONAL_MESSAGE = 3;
    private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";

    public static byte[] blake2b(byte[]... parts) {
        Blake2bDigest digest = new Blake2bDigest(256);
        for (byte[] part : parts) {
            digest.update(part, 0, part.length);
        }
        byte[] out = new byte[32];
        digest.doFinal(out, 0);
        return out;
    }

    public static byte[] publicKey(byte[] privateKey) {
        return new Ed25519PrivateKeyParameters(privateKey, 0).generatePublicKey().getEncoded();
    }

    public static String address(byte[] publicKey) {
        return "0x" + Hex.toHexString(blake2b(new byte[]{0}, publicKey));
    }

    /** Signs BLAKE2b(intent || bytes); returns base64(flag 0 || signature || public key). */
    public static String sign(byte[] privateKey, int intentScope, byte[] bytes) {
        Ed25519Signer signer = new Ed25519Signer();
        signer.init(true, new Ed25519PrivateKeyParameters(privateKey, 0));
        byte[] digest = blake2b(new byte[]{(byte) intentScope, 0, 0}, bytes);
        signer.update(digest, 0, digest.length);
        byte[] signature = signer.generateSignature();
        byte[] out = new byte[97];
        System.arraycopy(signature, 0, out, 1, 64);
        System.arraycopy(publicKey(privateKey), 0, out, 65, 32);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** The signer's address when the serialized signature is a valid ed25519 one over bytes, else null. */
    public static String verify(String serialized, int intentScope, byte[] bytes) {
        byte[] raw = Base64.decode(serialized, Base64.NO_WRAP);
        // Only flag 0 (ed25519) is accepted. Sui also defines secp256k1, secp256r1, multisig and
        // zkLogin signatures, which give null here rather than being checked.
        if (raw.length != 97 || raw[0] != 0) {
            return null;
        }
        byte[] publicKey = Arrays.copyOfRange(raw, 65, 97);
        Ed25519Signer verifier = new Ed25519Signer();
        verifier.init(false, new Ed25519PublicKeyParameters(publicKey, 0));
        byte[] digest = blake2b(new byte[]{(byte) intentScope, 0, 0}, bytes);
        verifier.update(digest, 0, digest.length);
        return verifier.verifySignature(Arrays.copyOfRange(raw, 1, 65)) ? address(publicKey) : null;
    }

    public static String transactionDigest(byte[] txBytes) {
        return base58(blake2b("TransactionData::".getBytes(StandardCharsets.US_ASCII), txBytes));
    }

    public static String base58(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        BigInteger value = new BigInteger(1, bytes);
        BigInteger base = BigInteger.valueOf(58);
        while (value.signum() > 0) {
            BigInteger[] division = value.divideAndRemainder(base);
            out.append(ALPHABET.charAt(division[1].intValue()));
            value = division[0];
        }
        for (int i = 0; i < bytes.length && bytes[i] == 0; i++) {
            out.append('1');
        }
        return out.reverse().toString();
    }

    public static byte[] unbase58(String text) {
        BigInteger value = BigInteger.ZERO;
        for (char c : text.toCharArray()) {
            value = value.multiply(BigInteger.valueOf(58)).add(BigInteger.valueOf(ALPHABET.indexOf(c)));
        }
        byte[] bytes = value.toByteArray();
        byte[] out = new byte[32];
        int length = Math.min(bytes.length, 32);
        System.arraycopy(bytes, bytes.length - length, out, 32 - length, length);
        return out;
    }

    public static byte[] u64(long value) {
        byte[] out = new byte[8];
        for (int i = 0; i < 8; i++) {
            out[i] = (byte) (value >>> (8 * i));
        }
        return out;
    }

    public static long readU64(byte[] bytes) {
        long value = 0;
        for (int i = 7; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    public static byte[] addressBytes(String address) {
        String hex = address.startsWith("0x") ? address.substring(2) : address;
        while (hex.length() < 64) {
            hex = "0" + hex;
        }
        return Hex.decode(hex);
    }

    // ---- BCS of TransactionData::V1 with a ProgrammableTransaction ----

    public static byte[] encode(JsonHolder tx) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        uleb(out, 0);                       // TransactionData::V1
        uleb(out, 0);                       // TransactionKind::ProgrammableTransaction
        JsonHolder inputs = tx.getArrayOrDefault("inputs", "[]");
        uleb(out, inputs.size());
        for (int i = 0; i < inputs.size(); i++) {
            JsonHolder input = inputs.getObjectAt(i);
            if (input.hasKey("Pure")) {
                uleb(out, 0);
                vector(out, Base64.decode(input.getString("Pure"), Base64.NO_WRAP));
            } else {
                // Every input without Pure is written as an owned or immutable object here. Sui's
                // ObjectArg also has SharedObject and Receiving variants, which this encoder
                // cannot express.
                uleb(out, 1);
                uleb(out, 0);               // ObjectArg::ImmOrOwnedObject
                objectRef(out, input.getObject("Object"));
            }
        }
        JsonHolder commands = tx.getArrayOrDefault("commands", "[]");
        uleb(out, commands.size());
        for (int i = 0; i < commands.size(); i++) {
            JsonHolder command = commands.getObjectAt(i);
            if (command.hasKey("TransferObjects")) {
                JsonHolder body = command.getArray("TransferObjects");
                uleb(out, 1);
                arguments(out, body.getArrayAt(0));
                argument(out, body, 1);
            } else {
                // Any command that is not TransferObjects or SplitCoins is written as MergeCoins
                // (3). Sui's MoveCall, Publish, MakeMoveVec and Upgrade commands are not encoded
                // at all.
                String name = command.hasKey("SplitCoins") ? "SplitCoins" : "MergeCoins";
                JsonHolder body = command.getArray(name);
                uleb(out, name.equals("SplitCoins") ? 2 : 3);
                argument(out, body, 0);
                arguments(out, body.getArrayAt(1));
            }
        }
        out.writeBytes(addressBytes(tx.getString("sender")));
        JsonHolder gas = tx.getObjectOrDefault("gasData", "{}");
        JsonHolder payment = gas.getArrayOrDefault("payment", "[]");
        uleb(out, payment.size());
        for (int i = 0; i < payment.size(); i++) {
            objectRef(out, payment.getObjectAt(i));
        }
        out.writeBytes(addressBytes(gas.getString("owner")));
        out.writeBytes(u64(Long.parseLong(gas.getString("price"))));
        out.writeBytes(u64(Long.parseLong(gas.getString("budget"))));
        // Expiration is always None here, whereas Sui also allows an epoch expiry.
        uleb(out, 0);                       // TransactionExpiration::None
        return out.toByteArray();
    }

    public static JsonHolder decode(byte[] bytes) {
        Reader in = new Reader(bytes);
        if (in.uleb() != 0 || in.uleb() != 0) {
            throw new IllegalArgumentException("only programmable transactions are supported");
        }
        JsonHolder tx = new JsonHolder("{}");
        JsonHolder inputs = new JsonHolder("[]");
        for (int i = 0, n = in.uleb(); i < n; i++) {
            if (in.uleb() == 0) {
                inputs.append(new JsonHolder("{}").putString("Pure", Base64.encodeToString(in.vector(), Base64.NO_WRAP)));
            } else {
                // The object kind tag is skipped unread, so a SharedObject or Receiving input
                // would be misread as an owned object reference.
                in.uleb();
                inputs.append(new JsonHolder("{}").putObject("Object", in.objectRef()));
            }
        }
        JsonHolder commands = new JsonHolder("[]");
        for (int i = 0, n = in.uleb(); i < n; i++) {
            int kind = in.uleb();
            JsonHolder body = new JsonHolder("[]");
            if (kind == 1) {
                add(body.append(in.arguments()), in.argument());
                commands.append(new JsonHolder("{}").putObject("TransferObjects", body));
            } else if (kind == 2 || kind == 3) {
                add(body, in.argument()).append(in.arguments());
                commands.append(new JsonHolder("{}").putObject(kind == 2 ? "SplitCoins" : "MergeCoins", body));
            } else {
                throw new IllegalArgumentException("unsupported command " + kind);
            }
        }
        tx.putObject("inputs", inputs).putObject("commands", commands).putString("sender", in.address());
        JsonHolder payment = new JsonHolder("[]");
        for (int i = 0, n = in.uleb(); i < n; i++) {
            payment.append(in.objectRef());
        }
        // Decoding stops after the budget: the expiration and any trailing bytes are not read,
        // unlike Sui's BCS deserialisation, which rejects leftover input. A u64 above
        // Long.MAX_VALUE also comes out negative here.
        JsonHolder gas = new JsonHolder("{}").putObject("payment", payment).putString("owner", in.address())
                .putString("price", Long.toString(in.u64())).putString("budget", Long.toString(in.u64()));
        return tx.putObject("gasData", gas);
    }

    private static void uleb(ByteArrayOutputStream out, int value) {
        while ((value & ~0x7f) != 0) {
            out.write((value & 0x7f) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    private static void vector(ByteArrayOutputStream out, byte[] bytes) {
        uleb(out, bytes.length);
        out.writeBytes(bytes);
    }

    private static void objectRef(ByteArrayOutputStream out, JsonHolder ref) {
        out.writeBytes(addressBytes(ref.getString("objectId")));
        out.writeBytes(u64(Long.parseLong(ref.getString("version"))));
        vector(out, unbase58(ref.getString("digest")));
    }

    private static void arguments(ByteArrayOutputStream out, JsonHolder list) {
        uleb(out, list.size());
        for (int i = 0; i < list.size(); i++) {
            argument(out, list, i);
        }
    }

    private static void argument(ByteArrayOutputStream out, JsonHolder list, int index) {
        if ("GasCoin".equals(list.getStringAt(index))) {
            uleb(out, 0);
            return;
        }
        JsonHolder arg = list.getObjectAt(index);
        if (arg.hasKey("Input")) {
            uleb(out, 1);
            out.writeBytes(u16(arg.getInt("Input")));
        } else if (arg.hasKey("Result")) {
            uleb(out, 2);
            out.writeBytes(u16(arg.getInt("Result")));
        } else {
            uleb(out, 3);
            out.writeBytes(u16(arg.getArray("NestedResult").getIntAt(0)));
            out.writeBytes(u16(arg.getArray("NestedResult").getIntAt(1)));
        }
    }

    private static JsonHolder add(JsonHolder list, Object argument) {
        return argument instanceof String ? list.putValueAt(-1, argument) : list.append((JsonHolder) argument);
    }

    private static byte[] u16(int value) {
        return new byte[]{(byte) value, (byte) (value >>> 8)};
    }

    private static class Reader {
        private final byte[] bytes;
        private int at;

        Reader(byte[] bytes) {
            this.bytes = bytes;
        }

        /**
         * Non-canonical ULEB128, such as 0x80 0x00 for zero, is accepted here, though BCS requires
         * the shortest form and rejects any other.
         */
        int uleb() {
            int value = 0;
            int shift = 0;
            int b;
            do {
                b = bytes[at++] & 0xff;
                value |= (b & 0x7f) << shift;
                shift += 7;
            } while ((b & 0x80) != 0);
            return value;
        }

        byte[] take(int length) {
            byte[] out = Arrays.copyOfRange(bytes, at, at + length);
            at += length;
            return out;
        }

        byte[] vector() {
            return take(uleb());
        }

        long u64() {
            return readU64(take(8));
        }

        int u16() {
            byte[] b = take(2);
            return (b[0] & 0xff) | ((b[1] & 0xff) << 8);
        }

        String address() {
            return "0x" + Hex.toHexString(take(32));
        }

        JsonHolder objectRef() {
            return new JsonHolder("{}").putString("objectId", address()).putString("version", Long.toString(u64()))
                    .putString("digest", base58(vector()));
        }

        Object argument() {
            int kind = uleb();
            switch (kind) {
                case 0:
                    return "GasCoin";
                case 1:
                    return new JsonHolder("{}").putInt("Input", u16());
                case 2:
                    return new JsonHolder("{}").putInt("Result", u16());
                default:
                    return new JsonHolder("{}").putObject("NestedResult", new JsonHolder("[]").putIntAt(0, u16()).putIntAt(1, u16()));
            }
        }

        JsonHolder arguments() {
            JsonHolder list = new JsonHolder("[]");
            for (int i = 0, n = uleb(); i < n; i++) {
                add(list, argument());
            }
            return list;
        }
    }
}
