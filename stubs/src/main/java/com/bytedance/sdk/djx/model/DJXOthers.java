// Stand-in for the Pangle short-drama SDK's DJXOthers (extra info with a service answer).
package com.bytedance.sdk.djx.model;

public class DJXOthers {
}
