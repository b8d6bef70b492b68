// Stand-in for LinkedME's LMError: why a LinkedME request (e.g. creating a short link) failed.
package com.microquation.linkedme.android.referral;

public class LMError {
    private final String message;
    private final int errorCode;

    public LMError(String message, int errorCode) {
        this.message = message;
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return message;
    }
}
