/*
 * Runs TransferPresenter against three local servers: a TronNode reached through the hid 10
 * handler, an EnergyRentalServer that is paid in USDT to SERVICE, and a BackendServer. The
 * HostOverrides system property routes two host names to the last two servers and is restored in
 * tearDown. setUp saves a wallet holding 100,000,000 on the node and 50,000,000 USDT base units at
 * 6 decimals, and registers the batch contract. One Recorder serves as both the transfer callback
 * and the chain config. Tests poll its fields with Await.until and reset them to null before
 * waiting a second time.
 */
package app.tron.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.fenmenix.activity.tokentransfer.TransferData;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.dialog.dapp.trx.TrxSignDialog;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.api.ApiRequests;
import app.api.HostOverrides;
import app.config.AppConfigManager;
import app.config.AppContext;
import app.config.Urls;
import app.tron.core.TransactionService;
import app.tron.core.TxUtils;
import chain.Await;
import chain.ChainManager;
import chain.TestChains;
import core.AppStartWork;
import json.JsonHolder;
import json.PrefUtils;
import listener.ChainConfig;
import nodes.EnergyRentalServer;
import nodes.TronNode;
import standin.BackendServer;
import store.AddressStore;

/**
 * TransferPresenter's jobs through the TRON handler ChainManager holds for hid 10, against the
 * TRON node, the energy-rental service and the backend stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferPresenterTest {

    static final String KEY = "0x4c0883a69102937d6231471b5dbb6204fe5129617082792ae468d01a3f362318";
    static final String USDT = EnergyRentalServer.USDT;
    static final String BATCH = "TZJVasSck47rzhZGWMSRQnGRLrRPg7Ae1z";
    /**
     * B and C start with no account; the tests read their balances to see exactly what each
     * transfer paid.
     */
    static final String B = TxUtils.addressOf("0x01");
    static final String C = TxUtils.addressOf("0x02");
    /**
     * Receives the rental payments; created with a zero balance, so its USDT balance shows only
     * what the presenter paid.
     */
    static final String SERVICE = TxUtils.addressOf("0x03");

    TronNode node;
    EnergyRentalServer rental;
    BackendServer backend;
    Context context;
    Activity activity;
    WalletData wallet;
    Recorder recorder = new Recorder();
    /**
     * The prior HostOverrides value, or an empty string, put back in tearDown so later tests don't
     * inherit these routes.
     */
    String hosts;

    /** Records what the presenter reports. */
    static class Recorder implements TransferCallback, ChainConfig {
        final AtomicReference<Boolean> begun = new AtomicReference<>();
        final AtomicReference<Await.Reply> completed = new AtomicReference<>();
        final AtomicReference<long[]> report = new AtomicReference<>();
        final AtomicReference<String> outcome = new AtomicReference<>();
        final AtomicReference<JsonHolder> quote = new AtomicReference<>();

        @Override
        public void begin() {
            begun.set(true);
        }

        @Override
        public void complete(int code, JsonHolder data) {
            // Await.result calls the lambda at once, so this just packs code and data into a
            // Reply; completed stays null until complete is called.
            completed.set(Await.result(cb -> cb.onResult(code, data)));
        }

        @Override
        public void onResourceReport(long energyFee, long bandwidthFee, long energyUsed, long txBytes, JsonHolder jsonObject, int requestCorrelationId) {
            // Array order is energy fee, bandwidth fee, energy used, transaction bytes,
            // correlation id; the rental test reads them by index 0 to 4.
            report.set(new long[]{energyFee, bandwidthFee, energyUsed, txBytes, requestCorrelationId});
        }

        @Override
        public void onFinished() {
            outcome.set("finished");
        }

        @Override
        public void onFailed(int errorCode) {
            outcome.set("failed " + errorCode);
        }

        @Override
        public void onTxDataReady(JsonHolder jsonObject) {
            quote.set(jsonObject);
        }

        /**
         * Left empty: no test checks these two events.
         */
        @Override
        public void onSuccess(JsonHolder jsonObject) {
        }

        @Override
        public void onRetry() {
        }
    }

    @Before
    public void setUp() throws Exception {
        // App start work must finish before the stores and config below are touched.
        AppStartWork.await();
        TestChains.load();
        context = AppContext.getContext();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        node = new TronNode();
        node.start();
        ((TransactionService) ChainManager.getInstance().getChain(10)).config.setUrl(context, node.url());
        rental = new EnergyRentalServer(node, SERVICE);
        rental.start();
        backend = new BackendServer(0).start();
        hosts = System.getProperty(HostOverrides.PROPERTY, "");
        // Sends two host names to the backend and rental servers; the comma-separated list
        // replaces any earlier value until tearDown.
        System.setProperty(HostOverrides.PROPERTY, "hk.vendorcdn.example=" + backend.baseUrl()
                + ",energy.vendorapi.example=" + rental.url());
        wallet = new WalletData();
        wallet.setWid(1);
        wallet.setName("tron");
        wallet.setPk(KEY);
        wallet.setAddress(TxUtils.addressOf(KEY));
        wallet.setBlockChainId(10);
        // Saved to AddressStore before any presenter is built; usdtTo passes this wallet's id as
        // walletId.
        AddressStore.getInstance().saveWallet(wallet, true);
        node.addAccount(wallet.getAddress(), 100_000_000L);
        node.addAccount(SERVICE, 0);
        node.addToken(USDT, 6);
        // 50,000,000 base units at 6 decimals is 50 USDT.
        node.setTokenBalance(USDT, wallet.getAddress(), BigInteger.valueOf(50_000_000L));
        node.addBatchContract(BATCH);
    }

    @After
    public void tearDown() {
        node.stop();
        rental.stop();
        backend.stop();
        System.setProperty(HostOverrides.PROPERTY, hosts);
    }

    TransferPresenter presenter(String json) {
        // Gson fills TransferData from the JSON; the recorder goes in as the third argument, so it
        // is also the presenter's config.
        return new TransferPresenter(activity, new Gson().fromJson(json, TransferData.class), recorder);
    }

    /**
     * Always adds a two-entry outputList paying 1 to B and 2.5 to C. A null to or amount is
     * concatenated inside quotes, so it becomes the string "null", not JSON null.
     */
    TransferPresenter usdtTo(String to, String amount, boolean batch) {
        return presenter("{\"walletId\":" + wallet.getId() + ",\"token\":{\"bl_symbol\":\"USDT\",\"address\":\"" + USDT + "\"},"
                + "\"blsymbol\":\"USDT\",\"contract\":\"" + USDT + "\",\"decimal\":6,\"to\":\"" + to + "\",\"amount\":\"" + amount + "\","
                + "\"batch\":" + batch + ",\"outputList\":[{\"address\":\"" + B + "\",\"value\":\"1\"},{\"address\":\"" + C + "\",\"value\":\"2.5\"}]}");
    }

    @Test
    public void singleTokenTransferIsSignedSentAndCompleted() {
        // 1.5 USDT at 6 decimals reaches B as 1,500,000 base units.
        usdtTo(B, "1.5", false).transfer(wallet, recorder);
        Await.Reply done = Await.until(recorder.completed::get);
        assertTrue(recorder.begun.get());
        assertEquals(0, done.code);
        // Confirms on the node itself, by the returned hash, that the contract ran with result
        // SUCCESS.
        assertEquals("SUCCESS", node.transaction(done.data.getString("hash")).getAsJsonArray("ret").get(0).getAsJsonObject().get("contractRet").getAsString());
        assertEquals(BigInteger.valueOf(1_500_000), node.tokenBalanceOf(USDT, B));
    }

    @Test
    public void receiverWithABadChecksumIsRefused() {
        // Swaps the last character (to b if it was a, otherwise to a), keeping the length but
        // breaking the address checksum.
        String bad = B.substring(0, B.length() - 1) + (B.endsWith("a") ? "b" : "a");
        presenter("{\"token\":{\"bl_symbol\":\"TRX\",\"address\":\"\"},\"blsymbol\":\"TRX\",\"contract\":\"\",\"decimal\":6,"
                + "\"to\":\"" + bad + "\",\"amount\":\"1\"}").transfer(wallet, recorder);
        Await.Reply refused = Await.until(recorder.completed::get);
        assertEquals(-1, refused.code);
        assertEquals("CONTRACT_VALIDATE_ERROR : Invalid address " + bad, refused.data.getString("error"));
        // Cleared so the next wait sees the token attempt's result, not the TRX one.
        recorder.completed.set(null);
        // The token path reports the bare "Invalid address" text, without the
        // CONTRACT_VALIDATE_ERROR prefix the TRX path gives.
        usdtTo(bad, "1", false).transfer(wallet, recorder);
        refused = Await.until(recorder.completed::get);
        assertEquals(-1, refused.code);
        assertEquals("Invalid address " + bad, refused.data.getString("error"));
        // Neither refusal moved TRX or USDT.
        assertEquals(100_000_000L, node.balanceOf(wallet.getAddress()));
        assertEquals(BigInteger.valueOf(50_000_000L), node.tokenBalanceOf(USDT, wallet.getAddress()));
    }

    @Test
    public void batchTransferOfTrxPaysEachOutput() {
        presenter("{\"token\":{\"bl_symbol\":\"TRX\",\"address\":\"\"},\"blsymbol\":\"TRX\",\"contract\":\"\",\"decimal\":6,\"batch\":true,"
                + "\"outputList\":[{\"address\":\"" + B + "\",\"value\":\"1\"},{\"address\":\"" + C + "\",\"value\":\"2.5\"}],"
                + "\"trxData\":{\"approved\":true}}").transfer(wallet, recorder);
        assertEquals(0, Await.until(recorder.completed::get).code);
        assertEquals(1_000_000L, node.balanceOf(B));
        assertEquals(2_500_000L, node.balanceOf(C));
        // The sender drops by exactly the 3,500,000 paid out (1,000,000 plus 2,500,000), with
        // nothing more taken.
        assertEquals(100_000_000L - 3_500_000L, node.balanceOf(wallet.getAddress()));
    }

    @Test
    public void batchContractNeedsAllowanceUntilApproved() {
        // Batch mode with the 1 plus 2.5 USDT outputList; BATCH has no allowance yet, so the first
        // check reports false.
        TransferPresenter presenter = usdtTo(null, null, true);
        AtomicReference<Boolean> enough = new AtomicReference<>();
        presenter.checkIsEnough(wallet, enough::set);
        assertFalse(Await.until(enough::get));

        // start returns before the sign dialog is answered; the test waits for the dialog to show
        // and then clicks confirm for the user.
        AtomicReference<Await.Reply> approved = Await.start(cb -> presenter.approveToken(wallet, cb));
        Await.until(() -> TrxSignDialog.getInstance().dialog != null && TrxSignDialog.getInstance().dialog.isShowing() ? true : null);
        TrxSignDialog.getInstance().confirmButton.performClick();
        assertEquals(0, Await.until(approved::get).code);
        // 32 repeats of ff are 64 hex digits, so the approved allowance is 2^256 − 1.
        assertEquals(new BigInteger("ff".repeat(32), 16), node.allowanceOf(USDT, wallet.getAddress(), BATCH));

        // Reset so the wait below sees the second check, not the first false.
        enough.set(null);
        presenter.checkIsEnough(wallet, enough::set);
        assertTrue(Await.until(enough::get));
    }

    @Test
    public void aRefusedApproveIsReportedWithoutSigning() {
        // The contract is B, an ordinary account, so the node refuses the approve and its error
        // comes straight back.
        AtomicReference<Await.Reply> approved = Await.start(cb -> presenter("{\"contract\":\"" + B + "\",\"batch\":true}").approveToken(wallet, cb));
        assertEquals("CONTRACT_VALIDATE_ERROR : No contract or not a smart contract", Await.until(approved::get).data.getString("error"));
    }

    @Test
    public void energyEstimateThenRentalIsPaidAndPolledToItsResult() {
        // Turns on energy rental through the stored app config before the presenter is built.
        PrefUtils.put(context, "appConfigJson", "{\"tron_engry_rent_open\":true}");
        TransferPresenter presenter = usdtTo(C, "1", false);
        // 7 is the correlation id that comes back as report[4].
        presenter.transfer(7);
        long[] report = Await.until(recorder.report::get);
        // A transfer to a new holder: a call and a new storage slot, all burnt at 420 sun.
        assertEquals(25_000L * TronNode.ENERGY_FEE, report[0]);
        assertEquals(0, report[1]);
        assertEquals(25_000L, report[2]);
        assertTrue(report[3] > 0);
        assertEquals(7, report[4]);
        // The rental service's upper limit per order, read from the presenter's last result.
        assertEquals("30", presenter.getLastResult().getString("maxUsdtAmount"));

        presenter.queryTxIds(wallet, 25_000, 0, wallet.getAddress());
        // 0.18 USDT at 6 decimals is 180,000 base units, which is exactly what SERVICE holds after
        // the rental is paid below.
        assertEquals("0.18", Await.until(recorder.quote::get).getString("payCoinAmt"));

        presenter.queryResource(wallet, 25_000, 0, wallet.getAddress());
        assertEquals("finished", Await.until(recorder.outcome::get));
        assertEquals(BigInteger.valueOf(180_000), node.tokenBalanceOf(USDT, SERVICE));
        // The rented 25,000 energy shows up as the wallet's EnergyLimit on the node.
        assertEquals(25_000L, Await.first(TxUtils.getService().getAccountResource(wallet.getAddress())).getLong("EnergyLimit"));

        // A server transaction above the 30 USDT limit is neither signed nor sent.
        recorder.outcome.set(null);
        // 5,000,000 energy is 200 times the first order, which the rental service prices above the
        // limit.
        presenter.queryResource(wallet, 5_000_000, 0, wallet.getAddress());
        assertEquals("failed " + TransferPresenter.RESULT_PENDING, Await.until(recorder.outcome::get));
        assertEquals(BigInteger.valueOf(180_000), node.tokenBalanceOf(USDT, SERVICE));
        // Stops the presenter's polling so it does not keep running after the test.
        presenter.cancelPolling();
    }

    @Test
    public void tokenDecimalComesFromTheBackend() {
        // Fetches the signed server config from the backend and stores it under appServerJson.
        PrefUtils.put(context, "appServerJson", Await.first(ApiRequests.getTimeSigned(Urls.serverConfigUrl(true))).toString());
        ApiRequests.service = null;
        // Both caches are cleared so neither keeps state from before the pref was written.
        AppConfigManager.serverConfig = null;
        // -1 marks the decimal as unknown; the wait below ends once any non-negative value has
        // been set.
        TransferPresenter presenter = presenter("{\"blsymbol\":\"USDT\",\"contract\":\"" + USDT + "\",\"decimal\":-1}");
        presenter.loadTokenDecimal();
        Await.until(() -> presenter.transferData.getDecimal() >= 0 ? true : null);
        assertEquals(6, presenter.transferData.getDecimal());
        assertEquals(USDT, presenter.transferData.getContract());
    }
}
