// Stand-in for com.facebook.FacebookRequestError (Facebook Android SDK 4.x): the HTTP status and
// the message of a failed Graph request.
package com.facebook;

public final class FacebookRequestError {
    private final int requestStatusCode;
    private final String errorMessage;

    FacebookRequestError(int requestStatusCode, String errorMessage) {
        this.requestStatusCode = requestStatusCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "{HttpStatus: " + requestStatusCode + ", errorMessage: " + errorMessage + "}";
    }
}
