/*
 * Plain data holder for one movie record, populated through setters and read through getters.
 * Beyond its own text and number fields it links to one Video, a list of Volumn entries and a list
 * of AdModel entries, all stored as the same references passed in. Two fields are state rather
 * than record data: selected, set by setSelected and read by both isSelected and hasSelect, and
 * the int download flag, which hasDownload turns into a boolean.
 */
package com.seldeno.playerLib.model;

import java.util.List;

public class Movie {

    private String artist;
    private String artisttype;
    /**
     * cachecount, playcount and sharecount are stored as strings, so any arithmetic on them needs
     * parsing first.
     */
    private String cachecount;
    private String category;
    private String confirmer;
    private String created;
    private String description;
    private String director;
    private String editor;
    private String filmtypes;
    /**
     * id, rank, status and type read 0 when their setters are never called.
     */
    private int id;
    private String issued;
    private String issuedcompany;
    private String keywords;
    private String language;
    private String playcount;
    private String published;
    private int rank;
    private String sharecount;
    /**
     * Spelled souceurl, and its getter and setter keep that spelling, unlike Volumn's sourceurl.
     */
    private String souceurl;
    private String sourcename;
    private int status;
    private String tags;
    private String title;
    /**
     * An int here, while AdModel keeps its type as text.
     */
    private int type;
    private String types;
    private String uuid;
    /**
     * The single Video attached to the movie; null until setVideo runs.
     */
    private Video video;
    private String videoid;
    /**
     * List read by isEmpty; it must be set before that call.
     */
    private List<Volumn> volumns;
    /**
     * Stored and returned as the same reference given to setAds, so later changes by a caller show
     * through getAds.
     */
    private List<AdModel> ads;
    /**
     * False until setSelected(true) is called.
     */
    private boolean selected;
    private int download; //是否能下载
    private String imageuris;

    /**
     * Only the exact value 1 counts: download 1 gives true, while 0, 2 or -1 all give false.
     */
    public boolean hasDownload() {
        return download == 1;
    }

    /**
     * Raw flag for callers that need the number rather than the hasDownload result.
     */
    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public String getImageuris() {
        return imageuris;
    }

    public void setImageuris(String imageuris) {
        this.imageuris = imageuris;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setArtisttype(String artisttype) {
        this.artisttype = artisttype;
    }

    public void setCachecount(String cachecount) {
        this.cachecount = cachecount;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setConfirmer(String confirmer) {
        this.confirmer = confirmer;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public void setFilmtypes(String filmtypes) {
        this.filmtypes = filmtypes;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIssued(String issued) {
        this.issued = issued;
    }

    public void setIssuedcompany(String issuedcompany) {
        this.issuedcompany = issuedcompany;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPlaycount(String playcount) {
        this.playcount = playcount;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSharecount(String sharecount) {
        this.sharecount = sharecount;
    }

    public void setSouceurl(String souceurl) {
        this.souceurl = souceurl;
    }

    public void setSourcename(String sourcename) {
        this.sourcename = sourcename;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Stores the reference as given; later changes to that Video object are seen through getVideo.
     */
    public void setVideo(Video video) {
        this.video = video;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public void setAds(List<AdModel> ads) {
        this.ads = ads;
    }

    public String getArtist() {
        return artist;
    }

    public String getArtisttype() {
        return artisttype;
    }

    public String getCachecount() {
        return cachecount;
    }

    public String getCategory() {
        return category;
    }

    public String getConfirmer() {
        return confirmer;
    }

    public String getCreated() {
        return created;
    }

    public String getDescription() {
        return description;
    }

    public String getDirector() {
        return director;
    }

    public String getEditor() {
        return editor;
    }

    public String getFilmtypes() {
        return filmtypes;
    }

    public int getId() {
        return id;
    }

    public String getIssued() {
        return issued;
    }

    public String getIssuedcompany() {
        return issuedcompany;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getLanguage() {
        return language;
    }

    public String getPlaycount() {
        return playcount;
    }

    public String getPublished() {
        return published;
    }

    public int getRank() {
        return rank;
    }

    public String getSharecount() {
        return sharecount;
    }

    public String getSouceurl() {
        return souceurl;
    }

    public String getSourcename() {
        return sourcename;
    }

    public int getStatus() {
        return status;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getTypes() {
        return types;
    }

    public String getUuid() {
        return uuid;
    }

    public Video getVideo() {
        return video;
    }

    public String getVideoid() {
        return videoid;
    }

    public List<AdModel> getAds() {
        return ads;
    }

    /**
     * Returns the stored reference, which is null until setVolumns runs.
     */
    public List<Volumn> getVolumns() {
        return volumns;
    }

    /**
     * Stores the list reference without copying; isEmpty reads this same list afterward.
     */
    public void setVolumns(List<Volumn> volumns) {
        this.volumns = volumns;
    }

    /**
     * Delegates to the Volumn list, so it throws NullPointerException when setVolumns was never
     * called or was given null; an empty list gives true.
     */
    public boolean isEmpty() {
        return volumns.isEmpty();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Same result as isSelected; both read the selected field.
     */
    public boolean hasSelect() {
        return selected;
    }
}
