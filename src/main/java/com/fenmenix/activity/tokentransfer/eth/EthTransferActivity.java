/*
 * Runs an Ethereum-style transfer screen for coins, contract tokens and NFTs. initData loads
 * TransferData from the intent or AppContext, resolves the wallet and RpcClient, and starts a gas
 * estimate. initView wires the inputs and loads a paymaster, whose callback fetches balances.
 * Confirm runs in this order: smart-wallet gates, a paymaster-token balance check, input
 * validation, a receiver check for four fixed contracts that may ask for double confirmation, a
 * fresh fee estimate, the balance check, a multisig nonce fetch, a confirm sheet and the signing
 * dialog. Empty cached balances mean unknown and let checks pass.
 */
package com.fenmenix.activity.tokentransfer.eth;

import support.ChainSupport;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;

import com.fenmenix.R;
import com.fenmenix.aawallet.AaWalletUtils;
import com.fenmenix.aawallet.model.Paymaster;
import com.fenmenix.activity.base.BaseActivity;
import com.fenmenix.activity.browser.WebBrowserActivity;
import com.fenmenix.activity.main.asset.model.Token;
import com.fenmenix.activity.tokentransfer.TransferData;
import com.fenmenix.activity.tokentransfer.tron.batch.ChooseTokenDialog;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.db.room.model.Label;
import com.fenmenix.dialog.LoadingDialog;
import com.fenmenix.dialog.PromptDoubleDialog;
import com.fenmenix.dialog.dapp.eth.model.EthTransactionParam;
import com.fenmenix.dialog.dapp.eth.signtx.EthTxDialog;
import com.fenmenix.dialog.selectwallet.SelectReceiverDialog;
import com.fenmenix.mode.Blockchain;
import com.fenmenix.view.DelayEditText;
import com.fenmenix.view.transfer.AddressDomainView;
import com.fenmenix.view.transfer.AddressTagView;
import com.fenmenix.view.transfer.AdvanceView;
import com.fenmenix.view.transfer.ChainDataView;
import com.fenmenix.view.transfer.FeeQaView;
import com.fenmenix.view.transfer.NonceView;
import com.fenmenix.view.transfer.TipsView;
import com.fenmenix.view.transfer.fee.eip1559.TransferFee1559View;
import com.fenmenix.view.transfer.fee.normal.FeeView;
import com.zxing.activity.CaptureActivity;

import app.chain.BlockchainManager;
import app.config.AppConfigManager;
import app.eth.rpc.RpcClient;
import app.eth.rpc.TokenRepository;
import multisig.MultiSigRepository;
import callback.BlockchainRepository;
import app.tron.callback.IndexedResultCallback;
import app.tron.callback.ResultCallback;
import app.tracking.StatTracker;

import transfer.TransferHelper;

import chain.ChainManager;

import store.AddressStore;
import store.TransferRecords;

import record.HashStore;

import app.config.AppContext;
import core.ChainFeatures;

import json.AddressConverter;
import json.AmountUtil;
import json.AmountUtils;
import json.AppLogger;
import json.BalanceFormatter;
import json.JsonHolder;
import json.LanguageUtil;
import json.SimpleTextWatcher;
import json.StringUtils;

import lifecycle.LifecycleBinder;
import lifecycle.LifecycleEvent;

import gas.GasEstimator;

import layer2.L2Utils;

import swap.action.RandomIdGenerator;

import label.LabelRepository;

import fee.FeeParamsBuilder;

import confirm.ConfirmCallback;

import image.ImageLoader;

import sign.SignCallback;

public class EthTransferActivity extends BaseActivity {

