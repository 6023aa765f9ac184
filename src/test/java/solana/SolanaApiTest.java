/*
 * Drives SolanaApi against a local SolanaNode: setUp starts the node, loads the test chains,
 * builds the API for blockchain 33 pointed at the node and funds a fresh payer, and tearDown stops
 * the node. Tests read balances, accounts and token holdings, hand-build and sign a raw transfer
 * to estimate, simulate and send it, check that a corrupted signature is refused, and check how
 * node URLs are probed and stored per chain. Every call's reply is read as a JsonHolder through
 * RxWait.value.
 */
package solana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.chain.BlockchainManager;
import app.config.AppContext;
import chain.TestChains;

import com.fenmenix.dialog.dapp.solana.SolOptions;

import json.JsonHolder;

import nodes.Base58;
import nodes.SolanaNode;

import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.Base64;

import static testsupport.RxWait.value;

@RunWith(RobolectricTestRunner.class)
public class SolanaApiTest {

    private SolanaNode node;
    private SolanaApi api;
    private Context context;
    /**
     * A new random key per test instance, so the payer and receiver accounts never carry over
     * between tests.
     */
    private final Ed25519PrivateKeyParameters payerKey = new Ed25519PrivateKeyParameters(new SecureRandom());
    private final String payer = Base58.encode(payerKey.generatePublicKey().getEncoded());
    /**
     * The receiver is only a public key that is never funded, so the node has no account for it
     * until a transfer lands.
     */
    private final String receiver = Base58.encode(new Ed25519PrivateKeyParameters(new SecureRandom()).generatePublicKey().getEncoded());

    @Before
    public void setUp() throws Exception {
        node = new SolanaNode();
        node.start();
        // The chain definitions must be loaded before BlockchainManager can return blockchain 33.
        TestChains.load();
        context = AppContext.getContext();
        api = new SolanaApi(BlockchainManager.getInstance().getBlockchain(33));
        // The node URL set here is kept under the chain's cache key, which the URL test checks.
        api.setUrl(context, node.url());
        // Each test starts with the payer holding 1,000,000 lamports.
        node.fund(payer, 1_000_000);
    }

    @After
    public void tearDown() {
        node.stop();
    }

    @Test
    public void readsBalanceAndAccountInfo() {
        assertEquals(1_000_000, value(api.getBalance(payer)).getObject("result").getLong("value"));
        JsonHolder info = value(api.getAccountInfo(payer)).getObject("result").getObject("value");
        assertEquals(SolanaNode.SYSTEM_PROGRAM, info.getString("owner"));
        // The unfunded receiver has no account, so the result holds no value object.
        assertFalse(value(api.getAccountInfo(receiver)).getObject("result").hasObject("value"));
    }

    @Test
    public void readsTokenAccountsByMintAndBothProgramsInOneBatch() {
        node.addTokenAccount(payer, "MintA", SolanaNode.TOKEN_PROGRAM, 2500, 2);
        // A second holding under the other token program, with 0 decimals, so the batch below
        // finds one account per program.
        node.addTokenAccount(payer, "MintB", SolanaNode.TOKEN_2022_PROGRAM, 7, 0);
        JsonHolder byMint = value(api.getTokenAccountsByOwnerMint(payer, "MintA")).getObject("result").getArray("value");
        assertEquals(1, byMint.size());
        // 2500 raw units with 2 decimals read as 25.
        assertEquals("25", byMint.getObjectAt(0).getObject("account").getObject("data").getObject("parsed")
                .getObject("info").getObject("tokenAmount").getString("uiAmountString"));

        // One call returns a JSON array of two replies, one per token program, each listing the
        // single account added for it.
        JsonHolder batch = value(api.getAllTokenAccounts(payer, node.url()));
        assertTrue(batch.isJsonArray());
        assertEquals(2, batch.size());
        assertEquals(1, batch.getObjectAt(0).getObject("result").getArray("value").size());
        assertEquals(1, batch.getObjectAt(1).getObject("result").getArray("value").size());
    }

