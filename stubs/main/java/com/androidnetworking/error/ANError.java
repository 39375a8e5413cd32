// Stand-in for the AndroidNetworking library's error: why a request failed (no answer, or an HTTP error).
package com.androidnetworking.error;

public class ANError extends Exception {
    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
