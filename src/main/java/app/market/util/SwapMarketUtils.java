/*
 * Stores the swap-market favorites list as JSON in preferences under swapMarketFav, and formats
 * market amounts, prices, percentages, times and trend colors for display. loadFavorites,
 * addFavorite and removeFavorite each parse the stored JSON with Gson. Adding and removing write
 * back through saveFavorites, so a FavChangeEvent and a widget refresh follow each change. Region
 * checks compare the IPManager channel against lists from the global config. Trend colors and
 * shapes follow the colorType preference. handleTokenDeepLink turns a link into a market query and
 * opens DexKLineActivity for the matching token.
 */
package app.market.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.fenmenix.R;
import com.fenmenix.activity.base.event.FavChangeEvent;
import com.fenmenix.activity.main.market.quote.SwapMarketSubFragment;
import com.fenmenix.activity.main.market.quote.dexkline.DexKLineActivity;
import com.fenmenix.activity.main.market.quote.model.MarketDataItem;
import com.fenmenix.config.IPManager;
import com.fenmenix.dialog.LoadingDialog;
import com.fenmenix.mode.Blockchain;

import app.api.ApiRequests;
import chain.ChainManager;
import app.chain.ChainUtils;
import app.config.AppConfigManager;
import app.eth.rpc.TokenRepository;
import runtime.RuntimeChecks;
import widget.WidgetRefresher;

import com.google.gson.Gson;

import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import json.AmountUtils;
import json.AppLogger;
import json.CurrencyUtils;
import json.DateUtil;
import json.DensityUtil;
import json.JsonHolder;
import json.PrefUtils;
import json.StringUtils;

import com.google.gson.reflect.TypeToken;

import rx.ErrorConsumer;
import rx.RxTransformers;

import org.greenrobot.eventbus.EventBus;

public class SwapMarketUtils {

    /**
     * Shared write path for addFavorite and removeFavorite, which pass the whole list; it replaces
     * the stored JSON rather than merging with it.
     */
    public static void saveFavorites(Context context, List<MarketDataItem> list) {
        PrefUtils.put(context, "swapMarketFav", new JsonHolder(list).toString());
        // Posted after the preference write, so a subscriber that reloads favorites on this event
        // reads the new list.
        EventBus.getDefault().post(new FavChangeEvent());
        WidgetRefresher.refresh(context);
    }

    public static boolean isMarketAllowed() {
        // Uses the market code list from the global config; isTradeAllowed applies the same rule
        // to the trade code list.
        List<String> marketCode = AppConfigManager.getInstance().getGlobalConfig().getMarketCode();
        return isRegionAllowed(marketCode);
    }

    /**
     * Returns true when the region is not in the trade code list, in the same way as
     * isMarketAllowed.
     */
    public static boolean isTradeAllowed() {
        List<String> tradeCode = AppConfigManager.getInstance().getGlobalConfig().getTradeCode();
        return isRegionAllowed(tradeCode);
    }

    // Returns false only when the current region code is in the given list.
    public static boolean isRegionAllowed(List<String> codes) {
        // Debug builds skip the region check entirely and always report allowed.
        if (RuntimeChecks.isDebugMode()) {
            return true;
        }
        String regionCode = IPManager.getInstance().getChannel();
        // An unknown channel is treated as allowed, so the list is consulted only when a concrete
        // region code is known.
        if (TextUtils.equals(regionCode, IPManager.UNKNOWN)) {
            return true;
        }
        // The match is exact through TextUtils.equals; an empty list allows every region.
        for (String str : codes) {
            if (TextUtils.equals(regionCode, str)) {
                return false;
            }
        }
        return true;
    }

    public static boolean addFavorite(Context context, MarketDataItem item) {
        if (item == null) {
            return false;
        }
        // Reads the raw preference with a "[]" default instead of calling loadFavorites, so adding
        // does not trigger the default seeding.
        String prefValue = (String) PrefUtils.get(context, "swapMarketFav", "[]");
        List<MarketDataItem> list = new Gson().fromJson(prefValue, new TypeToken<List<MarketDataItem>>() {
        }.getType());
        // The cap is 20 items in limited mode and 200 otherwise; reaching it shows the fav_most
        // message and leaves the stored list untouched.
        int maxSize = StringUtils.isLimitedMode() ? 20 : 200;
        if (list.size() >= maxSize) {
            AppLogger.show(context, context.getString(R.string.fav_most));
            return false;
        }
        // The add time is stored in seconds, not milliseconds.
        item.setAddTs(System.currentTimeMillis() / 1000);
        // Inserting at index 0 keeps the most recently added favorite first in the stored order.
        list.add(0, item);
        saveFavorites(context, list);
        return true;
    }

