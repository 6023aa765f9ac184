/*
 * Stand-in for the wallet JavaScript bundle that JsBrige loads into its JS engine (the app asset is
 * not in this repository). Each bundle function the code calls by name is here as a Java function
 * that computes its result from its parameters with web3j and BouncyCastle: keys, words, keystores,
 * transaction building and signing. A function returns {"code":0,"data":{...}}; a function that
 * throws returns {"code":-1,"data":{"message":...}}, as a rejected JS promise would.
 */
package com.fenmenix.core.js;

import java.util.HashMap;
import java.util.Map;

import json.JsonHolder;

public class WalletJsBundle {

    /** One bundle function: JSON parameters in, JSON result out. */
    public interface Function {
        JsonHolder run(JsonHolder params) throws Exception;
    }

    private final Map<String, Function> functions = new HashMap<>();

    public WalletJsBundle() {
        MoacBundle.register(functions);
        SuiBundle.register(functions);
        KlayBundle.register(functions);
        OkexBundle.register(functions);
    }

    public String evaluate(String name, String paramsJson) {
        JsonHolder reply = new JsonHolder("{}");
        Function function = functions.get(name);
        try {
            if (function == null) {
                throw new IllegalArgumentException(name + " is not a function");
            }
            reply.putInt("code", 0);
            reply.putObject("data", function.run(new JsonHolder(paramsJson)));
        } catch (Exception e) {
            reply.putInt("code", -1);
            reply.putObject("data", new JsonHolder("{}").putString("message", String.valueOf(e.getMessage())));
        }
        return reply.toString();
    }
}
