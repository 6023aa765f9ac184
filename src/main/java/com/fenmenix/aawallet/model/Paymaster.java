package com.fenmenix.aawallet.model;

import java.io.Serializable;

/**
 * The paymaster chosen for an ERC-4337 (smart wallet) transfer. TransferData only carries it; its
 * members come with the smart-wallet send flow.
 */
public class Paymaster implements Serializable {
}