    public static String normalizeAddress(int blockChainId, String address) {
        // Null or empty addresses are returned as they are, without asking ChainManager.
        if (TextUtils.isEmpty(address)) {
            return address;
        }
        // Only chains that ChainManager flags for address formatting are passed through
        // TokenRepository.formatAddress; all others keep the address unchanged.
        return ChainManager.getInstance().needsAddressFormat(blockChainId) ? TokenRepository.formatAddress(address) : address;
    }

    public static String formatCompactAmount(double value) {
        // Every value below 1, including zero and negatives, collapses to "0";
        // formatAbbreviatedAmount differs only in this branch.
        if (value < 1) {
            return "0";
        } else if (value < 10000) {
            return AmountUtils.stripZeros(AmountUtils.scale(String.valueOf(value), 1));
        } else if (value < 1000 * 1000) {
            // Example: 12345 becomes 12.345, is scaled to two decimals by AmountUtils.scale, and
            // gets the K suffix.
            return AmountUtils.scale(String.valueOf(value / 1000), 2) + "K";
        } else if (value < 1000 * 1000 * 1000) {
            return AmountUtils.scale(String.valueOf(value / (1000 * 1000)), 2) + "M";
        } else if (value < (long) 1000 * 1000 * 1000 * 1000) {
            return AmountUtils.scale(String.valueOf(value / ((long) 1000 * 1000 * 1000)), 3) + "B";
        } else {
            return AmountUtils.scale(String.valueOf(value / ((long) 1000 * 1000 * 1000 * 1000)), 3) + "T";
        }
    }

    // EOS is appended after the amount, other currencies are put in front of it.
    public static String formatPriceWithSymbol(Context context, double value) {
        String name = CurrencyUtils.getCurrency(context);
        // The 0.1 threshold is tested on the unconverted value, not on the result of
        // CurrencyUtils.convert.
        if (TextUtils.equals("EOS", name)) {
            // Above the threshold the converted value keeps two decimals; at or below it, three
            // significant digits are kept so small prices do not show as zero.
            return value > 0.1 ? AmountUtils.stripZeros(AmountUtils.formatScale(CurrencyUtils.convert(value, name), 2)) + name : AmountUtils.trimSmallValue(AmountUtils.formatSignificant(CurrencyUtils.convert(value, name), 3)) + name;
        } else {
            return value > 0.1 ? name + AmountUtils.stripZeros(AmountUtils.formatScale(CurrencyUtils.convert(value, name), 2))
                    : name + AmountUtils.trimSmallValue(AmountUtils.formatSignificant(CurrencyUtils.convert(value, name), 3));
        }
    }

    public static String formatCompactHalfUp(double value) {
        if (value < 1) {
            // Below 1, all three HALF_UP variants round the plain decimal string with
            // roundSmallValue instead of returning "0".
            return AmountUtils.roundSmallValue(AmountUtils.toPlainString(value), RoundingMode.HALF_UP);
        } else if (value < 10000) {
            return AmountUtils.roundStripZeros(AmountUtils.scale(String.valueOf(value), 1), RoundingMode.HALF_UP);
        } else if (value < 1000 * 1000) {
            // Unlike formatCompactAmount, the K, M, B and T branches use three digits with
            // explicit HALF_UP rounding.
            return AmountUtils.scaleRounding(String.valueOf(value / 1000), 3, RoundingMode.HALF_UP) + "K";
        } else if (value < 1000 * 1000 * 1000) {
            return AmountUtils.scaleRounding(String.valueOf(value / (1000 * 1000)), 3, RoundingMode.HALF_UP) + "M";
        } else if (value < (long) 1000 * 1000 * 1000 * 1000) {
            return AmountUtils.scaleRounding(String.valueOf(value / ((long) 1000 * 1000 * 1000)), 3, RoundingMode.HALF_UP) + "B";
        } else {
            return AmountUtils.scaleRounding(String.valueOf(value / ((long) 1000 * 1000 * 1000 * 1000)), 3, RoundingMode.HALF_UP) + "T";
        }
    }

