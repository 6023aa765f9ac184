/*
 * Parses a TON address once, in the constructor, into a workchain and a 32-byte account id. Text
 * with a colon takes the raw path, and text of exactly 48 characters takes the user-friendly path.
 * Any other text, or any failed check, leaves the object invalid. normalize builds on this parse
 * to give one comparable text per account.
 */
package address;

import android.util.Base64;

import java.util.Locale;

import ton.TonUtils;

/**
 * A TON address in either form: raw "workchain:64 hex digits", or user-friendly, 48 base64 or
 * base64url characters holding 36 bytes (flags, workchain, 32-byte account id, crc16 of the first
 * 34 bytes, big-endian).
 */
public class AddressParser {

    /**
     * These three are set together, at the very end of a successful parse. Read workchain and
     * accountId only when valid is true.
     */
    private int workchain;
    private byte[] accountId;
    private boolean valid;

    public AddressParser(String address) {
        if (address == null) {
            return;
        }
        if (address.contains(":")) {
            parseRaw(address);
        } else if (address.length() == 48) {
            parseFriendly(address);
        }
    }

    private void parseRaw(String address) {
        String[] sections = address.split(":");
        // split drops a trailing empty piece, so "0:" yields one section and is rejected. The
        // length check and the regex together demand exactly 64 hex digits, in either case.
        if (sections.length != 2 || sections[1].length() != 64 || !sections[1].matches("[0-9a-fA-F]+")) {
            return;
        }
        try {
            // An empty or non-numeric workchain part throws here and leaves the address invalid.
            workchain = Integer.parseInt(sections[0]);
        } catch (NumberFormatException e) {
            return;
        }
        accountId = new byte[32];
        for (int i = 0; i < 32; i++) {
            // Hex digits 2i and 2i+1 become accountId[i]. For example, "ff" at the start gives the
            // byte -1.
            accountId[i] = (byte) Integer.parseInt(sections[1].substring(2 * i, 2 * i + 2), 16);
        }
        valid = true;
    }

    private void parseFriendly(String address) {
        byte[] bytes;
        try {
            bytes = Base64.decode(TonUtils.toStandardBase64(address), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return;
        }
        // Only the 36-byte layout is accepted, whatever the decoder produced.
        if (bytes.length != 36) {
            return;
        }
        byte[] body = new byte[34];
        System.arraycopy(bytes, 0, body, 0, 34);
        // Rebuilds the big-endian checksum from the last two bytes. Each byte is masked so a
        // negative byte spreads no sign bits: 0x12 and 0x34 give 0x1234.
        int crc = ((bytes[34] & 0xff) << 8) | (bytes[35] & 0xff);
        // The top bit of the flags byte is masked off, so it may be set or clear. The remaining
        // bits must equal one of the two accepted values.
        int flags = bytes[0] & 0x7f;
        if (crc != TonUtils.crc16(body) || (flags != 0x11 && flags != 0x51)) {
            return;
        }
        // The workchain byte is signed, so 0xff reads as -1.
        workchain = bytes[1];
        accountId = new byte[32];
        System.arraycopy(bytes, 2, accountId, 0, 32);
        valid = true;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * The raw form of a valid address in lower case, so that both forms of one account compare
     * equal; other text comes back as given.
     */
    public static String normalize(String address) {
        AddressParser parser = new AddressParser(address);
        if (!parser.valid) {
            return address;
        }
        // %x on a byte prints its unsigned value, so each byte gives two lower-case digits. A
        // friendly address with workchain byte 0xff therefore comes back as "-1:" followed by 64
        // lower-case hex digits.
        StringBuilder hex = new StringBuilder();
        for (byte b : parser.accountId) {
            hex.append(String.format(Locale.ROOT, "%02x", b));
        }
        return parser.workchain + ":" + hex;
    }
}
