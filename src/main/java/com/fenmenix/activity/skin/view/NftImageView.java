/*
 * Loads an image file into the view according to its type. An animated type on API 28 and up goes
 * through ImageDecoder and is started. Anything else, or an animated decode that fails, is read
 * whole into memory and decoded as a bitmap.
 */
package com.fenmenix.activity.skin.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Shows an NFT's image file, cropped to fill the view; an animated NFT (TYPE_GIF) plays where the
 * system can decode animations (Android 9 on), elsewhere its first frame shows.
 */
public class NftImageView extends ImageView {

    /**
     * These values are kept in NftSkin.type; any value other than TYPE_GIF takes the bitmap path.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_GIF = 1;

    public NftImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public NftImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setImage(String filePath, int type) {
        if (type == TYPE_GIF && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(new File(filePath)));
                setImageDrawable(drawable);
                // For an animated GIF, ImageDecoder returns an animated drawable, which stays on
                // its first frame until it is started.
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                }
                return;
            } catch (IOException e) {
                // The failure is only logged; control falls through to the bitmap path below.
                e.printStackTrace();
            }
        }
        try (FileInputStream in = new FileInputStream(filePath)) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                data.write(buffer, 0, read);
            }
            // decodeByteArray yields null for bytes it can't decode, and a null bitmap clears the
            // view.
            setImageBitmap(BitmapFactory.decodeByteArray(data.toByteArray(), 0, data.size()));
        } catch (IOException e) {
            setImageDrawable(null);
        }
    }
}