    /**
     * Same ranges as formatCompactHalfUp, but the caller's digits replace the fixed three digits
     * for K and above; values below 10000 still use one decimal.
     */
    public static String formatCompactRounded(double value, int digits) {
        if (value < 1) {
            return AmountUtils.roundSmallValue(AmountUtils.toPlainString(value), RoundingMode.HALF_UP);
        } else if (value < 10000) {
            return AmountUtils.roundStripZeros(AmountUtils.scale(String.valueOf(value), 1), RoundingMode.HALF_UP);
        } else if (value < 1000 * 1000) {
            return AmountUtils.scaleRounding(String.valueOf(value / 1000), digits, RoundingMode.HALF_UP) + "K";
        } else if (value < 1000 * 1000 * 1000) {
            return AmountUtils.scaleRounding(String.valueOf(value / (1000 * 1000)), digits, RoundingMode.HALF_UP) + "M";
        } else if (value < (long) 1000 * 1000 * 1000 * 1000) {
            return AmountUtils.scaleRounding(String.valueOf(value / ((long) 1000 * 1000 * 1000)), digits, RoundingMode.HALF_UP) + "B";
        } else {
            return AmountUtils.scaleRounding(String.valueOf(value / ((long) 1000 * 1000 * 1000 * 1000)), digits, RoundingMode.HALF_UP) + "T";
        }
    }

    public static String formatCompactScaled(double value, int digits) {
        if (value < 1) {
            return AmountUtils.roundSmallValue(AmountUtils.toPlainString(value), RoundingMode.HALF_UP);
        } else if (value < 10000) {
            // Here digits also applies below 10000, which is the only difference from
            // formatCompactRounded.
            return AmountUtils.roundStripZeros(AmountUtils.scale(String.valueOf(value), digits), RoundingMode.HALF_UP);
        } else if (value < 1000 * 1000) {
            return AmountUtils.scaleRounding(String.valueOf(value / 1000), digits, RoundingMode.HALF_UP) + "K";
        } else if (value < 1000 * 1000 * 1000) {
            return AmountUtils.scaleRounding(String.valueOf(value / (1000 * 1000)), digits, RoundingMode.HALF_UP) + "M";
        } else if (value < (long) 1000 * 1000 * 1000 * 1000) {
            return AmountUtils.scaleRounding(String.valueOf(value / ((long) 1000 * 1000 * 1000)), digits, RoundingMode.HALF_UP) + "B";
        } else {
            return AmountUtils.scaleRounding(String.valueOf(value / ((long) 1000 * 1000 * 1000 * 1000)), digits, RoundingMode.HALF_UP) + "T";
        }
    }

    public static String formatChangePercent(double value) {
        // The value is printed as given, with no multiplication by 100. Positive values get an
        // explicit plus sign, while negatives keep their own minus from String.valueOf.
        if (value > 0) {
            return "+" + String.format("%s", AmountUtils.stripZeros(AmountUtils.scale(String.valueOf(value), 2))) + "%";
        } else if (value < 0) {
            return String.format("%s", AmountUtils.stripZeros(AmountUtils.scale(String.valueOf(value), 2))) + "%";
        }
        // Exactly zero returns the fixed text "0.00%" rather than going through scaling.
        return "0.00%";
    }

    public static String formatTimeAgo(Context context, long timestamp) {
        // The timestamp is in epoch seconds, so the current time is divided by 1000 before
        // subtracting.
        long diff = System.currentTimeMillis() / 1000 - timestamp;
        if (diff < 0) {
            // A timestamp in the future, for example from clock skew, is shown as one second ago
            // instead of a negative count.
            diff = 1;
        }
        if (diff < 60) {
            return context.getString(R.string.sec_prefix, diff);
        } else if (diff >= 60 && diff < 3600) {
            // Integer division truncates; for example, 150 seconds gives 2 for min_prefix.
            return context.getString(R.string.min_prefix, diff / 60);
        } else if (diff >= 3600 && diff < 86400) {
            return context.getString(R.string.hour_prefix, diff / 3600);
        } else if (diff >= 86400 && diff < (long) 86400 * 365) {
            // From one day up to 365 days the date omits the year. DateUtil receives milliseconds,
            // hence the multiplication by 1000.
            return DateUtil.format(timestamp * 1000, "MM-dd HH:mm");
        } else {
            return DateUtil.format(timestamp * 1000, "yyyy-MM-dd HH:mm");
        }
    }

