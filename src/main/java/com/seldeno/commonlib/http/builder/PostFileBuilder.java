/*
 * Collects a file and an optional media type for a POST whose body is the file's contents. The
 * builder does no checks; build passes both values, plus the common fields, straight to
 * PostFileRequest.
 */
package com.seldeno.commonlib.http.builder;

import com.seldeno.commonlib.http.request.PostFileRequest;
import com.seldeno.commonlib.http.request.RequestCall;

import java.io.File;

import okhttp3.MediaType;

/**
 * POST 一个文件的原始字节作为请求体，未设置 mediaType 时按 application/octet-stream 发送。
 */
public class PostFileBuilder extends OkHttpRequestBuilder<PostFileBuilder> {
    private File file;
    private MediaType mediaType;

    public PostFileBuilder file(File file) {
        this.file = file;
        return this;
    }

    public PostFileBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        // A null file or media type is handed on unchanged; neither is checked here.
        return new PostFileRequest(url, tag, params, headers, file, mediaType, id).build();
    }
}
