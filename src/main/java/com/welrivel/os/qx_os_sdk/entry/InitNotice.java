/*
 * Holds the init reply's notice as read from a JSON object by parse; the getters only return the
 * parsed fields.
 */
package com.welrivel.os.qx_os_sdk.entry;

import org.json.JSONObject;

/**
 * The notice of the init reply. urlType "1" opens the link in the browser; an image (portrait or
 * landscape) replaces the text.
 */
public class InitNotice {
    private String id;
    private String title;
    private String content;
    private String url;
    private String urlType;
    private String image;
    private String landImage;

    /**
     * optString turns every missing key into an empty string, so the getters never return null and
     * callers test for emptiness instead. url_type and land_image feed urlType and landImage.
     */
    static InitNotice parse(JSONObject o) {
        InitNotice n = new InitNotice();
        n.id = o.optString("id");
        n.title = o.optString("title");
        n.content = o.optString("content");
        n.url = o.optString("url");
        n.urlType = o.optString("url_type");
        n.image = o.optString("image");
        n.landImage = o.optString("land_image");
        return n;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlType() {
        return urlType;
    }

    public String getImage() {
        return image;
    }

    public String getLandImage() {
        return landImage;
    }
}
