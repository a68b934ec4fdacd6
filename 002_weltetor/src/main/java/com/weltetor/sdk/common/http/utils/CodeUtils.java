/*
 * Creates a PKCE pair: a random verifier and its SHA-256 challenge, both encoded as URL-safe
 * Base64 without padding or line breaks.
 */
package com.weltetor.sdk.common.http.utils;

import android.util.Base64;

import com.weltetor.sdk.common.bean.PKCEParams;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class CodeUtils {

    public static PKCEParams generatePKCEParams() throws NoSuchAlgorithmException {
        // 1. 生成随机的 code_verifier
        SecureRandom secureRandom = new SecureRandom();
        // 32 random bytes encode to 43 characters, since 256 bits at 6 bits per character needs
        // 43.
        byte[] codeVerifierBytes = new byte[32];
        secureRandom.nextBytes(codeVerifierBytes);
        String codeVerifier = Base64.encodeToString(codeVerifierBytes,
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);

        // 2. 使用 SHA-256 进行哈希并编码
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        // The hash covers the verifier's UTF-8 text, not the raw random bytes; the 32-byte digest
        // also encodes to 43 characters.
        byte[] codeVerifierHash = sha256.digest(codeVerifier.getBytes(StandardCharsets.UTF_8));
        String codeChallenge = Base64.encodeToString(codeVerifierHash,
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);

        return new PKCEParams(codeVerifier, codeChallenge);
    }
}
