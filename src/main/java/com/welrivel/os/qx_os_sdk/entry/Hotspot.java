/*
 * A row of the hot list, filled by Gson from the reply's list entries by field name; subHotspots
 * nests further rows of the same shape.
 */
package com.welrivel.os.qx_os_sdk.entry;

import java.util.List;

/**
 * A hot-news row with optional sub items.
 */
public class Hotspot {
    private String title;
    private String date;
    private String cover;
    private List<Hotspot> subHotspots;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getCover() {
        return cover;
    }

    public List<Hotspot> getSubHotspots() {
        return subHotspots;
    }
}
