package com.tencent.map.track.storage;

/**
 * The registry of report channels: items dispatched to a channel wait in its TrackRule.
 */
final class TrackDispatcher {
    private static final ConfigGroup channels = new ConfigGroup("track");

    static synchronized TrackRule getTracker(String key) {
        return channels.getChannels().get(key);
    }

    static synchronized void dispatch(String channel, TrackRequest data, int coordinateType, int bizType) {
        TrackRule rule = channels.getChannels().get(channel);
        if (rule == null) {
            // The first dispatch to an unknown channel creates its rule, passing the channel as
            // both arguments.
            rule = new TrackRule(channel, channel);
            channels.addChannel(rule);
        }
        // Overwrites any types the item already carried.
        data.coordinateType = coordinateType;
        data.bizType = bizType;
        rule.items.add(data);
    }
}
