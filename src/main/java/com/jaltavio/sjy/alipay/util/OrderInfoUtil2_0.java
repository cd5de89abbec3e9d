/*
 * Builds the parameters for an Alipay account-auth request and turns a parameter map into
 * key=value pairs joined by "&". Both string forms sort the keys, so the unencoded string that
 * gets signed and the encoded one sent out list their pairs in the same order. They differ only in
 * whether the values are URL-encoded.
 */
package com.jaltavio.sjy.alipay.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付宝授权参数: the auth parameters, the string the server signs and the encoded string that
 * AuthTask takes before "&sign=...".
 */
public class OrderInfoUtil2_0 {

    /**
     * Fixed values name the auth API, and sign_type follows rsa2. Every value must be non-null for
     * buildOrderParam, because URLEncoder.encode rejects null.
     */
    public static Map<String, String> buildAuthInfoMap(String pid, String appId, String targetId, boolean rsa2) {
        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("app_id", appId);
        keyValues.put("pid", pid);
        keyValues.put("apiname", "com.alipay.account.auth");
        keyValues.put("methodname", "alipay.open.auth.sdk.code.get");
        keyValues.put("app_name", "mc");
        keyValues.put("biz_type", "openservice");
        keyValues.put("product_id", "APP_FAST_LOGIN");
        keyValues.put("scope", "kuaijie");
        keyValues.put("target_id", targetId);
        keyValues.put("auth_type", "AUTHACCOUNT");
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        return keyValues;
    }

    /** The pairs sorted by key, values as they are. */
    public static String getWaitSignStr(Map<String, String> map) {
        return join(map, false);
    }

    /** The pairs sorted by key, values URL-encoded. */
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    private static String join(Map<String, String> map, boolean encode) {
        List<String> keys = new ArrayList<>(map.keySet());
        // Keys follow String.compareTo, so "apiname" comes before "app_id", and the output does
        // not depend on HashMap iteration order.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // The separator goes before every pair except the first, so the result has no leading
            // or trailing "&".
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = map.get(key);
            try {
                // Example: when encoding, the value "a b" is written as "a+b", because URLEncoder
                // uses form encoding.
                sb.append(key).append('=').append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a required charset on every Java platform, so this raw-value fallback
                // is not expected to run.
                sb.append(key).append('=').append(value);
            }
        }
        return sb.toString();
    }
}
