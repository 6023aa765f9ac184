package app.chain.rpc;

import com.fenmenix.db.model.wallet.WalletData;

import iost.model.transaction.Action;

import java.util.List;

import app.tracking.StatTracker;

import json.JsonHolder;

import listener.SignListener;

import app.tron.callback.IndexedResultCallback;

/**
 * Transaction helper utility class.
 * Provides methods for transaction type determination and action sending.
 */
public class TransactionHelper {

    /**
     * Get action type from actions list.
     * Returns the action name of the first action, or empty string if null/empty.
     *
     * @param actions List of actions
     * @return Action type name (e.g., "transfer", "pledge", "vote")
     */
    public static String getActionType(List<Action> actions) {
        // Null and empty lists both yield "", so actionType is always a string.
        if (actions == null || actions.size() == 0) {
            return "";
        }
        // The first action decides the type. For example, a sign-up list reports "signUp" and a
        // permission update reports "revokePermission".
        return actions.get(0).action_name;
    }

    /**
     * Send actions to blockchain.
     * Builds the request with wallet info and actions, then sends it through the chain.
     *
     * @param chain Chain used for sending the transaction
     * @param actions List of actions to send
     * @param data Wallet data with name, permission, privateKey
     * @param listener Sign listener for transaction result
     */
    public static void sendActions(IostChain chain, List<Action> actions, WalletData data, final SignListener listener) {
        JsonHolder holder = new JsonHolder("{}");
        holder.putObject("actions", new JsonHolder(actions));
        holder.putString("account", data.getName());
        holder.putString("permission", data.getSinglePermission());
        holder.putString("privateKey", data.getPrivateKey());
        holder.putString("actionType", getActionType(actions));

        // Send transaction
        chain.sendWithCallback(holder, new IndexedResultCallback() {
            @Override
            public void onResult(int id, JsonHolder result) {
                // Only id 0 counts as success; every other id goes to onFailure.
                if (id == 0) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailure(result);
                }
            }
        });

        // Track action statistics
        StatTracker.logStat("wallet_ation", String.valueOf(chain.getChainId()), data.getName(), "1");
    }
}
