/*
 * Opened through open with a Serializable MarketDataItem in the intent. initView reads the item
 * back, shows its symbol and network as the title, and shows its price after a dollar sign.
 */
package com.fenmenix.activity.main.market.quote.dexkline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.fenmenix.R;
import com.fenmenix.activity.base.BaseActivity;
import com.fenmenix.activity.main.market.quote.model.MarketDataItem;

import app.market.util.SwapMarketUtils;
import butterknife.BindView;

/**
 * A swap market token's chart screen. Only its header so far: the token's symbol and network, and
 * its price in US dollars.
 */
public class DexKLineActivity extends BaseActivity {

    private static final String EXTRA_ITEM = "item";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_price)
    TextView tvPrice;

    public static void open(Context context, MarketDataItem item) {
        Intent intent = new Intent(context, DexKLineActivity.class).putExtra(EXTRA_ITEM, item);
        // A context that is not an Activity has no task to join, so a new task is requested.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dex_kline;
    }

    @Override
    public void initView() {
        MarketDataItem item = (MarketDataItem) getIntent().getSerializableExtra(EXTRA_ITEM);
        // Example: symbol ETH and network Ethereum give the title ETH (Ethereum).
        tvTitle.setText(item.getSymbol() + " (" + item.getNetwork() + ")");
        // The dollar sign is added here, in front of whatever formatPlainPrice returns for the
        // price.
        tvPrice.setText("$" + SwapMarketUtils.formatPlainPrice(item.getPriceUsd()));
    }
}
