package com.veltatra.client.ads.internals.entity;

/**
 * What a native ad is created from: its render data.
 */
public class AdCreationData {
    /**
     * Null until assigned, so readers must check it or set it first.
     */
    public RenderData renderData;
}
