package com.veltatra.client.ads.internals.entity;

/**
 * A native ad's fields as JSON text, for the host to render.
 */
public class RenderData {
    /**
     * Null until set; the JSON is carried as text and not parsed here.
     */
    public String jsonText;
}
