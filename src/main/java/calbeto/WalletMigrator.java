/*
 * Re-encrypts a wallet's stored private key and mnemonic words so they open with the current
 * password, saving each repaired record through AddressStore. migrate first reads the
 * walletSourceExtension object from the wallet's JSON extension. When that object is marked as
 * from migration, all work passes to migrateExtension, which decrypts with its revSalt and removes
 * the marker once a secret is recovered. Otherwise the pk and the words are repaired separately,
 * first with the password key and then with a key derived from the wallet hash. Only
 * migrateExtension reports failures, as a data-exception toast through the held Context.
 */
package calbeto;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.fenmenix.R;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.db.model.wallet.extension.WalletSourceExtension;
import com.fenmenix.utils.Util;

import chain.ChainManager;

import crypto.KeyUtils;

import java.util.HashMap;
import java.util.Map;

import json.AppLogger;
import json.JsonHolder;

import store.AddressStore;

public class WalletMigrator {
    public Context context;

    public WalletMigrator(Context context) {
        this.context = context;
    }

    public void migrate(String password, WalletData walletData) {
        if (!TextUtils.isEmpty(walletData.getExtension())) {
            JsonHolder jsonHolder = new JsonHolder(walletData.getExtension());
            // A missing walletSourceExtension key falls back to an empty JSON object, so Gson
            // still builds an extension and isFromMigrate alone picks the branch.
            WalletSourceExtension walletSourceExtension = new Gson().fromJson(jsonHolder.getObjectOrDefault("walletSourceExtension", "{}").toString(), new TypeToken<WalletSourceExtension>() {
            }.getType());
            // 有同步的钱包extension
            if (walletSourceExtension != null && walletSourceExtension.isFromMigrate()) {
                migrateExtension(password, walletData, walletSourceExtension);
                // Returning here means the hash-key fallback below is never tried for marked
                // wallets, even when migrateExtension recovers nothing.
                return;
            }
        }

        // Runs only when a pk is stored and trying the current password key does not yield a valid
        // key; a pk that already opens is left alone and nothing is written.
        if (!TextUtils.isEmpty(walletData.getPk()) && !Util.isValidPk(KeyUtils.tryDecrypt(walletData.getPk(), KeyUtils.getKey(password)))) {
            // pk 无法用当前密码校验时，依次用密码和 hash 尝试解密，成功则用密码重新加密保存
            String pk = KeyUtils.decrypt(walletData.getPk(), KeyUtils.getKey(password));
            if (Util.isValidPk(pk)) {
                walletData.setPk(KeyUtils.encryptPk(pk, KeyUtils.getKey(password)));
                AddressStore.getInstance().update(walletData);
            } else {
                // Second attempt, with a key derived from the wallet hash; if this also fails
                // nothing is changed, saved or shown.
                pk = KeyUtils.decrypt(walletData.getPk(), KeyUtils.getHashKey(walletData.getHash()));
                if (Util.isValidPk(pk)) {
                    walletData.setPk(KeyUtils.encryptPk(pk, KeyUtils.getKey(password)));
                    AddressStore.getInstance().update(walletData);
                }

            }
        }

        // The words get the same repair independently of the pk, so one may be fixed and the other
        // not, and each success makes its own store update.
        if (!TextUtils.isEmpty(walletData.getWords()) && !Util.isValidWords(KeyUtils.tryDecrypt(walletData.getWords(), KeyUtils.getKey(password)))) {
            String words = KeyUtils.decrypt(walletData.getWords(), KeyUtils.getKey(password));
            if (Util.isValidWords(words)) {
                walletData.setWords(KeyUtils.encryptPk(words, KeyUtils.getKey(password)));
                AddressStore.getInstance().update(walletData);
            } else {
                words = KeyUtils.decrypt(walletData.getWords(), KeyUtils.getHashKey(walletData.getHash()));
                if (Util.isValidWords(words)) {
                    walletData.setWords(KeyUtils.encryptPk(words, KeyUtils.getKey(password)));
                    AddressStore.getInstance().update(walletData);
                }
            }
        }
    }

    // 尝试使用walletSourceExtension,revSalt字段来解密并修复walletData字段
    public final void migrateExtension(String password, WalletData walletData, WalletSourceExtension walletSourceExtension) {
        String pk;
        // Type 1 means the decrypted text is a JSON map of chain id to key, and this wallet's
        // blockchain id selects the entry. For example, {"1":"a","2":"b"} with id 2 gives "b", and
        // an id missing from the map gives null. Other types hold the key directly.
        if (walletSourceExtension.getType() == 1) {
            String pks = KeyUtils.decryptWithRevSalt(walletData.getPk(), KeyUtils.getKey(password), walletSourceExtension.getRevSalt());
            HashMap<Integer, String> maps = null;
            try {
                maps = new Gson().fromJson(pks, new TypeToken<Map<Integer, String>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                // Text that is not a map of chain id to key is damaged data, refused below.
            }
            pk = maps == null ? null : maps.get(walletData.getBlockChainId());
        } else {
            pk = KeyUtils.decryptWithRevSalt(walletData.getPk(), KeyUtils.getKey(password), walletSourceExtension.getRevSalt());
        }
        if (Util.isValidPk(pk)) {
            // With no words to process, this is the last step, so the marker is removed here,
            // before the update, so that the same store write saves it.
            if (TextUtils.isEmpty(walletData.getWords())) {
                JsonHolder jsonHolder = new JsonHolder(walletData.getExtension());
                jsonHolder.removeKey("walletSourceExtension");
                walletData.setExtension(jsonHolder.toString());
            }
            walletData.setPk(KeyUtils.encryptPk(pk, KeyUtils.getKey(password)));
            AddressStore.getInstance().update(walletData);
            walletData.setP(password);
        } else {
            // With no valid key, a supported chain that has words stays silent because the words
            // step below reports its own failure; a supported chain without words, or any
            // unsupported chain, toasts now. The marker then stays, so the next migrate routes
            // here again.
            if (ChainManager.getInstance().isChainSupported(walletData.getBlockChainId())) {
                if (TextUtils.isEmpty(walletData.getWords())) {
                    AppLogger.toast(context, context.getString(R.string.data_exception));
                }
            } else {
                AppLogger.toast(context, context.getString(R.string.data_exception));
            }
        }
        // Words and passphrase are both decrypted with revSalt, but only the words are validated;
        // the passphrase is re-encrypted whatever it decrypts to.
        if (!TextUtils.isEmpty(walletData.getWords())) {
            String words = KeyUtils.decryptWithRevSalt(walletData.getWords(), KeyUtils.getKey(password), walletSourceExtension.getRevSalt());
            String passPhase = KeyUtils.decryptWithRevSalt(walletData.getPassphrase(), KeyUtils.getKey(password), walletSourceExtension.getRevSalt());
            if (Util.isValidWords(words)) {
                JsonHolder jsonHolder = new JsonHolder(walletData.getExtension());
                jsonHolder.removeKey("walletSourceExtension");
                walletData.setExtension(jsonHolder.toString());
                // Words and passphrase go through encryptValue with the raw password, unlike the
                // pk, which uses encryptPk with the derived key.
                walletData.setWords(KeyUtils.encryptValue(words, password));
                walletData.setPassphrase(KeyUtils.encryptValue(passPhase, password));
                AddressStore.getInstance().update(walletData);
            } else {
                AppLogger.toast(context, context.getString(R.string.data_exception));
            }
        }
    }
}
