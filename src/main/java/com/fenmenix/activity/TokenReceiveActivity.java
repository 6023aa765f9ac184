/*
 * Shows a receive screen for the current wallet: a QR code of its address, or a chain-specific
 * payment payload with an optional amount, plus the address text, a chain warning and a shareable
 * card built from a second set of views. initData reads the token from the launching intent, the
 * wallet from AddressStore and the chain from ChainManager. It finishes if any of these checks
 * fail and otherwise registers for EventBus events. refreshUi fills the views and starts the icon
 * load that ends in QR generation; wallet address change events run it again. Refreshing the
 * address or managing addresses first checks for a wallet upgrade, then passes through a confirm
 * dialog, a password dialog and a sync before resuming by tag. Amount, NFT skin background and
 * hardware-device address checks each update both the on-screen and share views.
 */
package com.fenmenix.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fenmenix.R;
import com.fenmenix.activity.base.BaseActivity;
import com.fenmenix.activity.base.event.SkinEvent;
import com.fenmenix.activity.base.event.WalletChangeEvent;
import com.fenmenix.activity.main.asset.model.Token;
import com.fenmenix.activity.manager.blockchain.bitcoin.AddressManageActivity;
import com.fenmenix.activity.skin.NftSkinActivity;
import com.fenmenix.activity.skin.view.NftImageView;
import com.fenmenix.activity.token.transfer.TokenTransferActivity;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.db.model.wallet.extension.btc.BtcNewExtension;
import com.fenmenix.db.room.model.skin.NftSkin;
import com.fenmenix.dialog.LoadingDialog;
import com.fenmenix.dialog.PromptDialog;
import com.fenmenix.dialog.PromptDoubleDialog;
import com.fenmenix.dialog.ReceiveTokenAmountDialog;
import com.fenmenix.dialog.WithdrawRemindDialog;
import com.fenmenix.dialog.bottomsheet.BitcoinAddressTypeDialog;
import com.fenmenix.dialog.pwd.CommonPwdAuthDialog;
import com.fenmenix.keypal.helper.DeviceHelper;
import com.fenmenix.keypal.helper.KeyPalController;
import com.fenmenix.keypal.model.KeyPalDevice;
import com.fenmenix.mode.QRCodeData;

import app.tron.callback.IndexedResultCallback;
import app.tron.callback.SyncCallback;
import app.tracking.StatTracker;
import app.okex.OkexDialogs;
import app.chain.BlockchainManager;
import app.chain.ChainUtils;
import app.token.TokenWalletValidator;
import calbeto.PermissionListener;

import chain.ChainHandler;
import chain.ChainManager;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import im.SkinHelper;

import java.util.concurrent.Future;

import jk.WalletHelper;

import kp.QrCodeBuilder;

import lj.QrChain;
import lj.QrDataUtils;

import json.JsonHolder;
import json.StringUtils;
import json.ShareUtils;
import json.AmountUtils;
import json.AppLogger;
import json.ShareAssetUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import kj.WalletUtils;

import qk.MenuDialog;

import wl.ResultCallback;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import store.AddressStore;

