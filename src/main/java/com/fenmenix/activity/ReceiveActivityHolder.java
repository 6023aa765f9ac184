/*
 * Holds a final TokenReceiveActivity reference inside a Gson TypeToken whose captured type
 * argument is Token.
 */
package com.fenmenix.activity;

import com.fenmenix.activity.main.asset.model.Token;

import com.google.gson.reflect.TypeToken;

public class ReceiveActivityHolder extends TypeToken<Token> {

    public final TokenReceiveActivity activity;

    public ReceiveActivityHolder(TokenReceiveActivity activity) {
        this.activity = activity;
    }
}
