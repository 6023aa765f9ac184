/*
 * Opens a dApp page in the app. start writes the DappItem into the intent as JSON, and initView
 * parses it back and sets the title. initView then either stops at the local browser entry or sets
 * up the WebView and loads the URL. Back steps through the page history before leaving, and
 * onDestroy releases the WebView before the base class unbinds the views.
 */
package com.fenmenix.activity.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenmenix.R;
import com.fenmenix.activity.base.BaseActivity;
import com.fenmenix.activity.dapp.model.DappItem;
import com.google.gson.Gson;

import app.dapp.manager.DappHelper;
import butterknife.BindView;
import json.StringUtils;
import session.AppSession;

/**
 * The in-app dApp browser: the dApp's title over a WebView that loads its page and keeps the
 * links it follows inside. The page's URL is the app session's URL while it shows, so requests
 * the wallet answers are recorded against it. Opened without a dApp, or with the local browser
 * entry (tp://localDappBrowser, which this screen also takes as a link), it shows no page.
 */
public class WebBrowserActivity extends BaseActivity {

    private static final String EXTRA_DAPP = "dapp";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.web_view)
    WebView webView;

    public static void start(Context context, DappItem dapp) {
        // Passed as Gson JSON, so the screen receives a copy of the item that holds only its
        // serialised fields.
        Intent intent = new Intent(context, WebBrowserActivity.class).putExtra(EXTRA_DAPP, new Gson().toJson(dapp));
        // A context that is not an Activity, such as the application context, has no task to join,
        // so a new task is required.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openUrl(Context context, String url) {
        // The title is derived from the URL, so a bare link still gets a heading.
        start(context, new DappItem(StringUtils.getTitleFromUrl(url), url));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_browser;
    }

    @Override
    public void initView() {
        String json = getIntent().getStringExtra(EXTRA_DAPP);
        DappItem dapp = json == null ? null : new Gson().fromJson(json, DappItem.class);
        if (dapp == null || DappHelper.isLocalBrowser(dapp)) {
            tvTitle.setText(R.string.dapp_browser);
            return;
        }
        tvTitle.setText(dapp.getTitle());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps the links the page follows inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        // Set before loading, so requests made during the first load are already tied to this URL.
        AppSession.getInstance().setUrl(dapp.getUrl());
        webView.loadUrl(dapp.getUrl());
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed here, before super.onDestroy unbinds the views.
        webView.destroy();
        super.onDestroy();
    }
}
