/*
 * Groups upload channels under a group name, keyed by each channel's key, so callers can add
 * channels and read them back as a map.
 */
package com.tencent.map.track.storage;

import java.util.HashMap;
import java.util.Map;

public final class ConfigGroup {

    /**
     * 通道组名称
     */
    private String name;
    /**
     * 通道
     */
    private Map<String, TrackRule> channels;

    public ConfigGroup(String name) {
        this.name = name;
        this.channels = new HashMap<String, TrackRule>();
    }

    public final String getName() {
        return name;
    }

    public final void addChannel(TrackRule channel) {
        // A channel whose key is already present replaces the earlier one.
        this.channels.put(channel.key, channel);
    }

    public final Map<String, TrackRule> getChannels() {
        // Returns the live internal map, so changes made through it also change this group.
        return this.channels;
    }
}
