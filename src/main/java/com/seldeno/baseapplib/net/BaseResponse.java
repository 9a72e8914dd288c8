/*
 * Generic reply envelope filled from JSON, where Gson maps data, msg, code and security onto the
 * fields, and isSuccess and getIsSecurity read the code and security flag.
 */
package com.seldeno.baseapplib.net;

import com.google.gson.annotations.SerializedName;

public class BaseResponse<T> {
    @SerializedName("data")
    private T data;
    @SerializedName("msg")
    private String error;
    @SerializedName("code")
    private int error_code;
    @SerializedName("security")
    private int security;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getErrorCode() {
        return error_code;
    }

    public void setErrorCode(int error_code) {
        this.error_code = error_code;
    }

    public boolean isSuccess() {
        // Success means code 0; a reply without a code field keeps the int default 0 and so counts
        // as success.
        return error_code == 0;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean getIsSecurity() {
        return security == 1;
    }

    public void initJsonErrorResponse(String response,Exception e) {
        // Both arguments are ignored: the code becomes -100 with a fixed message, and data is left
        // as it was.
        error_code = -100;
        error = "遇到一些问题，请稍后重试";
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "data=" + data +
                ", error='" + error + '\'' +
                ", error_code=" + error_code +
                ", security=" + security +
                '}';
    }
}
