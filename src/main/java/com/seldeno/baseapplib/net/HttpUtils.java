/*
 * Wraps the OkHttpUtils request builders in static helpers for GET, JSON POST, single-file upload,
 * multipart upload and DELETE. Each helper reads the response body into a BaseResponse<T> using
 * the caller's TypeToken and routes the result to a BaseCallback<T>. A parse failure does not
 * propagate: it becomes a BaseResponse filled by initJsonErrorResponse, which then goes through
 * the same errorCode dispatch. The get, post and postObj paths also post a UserDisableEvent for
 * the disabled-user and single-login codes before they report the error. init builds the
 * OkHttpClient handed to OkHttpUtils, downLoadFile calls OkHttp directly and caches files by the
 * MD5 of their URL, and cancelNet cancels requests by tag.
 */
package com.seldeno.baseapplib.net;

import android.app.Activity;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;
import android.util.Log;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.events.UserDisableEvent;
import com.seldeno.commonlib.UtilApp;
import com.seldeno.commonlib.http.OkHttpUtils;
import com.seldeno.commonlib.http.builder.PostFormBuilder;
import com.seldeno.commonlib.http.callback.Callback;

import com.seldeno.commonlib.http.log.LoggerInterceptor;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.GsonUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.MD5;
import com.seldeno.commonlib.util.NetWorkUtil;
import com.seldeno.commonlib.util.ResponseUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络访问工具类
 *
 */
public class HttpUtils implements IBaseNetCode {

