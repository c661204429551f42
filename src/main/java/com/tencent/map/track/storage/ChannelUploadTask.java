/*
 * Holds one upload job's settings and, when run, passes them all unchanged to TrackUploader.upload
 * with a trailing 0. Meant to be handed to a thread or executor so the upload happens off the
 * caller's thread.
 */
package com.tencent.map.track.storage;

import java.util.Map;

final class ChannelUploadTask implements Runnable {

    private String taskName;
    private int batchSize;
    private int interval;
    private String endpoint;
    private Map headers;
    private Map extras;
    private boolean compress;

    ChannelUploadTask(String taskName, int batchSize, int interval, String endpoint, Map headers, Map extras, boolean compress){
        this.taskName = taskName;
        this.batchSize = batchSize;
        this.interval = interval;
        this.endpoint = endpoint;
        this.headers = headers;
        this.extras = extras;
        this.compress = compress;
    }

    @Override
    public final void run() {
        // The values are fixed at construction, so each run of the same task sends the same
        // settings.
        TrackUploader.upload(taskName, batchSize, interval, endpoint, headers, extras, compress, 0);
    }

}
