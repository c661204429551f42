/*
 * Describes one upload channel: its key and value, a weight, and a list of track requests that
 * starts out empty. ConfigGroup stores rules in its map by the key field.
 */
package com.tencent.map.track.storage;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报通道
 */
public final class TrackRule {

    /**
     * 通道key
     */
    public String key;
    public String value;
    public int weight;

    /**
     * 通道内容
     */
    public List<TrackRequest> items;

    public TrackRule(String key, String value) {
        this.key = key;
        this.value = value;
        this.items = new ArrayList<TrackRequest>();
    }

}