public class TokenReceiveActivity extends BaseActivity {
    /**
     * Tags passed through the upgrade, password and sync chain so that runAfterSync knows which
     * action to resume once the sync finishes.
     */
    public static final String TAG_REFRESH_ADDRESS = "tagRefreshAddress";
    public static final String TAG_ADDRESS_MANAGER = "tagAddressManager";
    @BindView(R.id.tv_wallet)
    public TextView tvWallet;
    /**
     * Resolved in initData from the wallet's chain id; most checks below (Bitcoin, amount support,
     * QR payload format) branch on it.
     */
    public ChainHandler blockChain;
    @BindView(R.id.receive_qr)
    public ImageView mImgQr;
    @BindView(R.id.img_qrcode_shadow)
    public ImageView mImgQrShadow;
    @BindView(R.id.rl_warn)
    public RelativeLayout rlWarn;
    @BindView(R.id.tv_warn)
    public TextView tvWarn;
    @BindView(R.id.rl_check_address)
    public RelativeLayout rlCheckAddress;
    @BindView(R.id.ll_share_top)
    public LinearLayout llShareTop;
    @BindView(R.id.tv_share_wallet)
    public TextView tvShareWallet;
    @BindView(R.id.iv_share_offlice_website)
    public ImageView ivShareOffliceWebsite;
    @BindView(R.id.iv_share_code)
    public ImageView ivShareQrCode;
    @BindView(R.id.rl_warn_share)
    public RelativeLayout rlWarnShare;
    @BindView(R.id.tv_warn_share)
    public TextView tvWarnShare;
    @BindView(R.id.tv_share_receiver)
    public TextView tvShareReceiver;
    @BindView(R.id.tv_amount)
    public TextView tvAmount;
    @BindView(R.id.tv_share_amount)
    public TextView tvShareAmount;
    @BindView(R.id.tv_clear_amount)
    public TextView tvClearAmount;
    @BindView(R.id.rl_amount)
    public RelativeLayout rlAmount;
    @BindView(R.id.tv_receiver_label)
    public TextView tvReceiverLabel;
    @BindView(R.id.tv_scan_label)
    public TextView tvScanLabel;
    @BindView(R.id.tv_tag)
    public TextView tvTag;
    @BindView(R.id.tv_tag_share)
    public TextView tvTagShare;
    @BindView(R.id.iv_nft_mask)
    public ImageView ivNftMask;
    @BindView(R.id.niv_root_bg)
    public NftImageView nivRootBg;
    @BindView(R.id.iv_share_mask)
    public ImageView ivShareMask;
    @BindView(R.id.iv_action)
    public ImageView ivAction;
    @BindView(R.id.niv_share_bg)
    public NftImageView nivShareBg;
    @BindView(R.id.iv_preview_close)
    public ImageView ivPreviewClose;
    /**
     * Starts as the intent's "Token" extra and is replaced by the token returned from the amount
     * dialog on confirm.
     */
    public Token token;
    public WalletData wallet;
    /**
     * Requested amount for the QR payload; 0 means no amount and hides the amount texts.
     */
    public double amount;
    /**
     * Logo drawn into the share QR only; loadTokenIcon sets it before calling generateReceiveQr,
     * so it is not null when the share code is built.
     */
    public Bitmap logoBitmap;
    /**
     * Created lazily and kept between confirms; set back to null only on cancel, so the next open
     * builds a fresh dialog.
     */
    public ReceiveTokenAmountDialog amountDialog;
    /**
     * Field-held dialog used by showLoading and dismissLoadingDialog for the hardware address
     * check; runAfterSync uses its own local dialog instead.
     */
    public LoadingDialog loadingDialog;


    /**
     * Normal entry point; the extra key "Token" must match the key initData reads.
     */
    public static void start(Context context, Token token) {
        Intent intent = new Intent(context, TokenReceiveActivity.class);
        intent.putExtra("Token", token);
        context.startActivity(intent);
    }

    /**
     * Preview entry: the "preview" flag hides the observe warning and shows a close button, and
     * the passed skin replaces the wallet's saved skin in refreshUi.
     */
    public static void startPreview(Context context, Token token, NftSkin nftSkin) {
        Intent intent = new Intent(context, TokenReceiveActivity.class);
        intent.putExtra("Token", token);
        intent.putExtra("nftSkin", nftSkin);
        intent.putExtra("preview", true);
        context.startActivity(intent);
    }

    /**
     * Wallets that need an upgrade are sent through confirmUpgradeTag, which comes back here with
     * show=false after the sync. Manageable wallets open the address list; the rest get the
     * address type picker.
     */
    public final void goToAddressManager(boolean show) {
        if (WalletHelper.needsUpgrade(wallet)) {
            confirmUpgradeTag(TAG_ADDRESS_MANAGER);
            return;
        }
        if (WalletUtils.isAddressManageable(wallet)) {
            AddressManageActivity.start(this, wallet.getId(), true, show);
        } else {
            showAddressTypeDialog();
        }
    }

