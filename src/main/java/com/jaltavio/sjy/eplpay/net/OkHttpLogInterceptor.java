/*
 * Logs each HTTP exchange. Before passing the request on, it logs the method, headers, URL, body
 * text and query parameters. It then times the call and logs the status, final URL, duration, body
 * size and Set-Cookie header. The response body is printed, formatted by JsonFormatUtil, only when
 * it exists, has no content encoding and looks like text. It is read from a clone of the buffered
 * data, so the caller still gets the full body. Failures from the rest of the chain are logged and
 * rethrown unchanged.
 */
package com.jaltavio.sjy.eplpay.net;

import android.support.annotation.NonNull;

import com.jaltavio.sjy.eplpay.utils.JsonFormatUtil;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.platform.Platform;

import okio.Buffer;
import okio.BufferedSource;

public final class OkHttpLogInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Every message goes through Logger.DEFAULT, which writes at INFO level through OkHttp's
     * Platform.
     */
    private final Logger logger = Logger.DEFAULT;

    public interface Logger {

        void log(String message);

        OkHttpLogInterceptor.Logger DEFAULT = new Logger() {
            @Override
            public void log(String message) {
                Platform.get().log(Platform.INFO, message, null);
            }
        };
    }


    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();

        Headers requestHeaders = request.headers();
        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        logger.log(request.method() + "==============================Request start==============================");
        logger.log(requestHeaders.toString());
        //应对 GET 请求
        HttpUrl url = request.url();
        logger.log("URL:" + url);
        if (hasRequestBody) {
            // contentLength() may be -1 when the size is unknown; that value is printed as it is.
            String hs = "requestBody (" + requestBody.contentLength() + "-byt):";
            logger.log(hs+RetrofitUtil.bodyToString(requestBody));
        }

        logger.log("-->" + "--queryParameters:");
        for (String key : url.queryParameterNames()) {
            String value = url.queryParameter(key);
            logger.log(key + " = " + value);
        }
        logger.log("=========================Request end===========================");


        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            logger.log("HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            logger.log("=========================Response start===========================");
            long contentLength = responseBody.contentLength();
            // A length of -1 means the server declared none, and it is shown as unknown-length.
            String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
            logger.log(response.code() + "  " + response.message() + " " + response.request().url() + " (" + tookMs + "ms" + ',' + bodySize + " body" + ')');
            // A missing header is logged as "Set-Cookie: null".
            String setCookie = response.header("Set-Cookie");
            logger.log("Set-Cookie: " + setCookie);
            logger.log("=========================Response end===========================");
            if (!HttpHeaders.hasBody(response)) {
                logger.log("END HTTP");
            } else if (bodyEncoded(response.headers())) {
                logger.log("END HTTP (encoded body omitted)");
            } else {
                BufferedSource source = responseBody.source();
                // Reads the whole body into the source's buffer so it can be inspected; the clone
                // below leaves those bytes in place for the caller.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();
                Charset charset = UTF8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                }
                if (!isPlaintext(buffer)) {
                    logger.log("");
                    logger.log("END HTTP" + " (" + "binary " + buffer.size() + "-byte body omitted)");
                    return response;
                }
                // A declared length of zero skips the text, while an unknown length of -1 still
                // prints it.
                if (contentLength != 0) {
                    logger.log("");
                    String bufferString = buffer.clone().readString(charset == null ? UTF8 : charset);
                    logger.log(JsonFormatUtil.format(bufferString));
                }
                logger.log("END HTTP" + " (" + buffer.size() + "-byte body)");
            }
        }

        return response;
    }


    /**
     * Treats a body as text when its first 16 code points or fewer, taken from at most the first
     * 64 bytes, contain no control characters other than whitespace. A body starting with a zero
     * byte counts as binary, while JSON with newlines and tabs passes.
     */
    private static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            e.printStackTrace();
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * Any Content-Encoding other than identity, such as gzip, counts as encoded, so that body is
     * not printed; a missing header counts as plain.
     */
    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }


}
