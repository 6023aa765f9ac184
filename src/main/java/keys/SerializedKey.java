/*
 * Maps a key record to and from its ABI-encoded form as a web3j DynamicStruct of name, string
 * list, seed, 32-byte public key and private key. parse decodes raw bytes against the static types
 * list and builds the struct from the decoded elements. The other constructor wraps plain Java
 * values instead. Both constructors fill the struct elements and the plain fields, and the getters
 * and setters work only on the plain fields.
 */
package keys;

import org.web3j.abi.FunctionReturnDecoder;
import org.web3j.abi.TypeReference;

import org.web3j.abi.datatypes.DynamicBytes;
import org.web3j.abi.datatypes.DynamicStruct;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.DynamicArray;
import org.web3j.abi.datatypes.Utf8String;
import org.web3j.utils.Numeric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.web3j.abi.datatypes.generated.Bytes32;

public class SerializedKey extends DynamicStruct {

    /**
     * parse casts each decoded element by its position in this list, so reordering the list or the
     * constructor parameters breaks parse with a ClassCastException or misplaced values.
     */
    public static final List types = new ArrayList<>();

    static {
        types.addAll(
                Arrays.asList(
                        new TypeReference<Utf8String>() {},
                        new TypeReference<DynamicArray<Utf8String>>() {},
                        new TypeReference<DynamicBytes>() {},
                        new TypeReference<Bytes32>() {},
                        new TypeReference<DynamicBytes>() {}
                )
        );
    }

    public String name;
    public List<String> values;
    public byte[] seed;
    public byte[] publicKey;
    public byte[] privateKey;

    public SerializedKey(Utf8String nameValue, DynamicArray<Utf8String> valuesList, DynamicBytes seedValue, Bytes32 publicKeyValue, DynamicBytes privateKeyValue) {
        super(nameValue, valuesList, seedValue, publicKeyValue, privateKeyValue);
        // The fields are unwrapped once here. The setters below change only these fields, not the
        // elements passed to DynamicStruct.
        name = nameValue.getValue();
        // Unwraps each Utf8String so callers get plain strings, collected into a new list.
        values = valuesList.getValue().stream().map(v -> v.getValue()).collect(Collectors.toList());
        seed = seedValue.getValue();
        publicKey = publicKeyValue.getValue();
        privateKey = privateKeyValue.getValue();
    }

    public SerializedKey(String name, List<String> values, byte[] seed, byte[] publicKey, byte[] privateKey) {
        // publicKey must be exactly 32 bytes, because web3j's Bytes32 rejects any other length.
        super(
                new Utf8String(name),
                new DynamicArray<>(Utf8String.class, values.stream().map(v -> new Utf8String(v)).collect(Collectors.toList())),
                new DynamicBytes(seed),
                new Bytes32(publicKey),
                new DynamicBytes(privateKey)
        );
        this.name = name;
        // The fields hold the caller's list and arrays by reference, so later changes the caller
        // makes to them show through the getters.
        this.values = values;
        this.seed = seed;
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public static SerializedKey parse(byte[] bytes) {
        // The bytes are turned into a hex string because FunctionReturnDecoder takes hex input;
        // the decoded list follows the order of types.
        List<Type> list = FunctionReturnDecoder.decode(Numeric.toHexString(bytes), types);
        return new SerializedKey(
                (Utf8String) list.get(0),
                (DynamicArray<Utf8String>) list.get(1),
                (DynamicBytes) list.get(2),
                (Bytes32) list.get(3),
                (DynamicBytes) list.get(4)
        );
    }

    public byte[] getSeed() {
        return seed;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public byte[] getPrivateKey() {
        return privateKey;
    }

    public String getName() {
        return name;
    }

    public List<String> getValues() {
        return values;
    }

    public void setSeed(byte[] seed) {
        this.seed = seed;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public void setPrivateKey(byte[] privateKey) {
        this.privateKey = privateKey;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setValues(List<String> values){
        this.values = values;
    }
}
