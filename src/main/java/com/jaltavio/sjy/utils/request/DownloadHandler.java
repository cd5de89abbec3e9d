/*
 * Receives a download's outcome: the streamed body on a successful response, or onError for any
 * failure.
 */
package com.jaltavio.sjy.utils.request;

import okhttp3.ResponseBody;

public interface DownloadHandler {
    void onBody(ResponseBody responseBody);

    void onError();
}