    /**
     * Password comes from the auth dialog's request data. After the sync, the tag decides what to
     * re-run; a tag matching neither constant only dismisses the loading dialog.
     */
    public final void runAfterSync(String password, String tag) {
        LoadingDialog loadingDialog = new LoadingDialog(this, getString(R.string.waiting));
        loadingDialog.show();
        WalletHelper.runSync(password, new SyncCallback() {
            @Override
            public void onFinish() {
                loadingDialog.dismiss();
                // The re-run methods check needsUpgrade again, so they only proceed without
                // looping back to the prompt once the sync has cleared the upgrade need.
                if (TextUtils.equals(tag, TAG_REFRESH_ADDRESS)) {
                    refreshAddress();
                } else if (TextUtils.equals(tag, TAG_ADDRESS_MANAGER)) {
                    goToAddressManager(false);
                }
            }
        });
    }

    /**
     * If a wallet is both observe and visitor, the visitor strings win because they are assigned
     * second.
     */
    public final void showObserveWarning() {
        if (isPreview()) {
            return;
        }
        String title = "";
        String tips = "";
        if (wallet.isObserve()) {
            title = getString(R.string.observe_wallet);
            tips = getString(R.string.observe_transfer_tips);
        }
        if (wallet.isVisitor()) {
            title = getString(R.string.visitor_wallet);
            tips = getString(R.string.visitor_transfer_tips);
        }
        if (wallet.isObserve() || wallet.isVisitor()) {
            new PromptDialog.Builder(this)
                    .setTitle(title)
                    .setContent(tips)
                    .setConfirmText(getString(R.string.i_got_it))
                    .setConfirmListener((dialog, v) -> dialog.dismiss())
                    .show();
        }
    }

    /**
     * Request code 102 is the one onActivityResult checks to close this screen after a successful
     * transfer.
     */
    public void openTransfer() {
        TokenTransferActivity.startForResult(this, 102);
    }

    /**
     * Two codes are built from the same content: the on-screen one without a logo and the
     * share-card one with logoBitmap in the centre. Empty content leaves both images as they were
     * and only shows the shadow placeholder.
     */
    public final void showQrCode(String content) {
        if (TextUtils.isEmpty(content)) {
            mImgQrShadow.setVisibility(View.VISIBLE);
            return;
        }
        Bitmap qrCodeBitmap = new QrCodeBuilder().content(content).build();
        mImgQr.setImageBitmap(qrCodeBitmap);
        Bitmap shareQrCodeBitmap = new QrCodeBuilder().content(content).logo(logoBitmap).build();
        ivShareQrCode.setImageBitmap(shareQrCodeBitmap);
        ivShareOffliceWebsite.setImageResource(ShareAssetUtils.getWebsiteIcon());

    }

