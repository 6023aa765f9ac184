/*
 * Drives each screen's start-up in a fixed order: register with WalletRouter, set and bind the
 * layout, load data, then build the views. onDestroy undoes the registration and the binding.
 */
package com.fenmenix.activity.base;

import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import json.WalletRouter;

/**
 * Base of the app's screens: sets the layout, binds its views, then runs initData and, unless that finished
 * the screen, the screen's view hook. Screens name their hooks one of two ways (getLayoutRes/refreshUi or
 * getLayoutId/initView); both pairs are called.
 */
public abstract class BaseActivity extends Activity {

    /**
     * Stays null when neither hook gives a layout, which is why onDestroy checks it before
     * unbinding.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WalletRouter.getInstance().register(this);
        // getLayoutRes wins, so a screen that returns nonzero from both gets only that layout.
        // When both return zero, no content is set and no views are bound.
        int layout = getLayoutRes() != 0 ? getLayoutRes() : getLayoutId();
        if (layout != 0) {
            setContentView(layout);
            unbinder = ButterKnife.bind(this);
        }
        initData();
        // A screen that gave up in initData (finish) shows nothing.
        if (isFinishing()) {
            return;
        }
        refreshUi();
        initView();
    }

    public int getLayoutRes() {
        return 0;
    }

    public int getLayoutId() {
        return 0;
    }

    public void initData() {
    }

    public void refreshUi() {
    }

    public void initView() {
    }

    public boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before unbinding and before super, in the reverse of the order onCreate set
        // them up.
        WalletRouter.getInstance().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
