/*
 * Resolves per-chain icons, colors and drawable ids for the UI. Each load method first picks a
 * bundled drawable as a placeholder, then has Glide load the remote image from the chain's app
 * resource into the ImageView. The bundled drawable is found by trying, in order, a hid table, the
 * chain family names ("ethereum", "polkadot", "eosio") and a drawable name built from the token
 * symbol; getSelectIcon skips the hid table. The color methods prefer a configured color string
 * and otherwise fall back to hid and name tables, with a fixed color if parsing fails. The class
 * has only static methods and no fields, so no state is shared between calls.
 */
package app.chain;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenmenix.R;
import com.fenmenix.mode.Blockchain;

import com.bumptech.glide.request.RequestOptions;

import json.StringUtils;
import json.HexUtils;

import theme.ThemeUtils;

/**
 * Stateless helper; callers pass a Context for resource and Glide access, and nothing is cached
 * between calls.
 */
public class ChainIconHelper {

    /**
     * Loads the remote select icon from the chain's app resource. The locally resolved drawable
     * from getSelectDrawable is passed with it as the placeholder.
     */
    public static void loadSelectIcon(Context context, Blockchain blockchain, ImageView imageView) {
        Glide.with(context)
                .load(blockchain.getAppResource().getIc_chain_select())
                .apply(new RequestOptions().placeholder(getSelectDrawable(context, blockchain)))
                .into(imageView);
    }

    /**
     * Prefers dynamicIconUrl when it is neither null nor empty, otherwise the chain's own select
     * icon URL. The placeholder comes from getSelectIcon, which skips the hid table, so a chain
     * with hid 1 named "ethereum" gets ic_select_evm here but ic_select_eth in loadSelectIcon.
     */
    public static void loadChainSelectIcon(Context context, String dynamicIconUrl, Blockchain blockchain, ImageView imageView) {
        RequestBuilder<Drawable> builder;
        if (!TextUtils.isEmpty(dynamicIconUrl)) {
            builder = Glide.with(context).load(dynamicIconUrl)
                    .apply(new RequestOptions().placeholder(getSelectIcon(context, blockchain)));
        } else {
            builder = Glide.with(context).load(blockchain.getAppResource().getIc_chain_select())
                    .apply(new RequestOptions().placeholder(getSelectIcon(context, blockchain)));
        }
        // Starting the request on this view also cancels any earlier Glide request bound to the
        // same ImageView, so fast rebinding in lists shows only the latest icon.
        builder.into(imageView);
    }