    @Test
    public void sendsASignedTransferWithAndWithoutPreflight() {
        String blockhash = value(api.getLatestBlockhash()).getObject("result").getObject("value").getString("blockhash");
        byte[] message = transferMessage(blockhash, 1000);
        // The fee reported for the message, 5000, is what the send below deducts from the payer.
        assertEquals(5000, value(api.getFeeForMessage(Base64.getEncoder().encodeToString(message))).getObject("result").getLong("value"));

        String tx = signed(message);
        // Simulation is asked to report the receiver's account state after the transfer.
        JsonHolder accounts = new JsonHolder("[]").putStringAt(0, receiver);
        JsonHolder simulated = value(api.simulateTransaction(tx, accounts)).getObject("result").getObject("value");
        assertEquals(1000, simulated.getArray("accounts").getObjectAt(0).getLong("lamports"));

        String signature = value(api.sendTransactionWithOptions(tx, new SolOptions())).getString("result");
        // The payer pays the 1000 sent plus the 5000 fee: 1,000,000 − 1000 − 5000 = 994,000.
        assertEquals(1_000_000 - 1000 - 5000, node.balanceOf(payer));
        assertEquals(1000, node.balanceOf(receiver));
        assertEquals(5000, value(api.getTransaction(signature)).getObject("result").getObject("meta").getLong("fee"));

        // This send goes through with a fixed blockhash string instead of one fetched from the
        // node, and the receiver grows from 1000 to 1010.
        value(api.sendTransaction(signed(transferMessage("11111111111111111111111111111111", 10))));
        assertEquals(1010, node.balanceOf(receiver));
        // After the two sends the node reports two prioritization-fee entries.
        assertEquals(2, value(api.getRecentPrioritizationFees()).getArray("result").size());
    }

    @Test
    public void preflightRefusesABadSignature() {
        String blockhash = value(api.getLatestBlockhash()).getObject("result").getObject("value").getString("blockhash");
        byte[] wire = Base58.decode(signed(transferMessage(blockhash, 1000)));
        // Byte 5 lies inside the 64-byte signature that follows the one-byte count, so the
        // signature no longer matches the message.
        wire[5] ^= 1;
        JsonHolder reply = value(api.sendTransactionWithOptions(Base58.encode(wire), null));
        // The preflight refusal comes back as an error object in the reply rather than as a thrown
        // failure, and no lamports move.
        assertEquals(-32003, reply.getObject("error").getInt("code"));
        assertEquals(0, node.balanceOf(receiver));
    }

    @Test
    public void probesANodeAndKeepsTheUrlPerChain() {
        assertEquals("ok", value(api.getHealth(node.url())).getString("result"));
        assertTrue(value(api.getBlockProduction(node.url())).getObject("result").getObject("value").hasObject("range"));
        // The URL set in setUp is kept under a key built from the chain id, so a SolanaApi for
        // blockchain 1 still sees the default URL.
        assertEquals("webSettingUrl_33", api.getCacheKey());
        assertEquals(node.url(), api.getUrl(context));
        SolanaApi other = new SolanaApi(BlockchainManager.getInstance().getBlockchain(1));
        assertEquals(api.getDefaultUrl(), other.getUrl(context));
    }

    /**
     * Builds a legacy Solana message: a header of one required signature, no read-only signed
     * accounts and one read-only unsigned account, then three account keys (payer, receiver, 32
     * zero bytes) and the blockhash.
     */
    private byte[] transferMessage(String blockhash, long lamports) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);
        out.write(0);
        out.write(1);
        out.write(3);
        out.writeBytes(Base58.decode(payer));
        out.writeBytes(Base58.decode(receiver));
        out.writeBytes(new byte[32]);
        out.writeBytes(padded(Base58.decode(blockhash)));
        // One instruction follows: program at account index 2, two accounts at indices 0 and 1,
        // and 12 bytes of data.
        out.write(1);
        out.write(2);
        out.write(2);
        out.write(0);
        out.write(1);
        out.write(12);
        // The data is a little-endian u32 with value 2 followed by the u64 lamport amount, 4 + 8 =
        // 12 bytes.
        out.writeBytes(ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(2).putLong(lamports).array());
        return out.toByteArray();
    }

    /**
     * Right-aligns a decoded blockhash in 32 bytes, filling the front with zeros when Base58
     * decoding gave fewer bytes; a hash longer than 32 bytes makes arraycopy throw.
     */
    private static byte[] padded(byte[] hash) {
        byte[] out = new byte[32];
        System.arraycopy(hash, 0, out, 32 - hash.length, hash.length);
        return out;
    }

    /**
     * Signs the message with the payer key and builds the wire transaction: a one-byte signature
     * count of 1, the 64-byte Ed25519 signature, then the message, all Base58-encoded.
     */
    private String signed(byte[] message) {
        Ed25519Signer signer = new Ed25519Signer();
        signer.init(true, payerKey);
        signer.update(message, 0, message.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);
        out.writeBytes(signer.generateSignature());
        out.writeBytes(message);
        return Base58.encode(out.toByteArray());
    }
}
