/*
 * Describes a download of a URL into a local file, carrying a resume offset (default 0) and a
 * resumable flag (default true) for the transfer code to read.
 */
package com.weltetor.sdk.common.http.callback;

import java.io.File;

public class FileDownloadRequest extends HttpNetworkRequest {
    private long resumeOffset = 0;
    private boolean isResumable = true;
    private File destinationFile;
    
    public FileDownloadRequest(String url, File destinationFile) {
        super(url);
        this.destinationFile = destinationFile;
    }

    /**
     * No range check: zero or negative offsets are stored as given.
     */
    public void setResumeOffset(long offset) {
        this.resumeOffset = offset;
    }

    public void setIsResumable(boolean isResumable) {
        this.isResumable = isResumable;
    }

    public File getDestinationFile() { return destinationFile; }
    public long getResumeOffset() { return resumeOffset; }
    public boolean isResumable() { return isResumable; }
}
