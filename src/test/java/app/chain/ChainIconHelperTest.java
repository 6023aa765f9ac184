/*
 * Checks the drawables and colours ChainIconHelper picks per chain hid, with TestChains loaded
 * first so lookups by hid work. Some hids have their own art and colours; unlisted ones get
 * defaults and a title resource of 0. loadSelectIcon is tested twice through Glide: with an
 * unreachable URL, where the chain's drawable stays, and with a PNG served from a local
 * HttpServer. The second test waits for the bitmap and checks it was fetched once and kept its 2:1
 * aspect ratio.
 */
package app.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import chain.Await;
import chain.TestChains;

import com.fenmenix.R;
import com.fenmenix.mode.Blockchain;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ChainIconHelperTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        TestChains.load();
        context = RuntimeEnvironment.getApplication();
    }

    private void assertDrawable(int expectedRes, Drawable actual) {
        // Drawables from the same resource share one ConstantState, so this checks which resource
        // was used without comparing pixels.
        assertSame(ContextCompat.getDrawable(context, expectedRes).getConstantState(), actual.getConstantState());
    }

    @Test
    public void knownChainGetsItsArtAndColours() {
        BlockchainManager chains = BlockchainManager.getInstance();
        assertDrawable(R.drawable.ic_select_trx, ChainIconHelper.getSelectDrawable(context, chains.getBlockchain(10)));
        assertDrawable(R.drawable.ic_select_dot, ChainIconHelper.getSelectDrawable(context, chains.getBlockchain(31)));
        assertDrawable(R.drawable.ic_select_evm, ChainIconHelper.getSelectIcon(context, chains.getBlockchain(1)));
        // The background colour for hid 10 is a fixed colour; the text colour for 12 and the chain
        // colour for 1 follow the same per-hid lookup.
        assertEquals(Color.parseColor("#C12338"), ChainIconHelper.createChainBackground(context, 10).getColor().getDefaultColor());
        assertEquals(Color.parseColor("#F0B90B"), ChainIconHelper.getChainTextColor(12));
        assertEquals(ContextCompat.getColor(context, R.color.eth_color), ChainIconHelper.getChainColor(context, 1));
        assertEquals(R.drawable.ic_vote_tron_bp_logo, ChainIconHelper.getVoteLogoRes(10));
    }

    @Test
    public void unlistedChainGetsTheDefaults() {
        BlockchainManager chains = BlockchainManager.getInstance();
        // Sui has no hid, family or symbol art of its own.
        assertDrawable(R.drawable.ic_select_block_default, ChainIconHelper.getSelectDrawable(context, chains.getBlockchain(34)));
        // Hid 34 falls through every mapping, so it gets the fixed grey background, the app's
        // primary colour, and title resource 0.
        assertEquals(Color.parseColor("#3A3B3D"), ChainIconHelper.createChainBackground(context, 34).getColor().getDefaultColor());
        assertEquals(ContextCompat.getColor(context, R.color.colorPrimary), ChainIconHelper.getChainColor(context, 34));
        assertEquals(0, ChainIconHelper.getCreateTitleRes(34));
    }

    @Test
    public void loadsTheSelectIconThroughGlideShowingTheChainsDrawable() {
        // Glide shows the chain's own drawable while it loads; nothing listens on port 9, so the
        // load fails and the drawable stays.
        Blockchain tron = new Gson().fromJson("{\"hid\":10,\"chain_name\":\"tron\",\"app_resource\":"
                + "{\"ic_chain_select\":\"http://127.0.0.1:9/ic_chain_select.png\"}}", Blockchain.class);
        // A set-up Activity is passed so Glide has a live lifecycle to attach the request to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView icon = new ImageView(activity);
        ChainIconHelper.loadSelectIcon(activity, tron, icon);
        // Runs the work Glide posted to the main looper, including setting the placeholder and
        // handling the failed load.
        shadowOf(Looper.getMainLooper()).idle();
        assertDrawable(R.drawable.ic_select_trx, icon.getDrawable());
    }

    @Test
    public void loadsTheSelectIconFromItsUrl() throws Exception {
        // A 16x8 PNG served on 127.0.0.1; Glide fits it into the 48x48 view.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 16x8 image gives a 2:1 width-to-height ratio, which should survive any scaling Glide
        // applies.
        ImageIO.write(new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        AtomicInteger served = new AtomicInteger();
        // Port 0 lets the OS choose a free port on the loopback address; the URL below reads it
        // back with getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/ic_chain_select.png", exchange -> {
            served.incrementAndGet();
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            Blockchain tron = new Gson().fromJson("{\"hid\":10,\"chain_name\":\"tron\",\"app_resource\":{\"ic_chain_select\":"
                    + "\"http://127.0.0.1:" + server.getAddress().getPort() + "/ic_chain_select.png\"}}", Blockchain.class);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ImageView icon = new ImageView(activity);
            // Fixed layout params give Glide a target size without a layout pass.
            icon.setLayoutParams(new ViewGroup.LayoutParams(48, 48));
            ChainIconHelper.loadSelectIcon(activity, tron, icon);
            // Polls until the server has answered and the view holds a BitmapDrawable; the null
            // result means "keep waiting".
            Bitmap bitmap = Await.until(() -> served.get() > 0 && icon.getDrawable() instanceof BitmapDrawable
                    ? ((BitmapDrawable) icon.getDrawable()).getBitmap() : null);
            assertEquals(1, served.get());
            // Width is twice the height, whatever size the image was scaled to.
            assertEquals(2 * bitmap.getHeight(), bitmap.getWidth());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
