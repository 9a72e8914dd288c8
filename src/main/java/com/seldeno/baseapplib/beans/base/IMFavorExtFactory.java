/*
 * Factory for FavorImExt objects used as text, image or voice message extras. The three public
 * methods pass a fixed type tag and a fixed Chinese description into one private create method.
 * That method decides which fields to fill from the tag. In every case the nickname is set last.
 */
package com.seldeno.baseapplib.beans.base;

import com.seldeno.baseapplib.beans.FavorImExt;

public class IMFavorExtFactory {

    public static FavorImExt createText(String nickName, String content) {
        // Passes an empty URL and zero duration, since the TEXT branch only uses the content text.
        return create("TEXT", nickName, content, "", 0);
    }

    public static FavorImExt createImage(String nickName, String url) {
        return create("IMAGE", nickName, "图片", url, 0);
    }

    /**
     * time is stored unchanged as the duration; its unit is whatever the caller supplies.
     */
    public static FavorImExt createVoice(String nickName, String url, long time) {
        return create("VOICE", nickName, "语音", url, time);
    }

    private static FavorImExt create(String type, String nickName, String desc, String url, long time) {
        FavorImExt favorExt;
        // The type is always one of the three literals passed above, so switching on a null String
        // cannot happen from these callers. An unknown tag falls through to default and is built
        // as TEXT.
        switch (type) {
            case "IMAGE":
                favorExt = new FavorImExt("IMAGE");
                favorExt.setPlayUrl(url);
                break;
            case "VOICE":
                favorExt = new FavorImExt("VOICE");
                favorExt.setPlayUrl(url);
                favorExt.setDuration(time);
                break;
            case "TEXT":
            default:
                favorExt = new FavorImExt("TEXT");
                // Only the TEXT branch sets content, using desc. The IMAGE and VOICE branches set
                // the play URL (and, for VOICE, the duration) and never set content.
                favorExt.setContent(desc);
                break;

        }


        favorExt.setNickname(nickName);
        return favorExt;
    }
}
