/*
 * Builds JSON replies that carry a true result flag and the message "success", optionally with
 * string or nested data under "data". generateParams adds the device ID to the caller's parameters
 * and signs a string made of an app key and the parameter values in sorted-key order. It returns
 * that signature as the data of a success reply.
 */
package app.response;

import com.fenmenix.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import json.JsonHolder;

import util.SignUtils;

/**
 * API响应构建工具类
 */
public class ApiResponse {

    /**
     * 构建成功响应
     *
     * @return 成功响应
     */
    public static JsonHolder success() {
        JsonHolder holder = new JsonHolder("{}");
        holder.putBoolean("result", true);
        holder.putString("msg", "success");
        return holder;
    }

    /**
     * 构建成功响应
     *
     * @param content 响应内容
     * @return 成功响应
     */
    public static JsonHolder success(String content) {
        JsonHolder holder = success();
        holder.putString("data", content);
        return holder;
    }

    /**
     * 构建成功响应
     *
     * @param holder 嵌套的响应数据
     * @return 成功响应
     */
    public static JsonHolder successNested(JsonHolder holder) {
        JsonHolder result = success();
        result.putObject("data", holder);
        return result;
    }

    /**
     * 构建签名查询参数
     * <p>
     * 先添加设备ID，按字典序对参数名排序，拼接app_key与各参数值后计算签名
     *
     * @param args JSON格式的参数字符串
     * @return 包含签名的响应字符串
     */
    public static String generateParams(String args) {

        JsonHolder holder = new JsonHolder(args);
        // device_id is added before the keys are collected, so it is sorted and signed along with
        // the caller's parameters.
        holder.putString("device_id", DeviceUtil.getDeviceId());
        Iterator<String> keys = holder.keys();
        List<String> keysArrays = new ArrayList<>();
        while (keys.hasNext()) {
            String key = keys.next();
            keysArrays.add(key);
        }
        // Sorting makes the signed string independent of JSON key order; e.g. {b:2, a:1} sorts to
        // a, b, device_id and signs app_key=…&1&2&<device id>.
        Collections.sort(keysArrays); // 字典序排序

        StringBuilder params = new StringBuilder();
        params.append("app_key=");
        params.append("YOUR_APP_KEY");

        for (String key : keysArrays) {
            params.append("&");
            // Only values are joined, each after an ampersand; key names never enter the signed
            // string.
            params.append(holder.getStringOrDefault(key, ""));
        }

        return success(SignUtils.sign(params.toString())).toString();
    }
}
