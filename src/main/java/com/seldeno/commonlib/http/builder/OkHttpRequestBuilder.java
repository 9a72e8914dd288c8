/*
 * Holds the fields common to every request builder and returns the builder as its own subclass
 * type T, so chained calls keep the concrete builder's methods. Subclasses add their own body
 * fields, and build() passes everything to the matching request class.
 */
package com.seldeno.commonlib.http.builder;

import com.seldeno.commonlib.http.request.RequestCall;

import java.util.Map;

/**
 * 请求构建器的公共部分：url、tag、请求头、参数和 id，各方法返回构建器本身以便链式调用。
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    /**
     * Request id passed through to the callbacks; 0 unless a subclass sets it.
     */
    protected int id;

    public T url(String url) {
        this.url = url;
        // Unchecked cast, correct only when a subclass declares itself as T, as GetBuilder does
        // with GetBuilder.
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    /**
     * 替换全部请求头，null 表示不加请求头。
     */
    public T headers(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }

    public abstract RequestCall build();
}
