package com.tencent.map.track.storage;

/**
 * Splits an exchange into sending the data and then receiving the response for the returned
 * request.
 */
public interface HttpTransport {

    /**
     * Send the specified request to remote server.
     *
     * @param servers Server URL.
     * @param data The request raw data
     * @return The request sent by the transport.
     */
    public RequestWriter send(String servers, byte[] data);


    /**
     * Receive the http server response.
     *
     * @param request The http request
     * @return The server response for the specified request.
     */
    public HttpResponse receive(RequestWriter request);

}
