/*
 * Static PKCE parameters shared by every subclass; Sdk reads and clears them during authorization.
 */
package com.weltetor.core.sdk;

import com.weltetor.sdk.common.bean.PKCEParams;

/**
 * SDK基类
 */
public abstract class BaseSdk {
    static PKCEParams pkceParams = null;
}