    public static String formatPlainPrice(double value) {
        // From 10 upward two decimals are kept with zeros stripped, while 1 to just under 10 keeps
        // three decimals without stripping.
        if (value >= 10.0) {
            return AmountUtils.stripZeros(AmountUtils.formatScale(value, 2));
        } else if (value >= 1) {
            return AmountUtils.formatScale(value, 3);
        } else {
            // Values below 1, including zero and negatives, are printed as a plain decimal string
            // and then trimmed by trimSmallValue.
            return AmountUtils.trimSmallValue(AmountUtils.toPlainString(value));
        }
    }

    public static String formatAbbreviatedAmount(double value) {
        if (value < 1) {
            // Differs from formatCompactAmount only here: values below 1 keep three significant
            // digits instead of becoming "0".
            return AmountUtils.significantDigits(String.valueOf(value), 3);
        } else if (value < 10000) {
            return AmountUtils.stripZeros(AmountUtils.scale(String.valueOf(value), 1));
        } else if (value < 1000 * 1000) {
            return AmountUtils.scale(String.valueOf(value / 1000), 2) + "K";
        } else if (value < 1000 * 1000 * 1000) {
            return AmountUtils.scale(String.valueOf(value / (1000 * 1000)), 2) + "M";
        } else if (value < (long) 1000 * 1000 * 1000 * 1000) {
            return AmountUtils.scale(String.valueOf(value / ((long) 1000 * 1000 * 1000)), 3) + "B";
        } else {
            return AmountUtils.scale(String.valueOf(value / ((long) 1000 * 1000 * 1000 * 1000)), 3) + "T";
        }
    }

    public static String formatTokenKey(int blockChainId, String address, String symbol) {
        // Chains that use a symbol key get "address::symbol"; for example, address abc and symbol
        // X give "abc::X". Other chains use the address alone.
        if (ChainManager.getInstance().usesSymbolKey(blockChainId)) {
            return String.format("%s::%s", address, symbol);
        }
        return address;
    }

    public static String toTokenKey(MarketDataItem item) {
        // Builds the key from the item's chain id, address and bl symbol, so equal keys require
        // the same chain rules in formatTokenKey.
        return formatTokenKey(item.getBlockChainId(), item.getAddress(), item.getBlSymbol());
    }

    // Seeds the default favorites once, the first time the stored list is empty.
    public static List<MarketDataItem> loadFavorites(Context context) {
        String prefValue = (String) PrefUtils.get(context, "swapMarketFav", "[]");
        // Seeding needs both an empty stored list and an unset swapDefaultFav flag. Once the flag
        // is set, a list the user empties later stays empty instead of being refilled.
        if (TextUtils.equals(prefValue, "[]") && !(Boolean) PrefUtils.get(context, "swapDefaultFav", false)) {
            prefValue = getDefaultFavoritesJson();
            PrefUtils.put(context, "swapMarketFav", prefValue);
            PrefUtils.put(context, "swapDefaultFav", true);
        }
        // The returned list is a fresh Gson parse on each call, so edits to it are not stored
        // until passed to saveFavorites.
        return new Gson().fromJson(prefValue, new TypeToken<List<MarketDataItem>>() {
        }.getType());
    }

    public static GradientDrawable createTrendBackground(Context context, boolean positive) {
        GradientDrawable drawable = new GradientDrawable();
        // getChangeColor returns a color resource id, which is resolved here through the resources
        // before being set on the drawable.
        drawable.setColor(context.getResources().getColor(getChangeColor(context, positive)));
        // The four dp corner radius is converted to pixels for the current screen density.
        drawable.setCornerRadius(DensityUtil.dpToPx(context, 4.0F));
        return drawable;
    }

