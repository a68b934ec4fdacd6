/*
 * Immutable holder for a PKCE verifier and challenge pair; the constructor stores both strings as
 * given, and nothing here checks them or derives one from the other.
 */
package com.weltetor.sdk.common.bean;

/**
 * PKCE校验参数：code_verifier 留在本地，code_challenge 交给宿主换取授权码
 */
public class PKCEParams {
    private final String codeVerifier;
    private final String codeChallenge;

    public PKCEParams(String codeVerifier, String codeChallenge) {
        this.codeVerifier = codeVerifier;
        this.codeChallenge = codeChallenge;
    }

    public String getCodeVerifier() {
        return codeVerifier;
    }

    public String getCodeChallenge() {
        return codeChallenge;
    }
}
