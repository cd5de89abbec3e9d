package com.jaltavio.sjy.eplpay.net;

import java.io.IOException;

import okhttp3.RequestBody;
import okio.Buffer;

public class RetrofitUtil {

    /** The body as UTF-8 text; a request without a body gives "". */
    public static String bodyToString(RequestBody body) throws IOException {
        if (body == null) {
            return "";
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }
}
