/*
 * Holds a user operation's fields as hex strings and computes the hash the owner signs. Fields are
 * filled through the setters (sender by loadPaymaster) before hash is called. hash reads every
 * field except signature, so a signature set afterwards is not part of what it covers.
 */
package com.fenmenix.aawallet.model;

import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.generated.Bytes32;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.crypto.Hash;
import org.web3j.utils.Numeric;

import java.io.Serializable;
import java.util.Arrays;

/**
 * An ERC-4337 (EntryPoint v0.6) user operation under construction: the smart wallet (sender), its
 * call, gas and fee caps in wei, as hex in the bundler's JSON form.
 */
public class UserOperation implements Serializable {

    private String sender;
    private String nonce;
    /**
     * initCode, paymasterAndData and signature start as "0x", empty bytes, whose keccak256 hashes
     * are what hash uses unless JSON sets them.
     */
    private String initCode = "0x";
    private String callData;
    private String callGasLimit;
    private String verificationGasLimit;
    private String preVerificationGas;
    private String maxFeePerGas;
    private String maxPriorityFeePerGas;
    private String paymasterAndData = "0x";
    private String signature = "0x";

    /**
     * The userOpHash that the owner signs: keccak256(abi.encode(keccak256(pack), entryPoint, chainId)),
     * pack being the fields abi-encoded with initCode, callData and paymasterAndData hashed.
     */
    public byte[] hash(String entryPoint, long chainId) {
        // encodeConstructor ABI-encodes the list with no function selector: ten static 32-byte
        // words, 320 bytes, with the three byte fields replaced by their keccak256 hashes; every
        // field must be set first.
        String pack = FunctionEncoder.encodeConstructor(Arrays.asList(new Address(sender), number(nonce),
                new Bytes32(Hash.sha3(Numeric.hexStringToByteArray(initCode))), new Bytes32(Hash.sha3(Numeric.hexStringToByteArray(callData))),
                number(callGasLimit), number(verificationGasLimit), number(preVerificationGas), number(maxFeePerGas),
                number(maxPriorityFeePerGas), new Bytes32(Hash.sha3(Numeric.hexStringToByteArray(paymasterAndData)))));
        // The outer encoding is three words, 96 bytes: the hash of pack, the EntryPoint address
        // and the chain id. These are hashed again to give the 32-byte userOpHash.
        return Hash.sha3(Numeric.hexStringToByteArray(FunctionEncoder.encodeConstructor(Arrays.asList(
                new Bytes32(Hash.sha3(Numeric.hexStringToByteArray(pack))), new Address(entryPoint), new Uint256(chainId)))));
    }

    private static Uint256 number(String hex) {
        // Accepts hex with or without 0x; for example, "0x5208" becomes 21000.
        return new Uint256(Numeric.toBigInt(hex));
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setCallData(String callData) {
        this.callData = callData;
    }

    public void setCallGasLimit(String callGasLimit) {
        this.callGasLimit = callGasLimit;
    }

    public void setVerificationGasLimit(String verificationGasLimit) {
        this.verificationGasLimit = verificationGasLimit;
    }

    public void setPreVerificationGas(String preVerificationGas) {
        this.preVerificationGas = preVerificationGas;
    }

    public void setSignature(String signature) {
        // Set after hashing, since hash leaves the signature out; changing any other field
        // afterwards gives a different hash.
        this.signature = signature;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getMaxFeePerGas() {
        return maxFeePerGas;
    }

    public void setMaxFeePerGas(String maxFeePerGas) {
        this.maxFeePerGas = maxFeePerGas;
    }

    public String getMaxPriorityFeePerGas() {
        return maxPriorityFeePerGas;
    }

    public void setMaxPriorityFeePerGas(String maxPriorityFeePerGas) {
        this.maxPriorityFeePerGas = maxPriorityFeePerGas;
    }
}
