/*
 * Plain data holder for one ad record, filled field by field through its setters and read back
 * through getters. Two getters add behavior: the image getter substitutes a fixed default address
 * when the stored value is empty, and the type getter parses the stored text into an int.
 */
package com.seldeno.playerLib.model;

import android.text.TextUtils;

public class AdModel {

    /**
     * Numeric fields read 0 and text fields read null until their setters run.
     */
    private int adduration;
    private int clickcount;
    private String confirmer;
    private String created;
    private String description;
    private String editor;
    private String h5url;
    private int id;
    private String imagesuri;
    private String keywords;
    private String published;
    private int start;
    private int status;
    private String targeturl;
    /**
     * Kept as text here even though getType returns an int.
     */
    private String type;
    private String uuid;
    private String videouri;
    private int viewcount;

    public void setAdduration(int adduration) {
        this.adduration = adduration;
    }

    public void setClickcount(int clickcount) {
        this.clickcount = clickcount;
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

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImagesuri(String imagesuri) {
        this.imagesuri = imagesuri;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTargeturl(String targeturl) {
        this.targeturl = targeturl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setViewcount(int viewcount) {
        this.viewcount = viewcount;
    }

    public int getAdduration() {
        return adduration;
    }

    public int getClickcount() {
        return clickcount;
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

    public String getEditor() {
        return editor;
    }

    public String getH5url() {
        return h5url;
    }

    public int getId() {
        return id;
    }

    public String getImagesuri() {
        // TextUtils.isEmpty covers both null and "", so either yields the built-in default image
        // address; any non-empty value, even one made of spaces, is returned as stored.
        return TextUtils.isEmpty(imagesuri) ? "http://media.example/test/default.jpg" : imagesuri;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getPublished() {
        return published;
    }

    public int getStart() {
        return start;
    }

    public int getStatus() {
        return status;
    }

    public String getTargeturl() {
        return targeturl;
    }

    public int getType() {
        // Parses on every call: a stored "3" returns 3, while null or non-numeric text such as
        // "video" makes Integer.valueOf throw NumberFormatException; the Integer result is then
        // unboxed to int.
        return Integer.valueOf(type);
    }

    public String getUuid() {
        return uuid;
    }

    public int getViewcount() {
        return viewcount;
    }

    public String getVideouri() {
        return videouri;
    }
}
