/*
 * Callback for ServiceResponseUtil requests: parsed replies, including HTTP error bodies and empty
 * replies, arrive through onResponse.
 */
package com.jaltavio.sjy.utils.request;

/**
 *
 * 网络请求封装回调类
 */

public interface ServiceResponseCallBack {
    void onResponse(ServiceResponse serviceResponse);

    /**
     * 网络请求失败或读取响应内容失败
     */
    void onFailure(Throwable e);
}
