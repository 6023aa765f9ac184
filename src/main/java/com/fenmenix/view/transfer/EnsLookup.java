/*
 * Every look-up is two contract calls made through the RpcClient: first the registry's
 * resolver(node) for the name's node, then the given method on that resolver with the same node.
 * Both directions share namehash and callResolver. They differ only in which name is hashed and
 * how the answer word is decoded. Every failure, and any name without a resolver, reaches the
 * callback as "".
 */
package com.fenmenix.view.transfer;

import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.generated.Bytes32;
import org.web3j.crypto.Hash;
import org.web3j.utils.Numeric;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;

import app.eth.rpc.RpcClient;
import app.tron.callback.ResultCallback;
import json.AddressConverter;

/**
 * ENS look-ups through the chain's node: the registry names a name's resolver, which answers the
 * name's address (addr) or, for "<address>.addr.reverse", an address's primary name (name).
 */
class EnsLookup {

    /**
     * The registry contract that every look-up asks first.
     */
    static final String REGISTRY = "0x00000000000C2E074eC69A0dFb2997BA6C7d2e1e";

    /**
     * EIP-137 namehash: keccak256 folded over the labels from the right, starting from 32 zero
     * bytes.
     */
    static byte[] namehash(String name) {
        byte[] node = new byte[32];
        if (name.isEmpty()) {
            return node;
        }
        // Labels are only lowercased; no other normalization is applied to the name.
        String[] labels = name.toLowerCase(Locale.ROOT).split("\\.");
        // For "a.eth" the node becomes sha3(zero bytes + sha3("eth")), and then sha3(that node +
        // sha3("a")).
        for (int i = labels.length - 1; i >= 0; i--) {
            byte[] joined = new byte[64];
            System.arraycopy(node, 0, joined, 0, 32);
            System.arraycopy(Hash.sha3(labels[i].getBytes(StandardCharsets.UTF_8)), 0, joined, 32, 32);
            node = Hash.sha3(joined);
        }
        return node;
    }

    /**
     * The name's address, or "" when it has none or the look-up fails.
     */
    static void resolveAddress(RpcClient rpcClient, String name, ResultCallback<String> callback) {
        byte[] node = namehash(name);
        // AddressConverter turns the raw word returned by the resolver into an address string.
        callResolver(rpcClient, node, "addr", word -> callback.onResult(AddressConverter.extractAddress(word)));
    }

    /**
     * The address's primary name, or "" when it has none or the look-up fails.
     */
    static void reverseName(RpcClient rpcClient, String address, ResultCallback<String> callback) {
        // The reverse name is the address's hex digits, without 0x and in lower case, followed by
        // addr.reverse, e.g. "ab12….addr.reverse".
        byte[] node = namehash(Numeric.cleanHexPrefix(address).toLowerCase(Locale.ROOT) + ".addr.reverse");
        callResolver(rpcClient, node, "name", word -> callback.onResult(RpcClient.decodeString(word)));
    }

    private static void callResolver(RpcClient rpcClient, byte[] node, String method, ResultCallback<String> callback) {
        // The registry call must come first, because only its answer says which contract holds the
        // record.
        rpcClient.config.callContract(REGISTRY, encode("resolver", node)).subscribe(res -> {
            String resolver = AddressConverter.extractAddress(res.getString("result"));
            // When no resolver address comes back there is no record to ask for, so the second
            // call is skipped.
            if (resolver.isEmpty()) {
                callback.onResult("");
                return;
            }
            // The raw result word is passed on unchanged; resolveAddress and reverseName each
            // decode it in their own way.
            rpcClient.config.callContract(resolver, encode(method, node)).subscribe(
                    answer -> callback.onResult(answer.getString("result")), error -> callback.onResult(""));
        }, error -> callback.onResult(""));
    }

    private static String encode(String method, byte[] node) {
        // Produces the 4-byte selector of method(bytes32) followed by the node. No outputs are
        // declared because callers decode the result themselves.
        return FunctionEncoder.encode(new Function(method, Collections.singletonList(new Bytes32(node)), Collections.emptyList()));
    }
}
