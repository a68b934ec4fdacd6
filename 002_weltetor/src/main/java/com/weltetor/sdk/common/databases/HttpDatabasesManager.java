/*
 * Keeps failed HTTP requests in a SQLite table and replays them later. saveFailedRequest stores a
 * row, and getPendingRequests returns rows whose retry_count is below max_retries, highest
 * priority first and oldest first within a priority. retryPendingRequests sends each pending row
 * on a background thread, 10 seconds apart. A success deletes the row; a failure increments
 * retry_count and deletes the row once the limit is reached. init must be called once before any
 * other method.
 */
package com.weltetor.sdk.common.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.weltetor.sdk.common.http.HttpNetworkClient;
import com.weltetor.sdk.common.http.callback.HttpNetworkCallback;
import com.weltetor.sdk.common.http.callback.HttpNetworkError;
import com.weltetor.sdk.common.http.callback.HttpNetworkRequest;
import com.weltetor.sdk.common.http.callback.HttpNetworkResponse;
import com.weltetor.sdk.common.http.utils.SdkLog;
import com.weltetor.sdk.common.interfaces.OnItemCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 本地请求数据库
 */
public class HttpDatabasesManager extends BaseDatabasesManager {

    private static HttpDatabasesManager instance = null;
    /**
     * This field is separate from the inherited dbHelper, and init assigns only this one.
     */
    private RequestDatabaseHelper dbHelper;
    private Context context;

    private static final String TAG = "网络数据库管理";
    /**
     * When true, sendRequest skips the network and reports every replay as failed.
     */
    public static boolean isHttpDebug = false;

    private HttpDatabasesManager() {

    }

    public static synchronized HttpDatabasesManager getInstance() {
        if (instance == null) {
            instance = new HttpDatabasesManager();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
        this.dbHelper = new RequestDatabaseHelper(this.context);
        // Opens the database, which creates the table on first use. Before this runs, every query
        // or write throws IllegalStateException.
        this.db = this.dbHelper.getWritableDatabase();
    }

    /**
     * 保存失败的请求
     */
    public boolean saveFailedRequest(String url, String method, String headers, String body, int maxRetries, int priority) {
        // url and method are NOT NULL columns, so the method returns false without inserting when
        // either is empty.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(method)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(RequestDatabaseHelper.COLUMN_URL, url);
        values.put(RequestDatabaseHelper.COLUMN_METHOD, method);
        values.put(RequestDatabaseHelper.COLUMN_HEADERS, headers);
        values.put(RequestDatabaseHelper.COLUMN_BODY, body);
        // The save time orders requests of equal priority, oldest first.
        values.put(RequestDatabaseHelper.COLUMN_TIMESTAMP, System.currentTimeMillis());
        values.put(RequestDatabaseHelper.COLUMN_MAX_RETRIES, maxRetries);
        values.put(RequestDatabaseHelper.COLUMN_PRIORITY, priority);
        long rowId = insert(RequestDatabaseHelper.TABLE_REQUESTS, values);
        return rowId != -1;
    }

    /**
     * 获取所有未完成的请求（重试次数未达到最大值）
     */
    public List<NetworkRequest> getPendingRequests() {
        List<NetworkRequest> requestList = new ArrayList<>();

        // The filter compares two columns of the same row, so it needs no bind arguments.
        String selection = RequestDatabaseHelper.COLUMN_RETRY_COUNT + " < " + RequestDatabaseHelper.COLUMN_MAX_RETRIES;
        String orderBy = RequestDatabaseHelper.COLUMN_PRIORITY + " DESC, " + RequestDatabaseHelper.COLUMN_TIMESTAMP + " ASC";
        Cursor cursor = null;

        try {
            cursor = query(RequestDatabaseHelper.TABLE_REQUESTS, null, selection, null, null, null, orderBy);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    NetworkRequest request = new NetworkRequest();
                    request.id = cursor.getLong(cursor.getColumnIndexOrThrow(RequestDatabaseHelper.COLUMN_ID));
                    request.url = cursor.getString(cursor.getColumnIndexOrThrow(RequestDatabaseHelper.COLUMN_URL));
                    request.method = cursor.getString(cursor.getColumnIndexOrThrow(RequestDatabaseHelper.COLUMN_METHOD));
                    request.headers = cursor.getString(cursor.getColumnIndexOrThrow(RequestDatabaseHelper.COLUMN_HEADERS));
                    request.body = cursor.getString(cursor.getColumnIndexOrThrow(RequestDatabaseHelper.COLUMN_BODY));
                    request.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(RequestDatabaseHelper.COLUMN_TIMESTAMP));
                    request.retryCount = cursor.getInt(cursor.getColumnIndexOrThrow(RequestDatabaseHelper.COLUMN_RETRY_COUNT));
                    request.maxRetries = cursor.getInt(cursor.getColumnIndexOrThrow(RequestDatabaseHelper.COLUMN_MAX_RETRIES));
                    request.priority = cursor.getInt(cursor.getColumnIndexOrThrow(RequestDatabaseHelper.COLUMN_PRIORITY));
                    requestList.add(request);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return requestList;
    }

    /**
     * 增加请求的重试次数
     */
    public boolean incrementRetryCount(long requestId) {
        ContentValues values = new ContentValues();
        String selection = RequestDatabaseHelper.COLUMN_ID + " = ?";
        String[] selectionArgs = {String.valueOf(requestId)};

        // 先获取当前重试次数
        Cursor cursor = null;
        try {
            cursor = query(RequestDatabaseHelper.TABLE_REQUESTS,
                    new String[] {RequestDatabaseHelper.COLUMN_RETRY_COUNT},
                    selection, selectionArgs, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                // Only one column was requested, so its index is 0.
                int currentRetryCount = cursor.getInt(0);
                values.put(RequestDatabaseHelper.COLUMN_RETRY_COUNT, currentRetryCount + 1);

                // The count is read and then written as two separate statements.
                int rowsAffected = update(RequestDatabaseHelper.TABLE_REQUESTS, values, selection, selectionArgs);
                return rowsAffected > 0;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 删除请求（当请求成功后）
     */
    public boolean deleteSuccessfulRequest(long requestId) {
        String selection = RequestDatabaseHelper.COLUMN_ID + " = ?";
        String[] selectionArgs = {String.valueOf(requestId)};

        int rowsAffected = delete(RequestDatabaseHelper.TABLE_REQUESTS, selection, selectionArgs);
        return rowsAffected > 0;
    }

    /**
     * 重试所有待处理的请求
     */
    public void retryPendingRequests() {
        // The list is read on the calling thread, and only the sending runs on the new thread.
        List<NetworkRequest> pendingRequests = getPendingRequests();
        SdkLog.debug(TAG, "数据库存量:" + pendingRequests.size());
        if (pendingRequests.isEmpty()) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < pendingRequests.size(); i++) {
                    NetworkRequest request = pendingRequests.get(i);
                    SdkLog.debug(TAG, request.print());

                    sendRequest(request, new OnItemCallback<NetworkRequest>() {
                        @Override
                        public void onItemCallback(NetworkRequest item, boolean isSuccess) {
                            if (isSuccess) {
                                SdkLog.debug(TAG, "请求成功:" + item.id);
                                deleteSuccessfulRequest(item.id);
                            } else {
                                SdkLog.debug(TAG, "请求失败:" + item.id);
                                incrementRetryCount(item.id);
                                // This uses retryCount as it was when the list was read. With
                                // retryCount 2 and maxRetries 3, 2 + 1 >= 3, so the row is
                                // removed. With retryCount 0, the row stays with its count now 1.
                                if(item.retryCount + 1 >= item.maxRetries){
                                    deleteSuccessfulRequest(item.id);
                                }
                            }
                        }
                    });

                    try {
                        // The pause comes between sends, not after the last one. Three requests
                        // wait 20 seconds in total.
                        if(i < pendingRequests.size() - 1) {
                            Thread.sleep(10000);
                        }
                    } catch (InterruptedException e) {
                        // An interrupt ends the pass, and the unsent rows stay in the table for
                        // the next call.
                        SdkLog.error(TAG, "重试请求线程被中断");
                        break;
                    }
                }
            }
        }).start();
    }

