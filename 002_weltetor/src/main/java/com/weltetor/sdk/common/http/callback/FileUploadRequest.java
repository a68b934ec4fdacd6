/*
 * Describes a file upload sent as POST: the file, the name and form field it goes under (field
 * defaults to "file"), extra string parameters, and resume state made of a resumable flag and the
 * count of bytes already uploaded.
 */
package com.weltetor.sdk.common.http.callback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileUploadRequest extends HttpNetworkRequest {
    private File file;
    private String fileName;
    private String fileFieldName = "file";
    private Map<String, String> additionalParams = new HashMap<>();
    private boolean isResumable = true;
    private long uploadedBytes = 0;
    
    /**
     * The file must be non-null because its name is read at once; that name becomes the default
     * file name, and the method is set to POST.
     */
    public FileUploadRequest(String url, File file) {
        super(url);
        this.file = file;
        this.fileName = file.getName();
        setMethod("POST");
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileFieldName(String fieldName) {
        this.fileFieldName = fieldName;
    }

    /**
     * Reusing a key replaces its earlier value.
     */
    public void addAdditionalParam(String key, String value) {
        additionalParams.put(key, value);
    }

    public void setIsResumable(boolean isResumable) {
        this.isResumable = isResumable;
    }

    public void setUploadedBytes(long uploadedBytes) {
        this.uploadedBytes = uploadedBytes;
    }

    public File getFile() { return file; }
    public String getFileName() { return fileName; }
    public String getFileFieldName() { return fileFieldName; }
    /**
     * Returns the live map, not a copy, so edits made through it change this request's parameters.
     */
    public Map<String, String> getAdditionalParams() { return additionalParams; }
    public boolean isResumable() { return isResumable; }
    public long getUploadedBytes() { return uploadedBytes; }
}