    public static int getChangeColor(Context context, boolean positive) {
        // When colorType is true, rises are shown in red and falls in green; the default false
        // maps rises to green.
        boolean isRedUp = (Boolean) PrefUtils.get(context, "colorType", false);
        if (isRedUp) {
            return positive ? R.color.red_1 : R.color.green_1;
        } else {
            return positive ? R.color.green_1 : R.color.red_1;
        }
    }

    public static String getDefaultFavoritesJson() {
        // A fixed JSON array of six token entries with the same fields MarketDataItem is parsed
        // from; loadFavorites stores it as the first favorites list.
        return "[{\n" +
                "\t\"blockchain_id\": 1,\n" +
                "\t\"address\": \"0x2260fac5e5542a773aa44fbcfedf7c193bc2c599\",\n" +
                "\t\"network\": \"ETH\",\n" +
                "\t\"icon\": \"https:\\/\\/static.example\\/token\\/icon-1598447394794.png\",\n" +
                "\t\"name\": \"Wrapped BTC\",\n" +
                "\t\"symbol\": \"WBTC\",\n" +
                "\t\"status\": 0,\n" +
                "\t\"pair\": \"0xcbcdf9626bc03e24f779434178a73a0b4bad62ed\",\n" +
                "\t\"price_usd\": 21365.56263000763,\n" +
                "\t\"volume\": 4.18382830590191E7,\n" +
                "\t\"chg\": 0.0088\n" +
                "}, {\n" +
                "\t\"blockchain_id\": 1,\n" +
                "\t\"address\": \"0xc02aaa39b223fe8d0a0e5c4f27ead9083c756cc2\",\n" +
                "\t\"network\": \"ETH\",\n" +
                "\t\"icon\": \"https:\\/\\/static.example\\/token\\/icon-1617349051539.png\",\n" +
                "\t\"name\": \"Wrapped Ether\",\n" +
                "\t\"symbol\": \"ETH\",\n" +
                "\t\"status\": 0,\n" +
                "\t\"pair\": \"0x8ad599c3a0ff1de082011efddc58f1908eb6e6d8\",\n" +
                "\t\"price_usd\": 1472.9419398570021,\n" +
                "\t\"volume\": 7.5966833238255E7,\n" +
                "\t\"chg\": 0.0579\n" +
                "}, {\n" +
                "\t\"blockchain_id\": 12,\n" +
                "\t\"address\": \"0xbb4cdb9cbd36b01bd1cbaebf2de08d9173bc095c\",\n" +
                "\t\"network\": \"BSC\",\n" +
                "\t\"icon\": \"https:\\/\\/static.example\\/token\\/icon-1617347664664.png\",\n" +
                "\t\"name\": \"Wrapped BNB\",\n" +
                "\t\"symbol\": \"BNB\",\n" +
                "\t\"status\": 0,\n" +
                "\t\"pair\": \"0x16b9a82891338f9ba80e2d6970fdda79d1eb0dae\",\n" +
                "\t\"price_usd\": 256.5673520715295,\n" +
                "\t\"volume\": 2.7183748173202913E7,\n" +
                "\t\"chg\": 0.056\n" +
                "}, {\n" +
                "\t\"blockchain_id\": 18,\n" +
                "\t\"address\": \"0x0d500b1d8e8ef31e21c99d1db9a6444d3adf1270\",\n" +
                "\t\"network\": \"MATIC\",\n" +
                "\t\"icon\": \"https:\\/\\/static.example\\/token\\/icon-1622736906543.png\",\n" +
                "\t\"name\": \"Wrapped Matic\",\n" +
                "\t\"symbol\": \"MATIC\",\n" +
                "\t\"status\": 0,\n" +
                "\t\"pair\": \"0x6e7a5fafcec6bb1e78bae2a1f0b612012bf14827\",\n" +
                "\t\"price_usd\": 0.8163351349998297,\n" +
                "\t\"volume\": 3807795.420219,\n" +
                "\t\"chg\": 0.094\n" +
                "}, {\n" +
                "\t\"blockchain_id\": 1,\n" +
                "\t\"address\": \"0x1f9840a85d5af5bf1d1762f925bdaddc4201f984\",\n" +
                "\t\"network\": \"ETH\",\n" +
                "\t\"icon\": \"https:\\/\\/static.example\\/dapp\\/icon-1590043752655.png\",\n" +
                "\t\"name\": \"Uniswap\",\n" +
                "\t\"symbol\": \"UNI\",\n" +
                "\t\"status\": 0,\n" +
                "\t\"pair\": \"0xd3d2e2692501a5c9ca623199d38826e513033a17\",\n" +
                "\t\"price_usd\": 6.662024481902932,\n" +
                "\t\"volume\": 813805.2272876784,\n" +
                "\t\"chg\": 0.024\n" +
                "}, {\n" +
                "\t\"address\": \"0x912ce59144191c1204e64559fe8253a0e49e6548\",\n" +
                "\t\"blockchain_id\": 24,\n" +
                "\t\"icon\": \"https:\\/\\/cdn.example\\/token\\/icon-1679551632273.jpeg\",\n" +
                "\t\"name\": \"Arbitrum\",\n" +
                "\t\"network\": \"ARB\",\n" +
                "\t\"pair\": \"0xc6f780497a95e246eb9449f5e4770916dcd6396a\",\n" +
                "\t\"price_usd\": 1.1751564646411337,\n" +
                "\t\"chg\": 0.0487,\n" +
                "\t\"status\": 0,\n" +
                "\t\"symbol\": \"ARB\",\n" +
                "\t\"volume\": 1.3376803654676639E7\n" +
                "}]";
    }

