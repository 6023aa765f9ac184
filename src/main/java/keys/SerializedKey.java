package keys;

import app.util.Codec;

import codec.Serializer;
import codec.TypeRef;

import values.BytesValue;
import values.Container;
import values.Element;
import values.ListValue;
import values.StringItem;
import values.StringValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import bytes.HashValue;

public class SerializedKey extends Container {

    /**
     * The order must match the casts in parse and the constructor's parameter order: name, values,
     * seed, public key, private key.
     */
    public static final List types = new ArrayList<>();

    static {
        types.addAll(
                Arrays.asList(
                        new TypeRef<StringValue>() {},
                        new TypeRef<ListValue<StringItem>>() {},
                        new TypeRef<BytesValue>() {},
                        new TypeRef<HashValue>() {},
                        new TypeRef<BytesValue>() {}
                )
        );
    }

    public String name;
    public List<String> values;
    public byte[] seed;
    public byte[] publicKey;
    public byte[] privateKey;

    public SerializedKey(StringValue nameValue, ListValue<StringItem> valuesList, BytesValue seedValue, HashValue publicKeyValue, BytesValue privateKeyValue) {
        super(nameValue, valuesList, seedValue, publicKeyValue, privateKeyValue);
        // The fields are unwrapped once here. The setters below change only these fields, not the
        // elements passed to Container.
        name = nameValue.getValue();
        // Keeps the list order of the stored items.
        values = valuesList.getValue().stream().map(v -> v.getValue()).collect(Collectors.toList());
        seed = seedValue.getValue();
        publicKey = publicKeyValue.getValue();
        privateKey = privateKeyValue.getValue();
    }

    public SerializedKey(String name, List<String> values, byte[] seed, byte[] publicKey, byte[] privateKey) {
        super(
                new StringValue(name),
                new ListValue<>(StringItem.class, values.stream().map(v -> new StringItem(v)).collect(Collectors.toList())),
                new BytesValue(publicKey),
                new HashValue(seed),
                new BytesValue(privateKey)
        );
        this.name = name;
        this.values = values;
        this.seed = seed;
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public static SerializedKey parse(byte[] bytes) {
        // A payload whose element types or count differ from types fails here with
        // ClassCastException or IndexOutOfBoundsException.
        List<Element> list = Serializer.deserialize(Codec.read(bytes), types);
        return new SerializedKey(
                (StringValue) list.get(0),
                (ListValue<StringItem>) list.get(1),
                (BytesValue) list.get(2),
                (HashValue) list.get(3),
                (BytesValue) list.get(4)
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
