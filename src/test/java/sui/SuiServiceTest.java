package sui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.RxWait.value;

import android.content.Context;

import app.chain.BlockchainManager;
import app.config.AppContext;
import chain.TestChains;

import json.JsonHolder;

import nodes.SuiNode;

import org.bouncycastle.crypto.digests.Blake2bDigest;
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.SecureRandom;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class SuiServiceTest {

    private SuiNode node;
    private SuiService service;
    private Context context;
    private final Ed25519PrivateKeyParameters key = new Ed25519PrivateKeyParameters(new SecureRandom());
    private final String owner = SuiNode.addressOf(key.generatePublicKey().getEncoded());

    @Before
    public void setUp() throws Exception {
        node = new SuiNode();
        node.start();
        TestChains.load();
        context = AppContext.getContext();
        service = new SuiService(BlockchainManager.getInstance().getBlockchain(34));
        service.setUrl(context, node.url());
    }

    @After
    public void tearDown() {
        node.stop();
    }

    @Test
    public void readsBalancesPagedCoinsAndMetadata() {
        for (int i = 0; i < 51; i++) {
            node.addCoin(owner, CoinType.SUI_TYPE, 10);
        }
        node.addCoin(owner, "0xab::usdc::USDC", 5);
        node.addMetadata("0xab::usdc::USDC", "USDC", "USD Coin", 6);

        assertEquals(2, value(service.getAllBalances(owner)).getArray("result").size());
        assertEquals("510", value(service.getBalance(owner, CoinType.SUI_PACKAGE_ID, CoinType.SUI_SHORT_TYPE))
                .getObject("result").getString("totalBalance"));
        JsonHolder first = value(service.getAllCoins(owner, null)).getObject("result");
        assertEquals(50, first.getArray("data").size());
        assertTrue(first.getBoolean("hasNextPage"));
        JsonHolder second = value(service.getAllCoins(owner, first.getString("nextCursor"))).getObject("result");
        assertEquals(2, second.getArray("data").size());
        assertFalse(second.getBoolean("hasNextPage"));
        assertEquals(6, value(service.getCoinMetadata("0xab::usdc::USDC")).getObject("result").getInt("decimals"));
    }

    @Test
    public void readsObjectsAndTheLatestCheckpoint() {
        String coin = node.addCoin(owner, CoinType.SUI_TYPE, 10);
        assertEquals("0x2::coin::Coin<0x2::sui::SUI>",
                value(service.getObjectDetail(coin)).getObject("result").getObject("data").getString("type"));
        assertEquals("notExists",
                value(service.getObjectDetail("0x1234")).getObject("result").getObject("error").getString("code"));
        assertEquals("1", value(service.getLatestCheckpoint()).getString("result"));
    }

    @Test
    public void dryRunsAndExecutesASignedBlock() {
        node.addCoin(owner, CoinType.SUI_TYPE, 1_000_000);
        byte[] txBytes = new byte[150];
        new SecureRandom().nextBytes(txBytes);
        String bytes = Base64.getEncoder().encodeToString(txBytes);
        JsonHolder dryRun = value(service.dryRun(new JsonHolder("{}").putString("transactionBlockBytes", bytes)));
        assertEquals("2000", dryRun.getObject("result").getObject("effects").getObject("gasUsed").getString("computationCost"));

        JsonHolder request = new JsonHolder("{}").putString("transactionBlockBytes", bytes).putString("signature", sign(txBytes));
        JsonHolder executed = value(service.executeBlock(request.toString())).getObject("result");
        assertEquals("success", executed.getObject("effects").getObject("status").getString("status"));
        assertTrue(executed.getBoolean("confirmedLocalExecution"));
        assertEquals(1_000_000 - 2000, node.balanceOf(owner, CoinType.SUI_TYPE));
        assertEquals("2", value(service.getLatestCheckpoint()).getString("result"));
    }

    @Test
    public void aSignatureOverOtherBytesIsRefused() {
        node.addCoin(owner, CoinType.SUI_TYPE, 1_000_000);
        JsonHolder request = new JsonHolder("{}").putString("transactionBlockBytes", Base64.getEncoder().encodeToString(new byte[]{1, 2}))
                .putString("signature", sign(new byte[]{1, 3}));
        assertEquals(-32002, value(service.executeBlock(request.toString())).getObject("error").getInt("code"));
        assertEquals(1_000_000, node.balanceOf(owner, CoinType.SUI_TYPE));
    }

    @Test
    public void probesTheNodeForItsChainIdAndKeepsUrlAndChainId() {
        assertEquals(node.url(), service.getUrl(context));
        assertEquals("35834a8a", service.getCachedChainId(context));
        String chainId = value(service.executeEmpty()).getString("result");
        assertEquals(8, chainId.length());
        service.saveChainId(context, chainId);
        assertEquals(chainId, service.getCachedChainId(context));
    }

    private String sign(byte[] txBytes) {
        byte[] intent = new byte[3 + txBytes.length];
        System.arraycopy(txBytes, 0, intent, 3, txBytes.length);
        Blake2bDigest blake = new Blake2bDigest(256);
        blake.update(intent, 0, intent.length);
        byte[] digest = new byte[32];
        blake.doFinal(digest, 0);
        Ed25519Signer signer = new Ed25519Signer();
        signer.init(true, key);
        signer.update(digest, 0, digest.length);
        byte[] signature = new byte[97];
        System.arraycopy(signer.generateSignature(), 0, signature, 1, 64);
        System.arraycopy(key.generatePublicKey().getEncoded(), 0, signature, 65, 32);
        return Base64.getEncoder().encodeToString(signature);
    }
}
