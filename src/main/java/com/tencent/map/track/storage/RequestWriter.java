package com.tencent.map.track.storage;

/**
 * A request sent to the remote server.
 */
public interface RequestWriter {

    /**
     * @param compressed Whether the request is compressed.
     */
    public void setCompressed(boolean compressed);

    /**
     * @param maxRetries The max retry time number.
     */
    public void setRetries(int maxRetries);

    /**
     * @param flag The flag value.
     */
    public void setFlag(boolean flag);

    /**
     * @param status status code
     */
    public void setStatus(int status);

    /**
     * Add the header for the HTTP request.
     *
     * @param key Header key.
     * @param value Header value.
     */
    public void setHeader(String key, String value);

}