    public final Bitmap loadDefaultLogo() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.ic_token_logo);
    }

    /**
     * Rejects a missing address, a negative amount or a token without a symbol, and shows a toast
     * plus the shadow. An amount of 0 passes, so clearing the amount still regenerates a plain
     * code.
     */
    public final void generateReceiveQr(double amount, Token token) {
        String address = StringUtils.getWalletAddress(wallet);
        if (TextUtils.isEmpty(address)
                || amount < 0
                || TextUtils.isEmpty(token.getBlSymbol())) {
            AppLogger.toast(this, getString(R.string.fail_to_generate_receipt_code_and_check));
            mImgQrShadow.setVisibility(View.VISIBLE);
            return;
        }
        // Only chains implementing QrChain get a structured payload with contract, precision,
        // amount and symbol; all other chains encode the bare address, so the amount is not
        // carried in their QR.
        if (blockChain instanceof QrChain) {
            QRCodeData qrCodeData = new QRCodeData();
            qrCodeData.setWalletAddress(address);
            qrCodeData.setContract(token.getAddress());
            qrCodeData.setPrecision(token.getPrecision());
            qrCodeData.setAmount(amount);
            qrCodeData.setToken(token.getBlSymbol());
            address = QrDataUtils.buildQrContent((QrChain) blockChain, qrCodeData);
        }
        // The QrChain builder may return empty content, which is handled the same way as a missing
        // address.
        if (TextUtils.isEmpty(address)) {
            mImgQrShadow.setVisibility(View.VISIBLE);
        } else {
            mImgQrShadow.setVisibility(View.GONE);
            showQrCode(address);
        }
    }

    /**
     * Turns on the drawing cache of the share container and returns its cached bitmap, which
     * ShareUtils then shares.
     */
    public final Bitmap captureShareBitmap() {
        RelativeLayout rlShare = findViewById(R.id.rl_share_container);
        rlShare.setDrawingCacheEnabled(true);
        return rlShare.getDrawingCache();
    }

    /**
     * Both branches end in generateReceiveQr, so the QR is only drawn after logoBitmap is
     * assigned. With no icon URL, the bundled default logo is used right away.
     */
    public final void loadTokenIcon() {
        String iconUrl = token.getIconUrl();
        if (TextUtils.isEmpty(iconUrl)) {
            logoBitmap = loadDefaultLogo();
            generateReceiveQr(amount, token);
        } else {
            // Glide's future is awaited with a blocking get on the io scheduler. Any load error
            // falls back to the default logo, so the consumer always gets a bitmap. The result is
            // delivered on the main thread, where the views are touched.
            Observable.just(iconUrl).map(new Function<String, Bitmap>() {
                @Override
                public Bitmap apply(String url) throws Exception {
                    Future<Bitmap> future = Glide.with(TokenReceiveActivity.this)
                            .asBitmap()
                            .load(iconUrl)
                            .submit();
                    Bitmap bitmap = null;
                    try {
                        bitmap = future.get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_token_logo);
                    }
                    return bitmap;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Bitmap>() {
                        @Override
                        public void accept(Bitmap bitmap) throws Exception {
                            logoBitmap = bitmap;
                            generateReceiveQr(amount, token);
                        }
                    });
        }
    }

    /**
     * Reuses one lazily created dialog and skips show when it is already visible, so repeated taps
     * do not stack dialogs.
     */
    public final void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, getString(R.string.and_receive_qr_code_testing));
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Only Bitcoin chains show the address type tag; it reads the type from the wallet's
     * BtcNewExtension and writes the same text to the screen and the share card.
     */
    public final void showAddressType() {
        if (ChainManager.getInstance().isBitcoin(blockChain)) {
            tvTag.setVisibility(View.VISIBLE);
            tvTagShare.setVisibility(View.VISIBLE);
            BtcNewExtension btcNewExtension = wallet.getWalletExtension(BtcNewExtension.class);
            String addressType = getString(R.string.address_type_, WalletUtils.getAddressTypeText(this, btcNewExtension.getAddressType()));
            tvTag.setText(addressType);
            tvTagShare.setText(addressType);
        }
    }

    /**
     * Chooses the label inserted into the receive warning. Specific chain ids and chain predicates
     * map to fixed labels, checked in order with the first match winning. Otherwise the blockchain
     * title is used, or the chain tag if the title is empty.
     */
    public final void updateWarnText() {
        String chainTag = blockChain.getTag();
        String chainTitle = blockChain.getBlockchain().getTitle();
        if (ChainManager.getInstance().isEthereum(blockChain)) {
            chainTag = "ETH/ERC20";
        } else if (blockChain.getChainId() == 12) {
            chainTag = "BSC/BEP20";
        } else if (blockChain.getChainId() == 15) {
            chainTag = "HECO";
        } else if (ChainUtils.isOkc(blockChain.getBlockchain())) {
            chainTag = "OKXChain";
        } else if (ChainUtils.isHoo(blockChain.getBlockchain())) {
            chainTag = "HSC";
        } else if (blockChain.getChainId() == 22) {
            chainTag = "Klaytn";
        } else if (ChainUtils.isFantom(blockChain.getBlockchain())) {
            chainTag = "Fantom";
        } else if (ChainUtils.isOptimism(blockChain.getBlockchain())) {
            chainTag = "Optimistic Ethereum";
        } else if (ChainUtils.isAvalanche(blockChain.getBlockchain())) {
            chainTag = "Avalanche C-chain";
        } else if (ChainUtils.isGnosis(blockChain.getBlockchain())) {
            chainTag = "xDai Chain";
        } else if (blockChain.getChainId() == 10) {
            chainTag = "TRX/TRC20";
        } else if(!TextUtils.isEmpty(chainTitle)) {
            chainTag = chainTitle;
        }
        tvWarn.setText(getString(R.string.receive_warn, chainTag));
        tvWarnShare.setText(getString(R.string.receive_warn, chainTag));
    }

    /**
     * Reads the flag set by startPreview; a plain start leaves it absent, which yields false.
     */
    public final boolean isPreview() {
        return getIntent().getBooleanExtra("preview", false);
    }


    @OnClick(R.id.iv_preview_close)
    public void onPreviewClose() {
        finish();
    }

    /**
     * For wallets that cannot manage addresses, the refresh row is hidden and the manager row is
     * relabelled as address type. goToAddressManager then routes that tap to the type picker.
     */
    public final void showReceiveActionMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_receive_btc, null);
        TextView tvAddressManage = view.findViewById(R.id.tv_address_manage);
        if (WalletUtils.isAddressManageable(wallet)) {
            tvAddressManage.setText(getString(R.string.address_manage));
        } else {
            view.findViewById(R.id.rl_refresh_address).setVisibility(View.GONE);
            tvAddressManage.setText(R.string.address_type);
        }
        new MenuDialog.Builder(this)
                .setView(view)
                .setListener(new MenuDialog.MenuListener() {
                    @Override
                    public void onBind(Dialog dialog, View view) {
                        // Listeners are attached in onBind, so they use the dialog's own view;
                        // each one dismisses the dialog before acting and logs the chosen option.
                        view.findViewById(R.id.rl_refresh_address).setOnClickListener(v -> onRefreshClick(dialog, v));
                        view.findViewById(R.id.rl_address_manager).setOnClickListener(v -> onAddressManagerClick(dialog, v));
                        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> onCancelClick(dialog, v));
                    }

                    private void onRefreshClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        refreshAddress();
                        StatTracker.logBtcQrcodeOptions(TokenReceiveActivity.this, "refresh");
                    }

                    private void onAddressManagerClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        goToAddressManager(false);
                        StatTracker.logBtcQrcodeOptions(TokenReceiveActivity.this, "address_management");
                    }

                    private void onCancelClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        StatTracker.logBtcQrcodeOptions(TokenReceiveActivity.this, "cancel");
                    }
                })
                .show();
    }

    /**
     * On confirm, the dialog's token and amount are stored before the QR is regenerated. The clear
     * button is only shown for a positive amount; it is never hidden here.
     */
    public final void showAmountDialog() {
        if (amountDialog == null) {
            amountDialog = new ReceiveTokenAmountDialog(this, token);
            amountDialog.setOnAmountListener(new ReceiveTokenAmountDialog.AmountListener() {

                @Override
                public void onConfirm(double amount, Token token) {
                    TokenReceiveActivity.this.token = token;
                    updateAmountText(amount);
                    if (amount > 0) {
                        tvClearAmount.setVisibility(View.VISIBLE);
                    }
                    TokenReceiveActivity.this.amount = amount;
                    generateReceiveQr(TokenReceiveActivity.this.amount, TokenReceiveActivity.this.token);
                    amountDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    amountDialog = null;
                }
            });
        }
        if (!amountDialog.isShowing()) {
            amountDialog.show();
        }
    }

    /**
     * Upgrade-needing wallets pass through the password and sync chain, which calls this method
     * again with TAG_REFRESH_ADDRESS.
     */
    public final void refreshAddress() {
        if (WalletHelper.needsUpgrade(wallet)) {
            confirmUpgradeTag(TAG_REFRESH_ADDRESS);
            return;
        }
        confirmRefreshAddress();
    }

    /**
     * The actual refresh runs only after the user confirms. Its result is not handled here; a
     * resulting address change event is what would rebuild the screen.
     */
    public final void confirmRefreshAddress() {
        new PromptDoubleDialog.Builder(this)
                .setContent(getString(R.string.refresh_address_hint))
                .setCancelText(getString(R.string.cancel))
                .setCancelListener((dialog, v) -> dialog.dismiss())
                .setConfirmText(getString(R.string.confirm))
                .setConfirmListener((dialog, v) -> {
                    dialog.dismiss();
                    WalletUtils.refreshWalletAddress(this, wallet);
                })
                .show();
    }

    /**
     * The select listener is attached after show; the chosen type is applied with no callback, so
     * any UI update depends on later events.
     */
    public final void showAddressTypeDialog() {
        BitcoinAddressTypeDialog dialog = new BitcoinAddressTypeDialog(this, wallet);
        dialog.show();
        dialog.setOnSelectListener(new ResultCallback<Integer>() {
            @Override
            public void onResult(Dialog dialog, Integer addressType) {
                dialog.dismiss();
                WalletUtils.changeAddressType(wallet, addressType, null);
            }
        });
    }

    public void showAmountInput() {
        showAmountDialog();
    }

    /**
     * Confirming leads to the password dialog with the same tag, which keeps the pending action
     * across the chain.
     */
    public final void confirmUpgradeTag(String tag) {
        new PromptDoubleDialog.Builder(this)
                .setContent(getString(R.string.before_user_need_btc_upgrade))
                .setCancelText(getString(R.string.cancel))
                .setCancelListener((dialog, v) -> dialog.dismiss())
                .setConfirmText(getString(R.string.confirm))
                .setConfirmListener((dialog, v) -> {
                    dialog.dismiss();
                    showPasswordAuth(tag);
                })
                .show();
    }

    /**
     * A positive amount is shown as its plain string followed directly by the symbol, with no
     * separator; zero or less hides both amount texts.
     */
    @SuppressLint("SetTextI18n")
    public final void updateAmountText(double amount) {
        if (amount > 0) {
            tvAmount.setVisibility(View.VISIBLE);
            tvAmount.setText(AmountUtils.toPlainString(amount) + token.getSymbol());
            tvShareAmount.setVisibility(View.VISIBLE);
            tvShareAmount.setText(AmountUtils.toPlainString(amount) + token.getSymbol());
        } else {
            tvAmount.setVisibility(View.GONE);
            tvShareAmount.setVisibility(View.GONE);
        }
    }

    /**
     * A skin with a file path draws the NFT image and mask; otherwise the background falls back to
     * the plain colour. The share background is posted so llShareTop has been laid out and its
     * height is known.
     */
    public final void updateRootBackground(NftSkin nftSkin) {
        if (nftSkin != null && !TextUtils.isEmpty(nftSkin.getFilePath())) {
            nivRootBg.setImage(nftSkin.getFilePath(), nftSkin.getType());
            ivNftMask.setVisibility(View.VISIBLE);
        } else {
            nivRootBg.setBackground(ContextCompat.getDrawable(this, R.color.common_blue));
            ivNftMask.setVisibility(View.GONE);
        }
        llShareTop.post(new Runnable() {
            @Override
            public void run() {
                updateShareBackground(nftSkin, llShareTop.getHeight());
            }
        });
    }

    /**
     * The share image and mask are resized to the measured header height so they cover exactly
     * that strip; without a skin both are cleared and hidden.
     */
    public final void updateShareBackground(NftSkin nftSkin, int height) {
        if (nftSkin != null && !TextUtils.isEmpty(nftSkin.getFilePath())) {
            ViewGroup.LayoutParams layoutParams = nivShareBg.getLayoutParams();
            layoutParams.height = height;
            nivShareBg.setLayoutParams(layoutParams);
            nivShareBg.setVisibility(View.VISIBLE);

            layoutParams = ivShareMask.getLayoutParams();
            layoutParams.height = height;
            ivShareMask.setLayoutParams(layoutParams);
            ivShareMask.setVisibility(View.VISIBLE);

            nivShareBg.setImage(nftSkin.getFilePath(), nftSkin.getType());
        } else {
            nivShareBg.setBackground(null);
            nivShareBg.setVisibility(View.GONE);
            ivShareMask.setVisibility(View.GONE);
        }
    }

    /**
     * On success, requestData rather than the typed password is what is passed on to the sync.
     */
    public final void showPasswordAuth(String tag) {
        new CommonPwdAuthDialog.Builder(this)
                .setWallet(wallet)
                .setListener(new PermissionListener() {
                    @Override
                    public void onPermissionResult(String password, String requestData, boolean isOk) {
                        if (isOk) {
                            runAfterSync(requestData, tag);
                        } else {
                            AppLogger.toast(TokenReceiveActivity.this, getString(R.string.wrong_password));
                        }
                    }
                })
                .show();
    }

    public final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @OnClick(R.id.iv_back)
    public void back() {
        onBackPressed();
    }

    /**
     * Asks the paired hardware device for the address at the wallet's path and compares it with
     * the stored address. A non-zero code or a mismatch both report failure. The loading dialog is
     * dismissed in the callback, whatever the outcome.
     */
    @OnClick(R.id.rl_check_address)
    public void checkAddress() {

        KeyPalDevice device = DeviceHelper.getInstance().getDevice(wallet);
        showLoading();
        JsonHolder params = new JsonHolder("{}");
        params.putInt("blockChainId", wallet.getBlockChainId());
        params.putString("path", wallet.getPath());
        KeyPalController.Command command = KeyPalController.Command.GetAddress;
        // Chain id 4 uses the EOS public key command and chain id 10 the Tron address command;
        // every other chain uses the generic GetAddress.
        if (wallet.getBlockChainId() == 4) {
            command = KeyPalController.Command.GetEosPublicKey;
        } else if (wallet.getBlockChainId() == 10) {
            command = KeyPalController.Command.GetTronAddress;
        }
        KeyPalController.getInstance().sendCommand(command, device, params, new IndexedResultCallback() {
            @Override
            public void onResult(int code, JsonHolder holder) {
                dismissLoadingDialog();
                Context context = TokenReceiveActivity.this;
                String text;
                if (code == 0) {
                    String address = holder.getString("address");
                    if (TextUtils.equals(wallet.getAddress(), address)) {
                        text = context.getString(R.string.check_address_success);
                    } else {
                        text = context.getString(R.string.check_address_fail);
                    }
                } else {
                    text = context.getString(R.string.check_address_fail);
                }
                AppLogger.toast(context, text);
            }
        });
        StatTracker.logKeypalQrVerify(this);
    }

    /**
     * Both the screen and share address views trigger this; it always copies the on-screen
     * tvWallet text after showing the chain's withdraw reminder.
     */
    @OnClick({R.id.tv_wallet, R.id.tv_share_wallet})
    public void onCopyClick() {
        WithdrawRemindDialog.show(this, blockChain.getChainId());
        StringUtils.copyToClipboard(this, tvWallet.getText().toString());
    }

    /**
     * Mirrors the icon choice in refreshUi: a writable Bitcoin wallet gets the address menu, and
     * chains with the NFT switch open skin selection with the selected state cleared. Any other
     * case does nothing.
     */
    @OnClick(R.id.iv_action)
    public void onActionClick() {
        if (ChainManager.getInstance().isBitcoin(blockChain) && !WalletUtils.isReadOnly(wallet)) {
            showReceiveActionMenu();
        } else if (BlockchainManager.getInstance().getBlockchain(wallet.getBlockChainId()).getAppResource().isNftSwitch()) {
            NftSkinActivity.start(this, "receive");
            SkinHelper.setSkinSelected(this, false);
            ivAction.setSelected(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @OnClick(R.id.tv_amount)
    public void onAmountClick() {
        showAmountInput();
    }

    /**
     * Resets the amount to 0 and redraws a code without an amount; tvAmount is hidden directly
     * here rather than through updateAmountText.
     */
    @OnClick(R.id.tv_clear_amount)
    public void onClearAmountClick() {
        tvClearAmount.setVisibility(View.GONE);
        tvAmount.setVisibility(View.GONE);
        tvShareAmount.setVisibility(View.GONE);
        amount = 0;
        generateReceiveQr(amount, token);
    }

    @OnClick(R.id.tv_tag)
    public void onTagClick() {
        goToAddressManager(true);
    }

    @OnClick(R.id.iv_share)
    public void onShareClick() {
        ShareUtils.shareBitmap(this, captureShareBitmap());
    }

    /**
     * Each early finish happens before EventBus registration, so events are only received once the
     * token, wallet and chain have all been resolved.
     */
    @Override
    public void initData() {
        token = (Token) getIntent().getSerializableExtra("Token");
        wallet = AddressStore.getInstance().getCurrentWallet();
        if (wallet == null) {
            finish();
            return;
        }
        if (!TokenWalletValidator.isValid(wallet)) {
            finish();
            return;
        }
        blockChain = ChainManager.getInstance().getChain(wallet.getBlockChainId());
        if (blockChain == null) {
            finish();
            return;
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Only an address change (TYPE_ADDRESS) reloads the wallet and rebuilds the screen; other
     * types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWalletChangeEvent(WalletChangeEvent event) {
        if (event.getType() == WalletChangeEvent.TYPE_ADDRESS) {
            // The wallet is re-read from the store because the old instance still holds the
            // previous address.
            wallet = AddressStore.getInstance().getCurrentWallet();
            refreshUi();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinEvent(SkinEvent event) {
        updateRootBackground(SkinHelper.getShareSkin(this, wallet, "receive"));
    }

    // Passes the event straight to the default Activity touch dispatching.
    public void dispatchTouchEventSuper(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
    }

    @Override
    public void refreshUi() {
        updateWarnText();
        updateAmountText(amount);
        if (ChainManager.getInstance().supportsAmount(blockChain)) {
            rlAmount.setVisibility(View.VISIBLE);
        } else {
            rlAmount.setVisibility(View.GONE);
        }
        tvShareWallet.setText(StringUtils.getWalletAddress(wallet));
        // Chains that support an amount or several addresses are labelled as an account; all
        // others as an address.
        if (ChainManager.getInstance().supportsAmount(blockChain)
                || ChainManager.getInstance().isMultiAddress(blockChain)) {
            tvReceiverLabel.setText(R.string.receipt_account);
            tvShareReceiver.setText(R.string.receipt_account);
        } else {
            tvReceiverLabel.setText(R.string.receive_address);
            tvShareReceiver.setText(R.string.receive_address);
        }
        // The same branch order as onActionClick decides the icon: the more menu for writable
        // Bitcoin wallets, the skin selector for NFT-enabled chains, otherwise hidden.
        if (ChainManager.getInstance().isBitcoin(blockChain)
                && !WalletUtils.isReadOnly(wallet)) {
            ivAction.setVisibility(View.VISIBLE);
            ivAction.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_ex_more_white));
        } else if (BlockchainManager.getInstance().getBlockchain(wallet.getBlockChainId()).getAppResource().isNftSwitch()) {
            ivAction.setVisibility(View.VISIBLE);
            ivAction.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.selector_skin_white));
            ivAction.setSelected(SkinHelper.isNftSelected(this));
        } else {
            ivAction.setVisibility(View.GONE);
        }
        showAddressType();
        showObserveWarning();

        tvWallet.setText(StringUtils.getWalletAddress(wallet));
        loadTokenIcon();
        // Chain id 16 shows the OKEx tips only when OkexDialogs finds a matching blockchain.
        if (blockChain.getChainId() == 16 && OkexDialogs.findOkexBlockchain() != null) {
            OkexDialogs.showTips(this);
        }
        NftSkin skin;
        // In preview the skin comes from the intent, and its file path is resolved from its NFT
        // token before use; otherwise the wallet's saved share skin is used.
        if (isPreview()) {
            ivPreviewClose.setVisibility(View.VISIBLE);
            skin = (NftSkin) getIntent().getSerializableExtra("nftSkin");
            if (skin != null) {
                skin.setFilePath(SkinHelper.getNftFilePath(this, skin.getNftToken()));
            }
        } else {
            skin = SkinHelper.getShareSkin(this, wallet, "receive");
        }
        updateRootBackground(skin);
        // The check address row is only ever set visible in this class; it starts in whatever
        // state the layout gives it.
        if (wallet.isKeyPal()) {
            rlCheckAddress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_token_receive;
    }

    /**
     * Unregisters before the base teardown, matching the registration in initData.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
