/*
 * Plain data holder for one entry of a Movie's Volumn list, populated through setters and read
 * through getters. It carries a movieid text field and a Video reference alongside its own
 * metadata. Two boolean fields hold state: selected, read by hasSelect, and hasdownload, read by
 * hasDownload.
 */
package com.seldeno.playerLib.model;

public class Volumn {

    private String artist;
    private String cachecount;
    private String confirmer;
    private String created;
    private String description;
    private String director;
    private String editor;
    /**
     * id, rank, status and order all read 0 when their setters are never called.
     */
    private int id;
    private String imageuris;
    private String keywords;
    /**
     * Kept as text, while Movie's own id is an int, so comparing the two needs a conversion.
     */
    private String movieid;
    private int order;
    /**
     * playcount, cachecount and sharecount are text, so numeric use needs parsing.
     */
    private String playcount;
    private String published;
    private int rank;
    private String sharecount;
    private String sourcename;
    /**
     * Spelled sourceurl here, unlike Movie's souceurl field, so the two classes do not share that
     * property name.
     */
    private String sourceurl;
    private int status;
    private String tags;
    private String title;
    private String uuid;
    /**
     * Held by reference; null until setVideo runs.
     */
    private Video video;
    private String videoid;
    /**
     * A boolean here, unlike Movie's int download flag that its hasDownload compares with 1.
     */
    private boolean hasdownload;
    /**
     * False until setSelected(true); hasSelect is the only getter for it.
     */
    private boolean selected;

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setConfirmer(String confirmer) {
        this.confirmer = confirmer;
    }

    public void setImageuris(String imageuris) {
        this.imageuris = imageuris;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSourcename(String sourcename) {
        this.sourcename = sourcename;
    }

    public void setPlaycount(String playcount) {
        this.playcount = playcount;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setCachecount(String cachecount) {
        this.cachecount = cachecount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSourceurl(String sourceurl) {
        this.sourceurl = sourceurl;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setSharecount(String sharecount) {
        this.sharecount = sharecount;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    /**
     * Stores the reference as given, so later changes to that Video are visible through getVideo.
     */
    public void setVideo(Video video) {
        this.video = video;
    }

    public void setMovieid(String movieid) {
        this.movieid = movieid;
    }

    public String getTags() {
        return tags;
    }

    public String getConfirmer() {
        return confirmer;
    }

    public String getImageuris() {
        return imageuris;
    }

    public String getKeywords() {
        return keywords;
    }

    public int getStatus() {
        return status;
    }

    public String getSourcename() {
        return sourcename;
    }

    public String getPlaycount() {
        return playcount;
    }

    public String getDirector() {
        return director;
    }

    public int getId() {
        return id;
    }

    public int getRank() {
        return rank;
    }

    public String getTitle() {
        return title;
    }

    public String getEditor() {
        return editor;
    }

    public int getOrder() {
        return order;
    }

    public String getCreated() {
        return created;
    }

    public String getCachecount() {
        return cachecount;
    }

    public String getDescription() {
        return description;
    }

    public String getSourceurl() {
        return sourceurl;
    }

    public String getArtist() {
        return artist;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSharecount() {
        return sharecount;
    }

    public String getPublished() {
        return published;
    }

    public String getVideoid() {
        return videoid;
    }

    public Video getVideo() {
        return video;
    }

    public String getMovieid() {
        return movieid;
    }

    public boolean hasSelect() {
        return selected;
    }

    /**
     * Returns the boolean as stored, with no numeric comparison as in Movie.
     */
    public boolean hasDownload() {
        return hasdownload;
    }

    public void setHasdownload(boolean hasdownload) {
        this.hasdownload = hasdownload;
    }

    /**
     * Sets this entry only; other entries in the same list keep their own flag.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
