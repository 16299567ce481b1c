// Stand-in for com.facebook.HttpMethod (Facebook Android SDK 4.x).
package com.facebook;

public enum HttpMethod {
    GET,
    POST
}
