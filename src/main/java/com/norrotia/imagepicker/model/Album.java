/*
 * Holds an album's id, name and a mutable image count, which starts at the constructor value and
 * grows by one on each addCount call.
 */
package com.norrotia.imagepicker.model;

/**
 * 相册（MediaStore 里的一个 bucket）。编号为 ALBUM_ID_ALL 的是“所有图片”。
 */
public class Album {

    public static final String ALBUM_ID_ALL = "-1";

    private final String id;
    private final String name;
    private int count;

    public Album(String id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void addCount() {
        count++;
    }

    /**
     * True only when the id equals ALBUM_ID_ALL; a null id gives false.
     */
    public boolean isAll() {
        return ALBUM_ID_ALL.equals(id);
    }
}
