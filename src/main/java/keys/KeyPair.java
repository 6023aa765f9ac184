/*
 * Carries two byte strings as web3j DynamicBytes so they can be ABI-encoded as a pair; getParts
 * hands them over in first-then-second order.
 */
package keys;

import org.web3j.abi.datatypes.DynamicBytes;
import org.web3j.abi.datatypes.Type;

import java.util.Arrays;
import java.util.List;

public class KeyPair {
    public DynamicBytes first;
    public DynamicBytes second;

    public KeyPair(DynamicBytes first, DynamicBytes second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Wraps each array in a DynamicBytes.
     */
    public KeyPair(byte[] a, byte[] b) {
        first = new DynamicBytes(a);
        second = new DynamicBytes(b);
    }

    public DynamicBytes getSecond() {
        return second;
    }

    public DynamicBytes getFirst() {
        return first;
    }

    public List<Type> getParts() {
        // Builds a new fixed-size list on each call, so earlier setter calls are reflected, but
        // adding or removing elements throws.
        return Arrays.asList(first, second);
    }

    public void setSecond(DynamicBytes second) {
        this.second = second;
    }

    public void setFirst(DynamicBytes first) {
        this.first = first;
    }
}
