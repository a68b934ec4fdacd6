/*
 * Starts file transfers through HttpNetworkClient with an optional progress callback. Uploads go
 * to the SDK server with the usual SDK headers, while downloads fetch the URL as given, with no
 * SDK headers, into the destination file.
 */
package com.weltetor.sdk.common.http.api;

import com.weltetor.sdk.common.http.HttpNetworkClient;
import com.weltetor.sdk.common.http.callback.FileDownloadRequest;
import com.weltetor.sdk.common.http.callback.FileUploadRequest;
import com.weltetor.sdk.common.http.callback.HttpNetworkCallback;
import com.weltetor.sdk.common.http.interfaces.HttpNetworkProgressCallback;

import java.io.File;

public class FileApi extends BaseApi {

    public static void uploadFile(File file, HttpNetworkCallback callback, HttpNetworkProgressCallback progress) {
        HttpNetworkClient.sendRequest(withHeaders(new FileUploadRequest(BASE_URL + "/sdk/file/upload", file)), callback, progress);
    }

    public static void downloadFile(String url, File dest, HttpNetworkCallback callback, HttpNetworkProgressCallback progress) {
        HttpNetworkClient.sendRequest(new FileDownloadRequest(url, dest), callback, progress);
    }
}
