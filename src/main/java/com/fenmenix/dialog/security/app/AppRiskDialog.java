/*
 * Shows the device scan's risks as a bulleted list with two buttons. One button only dismisses;
 * the other stores the no-remind preference first. The constructor picks which window owns the
 * dialog, and onCreate builds the list once.
 */
package com.fenmenix.dialog.security.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.fenmenix.R;

import java.util.List;

import json.PrefUtils;
import json.WalletRouter;
import security.RiskType;

/**
 * Tells the user which risks the device scan found (one line per RiskType). "Don't remind me
 * again" stores appSecurityNoRemind, which stops later scans. A dialog needs a screen's window, so
 * when it is given the application context it opens on the current screen.
 */
public class AppRiskDialog extends Dialog {

    private final List types;

    public AppRiskDialog(Context context, List types) {
        // An Activity is used as it is. Any other context is swapped for the router's current
        // screen, and it is kept only when no screen is current.
        super(context instanceof Activity || WalletRouter.getInstance().getCurrentActivity() == null ? context : WalletRouter.getInstance().getCurrentActivity());
        this.types = types;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_risk);
        setTitle(R.string.app_risk_title);
        StringBuilder text = new StringBuilder();
        for (Object type : types) {
            // A newline goes before every entry but the first, so two types give "• a\n• b" with
            // no trailing break.
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append("• ").append(describe(String.valueOf(type)));
        }
        ((TextView) findViewById(R.id.tv_risks)).setText(text);
        findViewById(R.id.btn_no_remind).setOnClickListener(v -> {
            PrefUtils.put(getContext(), "appSecurityNoRemind", true);
            dismiss();
        });
        findViewById(R.id.btn_ok).setOnClickListener(v -> dismiss());
    }

    private String describe(String type) {
        switch (type) {
            case RiskType.ROOT:
                return getContext().getString(R.string.app_risk_root);
            case RiskType.EMULATOR:
                return getContext().getString(R.string.app_risk_emulator);
            case RiskType.VIRTUAL:
                return getContext().getString(R.string.app_risk_virtual);
            default:
                // A type with no known text is shown as its raw string.
                return type;
        }
    }
}
