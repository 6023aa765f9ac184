/*
 * Mutable bag of public fields with no constructor or checks. The caller fills each field, and any
 * field left unset stays null or 0.
 */
package com.fenmenix.activity.main.market.swap.model;

import android.content.Context;

import com.fenmenix.db.model.wallet.WalletData;

import json.JsonHolder;

/**
 * One card deposit as the deposit screen hands it to the signing flow: the screen, the paying
 * wallet, the token paid and the token received, the amount in display units, the route's bridge
 * name, the permit type (1: the route takes no permit callback) and the backend's quote with its
 * chosen route.
 */
public class SwapDepositParams {

    public Context context;
    public WalletData wallet;
    public SwapToken fromToken;
    public SwapToken toToken;
    public String amount;
    public String bridgeName;
    /**
     * 1 means the route takes no permit callback; no other value is defined here.
     */
    public int permitType;
    public JsonHolder quote;
    public Bridge route;
}
