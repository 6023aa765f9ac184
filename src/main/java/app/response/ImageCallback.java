package app.response;

import android.graphics.Bitmap;

/**
 * 图片加载回调接口
 */
public interface ImageCallback {

    /**
     * 位图准备完成回调
     * 
     * @param url 图片URL
     * @param bitmap 加载完成的位图对象
     */
    void onBitmapReady(String url, Bitmap bitmap);

    /**
     * 加载错误回调
     * 
     * @param url 图片URL
     */
    void onError(String url);

    /**
     * 加载成功回调
     * 
     * @param url 图片URL
     */
    void onSuccess(String url);

    /**
     * 取消加载回调
     * 
     * @param url 图片URL
     */
    void onCancel(String url);
}