    /**
     * Tries the family names first, then a name built from the token symbol; the hid table used by
     * getSelectDrawable is not consulted. When nothing matches, it returns the
     * ic_select_block_default drawable instead of null.
     */
    public static Drawable getSelectIcon(Context context, Blockchain blockchain) {
        Drawable drawable;
        if (TextUtils.equals(blockchain.getChainName(), "ethereum")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_select_evm);
        } else if (TextUtils.equals(blockchain.getChainName(), "polkadot")) {
            // Any "polkadot" chain not matched by either ChainUtils check gets the para image.
            // isPolkadot is tested first, so it wins if both checks would be true.
            int resId = R.drawable.ic_select_para;
            if (ChainUtils.isPolkadot(blockchain)) {
                resId = R.drawable.ic_select_dot;
            } else if (ChainUtils.isKusama(blockchain)) {
                resId = R.drawable.ic_select_ksm;
            }
            drawable = ContextCompat.getDrawable(context, resId);
        } else if (TextUtils.equals(blockchain.getChainName(), "eosio")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_select_eosio);
        } else {
            // getDrawableByName returns null when no drawable with this built name exists, and the
            // default below takes over.
            String drawableName = "ic_select_" + HexUtils.toLowerCase(getTokenSymbol(blockchain));
            drawable = getDrawableByName(context, drawableName);
        }
        return drawable == null ? ContextCompat.getDrawable(context, R.drawable.ic_select_block_default) : drawable;
    }

    @Nullable
    public static Drawable getDrawableByName(Context context, String drawableName) {
        // getIdentifier returns 0 when the package has no drawable of that name.
        // ContextCompat.getDrawable then throws Resources.NotFoundException, and the catch turns
        // that into null. This is the normal path for any unknown token symbol, not only for real
        // errors.
        int resId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        try {
            return ContextCompat.getDrawable(context, resId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses getUnselectDrawable for the placeholder. That method returns null on a miss, so
     * ic_token_logo is put in its place before the request is built.
     */
    public static void loadUnselectIcon(Context context, Blockchain blockchain, ImageView imageView) {
        Drawable drawable = getUnselectDrawable(context, blockchain);
        drawable = drawable == null ? ContextCompat.getDrawable(context, R.drawable.ic_token_logo) : drawable;
        // The dark variant URL is used whenever ThemeUtils.isDarkMode reports true. The
        // placeholder is not chosen by theme.
        String url = ThemeUtils.isDarkMode(context)
                ? blockchain.getAppResource().getIc_chain_unselect_dark() : blockchain.getAppResource().getIc_chain_unselect();
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(drawable))
                .into(imageView);
    }

    @ColorInt
    public static int getChainTextColor(int hid) {
        Blockchain blockchain = BlockchainManager.getInstance().getBlockchain(hid);
        // Only a normalized result that is null or empty falls through to the table. A non-empty
        // but malformed value goes straight to parsing and ends in the white fallback.
        String color = StringUtils.normalize(StringUtils.normalize(blockchain.getAppResource().getColor_chain_text()));
        if (TextUtils.isEmpty(color)) {
            // The hid checks run before the family-name checks. A chain with hid 22 named
            // "ethereum" therefore gets #000000, not white.
            if (blockchain.getHid() == 1 ||
                    blockchain.getHid() == 3 ||
                    blockchain.getHid() == 2 ||
                    blockchain.getHid() == 4 ||
                    blockchain.getHid() == 5 ||
                    blockchain.getHid() == 6 ||
                    blockchain.getHid() == 7 ||
                    blockchain.getHid() == 8 ||
                    blockchain.getHid() == 9 ||
                    blockchain.getHid() == 10 ||
                    blockchain.getHid() == 11) {
                color = "#FFFFFF";
            } else if (blockchain.getHid() == 12) {
                // Worked example: hid 12 with no configured color gives "#F0B90B", which
                // Color.parseColor turns into the opaque int 0xFFF0B90B.
                color = "#F0B90B";
            } else if (blockchain.getHid() == 15 || blockchain.getHid() == 16) {
                color = "#FFFFFF";
            } else if (blockchain.getHid() == 22) {
                color = "#000000";
            } else if (TextUtils.equals(blockchain.getChainName(), "ethereum") ||
                    TextUtils.equals(blockchain.getChainName(), "polkadot") ||
                    TextUtils.equals(blockchain.getChainName(), "eosio")) {
                color = "#FFFFFF";
            } else {
                color = "#FFFFFF";
            }
        }
        int textColor;
        // Color.parseColor accepts #RRGGBB, #AARRGGBB and a few color names, and throws for
        // anything else. A configured "#FFF", for example, throws and yields white here.
        try {
            textColor = Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
            textColor = Color.parseColor("#FFFFFF");
        }
        return textColor;
    }

    /**
     * Builds a rounded, solid background whose fill comes from color_chain_bg, falling back to the
     * hid table and then the family names. Each call returns a new GradientDrawable, so callers
     * may change it without affecting other views.
     */
    public static GradientDrawable createChainBackground(Context context, int hid) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // setCornerRadius takes pixels, not dp, so the visible rounding shrinks on denser screens.
        gradientDrawable.setCornerRadius(12.0F);
        Blockchain blockchain = BlockchainManager.getInstance().getBlockchain(hid);
        // Normalized only once here, unlike the text color. An empty or null result selects the
        // table below.
        String color = StringUtils.normalize(blockchain.getAppResource().getColor_chain_bg());
        if (TextUtils.isEmpty(color)) {
            if (blockchain.getHid() == 1) {
                color = "#737DA3";
            } else if (blockchain.getHid() == 3) {
                color = "#222222";
            } else if (blockchain.getHid() == 2) {
                color = "#0072C1";
            } else if (blockchain.getHid() == 4) {
                color = "#3A3B3D";
            } else if (blockchain.getHid() == 5) {
                color = "#F26A1A";
            } else if (blockchain.getHid() == 6) {
                color = "#2980FE";
            } else if (blockchain.getHid() == 7) {
                color = "#222222";
            } else if (blockchain.getHid() == 8) {
                color = "#3D3E56";
            } else if (blockchain.getHid() == 9) {
                color = "#F5B00F";
            } else if (blockchain.getHid() == 10) {
                color = "#C12338";
            } else if (blockchain.getHid() == 11) {
                color = "#F6921A";
            } else if (blockchain.getHid() == 12) {
                color = "#000000";
            } else if (blockchain.getHid() == 15) {
                color = "#1E2046";
            } else if (blockchain.getHid() == 16) {
                color = "#1E2D5D";
            } else if (blockchain.getHid() == 22) {
                // Order matters: a chain whose hid matches the table never reaches these name
                // checks, even if it is named "ethereum".
                color = "#BFF009";
            } else if (TextUtils.equals(blockchain.getChainName(), "ethereum")) {
                color = "#2980FE";
            } else if (TextUtils.equals(blockchain.getChainName(), "polkadot")) {
                color = "#E6007A";
            } else if (TextUtils.equals(blockchain.getChainName(), "eosio")) {
                color = "#2C2C2E";
            } else if (TextUtils.equals(blockchain.getChainName(), "bitcoin")) {
                // Only the "DOGE" symbol sets a color. Any other "bitcoin" symbol leaves color
                // empty or null, so parseColor throws and the catch below applies #3A3B3D, the
                // same color as the final else.
                String tokenSymbol = getTokenSymbol(blockchain);
                if (StringUtils.isEqual(tokenSymbol, "DOGE")) {
                    // 狗币
                    color = "#BF9739";
                }
            } else {
                color = "#3A3B3D";
            }
        }
        try {
            gradientDrawable.setColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
            // This fallback covers both a malformed configured color and the unset bitcoin case
            // above.
            gradientDrawable.setColor(Color.parseColor("#3A3B3D"));
        }
        return gradientDrawable;
    }

    /**
     * Returns null when the chain or its token is missing. Callers still concatenate the result
     * into a drawable name, and that name then simply fails to resolve.
     */
    public static String getTokenSymbol(Blockchain blockchain) {
        if (blockchain == null || blockchain.getToken() == null) {
            return null;
        }
        return blockchain.getToken().getSymbol();
    }

    /**
     * The hid table is checked before the family names, and the name-derived lookup comes last.
     * Unlike the select path there is no default, so the placeholder drawable may be null.
     */
    public static void loadHomeLogo(Context context, Blockchain blockchain, ImageView imageView) {
        Drawable drawable;
        if (blockchain.getHid() == 1) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_main_eth);
        } else if (blockchain.getHid() == 3) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_main_moac);
        } else if (blockchain.getHid() == 2) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_main_swtc);
        } else if (blockchain.getHid() == 4) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_main_eos);
        } else if (blockchain.getHid() == 5) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_main_enu);
        } else if (blockchain.getHid() == 6) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_main_bos);
        } else if (blockchain.getHid() == 7) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_main_iost);
        } else if (blockchain.getHid() == 8) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_main_atom);
        } else if (blockchain.getHid() == 9) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_main_bnb);
        } else if (blockchain.getHid() == 10) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_main_trx);
        } else if (blockchain.getHid() == 11) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_main_btc);
        } else if (blockchain.getHid() == 12) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_main_bsc);
        } else if (blockchain.getHid() == 15) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_main_ht);
        } else if (blockchain.getHid() == 16) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_main_okt);
        } else if (blockchain.getHid() == 22) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_main_klay);
        } else if (TextUtils.equals(blockchain.getChainName(), "ethereum")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_main_evm);
        } else if (TextUtils.equals(blockchain.getChainName(), "polkadot")) {
            // Same three-way choice as the select path: isPolkadot first, then isKusama, else the
            // para image.
            int resId = R.drawable.ic_main_para;
            if (ChainUtils.isPolkadot(blockchain)) {
                resId = R.drawable.ic_main_dot;
            } else if (ChainUtils.isKusama(blockchain)) {
                resId = R.drawable.ic_main_ksm;
            }
            drawable = ContextCompat.getDrawable(context, resId);
        } else if (TextUtils.equals(blockchain.getChainName(), "eosio")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_main_eosio);
        } else {
            // An unknown symbol makes getDrawableByName return null, and that null goes straight
            // into placeholder.
            drawable = getDrawableByName(context, "ic_main_" + HexUtils.toLowerCase(getTokenSymbol(blockchain)));
        }
        // The remote URL is the chain's home logo. The locally chosen drawable only shows until
        // Glide delivers that image.
        Glide.with(context).load(blockchain.getAppResource().getIc_home_logo())
                .apply(new RequestOptions().placeholder(drawable))
                .into(imageView);
    }

    /**
     * Uses the same lookup order as loadHomeLogo, but with unselect images. It returns null on a
     * miss rather than a default, because loadUnselectIcon supplies ic_token_logo itself.
     */
    private static Drawable getUnselectDrawable(Context context, Blockchain blockchain) {
        Drawable drawable = null;
        if (blockchain.getHid() == 1) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_unselect_eth);
        } else if (blockchain.getHid() == 3) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_unselect_moac);
        } else if (blockchain.getHid() == 2) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_unselect_swtc);
        } else if (blockchain.getHid() == 4) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_unselect_eos);
        } else if (blockchain.getHid() == 5) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_unselect_enu);
        } else if (blockchain.getHid() == 6) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_unselect_bos);
        } else if (blockchain.getHid() == 7) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_unselect_iost);
        } else if (blockchain.getHid() == 8) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_unselect_atom);
        } else if (blockchain.getHid() == 9) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_unselect_bnb);
        } else if (blockchain.getHid() == 10) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_unselect_trx);
        } else if (blockchain.getHid() == 11) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_unselect_btc);
        } else if (blockchain.getHid() == 12) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_unselect_bsc);
        } else if (blockchain.getHid() == 15) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_unselect_ht);
        } else if (blockchain.getHid() == 16) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_unselect_okt);
        } else if (blockchain.getHid() == 22) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_unselect_klay);
        } else if (TextUtils.equals(blockchain.getChainName(), "ethereum")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_unselect_evm);
        } else if (TextUtils.equals(blockchain.getChainName(), "polkadot")) {
            int resId = R.drawable.ic_unselect_para;
            if (ChainUtils.isPolkadot(blockchain)) {
                resId = R.drawable.ic_unselect_dot;
            } else if (ChainUtils.isKusama(blockchain)) {
                resId = R.drawable.ic_unselect_ksm;
            }
            drawable = ContextCompat.getDrawable(context, resId);
        } else if (TextUtils.equals(blockchain.getChainName(), "eosio")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_unselect_eosio);
        } else {
            // A missing or unknown symbol produces a name that getIdentifier cannot find, so null
            // is returned.
            String drawableName = "ic_unselect_" + HexUtils.toLowerCase(getTokenSymbol(blockchain));
            drawable = getDrawableByName(context, drawableName);
        }
        return drawable;
    }

    @ColorInt
    public static int getChainColor(Context context, int hid) {
        int color = ContextCompat.getColor(context, R.color.colorPrimary);
        int resid = R.color.colorPrimary;
        switch (hid) {
            case 5:
                resid = R.color.enu_color;
                break;
            case 4:
                resid = R.color.eos_color;
                break;
            case 3:
                resid = R.color.moac_color;
                break;
            case 2:
                resid = R.color.swt_color;
                break;
            case 1:
                resid = R.color.eth_color;
                break;
        }
        // The switch only picks a resource id, and the color int is read from the Context once the
        // id is settled.
        color = ContextCompat.getColor(context, resid);
        return color;
    }

    @DrawableRes
    public static int getCreateTitleRes(int hid) {
        int resId = 0;
        switch (hid) {
            case 5:
                resId = R.drawable.ic_create_enu_title;
                break;
            case 4:
                resId = R.drawable.ic_create_eos_title;
                break;
            case 6:
                resId = R.drawable.ic_create_bos_title;
                break;
            case 7:
                resId = R.drawable.ic_create_iost_title;
                break;
            case 8:
                resId = R.drawable.ic_create_cosmos_title;
                break;
        }
        return resId;
    }

    @DrawableRes
    public static int getVoteLogoRes(int hid) {
        int resId = 0;
        switch (hid) {
            case 5:
                resId = R.drawable.ic_vote_enu_bp_logo;
                break;
            case 4:
                resId = R.drawable.ic_vote_eos_bp_logo;
                break;
            case 6:
                resId = R.drawable.ic_vote_bos_bp_logo;
                break;
            case 7:
                resId = R.drawable.ic_vote_iost_bp_logo;
                break;
            case 8:
                resId = R.drawable.ic_vote_cosmos_bp_logo;
                break;
            case 9:
                resId = R.drawable.ic_vote_binance_bp_logo;
                break;
            case 10:
                resId = R.drawable.ic_vote_tron_bp_logo;
                break;
        }
        return resId;
    }

    /**
     * Uses the same hid-then-name-then-symbol order as loadHomeLogo, with no default, so the
     * placeholder can be null for an unknown symbol.
     */
    public static void loadWhitelistLogo(Context context, Blockchain blockchain, ImageView imageView) {
        Drawable drawable;
        if (blockchain.getHid() == 1) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_whitelist_eth);
        } else if (blockchain.getHid() == 3) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_whitelist_moac);
        } else if (blockchain.getHid() == 2) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_whitelist_swtc);
        } else if (blockchain.getHid() == 4) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_whitelist_eos);
        } else if (blockchain.getHid() == 5) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_whitelist_enu);
        } else if (blockchain.getHid() == 6) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_whitelist_bos);
        } else if (blockchain.getHid() == 7) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_whitelist_iost);
        } else if (blockchain.getHid() == 8) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_whitelist_atom);
        } else if (blockchain.getHid() == 9) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_whitelist_bnb);
        } else if (blockchain.getHid() == 10) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_whitelist_trx);
        } else if (blockchain.getHid() == 11) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_whitelist_btc);
        } else if (blockchain.getHid() == 12) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_whitelist_bsc);
        } else if (blockchain.getHid() == 15) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_whitelist_ht);
        } else if (blockchain.getHid() == 16) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_whitelist_okt);
        } else if (blockchain.getHid() == 22) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_whitelist_klay);
        } else if (TextUtils.equals(blockchain.getChainName(), "ethereum")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_whitelist_evm);
        } else if (TextUtils.equals(blockchain.getChainName(), "polkadot")) {
            // Unlike the select, unselect and home paths, no ChainUtils check is made here. Every
            // "polkadot" chain outside the hid table gets the para image.
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_whitelist_para);
        } else if (TextUtils.equals(blockchain.getChainName(), "eosio")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_whitelist_eosio);
        } else {
            drawable = getDrawableByName(context, "ic_whitelist_" + HexUtils.toLowerCase(getTokenSymbol(blockchain)));
        }
        // The remote image comes from the chain's whitelist logo URL.
        Glide.with(context).load(blockchain.getAppResource().getIc_all_whitelist_logo())
                .apply(new RequestOptions().placeholder(drawable))
                .into(imageView);
    }

    /**
     * The most complete select lookup: hid table, then family names, then token symbol, then
     * ic_select_block_default. It is used by loadSelectIcon, while loadChainSelectIcon uses
     * getSelectIcon, which skips the hid table.
     */
    public static Drawable getSelectDrawable(Context context, Blockchain blockchain) {
        Drawable drawable = null;
        if (blockchain.getHid() == 1) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_select_eth);
        } else if (blockchain.getHid() == 3) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_select_moac);
        } else if (blockchain.getHid() == 2) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_select_swtc);
        } else if (blockchain.getHid() == 4) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_select_eos);
        } else if (blockchain.getHid() == 5) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_select_enu);
        } else if (blockchain.getHid() == 6) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_select_bos);
        } else if (blockchain.getHid() == 7) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_select_iost);
        } else if (blockchain.getHid() == 8) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_select_atom);
        } else if (blockchain.getHid() == 9) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_select_bnb);
        } else if (blockchain.getHid() == 10) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_select_trx);
        } else if (blockchain.getHid() == 11) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_select_btc);
        } else if (blockchain.getHid() == 12) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_select_bsc);
        } else if (blockchain.getHid() == 15) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_select_ht);
        } else if (blockchain.getHid() == 16) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_select_okt);
        } else if (blockchain.getHid() == 22) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_select_klay);
        } else if (TextUtils.equals(blockchain.getChainName(), "ethereum")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_select_evm);
        } else if (TextUtils.equals(blockchain.getChainName(), "polkadot")) {
            // Same polkadot rule as getSelectIcon: para by default, with isPolkadot tested before
            // isKusama.
            int resId = R.drawable.ic_select_para;
            if (ChainUtils.isPolkadot(blockchain)) {
                resId = R.drawable.ic_select_dot;
            } else if (ChainUtils.isKusama(blockchain)) {
                resId = R.drawable.ic_select_ksm;
            }
            drawable = ContextCompat.getDrawable(context, resId);
        } else if (TextUtils.equals(blockchain.getChainName(), "eosio")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_select_eosio);
        } else {
            String drawableName = "ic_select_" + HexUtils.toLowerCase(getTokenSymbol(blockchain));
            drawable = getDrawableByName(context, drawableName);
        }
        // Returns the shared select default whenever the symbol lookup fails, so loadSelectIcon
        // always has a placeholder drawable to pass.
        return drawable == null ? ContextCompat.getDrawable(context, R.drawable.ic_select_block_default) : drawable;
    }

}