    /***
     * 验证连接是否合法
     */
    public static boolean checkUrl(String url) {
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            url = "http:" + url.substring(3);
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            url = "https:" + url.substring(4);
        }
        // A null result means the URL is malformed or uses another scheme, such as ftp. That is
        // the only case that returns false.
        HttpUrl http = HttpUrl.parse(url);
        if (null == http) {
            return false;
        }
        return true;
    }

    /**
     * Builds one OkHttpClient and installs it with OkHttpUtils.initClient. Requests built through
     * OkHttpUtils after this call pick up these timeouts and the optional logging interceptor.
     */
    public static void init(String logTag, boolean debug) {
        // Connect and read each time out after 20 seconds. A write timeout of 0 means OkHttp never
        // times out while writing, so large uploads are not cut off.
        OkHttpClient.Builder builder = new OkHttpClient
                .Builder()
                //创建OkHttpClient对象
                .connectTimeout(20000L, TimeUnit.MILLISECONDS)
                .writeTimeout(0L, TimeUnit.MINUTES)
                .readTimeout(20000L, TimeUnit.MILLISECONDS);

        // The logging interceptor is added only when debug is true, and logTag labels its output.
        if (debug) {
            builder.addInterceptor(new LoggerInterceptor(logTag));
        }
        OkHttpClient okHttpClient = builder.build();

        OkHttpUtils.initClient(okHttpClient);
    }


    /**
     * Each request helper below follows the same contract. tag lets cancelNet abort the call,
     * typeToken must describe BaseResponse<T> so Gson can rebuild the generic data, and exactly
     * one of onSuccess or onError reaches the callback per request. This GET variant calls
     * callback without a null check.
     */
    @RequiresPermission(android.Manifest.permission.INTERNET)
    public static <T> void get(String tag, String url, Map<String, String> params,
                               Map<String, String> headers, final BaseCallback<T> callback,
                               final TypeToken<BaseResponse<T>> typeToken) {
        OkHttpUtils
                .get()
                .tag(tag)
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new Callback<BaseResponse<T>>() {

                    @Override
                    public BaseResponse<T> parseNetworkResponse(Response response, int id) throws Exception {
                        // The body can be read as a string only once, so the single copy is both
                        // logged and parsed. It is logged at warn level whether or not init
                        // enabled debug.
                        String responseBody = response.body().string();
                        LogUtil.w("返回的body=======" + responseBody);
                        BaseResponse<T> original = null;
                        // Any exception from ResponseUtil.checkResponse or from Gson is caught
                        // here. The body and the exception then go into a fresh BaseResponse
                        // through initJsonErrorResponse, so the result is never null unless
                        // json2bean itself returns null without throwing.
                        try {
                            ResponseUtil.checkResponse(responseBody);
                            original = GsonUtil.json2bean(responseBody, typeToken.getType());
                        } catch (Exception e) {
                            original = new BaseResponse<T>();
                            original.initJsonErrorResponse(responseBody, e);
                        }
                        return original;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id, int status) {
                        // A transport failure is reported by connectivity. When the device is
                        // connected it becomes code -1 with msg_net_error, and otherwise code 404
                        // with msg_net_error_timeout.
                        if (NetWorkUtil.getInstance().isConnected()) {
                            callback.onError(CODE_NETWORK_CONNECTION_FAILED, UtilApp.sAppContext.getString(R.string.msg_net_error));

                        } else {
                            callback.onError(NET_ERR_NOT_FOUND, UtilApp.sAppContext.getString(R.string.msg_net_error_timeout));
                        }
                    }

                    @Override
                    public void onResponse(BaseResponse<T> response, int id) {
                        // A null response can arrive only if json2bean returned null, because the
                        // catch above always builds an object. In this GET path it is reported as
                        // -100.
                        if (null == response) {
                            callback.onError(-100, "数据解析异常");
                        } else {
                            // errorCode decides the outcome. 0 passes getData() to onSuccess,
                            // while 10112 and 10004 post a UserDisableEvent and then forward the
                            // server's error unchanged. Any other code forwards its error text.
                            // For example, code 13006 with an empty error gives onError(13006,
                            // NET_ERROR_TIP).
                            if (response.getErrorCode() == NET_SUCCESS) {
                                callback.onSuccess(response.getData());
                            } else if (response.getErrorCode() == USER_DISABLE) {
                                // The event is posted before the callback runs, and its string
                                // tells "UserDisable" apart from "SingleSignOn" for subscribers.
                                EventHelper.post(new UserDisableEvent("UserDisable"));
                                callback.onError(response.getErrorCode(), response.getError());
                            } else if (response.getErrorCode() == USER_SINGLE_LOGIN) {
                                EventHelper.post(new UserDisableEvent("SingleSignOn"));
                                callback.onError(response.getErrorCode(), response.getError());
                            } else {
                                // TextUtils.isEmpty treats both null and "" as empty, so the
                                // caller always gets non-empty text here.
                                callback.onError(response.getErrorCode(), TextUtils.isEmpty(response.getError()) ? NET_ERROR_TIP : response.getError());
                            }
                        }
                    }
                });
    }


    /**
     * params are serialised to a JSON object with GsonUtil.bean2json and sent as the body with a
     * UTF-8 JSON content type, instead of being added as form fields or query parameters. Unlike
     * get, each callback use is guarded, so a null callback makes the request fire and forget.
     */
    @RequiresPermission(android.Manifest.permission.INTERNET)
    public static <T> void post(String tag, String url, Map<String, String> params,
                                Map<String, String> headers, final BaseCallback<T> callback,
                                final TypeToken<BaseResponse<T>> typeToken) {
        OkHttpUtils.postString()
                .tag(tag)
                .url(url)
                .mediaType(MediaType.parse("application/json;charset=utf-8"))
                .content(GsonUtil.bean2json(params))
                .headers(headers)
                .build()
                .execute(new Callback<BaseResponse<T>>() {

                    @Override
                    public BaseResponse<T> parseNetworkResponse(Response response, int id) throws Exception {
                        // Unlike get, this path does not log the body.
                        String responseBody = response.body().string();
                        BaseResponse<T> original = null;
                        try {
                            ResponseUtil.checkResponse(responseBody);
                            original = GsonUtil.json2bean(responseBody, typeToken.getType());
                        } catch (Exception e) {
                            original = new BaseResponse<T>();
                            original.initJsonErrorResponse(responseBody, e);
                        }
                        return original;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id, int status) {
                        // The connectivity split matches get: -1 with msg_net_error when
                        // connected, and 404 with msg_net_error_timeout when offline.
                        if (callback != null) {
                            if (NetWorkUtil.getInstance().isConnected()) {
                                callback.onError(CODE_NETWORK_CONNECTION_FAILED, UtilApp.sAppContext.getString(R.string.msg_net_error));

                            } else {
                                callback.onError(NET_ERR_NOT_FOUND, UtilApp.sAppContext.getString(R.string.msg_net_error_timeout));
                            }
                        }
                    }

                    @Override
                    public void onResponse(BaseResponse<T> response, int id) {
                        if (callback != null) {
                            if (null == response) {
                                LogUtil.e("数据解析异常");
                                // A null parse result is reported with the request id as its code,
                                // not the -100 that get uses.
                                callback.onError(id, NET_ERROR_TIP);
                            } else {
                                if (response.getErrorCode() == NET_SUCCESS) {
                                    callback.onSuccess(response.getData());
                                } else if (response.getErrorCode() == USER_DISABLE) {
                                    EventHelper.post(new UserDisableEvent("UserDisable"));
                                    callback.onError(response.getErrorCode(), response.getError());
                                } else if (response.getErrorCode() == USER_SINGLE_LOGIN) {
                                    EventHelper.post(new UserDisableEvent("SingleSignOn"));
                                    callback.onError(response.getErrorCode(), response.getError());
                                } else {
                                    callback.onError(response.getErrorCode(), TextUtils.isEmpty(response.getError()) ? NET_ERROR_TIP : response.getError());
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Same as post except that params can be any object Gson can serialise, such as a request
     * bean. It also forwards upload progress.
     */
    @RequiresPermission(android.Manifest.permission.INTERNET)
    public static <T> void postObj(String tag, String url, Object params,
                                   Map<String, String> headers, final BaseCallback<T> callback,
                                   final TypeToken<BaseResponse<T>> typeToken) {
        OkHttpUtils.postString()
                .tag(tag)
                .url(url)
                .mediaType(MediaType.parse("application/json;charset=utf-8"))
                .content(GsonUtil.bean2json(params))
                .headers(headers)
                .build()
                .execute(new Callback<BaseResponse<T>>() {

                    // super runs first so the base Callback keeps its own handling. The three
                    // values are then passed to callback unchanged.
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        if (callback != null) {
                            callback.inProgress(progress, total, id);
                        }
                    }

                    @Override
                    public BaseResponse<T> parseNetworkResponse(Response response, int id) throws Exception {
                        String responseBody = response.body().string();
                        LogUtil.w("返回的body=======" + responseBody);
                        BaseResponse<T> original = null;
                        try {
                            ResponseUtil.checkResponse(responseBody);
                            original = GsonUtil.json2bean(responseBody, typeToken.getType());
                        } catch (Exception e) {
                            original = new BaseResponse<T>();
                            original.initJsonErrorResponse(responseBody, e);
                        }
                        return original;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id, int status) {
                        if (callback != null) {
                            // No connectivity check happens here. The code is the status supplied
                            // by OkHttpUtils, and the message is always msg_net_error_connect.
                            callback.onError(status, UtilApp.sAppContext.getString(R.string.msg_net_error_connect));
                        }
                    }

                    @Override
                    public void onResponse(BaseResponse<T> response, int id) {
                        if (callback != null) {
                            if (null == response) {
                                callback.onError(id, NET_ERROR_TIP);
                            } else {
                                if (response.getErrorCode() == NET_SUCCESS) {
                                    callback.onSuccess(response.getData());
                                } else if (response.getErrorCode() == USER_DISABLE) {
                                    EventHelper.post(new UserDisableEvent("UserDisable"));
                                    callback.onError(response.getErrorCode(), response.getError());
                                } else if (response.getErrorCode() == USER_SINGLE_LOGIN) {
                                    EventHelper.post(new UserDisableEvent("SingleSignOn"));
                                    callback.onError(response.getErrorCode(), response.getError());
                                } else {
                                    callback.onError(response.getErrorCode(), TextUtils.isEmpty(response.getError()) ? NET_ERROR_TIP : response.getError());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Sends one File as the request body through postFile. Only errorCode 0 counts as success, so
     * 10112 and 10004 fall into the generic error branch and no UserDisableEvent is posted.
     * callback must be non-null.
     */
    @RequiresPermission(android.Manifest.permission.INTERNET)
    public static <T> void uploadFile(String tag, String url, File file, Map<String, String> headers,
                                      final BaseCallback<T> callback, final TypeToken<BaseResponse<T>> typeToken) {
        OkHttpUtils
                .postFile()
                .file(file)
                .tag(tag)
                .url(url)
                .headers(headers)
                .build()
                .execute(new Callback<BaseResponse<T>>() {

                    @Override
                    public BaseResponse<T> parseNetworkResponse(Response response, int id) throws Exception {
                        String responseBody = response.body().string();
                        LogUtil.w("返回的body=======" + responseBody);
                        BaseResponse<T> original = null;
                        try {
                            ResponseUtil.checkResponse(responseBody);
                            original = GsonUtil.json2bean(responseBody, typeToken.getType());
                        } catch (Exception e) {
                            original = new BaseResponse<T>();
                            original.initJsonErrorResponse(responseBody, e);
                        }
                        return original;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id, int status) {
                        // The failure code is the status OkHttpUtils passes in, and the text is
                        // always msg_net_error_connect.
                        callback.onError(status, UtilApp.sAppContext.getString(R.string.msg_net_error_connect));
                    }

                    @Override
                    public void onResponse(BaseResponse<T> response, int id) {
                        if (null == response) {
                            callback.onError(id, NET_ERROR_TIP);
                        } else {
                            // Upload paths have two outcomes only: success with getData(), or
                            // errorCode plus message, falling back to NET_ERROR_TIP when the
                            // message is empty.
                            if (response.getErrorCode() == NET_SUCCESS) {
                                callback.onSuccess(response.getData());
                            } else {
                                callback.onError(response.getErrorCode(), TextUtils.isEmpty(response.getError()) ? NET_ERROR_TIP : response.getError());
                            }
                        }
                    }
                });
    }

    /**
     * Sends every file as a multipart form part under the same field name key. The file name is
     * taken from File.getName(). callback must be non-null, and files must not be null because the
     * loop iterates it directly.
     */
    @RequiresPermission(android.Manifest.permission.INTERNET)
    public static <T> void uploadFileList(String tag, String url, Map<String, String> headers,
                                          final BaseCallback<T> callback,
                                          final TypeToken<BaseResponse<T>> typeToken, String key, File... files) {
        PostFormBuilder builder = OkHttpUtils.post();
        // Repeated names are added as separate parts, and an empty files array sends a form with
        // no file parts. The parts must be added before build() so the loop runs before the chain
        // below.
        for (File file : files) {
            builder.addFile(key, file.getName(), file);
        }
        builder.tag(tag)
                .url(url)
                .headers(headers)
                .build()
                .execute(new Callback<BaseResponse<T>>() {

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        if (callback != null) {
                            callback.inProgress(progress, total, id);
                        }
                    }

                    @Override
                    public BaseResponse<T> parseNetworkResponse(Response response, int id) throws Exception {
                        String responseBody = response.body().string();
                        LogUtil.w("返回的body=======" + responseBody);
                        BaseResponse<T> original = null;
                        try {
                            ResponseUtil.checkResponse(responseBody);
                            original = GsonUtil.json2bean(responseBody, typeToken.getType());
                        } catch (Exception e) {
                            original = new BaseResponse<T>();
                            original.initJsonErrorResponse(responseBody, e);
                        }
                        return original;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id, int status) {
                        // The message comes straight from the exception, so it may be null when
                        // the exception has no message.
                        callback.onError(status, e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(BaseResponse<T> response, int id) {
                        if (null == response) {
                            callback.onError(id, NET_ERROR_TIP);
                        } else {
                            if (response.getErrorCode() == NET_SUCCESS) {
                                callback.onSuccess(response.getData());
                            } else {
                                callback.onError(response.getErrorCode(), TextUtils.isEmpty(response.getError()) ? NET_ERROR_TIP : response.getError());
                            }
                        }
                    }
                });
    }

    /**
     * The body is the caller's string, passed to requestBody as is, so any JSON encoding is the
     * caller's job. Success and error handling match uploadFile.
     */
    @RequiresPermission(android.Manifest.permission.INTERNET)
    public static <T> void delete(String tag, String url, String params,
                                  Map<String, String> headers, final BaseCallback<T> callback,
                                  final TypeToken<BaseResponse<T>> typeToken) {
        OkHttpUtils.delete()
                .tag(tag)
                .url(url)
                .requestBody(params)
                .headers(headers)
                .build()
                .execute(new Callback<BaseResponse<T>>() {

                    @Override
                    public BaseResponse<T> parseNetworkResponse(Response response, int id) throws Exception {
                        String responseBody = response.body().string();
                        LogUtil.w("返回的body=======" + responseBody);
                        BaseResponse<T> original = null;
                        try {
                            ResponseUtil.checkResponse(responseBody);
                            original = GsonUtil.json2bean(responseBody, typeToken.getType());
                        } catch (Exception e) {
                            original = new BaseResponse<T>();
                            original.initJsonErrorResponse(responseBody, e);
                        }
                        return original;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id, int status) {
                        // This path reports the request id as the error code, where the other
                        // helpers use the status.
                        callback.onError(id, e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(BaseResponse<T> response, int id) {
                        if (null == response) {
                            callback.onError(id, NET_ERROR_TIP);
                        } else {
                            if (response.getErrorCode() == NET_SUCCESS) {
                                callback.onSuccess(response.getData());
                            } else {
                                callback.onError(response.getErrorCode(), TextUtils.isEmpty(response.getError()) ? NET_ERROR_TIP : response.getError());
                            }
                        }
                    }
                });
    }


    /**
     * Downloads fileUrl into destFileDir and caches it under MD5(fileUrl) plus the text from the
     * last '.' of the url, or no suffix when there is no '.' or that text contains '/'. For example,
     * ".../a/b.apk" becomes the hex digest followed by ".apk". An empty url reports -1 at once.
     */
    public static void downLoadFile(final Activity activity, final String fileUrl, final String destFileDir, final BaseCallback<File> callBack) {
        // Both null and "" are rejected before any file or network work.
        if(TextUtils.isEmpty(fileUrl)){
            callBack.onError(CODE_NETWORK_CONNECTION_FAILED,"下载地址不正确");
            return;
        }
        String subfixName = fileUrl.substring(Math.max(0, fileUrl.lastIndexOf(".")));
        if (subfixName.contains("/")) {
            subfixName = "";
        }
        // The cache key depends only on the URL. Two URLs that differ only in their query string
        // therefore map to different files.
        final String fileName = MD5.getMd5(fileUrl) + subfixName;
        final File file = new File(destFileDir, fileName);
        // On a cache hit, onSuccess runs at once on the calling thread, and no request or
        // UI-thread post is made.
        if (file.exists()) {
            callBack.onSuccess(file);
            return;
        }
        final Request request = new Request.Builder()
                .url(fileUrl)
                .build();
        // The call goes straight to the OkHttpClient that OkHttpUtils holds, so the timeouts set
        // in init apply. The request is not tagged, so cancelNet cannot cancel it.
        final Call call = OkHttpUtils.getInstance().
                getOkHttpClient().newCall(request);

        // OkHttp runs these callbacks on its own worker thread, so each callback delivery is
        // passed through activity.runOnUiThread.
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Any transport failure, such as DNS, connect or timeout, is reported as -1 with
                // msg_net_error_connect.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        callBack.onError(CODE_NETWORK_CONNECTION_FAILED, UtilApp.sAppContext.getString(R.string.msg_net_error_connect));
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (null == response) {
                    callBack.onError(CODE_NETWORK_CONNECTION_FAILED, "接口错误");
                    return;
                }
                // For a non-2xx status the body is closed to release the connection. The HTTP code
                // and reason phrase are copied into finals first, so the UI-thread Runnable can
                // report them after the body is closed.
                if (!response.isSuccessful()) {
                    final int code = response.code();
                    final String message = response.message();
                    response.body().close();
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            callBack.onError(code, message);
                        }
                    });
                    return;
                }
                // The byte copy runs on a new thread, and onResponse returns right after starting
                // it. The response stays open until the finally block closes the body stream.
                new Thread(new Runnable() {
                    public void run() {
                        InputStream is = null;
                        // Data is copied in chunks of up to 2048 bytes. len stays -1 once read
                        // reports end of stream, which ends the loop.
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            // OkHttp returns -1 from contentLength when the server sends no
                            // length, and that -1 is passed on as total in every progress update.
                            long total = response.body().contentLength();//获取总长度
                            Log.w("download", "total------>" + total);
                            long current = 0;
                            is = response.body().byteStream();
                            fos = new FileOutputStream(file);
                            while ((len = is.read(buf)) != -1) {
                                current += len;
                                fos.write(buf, 0, len);
                                // One UI-thread post is made per chunk. A 1 MB body needs at least
                                // 1048576 / 2048 = 512 posts, and more when a read returns fewer
                                // bytes. The first argument reaching callback.inProgress is the
                                // running byte count, not a fraction. The id is the HTTP status
                                // code.
                                sendProgress(activity, total, current, response.code(), callBack);
                            }
                            // Data is flushed before the success post, so the file is complete on
                            // disk when onSuccess gets it.
                            fos.flush();
                            //下载完成
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    callBack.onSuccess(file);
                                }
                            });
                        } catch (IOException e) {
                            //下载失败
                            file.delete();
                            // On a read or write IOException the partial file is deleted first, so
                            // the exists() cache check will not return it later. The reported code
                            // and message come from the 2xx response, for example 200 and its
                            // reason phrase.
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    callBack.onError(response.code(), response.message());
                                }
                            });
                        } finally {
                            // Both streams are closed even when the copy fails. A close error is
                            // only logged, because a success or error post has already been sent.
                            try {
                                if (is != null) {
                                    is.close();
                                }
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {
                                Log.e("download", e.toString());
                            }
                        }

                    }
                }).start();
            }
        });
    }

    /**
     * Posts download progress to the UI thread. activity must not be null.
     */
    private static void sendProgress(final Activity activity, final long total, final long current, final int id, final BaseCallback<File> callback) {
        // The values are final copies, so each Runnable reports the byte count from the moment it
        // was posted, even if later chunks arrive before it runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.inProgress(current, total, id);
            }
        });
    }

    /**
     * 取消请求
     */
    public static void cancelNet(String... tagArray) {
        // Each tag is cancelled in turn, and calling with no tags does nothing. Downloads from
        // downLoadFile carry no tag, so they are not affected.
        for (String tag : tagArray) {
            //按tag取消OkHttp请求
            OkHttpUtils.getInstance().cancelTag(tag);
        }
    }
}
