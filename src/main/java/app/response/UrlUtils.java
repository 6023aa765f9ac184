package app.response;

/**
 * URL工具类
 */
public class UrlUtils {
    /**
     * 从URL中提取文件名
     * 
     * @param url URL字符串
     * @return 文件名，失败返回空字符串
     */
    public static String extractFileName(String url) {
        // A null url throws inside the try and is caught below, so callers get "" instead of an
        // exception.
        try {
            // With no slash, lastIndexOf gives -1 and the whole string is returned; a trailing
            // slash gives "".
            return url.substring(url.lastIndexOf("/") + 1);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 从URL中提取文件名
     *
     * @param url 地址
     * @return 截取后的文件名，失败返回空字符串
     */
    public static String extractFileNameSafe(String url) {
        try {
            return url.substring(url.lastIndexOf("/") + 1);
        } catch (Exception e) {
            return "";
        }
    }
}
