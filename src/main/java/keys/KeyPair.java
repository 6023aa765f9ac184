package keys;

import values.BytesValue;
import values.Element;

import java.util.Arrays;
import java.util.List;

public class KeyPair {
    public BytesValue first;
    public BytesValue second;

    public KeyPair(BytesValue first, BytesValue second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Wraps each array in a BytesValue.
     */
    public KeyPair(byte[] a, byte[] b) {
        first = new BytesValue(a);
        second = new BytesValue(b);
    }

    public BytesValue getSecond() {
        return second;
    }

    public BytesValue getFirst() {
        return first;
    }

    /**
     * Returns first then second in a fixed-size list. Adding or removing elements throws
     * UnsupportedOperationException.
     */
    public List<Element> getParts() {
        return Arrays.asList(first, second);
    }

    public void setSecond(BytesValue second) {
        this.second = second;
    }

    public void setFirst(BytesValue first) {
        this.first = first;
    }
}
