package com.veltatra.client.ads.internals.entity;

/**
 * Where a click went down and up, in pixels; click reports carry it as query parameters.
 */
public class ClickPosition {

    public int downX, downY, upX, upY;

    public String appendTo(String url) {
        // Uses & after an existing query and ? otherwise: "p?a=1" gets "&down_x=3...".
        return url + (url.contains("?") ? "&" : "?") + "down_x=" + downX + "&down_y=" + downY
                + "&up_x=" + upX + "&up_y=" + upY;
    }
}