    @BindView(R.id.adv_view)
    AddressDomainView advView;
    @BindView(R.id.et_nft_amount)
    EditText etNftAmount;
    @BindView(R.id.ll_nft_amount)
    LinearLayout llNftAmount;
    @BindView(R.id.ll_token_amount)
    LinearLayout llTokenAmount;
    @BindView(R.id.av_advance)
    AdvanceView avAdvance;
    @BindView(R.id.ll_advance_container)
    LinearLayout llAdvanceContainer;
    @BindView(R.id.tv_gas_station)
    TextView tvGasStation;
    @BindView(R.id.rl_fee_title)
    RelativeLayout rlFeeTitle;
    @BindView(R.id.atv_ens)
    AddressTagView atvEns;
    @BindView(R.id.et_receiver)
    DelayEditText etReceiver;
    @BindView(R.id.edt_amount)
    EditText etAmount;
    @BindView(R.id.tfv_fee_1559)
    TransferFee1559View tfvFee1559;
    @BindView(R.id.tv_token)
    TextView tvToken;
    @BindView(R.id.tv_fee_label)
    FeeQaView tvFeeLabel;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_nft_title)
    TextView tvNftTitle;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.tv_value)
    TextView tvValue;
    @BindView(R.id.cdv_data)
    ChainDataView cdvData;
    @BindView(R.id.nv_nonce)
    NonceView nvNonce;
    @BindView(R.id.tv_nft_balance)
    TextView tvNftBalance;
    @BindView(R.id.iv_minus)
    ImageView ivMinus;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.fv_fee)
    FeeView fvFee;
    @BindView(R.id.tiv_tips)
    TipsView tivTips;
    @BindView(R.id.ll_1155_amount)
    LinearLayout ll1155Amount;

    /**
     * Mutable transfer state that this class reads and writes everywhere. The same object is
     * handed to the estimator and to the fee, nonce, data and address views, so setters here reach
     * all of them.
     */
    private TransferData transferData;
    private WalletData wallet;
    /**
     * Balance of the selected asset in display units. It is null before the first fetch and empty
     * after a failed one; every balance check treats both as "enough".
     */
    private String balance;
    /**
     * Package-visible so TokenCheckCallback can pass it to RandomIdGenerator.fetchContractInfo.
     */
    RpcClient chainHelper;
    private LoadingDialog loadingDialog;
    /**
     * Native coin balance, fetched only when a contract token is selected. It is compared with the
     * fee in checkBalanceSufficient.
     */
    private String gasBalance;
    private GasEstimator gasEstimator;
    /**
     * Native balance of the smart wallet's owner address. It is fetched only for AA wallets and
     * checked against the fee when the paymaster id is -2.
     */
    private String ownerBalance;
    /**
     * Multisig info from MultiSigRepository; its nonce is copied into the transaction before the
     * confirm sheet.
     */
    private JsonHolder multiSigData;

    /**
     * Sends TransferData as a Serializable intent extra. initData reads this first.
     */
    public static void start(Context context, TransferData transferData) {
        Intent intent = new Intent(context, EthTransferActivity.class);
        intent.putExtra("transferData", transferData);
        context.startActivity(intent);
    }

    /**
     * Stores TransferData in AppContext instead of the intent. initData falls back to it only when
     * the extra is absent.
     */
    public static void startWithArgs(Context context, TransferData transferData) {
        Intent intent = new Intent(context, EthTransferActivity.class);
        AppContext.put("transferData", transferData);
        context.startActivity(intent);
    }

    @OnClick(R.id.iv_back)
    public void back() {
        onBackPressed();
    }

    @Override
    public void initData() {
        // The intent extra wins; AppContext is read only when no extra was sent.
        transferData = (TransferData) getIntent().getSerializableExtra("transferData");
        if (transferData == null) {
            transferData = (TransferData) AppContext.get("transferData", new TypeToken<TransferData>() {
            }.getType());
        }
        wallet = AddressStore.getInstance().getWalletById(transferData.getWalletId());
        // Copies the top-level gas values into the Eth-specific data that the fee views and
        // estimator read.
        transferData.getEthData().setGasLimit(transferData.getGasLimit());
        transferData.getEthData().setGasPrice(transferData.getGasPrice());
        // Token type 0 is the native coin, 1 a contract token
        transferData.setTokenType(TextUtils.isEmpty(transferData.getContract()) ? 0 : 1);
        // The estimator keeps this same transferData, so the token type and decimal set here are
        // visible to it.
        gasEstimator = new GasEstimator(this, transferData);
        chainHelper = (RpcClient) ChainManager.getInstance().getChain(wallet.getBlockChainId());
        // Contract tokens let the estimator load decimals. A native coin keeps its own positive
        // decimal only where ChainSupport allows per-token decimals; otherwise the chain decimal
        // is used. Example: decimal 0 on such a chain becomes chainHelper.getDecimal().
        if (transferData.getTokenType() == 1) {
            gasEstimator.loadDecimal();
        } else {
            if (!ChainSupport.supportsTokenDecimal(transferData.getBlockChainId()) || transferData.getDecimal() <= 0) {
                transferData.setDecimal(chainHelper.getDecimal());
            }
        }
        // Initial gas estimate with no continuation. Multisig wallets skip it inside refreshFee.
        refreshFee(null);
    }

    @Override
    public void initView() {
        StringUtils.setStatusBarColor(this, R.color.bg_2);
        initReceiverInput();
        initFeeViews();
        // NFTs swap the amount field for an id display and, for protocol 2, a quantity stepper.
        if (!transferData.isNft()) {
            initAmountInput();
            refreshTokenBalanceView();
        } else {
            initNftInput();
        }
        // Draws tips for the prefilled receiver as a non-contract address before any contract
        // lookup has run.
        updateLabelTips(StringUtils.getText(etReceiver), false);
        updateVisibilityByToken();
        // refreshBalances is reached only through this callback and onPaymasterUpdated, so
        // balances stay unknown until the paymaster load answers.
        AaWalletUtils.loadPaymaster(wallet, transferData, this::onPaymasterSelected);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_eth_transfer;
    }

    @OnClick(R.id.iv_add)
    public void add() {
        // Increments only while amount + 1 fits the balance, and disables plus when the new value
        // equals it. Example: balance 3, field 2 gives field 3 with plus disabled.
        int amount = StringUtils.parseInt(StringUtils.getText(etNftAmount));
        double balance = transferData.getBalance();
        if (balance >= amount + 1) {
            StringUtils.setText(etNftAmount, String.valueOf(amount + 1));
        }
        if (balance == amount + 1) {
            ivAdd.setEnabled(false);
        } else {
            ivAdd.setEnabled(true);
        }
        ivMinus.setEnabled(true);
    }

    @OnClick(R.id.iv_minus)
    public void minus() {
        // Relies on the minus button being disabled at 1 instead of checking the value. Example:
        // field 2 gives 1 and disables minus; initNftInput starts at 1 with minus already
        // disabled.
        int amount = StringUtils.parseInt(StringUtils.getText(etNftAmount));
        StringUtils.setText(etNftAmount, String.valueOf(amount - 1));
        if (amount == 2) {
            ivMinus.setEnabled(false);
        } else {
            ivMinus.setEnabled(true);
        }
        ivAdd.setEnabled(true);
    }

    @OnClick(R.id.tv_gas_station)
    public void gasStation() {
        // The path uses the lower-cased chain symbol. Non-Chinese locales switch to the page
        // variant carrying the English locale query.
        String url = String.format("https://gas.station.example/gas/index.html#/%s", chainHelper.getChainSymbol().toLowerCase());
        if (!LanguageUtil.isChinese()) {
            url = String.format("https://gas.station.example/gas/index.html?locale=en#/%s", chainHelper.getChainSymbol().toLowerCase());
        }
        WebBrowserActivity.openUrl(this, url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 103 is the QR scan: the scanned text becomes the receiver.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            StringUtils.setText(etReceiver, CaptureActivity.getResult(data));
            StatTracker.logTransferMethods(this, "scan");
        }
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {
        // AA wallets need EIP-1559 on this chain and a loaded paymaster. A click made before the
        // paymaster arrives is dropped without a message.
        if (wallet.isAAWallet() && !ChainFeatures.supportsEip1559(wallet.getBlockChainId())) {
            AppLogger.showToastRes(this, R.string.smart_wallet_only_1559);
            return;
        }
        if (wallet.isAAWallet() && transferData.getEthData().getPaymaster() == null) {
            return;
        }
        if (wallet.isAAWallet()) {
            Paymaster paymaster = transferData.getEthData().getPaymaster();
            // For a paymaster with non-zero approve type and type 2, the paymaster token must
            // cover the fee first. The check is asynchronous, so confirmTransfer runs inside its
            // callback.
            if (paymaster.getApproveType() != 0 && paymaster.getType() == 2) {
                checkTokenBalanceForApprove(paymaster.getToken(), new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean sufficient) {
                        if (sufficient) {
                            confirmTransfer();
                        } else {
                            Token token = paymaster.getToken();
                            // Uses an empty symbol in the insufficient-balance message when the
                            // token or its symbol is missing.
                            if (token == null || TextUtils.isEmpty(token.getSymbol())) {
                                AppLogger.show(EthTransferActivity.this, getString(R.string.swap_insufficient_balance, ""));
                            } else {
                                AppLogger.show(EthTransferActivity.this, getString(R.string.swap_insufficient_balance, token.getSymbol()));
                            }
                        }
                    }
                });
            } else {
                confirmTransfer();
            }
        } else {
            confirmTransfer();
        }
        // Logged when the click is handled, before any asynchronous check finishes.
        StatTracker.logTransferPageClick(this, "confirm");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void confirmTransfer() {
        // Order: synchronous input checks, then the receiver check for listed contracts, then
        // sendTransfer, which re-estimates gas before the balance check.
        if (!validateInputs()) {
            return;
        }
        checkContractAndRun(new BlockchainRepository() {
            @Override
            public void onDone() {
                sendTransfer();
                StatTracker.logTransferPageClick(EthTransferActivity.this, "confirm");
            }
        });
    }

    /**
     * Fee-aware balance check for smart wallets, branched by paymaster id.
     */
    private boolean isAaBalanceSufficient() {
        // An unknown balance counts as enough, as in every other balance check here.
        if (TextUtils.isEmpty(balance)) {
            return true;
        }
        // Fee derived from transferData's current gas settings, which are freshly estimated when
        // this runs from sendTransfer.
        String fee = TokenRepository.getTransferFee(transferData, chainHelper);
        // Precondition: paymaster is non-null. onConfirmClick returns before any path can reach
        // here without one.
        Paymaster paymaster = transferData.getEthData().getPaymaster();
        // Id -1: native transfers must fit amount plus fee in the balance, while token transfers
        // compare only the amount.
        if (paymaster.getPmId() == -1) {
            if (transferData.getTokenType() == 0) {
                if (AmountUtil.isExceedingBalance(transferData.getAmount(), fee, balance)) {
                    AppLogger.show(EthTransferActivity.this, getString(R.string.balance_not_enough));
                    return false;
                }
            } else {
                if (AmountUtil.isGreaterThan(transferData.getAmount(), balance)) {
                    AppLogger.show(EthTransferActivity.this, getString(R.string.not_sufficient_funds));
                    return false;
                }
            }
        } else if (paymaster.getPmId() == -2) {
            // Id -2: the amount must fit the balance, and the fee must fit ownerBalance when it is
            // known. Example: fee 0.01 with ownerBalance 0.005 gives the owner message.
            if (AmountUtil.isGreaterThan(transferData.getAmount(), balance)) {
                AppLogger.show(EthTransferActivity.this, getString(R.string.not_sufficient_funds));
                return false;
            } else if (!TextUtils.isEmpty(ownerBalance) && AmountUtil.isGreaterThan(fee, ownerBalance)) {
                AppLogger.show(EthTransferActivity.this, getString(R.string.owner_balance_not_enough));
                return false;
            }
        } else {
            // Other ids: amount plus fee must fit only when the paymaster token has the same
            // symbol and contract as the asset sent. Otherwise, or with no token, only the amount
            // is compared.
            Token token = paymaster.getToken();
            if (token != null) {
                if (TextUtils.equals(transferData.getBlsymbol(), token.getSymbol()) && StringUtils.isSameAddress(transferData.getContract(), token.getAddress())) {
                    if (AmountUtil.isExceedingBalance(transferData.getAmount(), fee, balance)) {
                        AppLogger.show(EthTransferActivity.this, getString(R.string.balance_not_enough));
                        return false;
                    }
                } else {
                    if (AmountUtil.isGreaterThan(transferData.getAmount(), balance)) {
                        AppLogger.show(EthTransferActivity.this, getString(R.string.not_sufficient_funds));
                        return false;
                    }
                }
            } else {
                if (AmountUtil.isGreaterThan(transferData.getAmount(), balance)) {
                    AppLogger.show(EthTransferActivity.this, getString(R.string.not_sufficient_funds));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Tips are drawn as non-contract first, then redrawn when the lookup replies. A missing
     * isContract field counts as false, and the result is kept in transferData.
     */
    private void checkReceiverContract(String address) {
        updateLabelTips(address, false);
        chainHelper.checkContract(address, new IndexedResultCallback() {
            @Override
            public void onResult(int code, JsonHolder holder) {
                boolean isContract = holder.getBooleanOrDefault("isContract", false);
                updateLabelTips(address, isContract);
                transferData.setToContract(isContract);
            }
        });
    }

    /**
     * Called from sendTransfer after refreshFee, so the fee reflects the latest gas estimate.
     */
    private boolean checkBalanceSufficient() {
        if (wallet.isAAWallet()) {
            return isAaBalanceSufficient();
        }
        // Multisig wallets compare only the amount; no fee is checked.
        if (wallet.isMultiSig()) {
            if (TextUtils.isEmpty(balance)) {
                return true;
            }
            if (AmountUtil.isGreaterThan(transferData.getAmount(), balance)) {
                AppLogger.show(EthTransferActivity.this, getString(R.string.not_sufficient_funds));
                return false;
            }
        } else {
            // The fee is checked against gasBalance with a gas message, and subtracted from the
            // balance in transferAll.
            String fee = TokenRepository.getTransferFee(transferData, chainHelper);
            if (TextUtils.isEmpty(balance)) {
                return true;
            }
            // For the native coin, amount and fee come from the same balance.
            if (transferData.getTokenType() == 0) {
                if (AmountUtil.isExceedingBalance(transferData.getAmount(), fee, balance)) {
                    AppLogger.show(EthTransferActivity.this, getString(R.string.balance_not_enough));
                    return false;
                }
            } else {
                if (AmountUtil.isGreaterThan(transferData.getAmount(), balance)) {
                    AppLogger.show(EthTransferActivity.this, getString(R.string.not_sufficient_funds));
                    return false;
                }
                // A token transfer also needs the fee within gasBalance when that is known.
                // Example: fee 0.002 against gasBalance 0.001 shows the gas message with the chain
                // symbol.
                if (!TextUtils.isEmpty(gasBalance) && AmountUtil.isGreaterThan(fee, gasBalance)) {
                    AppLogger.show(EthTransferActivity.this, getString(R.string.gas_not_enough_, chainHelper.getChainSymbol()));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only the four fixed contracts in isWhitelistedContract send the receiver through
     * RandomIdGenerator.checkAddressSafety. TokenCheckCallback then resumes the repository, either
     * after a dialog or via ContractCheckCallback. Native transfers and other contracts continue
     * immediately.
     */
    private void checkContractAndRun(BlockchainRepository repository) {
        String to = transferData.getTo();
        String contract = transferData.getContract();
        String symbol = transferData.getSymbol();
        if (isWhitelistedContract(contract)) {
            RandomIdGenerator.checkAddressSafety(this, chainHelper, to, new TokenCheckCallback(this, symbol, repository));
        } else {
            repository.onDone();
        }
    }

    /**
     * Stores the typed amount in transferData before any check, so it is kept even when validation
     * fails.
     */
    private boolean validateInputs() {
        String to = transferData.getTo();
        String amount = StringUtils.getText(etAmount);
        transferData.setAmount(amount);
        if (TextUtils.isEmpty(to)) {
            AppLogger.show(this, getString(R.string.enter_paste_wallet_address));
            return false;
        }
        if (!chainHelper.isValidAddress(to)) {
            AppLogger.show(this, getString(R.string.wrong_wallet_address));
            return false;
        }
        if (!transferData.isNft()) {
            // The token label is set from the symbol in refreshTokenBalanceView, so an empty label
            // means no symbol is set.
            if (TextUtils.isEmpty(tvToken.getText().toString())) {
                AppLogger.show(this, getString(R.string.please_select_token));
                return false;
            }
            if (TextUtils.isEmpty(amount)) {
                AppLogger.show(EthTransferActivity.this, getString(R.string.enter_correct_number_of_out));
                return false;
            }
        } else {
            // Protocol 2 NFTs take the quantity from the stepper. It must be non-zero and at most
            // the balance truncated to int. Example: balance 2.0 with quantity 3 fails. Other NFT
            // protocols skip amount checks.
            if (transferData.getTokenProtocol() == 2) {
                amount = StringUtils.getText(etNftAmount);
                transferData.setAmount(amount);
                if (TextUtils.isEmpty(amount) || StringUtils.parseInt(amount) == 0) {
                    AppLogger.show(this, getString(R.string.enter_correct_number_of_out));
                    return false;
                }
                if (StringUtils.parseInt(amount) > (int) transferData.getBalance()) {
                    AppLogger.show(this, getString(R.string.nft_not_sufficient_funds));
                    return false;
                }
            }
        }
        if (!wallet.isMultiSig() && fvFee.getVisibility() == View.VISIBLE) {
            fvFee.resetInput();
        }
        // No message is shown here when NonceView reports an invalid nonce.
        if (!nvNonce.isValid()) {
            return false;
        }
        // Protocol 0 with a contract compares the amount against the token balance, skipped when
        // the balance is unknown. This is the last check, so the early true skips nothing.
        if (transferData.getTokenProtocol() == 0 && !TextUtils.isEmpty(transferData.getContract())) {
            if (TextUtils.isEmpty(balance)) {
                return true;
            }
            if (AmountUtil.isGreaterThan(amount, balance)) {
                AppLogger.showToastRes(this, R.string.not_sufficient_funds);
                return false;
            }
        }
        return true;
    }

    /**
     * An empty balance reply counts as enough. "0", or a fee above the token balance, counts as
     * not enough, and so does a paymaster with no fee token.
     */
    private void checkTokenBalanceForApprove(Token token, ResultCallback<Boolean> callback) {
        if (token == null) {
            callback.onResult(false);
            return;
        }
        // The fee comparison runs inside the balance callback. Example: balance 5 with fee 0.1
        // gives true; balance "0" gives false whatever the fee.
        chainHelper.getBalance(wallet, token.getSymbol(), token.getAddress(), token.getDecimal(), new IndexedResultCallback() {
            @Override
            public void onResult(int code, JsonHolder holder) {
                String tokenBalance = holder.getStringOrDefault("balance", "");
                if (TextUtils.isEmpty(tokenBalance)) {
                    callback.onResult(true);
                    return;
                }
                String fee = TokenRepository.getTransferFee(transferData, chainHelper);
                if (TextUtils.equals(tokenBalance, "0") || AmountUtil.isGreaterThan(fee, tokenBalance)) {
                    callback.onResult(false);
                } else {
                    callback.onResult(true);
                }
            }
        });
    }

    /**
     * A given repository resumes only after the gas limit estimate returns, through
     * onGasLimitResult. Multisig wallets skip estimation and resume at once.
     */
    private void refreshFee(BlockchainRepository repository) {
        if (wallet.isMultiSig()) {
            if (repository != null) {
                repository.onDone();
            }
            return;
        }
        // The fetched gas parameters feed both the gas limit and the L1 fee estimates.
        gasEstimator.fetchGasParams(data -> estimateGas(repository, data));
    }

    private void sendTransfer() {
        // The loading dialog stays up until the fee refresh calls back. The balance checks then
        // use the fresh fee.
        showLoading();
        refreshFee(new BlockchainRepository() {
            @Override
            public void onDone() {
                hideLoading();
                if (!checkBalanceSufficient()) {
                    return;
                }
                startSendFlow();
            }
        });
    }

    private void refreshBalances() {
        // A non-zero code sets balance to empty, which the view shows as unknown and the checks
        // treat as enough.
        chainHelper.getBalance(wallet, transferData.getBlsymbol(), transferData.getContract(), transferData.getDecimal(), new IndexedResultCallback() {
            @Override
            public void onResult(int code, JsonHolder holder) {
                if (code == 0) {
                    balance = holder.getString("balance");
                } else {
                    balance = "";
                }
                refreshTokenBalanceView();
            }
        });
        // The gas balance is needed only for contract tokens, and the owner balance only for AA
        // wallets. The fetches are independent callbacks and may return in any order.
        if (!TextUtils.isEmpty(transferData.getContract())) {
            refreshGasBalance();
        }
        if (wallet.isAAWallet()) {
            refreshOwnerBalance();
        }
    }

    private void refreshGasBalance() {
        // Native coin query: chain symbol, empty contract and chain decimal.
        chainHelper.getBalance(wallet, chainHelper.getChainSymbol(), "", chainHelper.getDecimal(), new IndexedResultCallback() {
            @Override
            public void onResult(int code, JsonHolder holder) {
                gasBalance = holder.getStringOrDefault("balance", "");
            }
        });
    }

    private void refreshOwnerBalance() {
        // Builds a WalletData holding only the owner address and chain id, so getBalance queries
        // the owner instead of the smart wallet.
        String owner = AaWalletUtils.toAddress(wallet);
        WalletData walletData = new WalletData();
        walletData.setAddress(owner);
        walletData.setBlockChainId(wallet.getBlockChainId());
        chainHelper.getBalance(walletData, chainHelper.getChainSymbol(), "", chainHelper.getDecimal(), new IndexedResultCallback() {
            @Override
            public void onResult(int code, JsonHolder holder) {
                ownerBalance = holder.getStringOrDefault("balance", "");
            }
        });
    }

    @OnClick(R.id.tv_res_token)
    public void clickToken() {
        new ChooseTokenDialog.Builder(this)
                .setOnTokenSelected(this::onTokenSelected)
                .show();
        StatTracker.logTransferPageClick(this, "switchToken");
    }

    @OnClick(R.id.tv_all)
    public void transferAll() {
        // AA wallets go through fillMaxAmountForAA. An unknown balance fills nothing on the other
        // path.
        if (fvFee.getVisibility() == View.VISIBLE) {
            fvFee.resetInput();
        }
        if (wallet.isAAWallet()) {
            fillMaxAmountForAA();
        } else {
            // For the native coin on a normal wallet, fills the balance minus the fee, or "0" when
            // the fee is not below the balance. Example: 1.0 and 0.01 gives 0.99; 0.005 and 0.01
            // gives 0. Tokens and multisig fill the full balance.
            String fee = TokenRepository.getTransferFee(transferData, chainHelper);
            if (!TextUtils.isEmpty(balance)) {
                if (transferData.getTokenType() == 0 && !wallet.isMultiSig()) {
                    String amount = "0";
                    if (AmountUtil.isGreaterThan(balance, fee)) {
                        amount = AmountUtil.subtractFee(balance, fee);
                    }
                    StringUtils.setText(etAmount, amount);
                } else {
                    StringUtils.setText(etAmount, balance);
                }
            }
        }
        StatTracker.logTransferPageClick(this, "allBalance");
    }

    /**
     * Subtracts the fee only for id -1 with a native asset, or when the paymaster token matches
     * the asset's symbol and contract. Id -2, other ids and a null paymaster fill the full
     * balance.
     */
    private void fillMaxAmountForAA() {
        Paymaster paymaster = transferData.getEthData().getPaymaster();
        if (paymaster != null) {
            if (paymaster.getPmId() == -1) {
                if (transferData.getTokenType() == 0) {
                    String fee = TokenRepository.getTransferFee(transferData, chainHelper);
                    // Leaves the field untouched when the balance is unknown.
                    if (TextUtils.isEmpty(balance)) {
                        return;
                    }
                    String amount = "0";
                    if (AmountUtil.isGreaterThan(balance, fee)) {
                        amount = AmountUtil.subtractFee(balance, fee);
                    }
                    StringUtils.setText(etAmount, amount);
                    return;
                }
            } else if (paymaster.getPmId() == -2) {
                // Falls through to the full balance below
            } else {
                Token token = paymaster.getToken();
                if (token != null && TextUtils.equals(transferData.getBlsymbol(), token.getSymbol())
                        && StringUtils.isSameAddress(transferData.getContract(), token.getAddress())) {
                    String fee = TokenRepository.getTransferFee(transferData, chainHelper);
                    if (TextUtils.isEmpty(balance)) {
                        return;
                    }
                    String amount = "0";
                    if (AmountUtil.isGreaterThan(balance, fee)) {
                        amount = AmountUtil.subtractFee(balance, fee);
                    }
                    StringUtils.setText(etAmount, amount);
                    return;
                }
            }
        }
        StringUtils.setText(etAmount, balance);
    }

    private void initAmountInput() {
        llTokenAmount.setVisibility(View.VISIBLE);
        llNftAmount.setVisibility(View.GONE);
        // On each edit: bold text when non-empty, decimals trimmed to the token's decimal count,
        // then the amount is stored and the fiat value updated.
        etAmount.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                etAmount.getPaint().setFakeBoldText(!TextUtils.isEmpty(etAmount.getText()));
                StringUtils.limitDecimals(s, transferData.getDecimal());
                transferData.setAmount(StringUtils.getText(etAmount));
                TransferHelper.updateFiatValue(EthTransferActivity.this, tvValue, StringUtils.getText(etAmount), transferData);
            }
        });
        // Prefills from transferData after the watcher is attached, formatted by
        // AmountUtils.toPlainString.
        if (!TextUtils.isEmpty(transferData.getAmount())) {
            String amount = AmountUtils.toPlainString(transferData.getAmount());
            StringUtils.setText(etAmount, amount);
        }
    }

    private void initReceiverInput() {
        // Choosing an address from the tag view triggers a contract check for it.
        atvEns.setOnAddressSelected(transferData, new AddressTagView.OnAddressSelected() {
            @Override
            public void onSelected(String address) {
                checkReceiverContract(address);
            }
        });
        advView.bindTransfer(transferData);
        etReceiver.setDelayEnabled(true);
        // ENS and domain views update from DelayEditText's delayed callback rather than from every
        // text change.
        etReceiver.setDelayTextListener(new DelayEditText.OnDelayTextListener() {
            @Override
            public void onDelayText(String text) {
                atvEns.updateEns(text, chainHelper);
                advView.updateDomain(text, chainHelper);
            }
        });
        // Losing focus re-runs refreshFee(null), so the gas estimate is redone for the new
        // receiver.
        etReceiver.setOnFocusChangeListener(this::onReceiverFocusChanged);
        if (transferData != null) {
            StringUtils.setText(etReceiver, transferData.getTo());
            // A domain-name receiver is replaced by TokenRepository.resolveDomain's result,
            // overwriting the text set just above.
            if (TokenRepository.isDomainName(transferData.getTo())) {
                StringUtils.setText(etReceiver, TokenRepository.resolveDomain(transferData.getTo()));
            }
        }

    }

    private void initNftInput() {
        llTokenAmount.setVisibility(View.GONE);
        llNftAmount.setVisibility(View.VISIBLE);
        tvValue.setVisibility(View.GONE);
        // With no title, the #id goes into the title slot and the id row is hidden.
        String nftTitle = transferData.getEthData().getNftTitle();
        String id = String.format("#%s", transferData.getEthData().getNftId());
        if (TextUtils.isEmpty(nftTitle)) {
            tvId.setVisibility(View.GONE);
            tvNftTitle.setText(id);
        } else {
            tvNftTitle.setText(nftTitle);
            tvId.setVisibility(View.VISIBLE);
            tvId.setText(id);
        }
        // Protocol 2 shows a stepper starting at 1, capped by the balance truncated to int. Plus
        // is enabled only when more than one is held. Other NFTs hide it and leave the amount
        // unset here.
        if (transferData.getTokenProtocol() == 2) {
            int amount = (int) transferData.getBalance();
            ll1155Amount.setVisibility(View.VISIBLE);
            tvNftBalance.setText(getString(R.string.balance_, String.valueOf(amount)));
            etNftAmount.setText("1");
            ivMinus.setEnabled(false);
            if (amount > 1) {
                ivAdd.setEnabled(true);
            } else {
                ivAdd.setEnabled(false);
            }
            transferData.setAmount(StringUtils.getText(etNftAmount));
        } else {
            ll1155Amount.setVisibility(View.GONE);
        }
        ImageLoader.loadImage(this, ivIcon, transferData.getEthData().getNftIcon(), R.drawable.ic_custom_nft_default);
    }

    @SuppressLint("SetTextI18n")
    private void initFeeViews() {
        // The gas station link is shown only where the app config enables it for this chain id.
        if (AppConfigManager.getInstance().getConfig().isGasStationSwitch(chainHelper.getChainId())) {
            tvGasStation.setVisibility(View.VISIBLE);
        } else {
            tvGasStation.setVisibility(View.GONE);
        }
        tvFeeLabel.setBlockChainId(chainHelper.getChainId());
        // L2 chains get their own fee label.
        tvFeeLabel.setText(getString(L2Utils.isL2(chainHelper.getChainType())
                ? R.string.l2_fee
                : R.string.fee));
        // EIP-1559 wallets get the 1559 fee view; others get the legacy fee view with its title.
        // Later code checks which one is visible to route gas limits, L1 fee refreshes and input
        // resets.
        if (TokenRepository.isEip1559Enabled(this, wallet)) {
            tfvFee1559.setVisibility(View.VISIBLE);
            tfvFee1559.bindData(transferData);
        } else {
            rlFeeTitle.setVisibility(View.VISIBLE);
            fvFee.setVisibility(View.VISIBLE);
            fvFee.setParams(new FeeParamsBuilder().setTransferData(transferData).setShowAdvanced(true));
        }
        avAdvance.setListener(new AdvanceView.OnAdvanceListener() {
            @Override
            public void onChange(boolean isExpand) {
                llAdvanceContainer.setVisibility(isExpand ? View.VISIBLE : View.GONE);
            }
        });
        cdvData.bindTransfer(transferData);
        // Leaving the data field re-runs refreshFee(null).
        cdvData.getEtData().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    refreshFee(null);
                }
            }
        });
        // The data text is stored as transferData's memo.
        cdvData.getEtData().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                transferData.setMemo(s.toString());
            }
        });
        nvNonce.bind(wallet, transferData);
    }

    private void hideLoading() {
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
    }

    private void showTxDialog(EthTransactionParam params) {
        // Opens the signing dialog in transfer mode with a JsonHolder of transferData and the 1559
        // view's fee. Cancel resets that view; a result goes to handleTransferResult.
        new EthTxDialog.Builder(this)
                .setWallet(wallet)
                .setMethod(EthTxDialog.METHOD_SEND_TRANSACTION)
                .setMode(EthTxDialog.MODE_TRANSFER)
                .setTransferData(new JsonHolder(transferData))
                .setTxParam(params)
                .setFee(tfvFee1559.getFee())
                .setCallback(new SignCallback() {
                    @Override
                    public void onResult(int code, JsonHolder data) {
                        handleTransferResult(code, data);
                    }

                    @Override
                    public void onCancel() {
                        tfvFee1559.reset();
                    }
                })
                .show();
    }

    private boolean isWhitelistedContract(String contract) {
        // Matches one of four fixed addresses, ignoring case. An empty contract, as for the native
        // coin, never matches.
        if (TextUtils.isEmpty(contract)) {
            return false;
        }
        return contract.equalsIgnoreCase("0x2c5d06f591D0d8cd43Ac232c2B654475a142c7DA") ||
                contract.equalsIgnoreCase("0xd41F1f0cf89fD239ca4c1F8E8ADA46345c86b0a4") ||
                contract.equalsIgnoreCase("0xbE00f3db78688d9704BCb4e0a827aea3a9Cc0D62") ||
                contract.equalsIgnoreCase("0x7288Ac74d211735374A23707D1518DCbbc0144fd");

    }

    /**
     * Package-visible for TokenCheckCallback and ContractCheckCallback. Cancel only dismisses,
     * which ends the transfer flow there; Continue dismisses and resumes it through
     * repository.onDone.
     */
    void showDoubleConfirmDialog(String message, BlockchainRepository repository) {
        new PromptDoubleDialog.Builder(this)
                .setMessage(message)
                .setLeftText(getString(R.string.cancel))
                .setLeftListener(new PromptDoubleDialog.Builder.LeftListener() {
                    @Override
                    public void onLeft(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                })
                .setRightText(getString(R.string.continue_))
                .setRightListener(new PromptDoubleDialog.Builder.RightListener() {
                    @Override
                    public void onRight(Dialog dialog, View view) {
                        dialog.dismiss();
                        repository.onDone();
                    }
                }).show();
    }

    private void startSendFlow() {
        // Multisig wallets first fetch the nonce and multisig info, bound to the activity until
        // DESTROY. Success and failure both continue to requestTransactionParam.
        if (wallet.isMultiSig()) {
            showLoading();
            MultiSigRepository.fetchMultiSig(wallet)
                    .compose(LifecycleBinder.with(this).bindUntil(LifecycleEvent.DESTROY))
                    .subscribe(this::onMultiSigLoaded,
                            this::onMultiSigError);
        } else {
            requestTransactionParam();
        }
    }

    private void refreshTokenBalanceView() {
        // The token label always shows the symbol. The balance line is formatted per chain, or
        // shows the unknown string when empty.
        if (!TextUtils.isEmpty(balance)) {
            tvToken.setText(transferData.getSymbol());
            tvBalance.setText(String.format("%s %s", BalanceFormatter.formatBalance(balance, chainHelper.getChainId()), transferData.getSymbol()));
        } else {
            tvToken.setText(transferData.getSymbol());
            tvBalance.setText(getString(R.string.unknown));
        }
    }

    private void updateLabelTips(String address, boolean isContract) {
        // Precedence: an address label wins, then the chain or contract tips, then the multisig
        // tip for multisig wallets. Each step stops once the tips view is visible.
        Label label = LabelRepository.findLabel(wallet.getBlockChainId(), address);
        tivTips.setLabel(label);
        if (tivTips.getVisibility() == View.VISIBLE) {
            return;
        }
        tivTips.updateTips(chainHelper.getChainId(), isContract);
        if (tivTips.getVisibility() == View.VISIBLE) {
            return;
        }
        if (wallet.isMultiSig()) {
            tivTips.updateMultiSigTips(wallet.getBlockChainId(), true);
        }
    }

    @OnClick(R.id.iv_scan)
    public void scan() {
        // Request code 103 is matched in onActivityResult.
        CaptureActivity.startCapture(this, 103);
    }

    @OnClick(R.id.tv_select_contact)
    public void selectContact() {
        Blockchain blockchain = BlockchainManager.getInstance().getBlockchain(wallet.getBlockChainId());
        new SelectReceiverDialog.Builder(this)
                .setBlockchain(blockchain)
                .setOnSelected(this::onContactSelected)
                .show();
    }

    private void showLoading() {
        // Created once and reused by later calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.string.waiting);
        }
        loadingDialog.show();
    }

    private void updateVisibilityByToken() {
        // Moving away from the native coin clears and hides the data field and collapses the
        // advanced section, so no memo is carried into a token transfer.
        if (cdvData.getVisibility() == View.VISIBLE && !transferData.isNativeToken()) {
            cdvData.setVisibility(View.GONE);
            cdvData.getEtData().setText("");
            avAdvance.setExpand(false);
        }
        // The advanced section stays for native coins, and for tokens only when the nonce view is
        // visible.
        if (transferData.isNativeToken()) {
            avAdvance.setVisibility(View.VISIBLE);
            cdvData.setVisibility(View.VISIBLE);
        } else {
            if (nvNonce.getVisibility() == View.VISIBLE) {
                avAdvance.setVisibility(View.VISIBLE);
            } else {
                avAdvance.setVisibility(View.GONE);
            }
        }
    }

    private void updateFeeGasLimit(String gasLimit) {
        // Routes to whichever fee view initFeeViews made visible.
        if (tfvFee1559.getVisibility() == View.VISIBLE) {
            tfvFee1559.setGasLimit(gasLimit);
        } else {
            fvFee.setGasLimit(gasLimit);
        }
    }

    /**
     * AA wallets accept any estimate. Others accept only a value above the current gas limit, so
     * an estimate can raise it but never lower it. Example: current 21000 and estimate 60000
     * applies; 20000 is ignored.
     */
    private boolean isGasLimitValid(String newGasLimit) {
        if (wallet.isAAWallet()) {
            return true;
        }
        if (wallet.isAAWallet()) {
            return false;
        }
        return AmountUtil.isGreaterThan(newGasLimit, transferData.getEthData().getGasLimit());
    }

    private void applyToken(Token token) {
        // Converts the token's raw balance to display units with its decimals via
        // chainHelper.toAmount.
        balance = chainHelper.toAmount(token.getDecimal(), token.getBalance());
        transferData.setSymbol(token.getSymbol());
        transferData.setBlsymbol(token.getBlSymbol());
        // Resets the gas limit to the token's default. A later estimate replaces it only if
        // larger, per isGasLimitValid.
        transferData.getEthData().setGasLimit(String.valueOf(token.getGas()));
        transferData.setMemo("");
        transferData.setDecimal(token.getDecimal());
        transferData.setContract(token.getAddress());
        // Type 0 (native) when the token has no address, 1 otherwise.
        transferData.setTokenType(TextUtils.isEmpty(token.getAddress()) ? 0 : 1);
        transferData.setToken(token);
        updateFeeGasLimit(String.valueOf(token.getGas()));
        atvEns.updateEns(StringUtils.getText(etReceiver), chainHelper);
        etAmount.setText("");
        cdvData.getEtData().setText("");
        refreshTokenBalanceView();
        updateVisibilityByToken();
        // Reloads the paymaster for the new token. onPaymasterUpdated then refetches balances,
        // replacing the balance set above.
        refreshPaymasterData();
    }

    private void onTokenSelected(Token token) {
        applyToken(token);
    }

    private void onGasLimitResult(BlockchainRepository repository, int code, JsonHolder data) {
        // Drops late replies once the screen is closing, without resuming the repository, so the
        // send flow stops there.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        String gasLimit = data.getString("gasLimit");
        if (isGasLimitValid(gasLimit)) {
            updateFeeGasLimit(gasLimit);
        }
        if (repository != null) {
            repository.onDone();
        }
    }

    private void onL1FeeChanged(String fee) {
        // Stores the estimated L1 fee. Only the legacy fee view is told to redraw it.
        transferData.getEthData().setL1Fee(fee);
        if (fvFee.getVisibility() == View.VISIBLE) {
            fvFee.refreshL1Fee();
        }
    }

    private void estimateGas(BlockchainRepository repository, JsonHolder data) {
        // Two independent estimates. Only the gas limit one resumes the repository, so the L1 fee
        // may arrive after the balance check has run.
        gasEstimator.estimateGasLimit(data, (code, holder) -> onGasLimitResult(repository, code, holder));
        gasEstimator.estimateL1Fee(data, this::onL1FeeChanged);
    }

    private void onReceiverFocusChanged(View view, boolean focus) {
        if (!focus) {
            refreshFee(null);
        }
    }

    private void onPaymasterSelected(Paymaster paymaster) {
        if (paymaster != null) {
            // Copies the current 1559 fee caps into the paymaster's user operation before storing
            // it on transferData.
            paymaster.getUserOp().setMaxPriorityFeePerGas(transferData.getEthData().getMaxPriorityFeePerGas());
            paymaster.getUserOp().setMaxFeePerGas(transferData.getEthData().getMaxFeePerGas());
            transferData.getEthData().setPaymaster(paymaster);
            tfvFee1559.setPaymaster(paymaster, true);
        }
        // Balances are fetched whether or not a paymaster came back.
        refreshBalances();
    }

    private void onContactSelected(SelectReceiverDialog.Result result) {
        StringUtils.setText(etReceiver, result.getAddress());
        StatTracker.logContactListShow(this, "transfer");
        StatTracker.logTransferMethods(this, "select_wallet");
    }

    private void onMultiSigLoaded(JsonHolder data) throws Exception {
        hideLoading();
        // Missing data falls back to an empty object. Its nonce overrides the transaction nonce.
        multiSigData = data.getObjectOrDefault("data", "{}");
        transferData.getEthData().setNonce(multiSigData.getString("nonce"));
        transferData.getEthData().setMultiSigInfo(multiSigData);
        requestTransactionParam();
    }

    private void onMultiSigError(Throwable error) throws Exception {
        hideLoading();
        // On failure the nonce is cleared and the send flow continues without multisig info.
        transferData.getEthData().setNonce("");
        requestTransactionParam();
    }

    private void handleTransferResult(int code, JsonHolder data) {
        // On success: clears TransferRecords for this transfer and the helper cache, saves the
        // hash, returns RESULT_OK and closes. On failure: resets the 1559 view and shows the
        // chain's error.
        if (code == 0) {
            TransferRecords.clearTransfer(transferData);
            TransferHelper.clearCache();
            String hash = data.getStringOrDefault("hash", "");
            HashStore.saveHash(transferData, hash);
            AppLogger.show(this, getString(R.string.submit_transfer_request_success));
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            tfvFee1559.reset();
            chainHelper.showError(this, data, getString(R.string.fail));
        }
    }

    private void requestTransactionParam() {
        // prepare here is paired with reset on cancel, on a signing cancel and on a failed result.
        tfvFee1559.prepare();
        TransferHelper.showConfirm(this, transferData, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                // The estimator builds the transaction params, and the current paymaster is
                // attached before the signing dialog opens.
                gasEstimator.requestParam((code, data) -> {
                    EthTransactionParam transactionParams = data.toBean(EthTransactionParam.class);
                    transactionParams.setPaymaster(transferData.getEthData().getPaymaster());
                    showTxDialog(transactionParams);
                });
            }

            @Override
            public void onCancel() {
                tfvFee1559.reset();
            }
        });
    }

    private void refreshPaymasterData() {
        AaWalletUtils.loadPaymaster(wallet, transferData, this::onPaymasterUpdated);
    }

    private void onPaymasterUpdated(Paymaster paymaster) {
        // With no paymaster, balances refresh and gas is re-estimated. With one, the fee caps are
        // copied in and only balances refresh.
        if (paymaster == null) {
            refreshBalances();
            refreshFee(null);
        } else {
            paymaster.getUserOp().setMaxPriorityFeePerGas(transferData.getEthData().getMaxPriorityFeePerGas());
            paymaster.getUserOp().setMaxFeePerGas(transferData.getEthData().getMaxFeePerGas());
            transferData.getEthData().setPaymaster(paymaster);
            tfvFee1559.setPaymaster(paymaster, true);
            refreshBalances();
        }
    }
}
