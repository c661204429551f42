package com.tencent.map.track.storage;

/**
 * Gives access to the status code, size, raw body and headers of a server reply.
 */
public interface HttpResponse {

    /**
     * Retrieve the server's response code.
     *
     * @return The response code.
     */
    public int getCode();


    /**
     * Retrieve the server's original response size.
     *
     * @return The response size.
     */
    public int getSize();


    /**
     * Retrieve the server response raw data.
     *
     * @return The raw of the server response.
     */
    public byte[] getBody();


    /**
     * Retrieve the specified header.
     *
     * @param key The header key.
     * @return The header value.
     */
    public String getHeader(String key);

}
