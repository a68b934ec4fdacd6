/*
 * Holds the hotfix package settings read from configuration (a version string, a download URL and
 * the expected MD5) and a map of extra per-key settings. update() compares the digits of
 * coreVersion with SDKConfig's SDK version code. When the server version is newer, downloadHotfix
 * saves the package as _hotfix.jar in the internal directory and checks it with md5Of. Only when
 * the check passes does it write the expected MD5 to the _hotfix.jar.md5 file next to it.
 * buildExtConfig must run before getExtConfig or hasExtConfig, because it is the only place the
 * map is created.
 */
package com.weltetor.sdk.common.bean;

import com.weltetor.sdk.common.http.api.FileApi;
import com.weltetor.sdk.common.http.callback.HttpNetworkCallback;
import com.weltetor.sdk.common.http.callback.HttpNetworkError;
import com.weltetor.sdk.common.http.callback.HttpNetworkResponse;
import com.weltetor.sdk.common.http.utils.SdkLog;
import com.weltetor.sdk.common.utils.FileUtils;
import com.weltetor.sdk.common.utils.SdkUtils;
import com.weltetor.sdk.common.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkConfigCoreBean {

    private String coreVersion;
    private String coreUrl;
    private String coreMd5;

    /**
     * Null until buildExtConfig runs. Entries are keyed by each entry's "key" value, so a later
     * entry with the same key replaces an earlier one.
     */
    private Map<String, ExtConfig> extConfigs;

    public String getCoreVersion() {
        return coreVersion;
    }

    public void setCoreVersion(String coreVersion) {
        this.coreVersion = coreVersion;
    }

    public String getCoreUrl() {
        return coreUrl;
    }

    public void setCoreUrl(String coreUrl) {
        this.coreUrl = coreUrl;
    }

    public String getCoreMd5() {
        return coreMd5;
    }

    public void setCoreMd5(String coreMd5) {
        this.coreMd5 = coreMd5;
    }

    /**
     * Returns null for an absent key. This needs buildExtConfig to have been called first.
     */
    public ExtConfig getExtConfig(String key) {
        if (extConfigs.containsKey(key)) {
            return extConfigs.get(key);
        }
        return null;
    }

    public boolean hasExtConfig(String key) {
        return extConfigs.containsKey(key);
    }

    public boolean isInitGame = false;
    public boolean isInitMission = false;

    /**
     * 更新热修复包
     */
    public void update() {
        SdkLog.info("==========>开始更新热修复包,服务器版本:" + coreVersion);
        if (StringUtils.isEmpty(coreVersion)) {
            return;
        }

        try {
            // Every non-digit is removed before parsing, so "1.2.3" becomes 123. A version with no
            // digits becomes "", and the NumberFormatException is caught below.
            int newVersion = Integer.parseInt(coreVersion.replaceAll("[^0-9]", ""));
            // Only a strictly greater number starts a download. An equal version is skipped.
            if (newVersion > SDKConfig.getInstance().getSdkVersionCode()) {
                downloadHotfix(coreUrl);
            } else {
                SdkLog.info("==========>终止更新热修复包,服务器版本:" + newVersion + ",当前版本:" + SDKConfig.getInstance().getSdkVersionCode());
            }
        } catch (Exception e) {
            SdkLog.error(e);
        }
    }

    /**
     * 下载热修复包
     */
    private void downloadHotfix(String fileUrl) {
        if (StringUtils.isEmpty(fileUrl)) {
            return;
        }
        final File topDir = new File(SDKConfig.getInstance().getApplication().getFilesDir(), SDKConfig.INTERNAL_DIR);
        final File hotfixFile = new File(topDir, "_hotfix.jar");
        // Any earlier package is removed first, so the old jar is gone even if this download then
        // fails.
        if (hotfixFile.exists()) {
            hotfixFile.delete();
        }

        FileApi.downloadFile(fileUrl, hotfixFile, new HttpNetworkCallback() {
            @Override
            public void onSuccess(HttpNetworkResponse response) {
                // md5Of returns null if the file cannot be read, and that is treated as a failed
                // check.
                String fileMd5 = md5Of(hotfixFile);
                // The package is rejected when no MD5 is expected, when none could be computed, or
                // when they differ. coreMd5 is trimmed and compared ignoring case, so an
                // upper-case server hash still matches. A rejected file is deleted.
                if (StringUtils.isEmpty(coreMd5) || fileMd5 == null || !coreMd5.trim().equalsIgnoreCase(fileMd5)) {
                    SdkLog.info("==========>插件包校验失败:" + hotfixFile);
                    if (hotfixFile.exists()) {
                        hotfixFile.delete();
                    }
                    return;
                }
                // The jar version is read only for the log line below.
                String version = SdkUtils.getJarVersion(
                        SDKConfig.getInstance().getApplication(),
                        hotfixFile
                );
                SdkLog.info("==========>下载插件包版本:" + version + " ,下载文件:" + hotfixFile);

                // The MD5 file is written only after the package has passed the check.
                FileUtils.writeString(new File(topDir, "_hotfix.jar.md5"), coreMd5);
            }

            @Override
            public void onError(HttpNetworkError error) {
                SdkLog.info("==========>下载插件包失败:" + error.toString());
            }

            @Override
            public void onCancel() {

            }
        }, null);
    }

    /**
     * Reads the file in 8 KB chunks and returns 32 lower-case hex characters, two per digest byte.
     * It returns null on any exception.
     */
    private static String md5Of(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking turns the signed byte into 0 to 255 before formatting. For example, byte
                // -1 becomes 255 and is written as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            SdkLog.error(e);
            return null;
        }
    }

    @Override
    public String toString() {
        return "SdkConfigCoreBean{" +
                "coreVersion='" + coreVersion + '\'' +
                ", coreUrl='" + coreUrl + '\'' +
                ", coreMd5='" + coreMd5 + '\'' +
                ", extConfigs=" + extConfigs +
                '}';
    }

    /**
     * Replaces the map on every call, so a null or empty array leaves an empty map. Each element
     * needs the string fields key, id and secret. If one is missing, getString throws; entries
     * already added stay and the remaining elements are skipped.
     */
    public void buildExtConfig(JSONArray jsonArray) {
        extConfigs = new HashMap<>();

        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ExtConfig extConfig = new ExtConfig();
                extConfig.setKey(jsonObject.getString("key"));
                extConfig.setId(jsonObject.getString("id"));
                extConfig.setSecret(jsonObject.getString("secret"));
                extConfigs.put(extConfig.getKey(), extConfig);
            }
        } catch (Exception e) {
            SdkLog.error(e);
        }
    }


    /**
     * Holds one extra settings entry (key, id and secret) as parsed by buildExtConfig.
     */
    public static class ExtConfig {
        private String key;
        private String id;
        private String secret;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSecret() {
            return secret;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }

        @Override
        public String toString() {
            return "ExtConfig{" +
                    "key='" + key + '\'' +
                    ", id='" + id + '\'' +
                    ", secret='" + secret + '\'' +
                    '}';
        }
    }
}