    public static int getChangeColorSecondary(Context context, boolean positive) {
        boolean isRedUp = (Boolean) PrefUtils.get(context, "colorType", false);
        if (isRedUp) {
            // Same colorType mapping as getChangeColor, but it uses the second color variants.
            return positive ? R.color.red_2 : R.color.green_2;
        } else {
            return positive ? R.color.green_2 : R.color.red_2;
        }
    }

    public static int getChangeTextColor(Context context, boolean positive) {
        boolean isRedUp = (Boolean) PrefUtils.get(context, "colorType", false);
        if (isRedUp) {
            return positive ? R.color.red_1 : R.color.green_1;
        } else {
            return positive ? R.color.green_1 : R.color.red_1;
        }
    }

    public static GradientDrawable createTrendBackgroundAlt(Context context, boolean positive) {
        GradientDrawable drawable = new GradientDrawable();
        // Same as createTrendBackground, except the color comes from getChangeTextColor, which
        // currently returns the same ids as getChangeColor.
        drawable.setColor(context.getResources().getColor(getChangeTextColor(context, positive)));
        drawable.setCornerRadius(DensityUtil.dpToPx(context, 4.0F));
        return drawable;
    }

    public static int getChangeTintColor(Context context, boolean positive) {
        boolean isRedUp = (Boolean) PrefUtils.get(context, "colorType", false);
        if (isRedUp) {
            return positive ? R.color.red_1 : R.color.green_1;
        } else {
            return positive ? R.color.green_1 : R.color.red_1;
        }
    }

    @DrawableRes
    public static int getChangeDrawableRes(Context context, boolean positive) {
        // Picks one of two corner shape drawables with the same colorType mapping that the color
        // methods use.
        boolean isRedUp = (Boolean) PrefUtils.get(context, "colorType", false);
        if (isRedUp) {
            return positive ? R.drawable.shape_corner_red_4 : R.drawable.shape_corner_green_4;
        } else {
            return positive ? R.drawable.shape_corner_green_4 : R.drawable.shape_corner_red_4;
        }
    }

    public static boolean containsFavorite(List<MarketDataItem> favorites, MarketDataItem target) {
        for (MarketDataItem item : favorites) {
            // A favorite matches on address and chain id; the symbol is not compared, so two
            // entries on one chain with the same address count as one.
            if (StringUtils.isEqual(item.getAddress(), target.getAddress()) && item.getBlockChainId() == target.getBlockChainId()) {
                return true;
            }
        }
        return false;
    }

