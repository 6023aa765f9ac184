/*
 * Checks that WalletMigrator re-encrypts a saved wallet's key, words and passphrase under the
 * password key. Two sources are covered: synced wallets whose extension carries
 * walletSourceExtension with a revSalt, and wallets encrypted under the wallet-hash key. Each test
 * opens the test databases, loads AddressStore, saves a wallet, runs migrate, then reads the
 * stored copy back by id and decrypts it with KeyUtils. A refusal shows as a "Data exception"
 * toast, which can be read only after the main looper is idled. A refusal must leave the stored
 * key and extension unchanged.
 */
package calbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.fenmenix.db.model.wallet.WalletData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import crypto.KeyUtils;
import data.TestDatabases;
import store.AddressStore;

@RunWith(RobolectricTestRunner.class)
public class WalletMigratorTest {

    /**
     * The plain values that migrated fields must decrypt back to.
     */
    private static final String PK = "4c0883a69102937d6231471b5dbb6204fe5129617082792ae468d01a3f362318";
    private static final String WORDS = "abandon ability able about above absent absorb abstract absurd abuse access accident";

    @Before
    public void setUp() {
        TestDatabases.open();
        AddressStore.loadAddresses();
    }

    @After
    public void tearDown() throws Exception {
        TestDatabases.close();
    }

    /**
     * The revSalt form as a synced wallet carries it: the password key hashed with the salt.
     */
    private static String encryptWithRevSalt(String value, String password, String revSalt) throws Exception {
        // The key is SHA-256 over the password key bytes followed by the salt's UTF-8 bytes;
        // swapping the two updates would produce a different key.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(KeyUtils.getKey(password));
        digest.update(revSalt.getBytes(StandardCharsets.UTF_8));
        return KeyUtils.encryptPk(value, digest.digest());
    }

    /**
     * Fixed wid and hash "wallet-hash", which the hash-key test encrypts under; null fields are
     * stored unset.
     */
    private static WalletData savedWallet(String pk, String words, String passphrase, String extension) {
        WalletData wallet = new WalletData();
        wallet.setWid(7);
        wallet.setName("synced");
        wallet.setAddress("0x52908400098527886E0F7030069857D2E4169EE7");
        wallet.setHash("wallet-hash");
        wallet.setBlockChainId(1);
        wallet.setPk(pk);
        wallet.setWords(words);
        wallet.setPassphrase(passphrase);
        wallet.setExtension(extension);
        AddressStore.getInstance().saveWallet(wallet, true);
        return wallet;
    }

    @Test
    public void syncedWalletIsReEncryptedUnderThePasswordAndAWrongPasswordIsRefused() throws Exception {
        // Type 0: one key for the wallet.
        String extension = "{\"walletSourceExtension\":{\"fromMigrate\":true,\"type\":0,\"revSalt\":\"s4lt\"}}";
        WalletData wallet = savedWallet(encryptWithRevSalt(PK, "pass1234", "s4lt"),
                encryptWithRevSalt(WORDS, "pass1234", "s4lt"), encryptWithRevSalt("extra", "pass1234", "s4lt"), extension);
        // Kept so the test can show that a refused migration wrote nothing.
        String storedPk = wallet.getPk();
        WalletMigrator migrator = new WalletMigrator(RuntimeEnvironment.getApplication());

        migrator.migrate("wrong-pass", wallet);
        // The toast is posted to the main looper, so it is visible only after idling.
        ShadowLooper.idleMainLooper();
        assertEquals("Data exception", ShadowToast.getTextOfLatestToast());
        WalletData stored = AddressStore.getInstance().getWalletById(wallet.getId());
        assertEquals(storedPk, stored.getPk());
        // The extension still carries walletSourceExtension, so the wallet can be migrated again
        // with the right password.
        assertEquals(extension, stored.getExtension());

        // The same migrator and the same in-memory wallet are reused after the refusal.
        migrator.migrate("pass1234", wallet);
        stored = AddressStore.getInstance().getWalletById(wallet.getId());
        assertEquals(PK, KeyUtils.tryDecrypt(stored.getPk(), KeyUtils.getKey("pass1234")));
        assertEquals(WORDS, KeyUtils.tryDecrypt(stored.getWords(), KeyUtils.getKey("pass1234")));
        assertEquals("extra", KeyUtils.tryDecrypt(stored.getPassphrase(), KeyUtils.getKey("pass1234")));
        // A successful migration strips the walletSourceExtension marker.
        assertFalse(stored.getExtension().contains("walletSourceExtension"));
        // tryDecrypt returns null under a wrong key, which is also how the wrong password is told
        // apart.
        assertNull(KeyUtils.tryDecrypt(stored.getPk(), KeyUtils.getKey("wrong-pass")));
    }

    /**
     * Type 1 keeps a key per chain as a JSON map; a wrong password opens no map.
     */
    @Test
    public void aKeyPerChainWalletWithAWrongPasswordIsRefused() throws Exception {
        String extension = "{\"walletSourceExtension\":{\"fromMigrate\":true,\"type\":1,\"revSalt\":\"s4lt\"}}";
        // The decrypted key data is a JSON map from chain id to key, here a single entry for chain
        // 1.
        WalletData wallet = savedWallet(encryptWithRevSalt("{\"1\":\"" + PK + "\"}", "pass1234", "s4lt"), null, null, extension);
        String storedPk = wallet.getPk();

        new WalletMigrator(RuntimeEnvironment.getApplication()).migrate("wrong-pass", wallet);
        ShadowLooper.idleMainLooper();
        assertEquals("Data exception", ShadowToast.getTextOfLatestToast());
        assertEquals(storedPk, AddressStore.getInstance().getWalletById(wallet.getId()).getPk());
    }

    @Test
    public void aKeyPerChainWalletWhoseDataIsNoMapIsRefused() throws Exception {
        String extension = "{\"walletSourceExtension\":{\"fromMigrate\":true,\"type\":1,\"revSalt\":\"s4lt\"}}";
        // The correct password decrypts this data, but it is a bare key rather than a map, so type
        // 1 refuses it.
        WalletData wallet = savedWallet(encryptWithRevSalt(PK, "pass1234", "s4lt"), null, null, extension);

        new WalletMigrator(RuntimeEnvironment.getApplication()).migrate("pass1234", wallet);
        ShadowLooper.idleMainLooper();
        assertEquals("Data exception", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keyAndMnemonicUnderTheWalletHashMoveToThePasswordKey() {
        // No extension: the key and words are encrypted under the hash key derived from
        // "wallet-hash", not from a revSalt.
        WalletData wallet = savedWallet(KeyUtils.encryptPk(PK, KeyUtils.getHashKey("wallet-hash")),
                KeyUtils.encryptPk(WORDS, KeyUtils.getHashKey("wallet-hash")), null, null);

        new WalletMigrator(RuntimeEnvironment.getApplication()).migrate("pass1234", wallet);

        WalletData stored = AddressStore.getInstance().getWalletById(wallet.getId());
        assertEquals(PK, KeyUtils.tryDecrypt(stored.getPk(), KeyUtils.getKey("pass1234")));
        assertEquals(WORDS, KeyUtils.tryDecrypt(stored.getWords(), KeyUtils.getKey("pass1234")));
    }
}
