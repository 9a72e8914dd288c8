/*
 * Mutable event holding a status code, a progress value and either a StreamInfo or a
 * PostFeedParam; the constructor picks the status, and setters let any field change afterwards.
 */
package com.seldeno.baseapplib.common.events;

import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.postEntityParams.PostFeedParam;

/**
 * feed post statuc
 */
public class FeedStatusEvent {
    /**
     * 直接为成功 status = 3 && streamInfo != null
     * post信息 status = 0;
     */
    private int status;
    /**
     * Starts at 0; no constructor sets it, so only setProgress changes it.
     */
    private int progress;
    private StreamInfo streamInfo;
    private PostFeedParam feedParam;


    /**
     * Leaves streamInfo and feedParam null, so receivers must check them before use.
     */
    public FeedStatusEvent(int status) {
        this.status = status;
    }

    /**
     * Fixes status at 3, but nothing checks the argument, so streamInfo may still be null.
     */
    public FeedStatusEvent(StreamInfo streamInfo) {
        this.status = 3;
        this.streamInfo = streamInfo;
    }

    public FeedStatusEvent(PostFeedParam feedParam) {
        this.status = 0;
        this.feedParam = feedParam;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public StreamInfo getStreamInfo() {
        return streamInfo;
    }

    public void setStreamInfo(StreamInfo streamInfo) {
        this.streamInfo = streamInfo;
    }

    public PostFeedParam getFeedParam() {
        return feedParam;
    }

    public void setFeedParam(PostFeedParam feedParam) {
        this.feedParam = feedParam;
    }
}