    private void sendRequest(NetworkRequest item, OnItemCallback<NetworkRequest> onItemCallback) {
        // In debug mode the failure path runs directly, so retry counts grow without any network
        // traffic.
        if(isHttpDebug){
            onItemCallback.onItemCallback(item, false);
            return;
        }
        try {
            HttpNetworkRequest request = new HttpNetworkRequest(item.url);
            request.setMethod(item.method);

            // 解析请求头
            JSONObject headersJson = new JSONObject(item.headers);
            Iterator<String> keys = headersJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                request.addHeader(key, headersJson.getString(key));
            }

            // 设置请求体
            request.setRequestBody(item.body);

            request.setRetryRequest(true);

            HttpNetworkClient.sendRequest(request, new HttpNetworkCallback() {
                @Override
                public void onSuccess(HttpNetworkResponse response) {
                    onItemCallback.onItemCallback(item, true);
                }

                @Override
                public void onError(HttpNetworkError error) {
                    onItemCallback.onItemCallback(item, false);
                }

                @Override
                public void onCancel() {

                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 清除所有请求记录
     */
    public void clear() {
        // Only rows still below their retry limit are deleted, because the ids come from
        // getPendingRequests.
        List<NetworkRequest> pendingRequests = getPendingRequests();
        for (NetworkRequest request : pendingRequests) {
            deleteSuccessfulRequest(request.id);
        }
    }

    private void startTimer() {

    }

    /**
     * Plain copy of one table row, filled by getPendingRequests.
     */
    public static class NetworkRequest {
        public long id;
        public String url;
        public String method;
        public String headers;
        public String body;
        public long timestamp;
        public int retryCount;
        public int maxRetries;
        public int priority;

        /**
         * Multi-line dump of every field, used for debug logging.
         */
        public String print() {
            return "|url = " + url + "|\n"
                    + "|method = " + method + "|\n"
                    + "|headers = " + headers + "|\n"
                    + "|body = " + body + "|\n"
                    + "|timestamp = " + timestamp + "|\n"
                    + "|retryCount = " + retryCount + "|\n"
                    + "|maxRetries = " + maxRetries + "|\n"
                    + "|priority = " + priority + "|\n";
        }
    }
}
