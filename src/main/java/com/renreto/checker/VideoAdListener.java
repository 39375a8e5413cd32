/*
 * Receives a video ad's outcome: failure, or completion with a skipped flag.
 */
package com.renreto.checker;

public interface VideoAdListener {
    void fail();
    void onComplete(boolean skipped);
}
