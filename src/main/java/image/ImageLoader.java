/*
 * Loads a picture from a URL into an ImageView through Glide and falls back to a placeholder
 * resource.
 */
package image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads pictures from the network into views.
 */
public class ImageLoader {

    /**
     * Shows the placeholder while the picture loads and when it fails; without a URL only the
     * placeholder is shown.
     */
    public static void loadImage(Context context, ImageView view, String url, int placeholderRes) {
        // A null or empty URL skips Glide altogether, so the view shows the placeholder at once.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(placeholderRes);
            return;
        }
        Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes).into(view);
    }
}
