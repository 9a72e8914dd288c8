/*
 * Builds CursorLoaders that query external video storage through MediaStore, keeping videos above
 * a minimum size, optionally limited to one album bucket, and sorted newest first by capture time.
 * Callers go through the static factories because the constructor is private.
 */
package com.norrotia.imagepicker.loader;

import android.content.Context;
import android.content.CursorLoader;
import android.net.Uri;
import android.provider.MediaStore;

import com.norrotia.imagepicker.model.Album;

@SuppressWarnings("ALL")
public class VideoLoader extends CursorLoader {

    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.DATA
    };

    /**
     * The or clause also admits rows with no recorded size; because of that or, the album query
     * wraps this text in parentheses so the bucket condition applies to both branches.
     */
    private static final String SELECTION_SIZE = MediaStore.Video.Media.SIZE + " > ? or "+MediaStore.Video.Media.SIZE+" is null";
    private static final String ORDER_BY = MediaStore.Video.Media.DATE_TAKEN + " DESC";

    private VideoLoader(Context context, Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    public static CursorLoader newInstance(Context context, Album album) {

        // A minimum size of 0 keeps every video whose size is positive or unknown.
        return newInstance(context, album, 0);
    }

    /**
     * A null album, or one whose isAll returns true, queries every bucket; otherwise the album id
     * binds the first placeholder and the size the second, so a size of 1024 gives the arguments
     * {id, "1024"}.
     */
    public static CursorLoader newInstance(Context context, Album album, long size) {
        if (album != null && !album.isAll()) {
            return new VideoLoader(context,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION,
                    MediaStore.Video.Media.BUCKET_ID + " = ? and (" + SELECTION_SIZE + ")",
                    new String[]{album.getId(), size + ""},
                    ORDER_BY);
        } else {
            return new VideoLoader(context,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION,
                    SELECTION_SIZE,
                    new String[]{size + ""},
                    ORDER_BY);
        }
    }


}
