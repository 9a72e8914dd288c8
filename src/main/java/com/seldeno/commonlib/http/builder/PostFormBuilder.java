/*
 * Collects string parameters and file fields for a POST form and passes them to PostFormRequest
 * when built. Parameters keep insertion order through a LinkedHashMap, and file fields keep the
 * order in which they were added.
 */
package com.seldeno.commonlib.http.builder;

import com.seldeno.commonlib.http.request.PostFormRequest;
import com.seldeno.commonlib.http.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST 表单：没有文件时发 application/x-www-form-urlencoded，加了文件时发 multipart/form-data。
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> implements HasParamsable {
    /**
     * Starts as an empty list and is never null, so PostFormRequest always receives a list, which
     * is empty when no file was added.
     */
    private List<FileInput> files = new ArrayList<>();

    @Override
    public RequestCall build() {
        return new PostFormRequest(url, tag, params, headers, files, id).build();
    }

    /**
     * 同一个 name 可以加多个文件，按加入顺序上传。
     */
    public PostFormBuilder addFile(String name, String filename, File file) {
        // Duplicates are kept: every call appends another part, even with a name already used.
        files.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    public PostFormBuilder params(Map<String, String> params) {
        // Replaces the whole parameter map; a later addParams writes into this same map.
        this.params = params;
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val) {
        if (this.params == null) {
            // Created lazily as a LinkedHashMap so fields go into the form in the order they were
            // added.
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    /**
     * 表单中的一个文件字段。
     */
    public static class FileInput {
        public String key;
        public String filename;
        public File file;

        public FileInput(String name, String filename, File file) {
            // The form field name is stored as key; filename is the name sent for the file, which
            // can differ from the file on disk.
            this.key = name;
            this.filename = filename;
            this.file = file;
        }

        @Override
        public String toString() {
            return "FileInput{key='" + key + "', filename='" + filename + "', file=" + file + '}';
        }
    }
}
