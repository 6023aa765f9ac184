package com.fenmenix.activity;

import com.fenmenix.activity.main.asset.model.Token;

import m9.TypeReference;

/**
 * Gives a generic Token type reference together with the receive activity it was created for.
 */
public class ReceiveActivityHolder extends TypeReference<Token> {

    public final TokenReceiveActivity activity;

    public ReceiveActivityHolder(TokenReceiveActivity activity) {
        this.activity = activity;
    }
}
