package com.fenmenix.activity.skin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Shows an NFT's image file, cropped to fill the view; an animated NFT (TYPE_GIF) plays.
 */
public class NftImageView extends ImageView {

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
        if (type == TYPE_GIF) {
            Glide.with(getContext()).asGif().load(new File(filePath)).into(this);
        } else {
            Glide.with(getContext()).load(new File(filePath)).into(this);
        }
    }
}
