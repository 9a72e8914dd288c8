/*
 * Builds a POST body from string parameters and optional file parts. With a null or empty file
 * list, the parameters become a URL-encoded FormBody. Otherwise every parameter and every file
 * goes into one multipart/form-data body, and each file is typed by guessMimeType from its file
 * name. Wrapping and the POST request follow the same path as the other request classes, through
 * wrapWithProgress and the inherited builder.
 */
package com.seldeno.commonlib.http.request;

import com.seldeno.commonlib.http.builder.PostFormBuilder;
import com.seldeno.commonlib.http.callback.Callback;

import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 表单 POST：没有文件时是普通表单，有文件时是 multipart，文件的类型按文件名猜测。
 */
public class PostFormRequest extends OkHttpRequest {
    private List<PostFormBuilder.FileInput> files;

    public PostFormRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                           List<PostFormBuilder.FileInput> files, int id) {
        super(url, tag, params, headers, id);
        this.files = files;
    }

    @Override
    protected RequestBody buildRequestBody() {
        if (files == null || files.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            // A null map gives an empty form body rather than an error.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
            return builder.build();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        // Each file becomes its own part, named by key and carrying filename as the submitted
        // name, so two inputs with the same key give two parts.
        for (PostFormBuilder.FileInput fileInput : files) {
            RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(fileInput.filename)), fileInput.file);
            builder.addFormDataPart(fileInput.key, fileInput.filename, fileBody);
        }
        return builder.build();
    }

    @Override
    protected RequestBody wrapRequestBody(RequestBody requestBody, Callback callback) {
        return wrapWithProgress(requestBody, callback);
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }

    /**
     * Looks the name up in the JVM's file-name map, which matches by extension; for example,
     * "a.png" gives "image/png". A name the map does not know, or one that makes the lookup throw,
     * gives application/octet-stream.
     */
    private String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = null;
        try {
            contentTypeFor = fileNameMap.getContentTypeFor(path);
        } catch (Exception e) {
            // 文件名里有 URL 不允许的字符时按二进制流处理
        }
        return contentTypeFor == null ? "application/octet-stream" : contentTypeFor;
    }
}
