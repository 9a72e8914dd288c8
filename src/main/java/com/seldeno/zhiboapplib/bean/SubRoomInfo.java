/*
 * Describes one sub-stream of a room: its play, playback and publish addresses, owner, location
 * and timing text. It also holds the live objects bound to that stream, namely a player view, a
 * push client and an aspect-ratio texture view. Callers attach those objects through the setters,
 * and stopPlay tears down the push client and the player and clears their references. Equality and
 * hashing use playUri, publishUri and userId only, so two entries with the same addresses and
 * owner match even if uuid or status differ.
 */
package com.seldeno.zhiboapplib.bean;

import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.zhiboapplib.widget.AspectTextureView;
import com.pili.pldroid.player.widget.PLVideoView;

import me.lake.librestreaming.RESClientWrapper;
import me.lake.librestreaming.client.RESClient;

public class SubRoomInfo {
    private String appName;
    private String category;
    private String cover;
    /**
     * ended and started are kept as raw strings; nothing here parses them.
     */
    private String ended;
    private double latitude;
    private double longitude;
    private String parentId;

    private String playUri;
    private String playbackUri;
    private String position;
    private String publishUri;
    private String started;
    /**
     * Stored and returned unchanged; no value of it is interpreted in this class.
     */
    private int status;
    private String type;
    private String userId;
    private String uuid;

    /**
     * Runtime-only objects, marked transient so that serialization honoring the keyword skips
     * them; they are also left out of equals, hashCode and toString.
     */
    transient PLVideoView mTextureView;
    transient RESClient mRESClient;
    transient AspectTextureView mAspectTextureView;

    /**
     * Leaves every field at its default: null for references, 0 for numbers.
     */
    public SubRoomInfo() {

    }

    /**
     * Sets only the two addresses that, together with userId, decide equality.
     */
    public SubRoomInfo(String playUri, String publishUri) {
        this.playUri = playUri;
        this.publishUri = publishUri;
    }

    /**
     * Stores the player in the same field that getTextureView returns and stopPlay stops.
     */
    public void setVideoPlayer(PLVideoView mVideoView) {
        this.mTextureView = mVideoView;
    }

    public PLVideoView getTextureView() {
        return mTextureView;
    }

    public AspectTextureView getAspectTextureView() {
        return mAspectTextureView;
    }

    public void setAspectTextureView(AspectTextureView mAspectTextureView) {
        this.mAspectTextureView = mAspectTextureView;
    }

    public RESClient getRESClient() {
        return mRESClient;
    }

    public void setRESClient(RESClient mRESClient) {
        this.mRESClient = mRESClient;
    }

    /**
     * Tears down the push client first, then the player. Each reference is cleared only after its
     * teardown call returns normally, so a teardown that throws leaves the reference set; the
     * exception is swallowed and the next step still runs. A second call after both succeed does
     * nothing, and the aspect texture view is never touched here.
     */
    public void stopPlay() {
        if (mRESClient != null) {
            // Logs through LogUtil.e with the current user id from UserConfig before destroying
            // the client.
            LogUtil.e("userId: " + "--- " + UserConfig.getUid() + " --- close 推流");
            try {
                RESClientWrapper.destroy(mRESClient);
                mRESClient = null;
            } catch (Exception e) {

            }
        }
        if (mTextureView != null) {
            LogUtil.e("userId: " + "--- " + UserConfig.getUid() + " --- " + "播放");
            try {
                mTextureView.stopPlayback();
                mTextureView = null;
            } catch (Exception e) {

            }
        }
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getEnded() {
        return ended;
    }

    public void setEnded(String ended) {
        this.ended = ended;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPlayUri() {
        return playUri;
    }

    public void setPlayUri(String playUri) {
        this.playUri = playUri;
    }

    public String getPlaybackUri() {
        return playbackUri;
    }

    public void setPlaybackUri(String playbackUri) {
        this.playbackUri = playbackUri;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPublishUri() {
        return publishUri;
    }

    public void setPublishUri(String publishUri) {
        this.publishUri = publishUri;
    }

    public String getStarted() {
        return started;
    }

    public void setStarted(String started) {
        this.started = started;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubRoomInfo that = (SubRoomInfo) o;

        // A null field matches only a null field in the other object; uuid, status and the
        // transient fields play no part.
        if (playUri != null ? !playUri.equals(that.playUri) : that.playUri != null) return false;
        if (publishUri != null ? !publishUri.equals(that.publishUri) : that.publishUri != null)
            return false;
        return userId != null ? userId.equals(that.userId) : that.userId == null;

    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, each null counted as 0, with the multiplier
        // 31, so equal objects hash alike. Changing playUri, publishUri or userId while an
        // instance is a key in a hash set or map breaks its lookup.
        int result = playUri != null ? playUri.hashCode() : 0;
        result = 31 * result + (publishUri != null ? publishUri.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists every data field. String fields are wrapped in single quotes, so a null one prints
        // as 'null'. The transient views and the client are not included.
        return "SubRoomInfo{"
                + "appName='"
                + appName
                + '\''
                + ", category='"
                + category
                + '\''
                + ", cover='"
                + cover
                + '\''
                + ", ended='"
                + ended
                + '\''
                + ", latitude="
                + latitude
                + ", longitude="
                + longitude
                + ", parentId='"
                + parentId
                + '\''
                + ", playUri='"
                + playUri
                + '\''
                + ", playbackUri='"
                + playbackUri
                + '\''
                + ", position='"
                + position
                + '\''
                + ", publishUri='"
                + publishUri
                + '\''
                + ", started='"
                + started
                + '\''
                + ", status="
                + status
                + ", type='"
                + type
                + '\''
                + ", userId='"
                + userId
                + '\''
                + ", uuid='"
                + uuid
                + '\''
                + '}';
    }
}