    public static void handleTokenDeepLink(Context context, String uri) {
        // The link is read only through its query parameters network, chainId, address and symbol,
        // and a missing parameter comes back as null.
        Uri parsedUri = Uri.parse(uri);
        String network = parsedUri.getQueryParameter("network");
        String chainIdStr = parsedUri.getQueryParameter("chainId");
        Blockchain chain = ChainUtils.findBlockchain(network, chainIdStr);
        // With no matching blockchain the method shows a message and returns before any dialog or
        // request is started.
        if (chain == null) {
            AppLogger.show(context, context.getString(R.string.no_corresponding_network));
            return;
        }

        LoadingDialog dialog = new LoadingDialog(context, context.getString(R.string.waiting));
        dialog.show();

        String address = parsedUri.getQueryParameter("address");
        String symbol = parsedUri.getQueryParameter("symbol");
        // The request carries a single FavParam built from the chain's hid, not from the chainId
        // text of the link.
        SwapMarketSubFragment.FavParam parameter = new SwapMarketSubFragment.FavParam(chain.getHid(), address, symbol);

        // Both the success and the error consumer dismiss the loading dialog, so it closes
        // whichever way the request ends.
        ApiRequests.postSwapMarketOptional(new JsonHolder(Collections.singleton(parameter))).compose(RxTransformers.applySchedulers()).subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(@NonNull JsonHolder response) throws Exception {
                dialog.dismiss();
                // A missing data array falls back to "[]", which leads to the no-token-data
                // message instead of a parse failure.
                String json = response.getArrayOrDefault("data", "[]").toString();
                List<MarketDataItem> marketItems = new Gson().fromJson(json, new TypeToken<List<MarketDataItem>>() {
                }.getType());
                MarketDataItem matchedItem = null;
                for (MarketDataItem item : marketItems) {
                    // The first returned item whose address equals the link's address is opened;
                    // symbol and chain are not compared in this loop.
                    if (StringUtils.isEqual(item.getAddress(), address)) {
                        matchedItem = item;
                        break;
                    }
                }
                if (matchedItem == null) {
                    AppLogger.show(context, context.getString(R.string.no_token_data));
                } else {
                    DexKLineActivity.open(context, matchedItem);
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                dialog.dismiss();
                // The throwable's message is shown directly to the user.
                AppLogger.show(context, throwable.getMessage());
            }
        });
    }

    // Splits the items into request batches of at most 100 entries.
    public static List<List<SwapMarketSubFragment.FavParam>> buildFavParamBatches(List<MarketDataItem> items) {
        List<List<SwapMarketSubFragment.FavParam>> batches = new ArrayList<>();
        // Ceiling division: 250 items give 250 / 100 + 1 = 3 batches, and 200 items give exactly
        // 2. An empty list gives no batches.
        int batchCount = items.size() % 100 == 0 ? items.size() / 100 : items.size() / 100 + 1;
        int index = 0;
        while (index < batchCount) {
            List<SwapMarketSubFragment.FavParam> batch = new ArrayList<>();
            // Batch i covers indices i*100 up to i*100+99, and the size bound cuts the last batch
            // short, so 250 items give 100, 100 and 50.
            for (int j = index * 100; j < (1 + index) * 100 && j < items.size(); j++) {
                MarketDataItem item = items.get(j);
                batch.add(new SwapMarketSubFragment.FavParam(item.getBlockChainId(), item.getAddress(), item.getBlSymbol()));
            }
            batches.add(batch);
            index++;
        }
        return batches;
    }

    public static void removeFavorite(Context context, MarketDataItem item) {
        if (item == null) return;
        String prefValue = (String) PrefUtils.get(context, "swapMarketFav", "[]");
        List<MarketDataItem> list = new Gson().fromJson(prefValue, new TypeToken<List<MarketDataItem>>() {
        }.getType());
        // A null or empty stored list skips the write and the change event completely.
        if (list != null && list.size() != 0) {
            MarketDataItem toRemove = null;
            for (MarketDataItem existing : list) {
                // The address is matched ignoring case, unlike containsFavorite, and the chain id
                // must match as well. Only the first such entry is removed.
                if (existing.getAddress().equalsIgnoreCase(item.getAddress())) {
                    if (existing.getBlockChainId() == item.getBlockChainId()) {
                        toRemove = existing;
                        break;
                    }
                }
            }
            if (toRemove != null) {
                list.remove(toRemove);
            }
            // The list is saved even when nothing matched, so listeners and the widget still get a
            // refresh.
            saveFavorites(context, list);
        }
    }
}
