package com.tencent.map.track.storage;

public interface TrackSink {

    /**
     * Adds a header that is sent with later uploads.
     */
    public void putHeader(String name, String value);

    /**
     * Send the data to the specified host.
     *
     * @param targetHost Server host.
     * @param data The data ready to send.
     * @param path Request path.
     */
    public void upload(String targetHost, byte[] data, String path);

    /**
     * Pushes out any pending data.
     */
    public void flush();
}
