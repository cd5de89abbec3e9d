package com.jaltavio.sjy.utils.request;

/**
 * 服务端统一返回: {code, message, data}, code 0 for success. Gson fills data with maps, lists,
 * strings and doubles as the JSON holds them.
 */
public class ServiceResponse {
    private boolean success;
    private int code;
    private String message;
    private Object data;

    public ServiceResponse() {
    }

    public ServiceResponse(boolean success, int code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ServiceResponse{code=" + code + ", message='" + message + "', data=" + data + "}";
    }
}
