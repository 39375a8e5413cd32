/*
 * Callback invoked once an ad has been shown.
 */
package com.renreto.checker.dialogs;

public interface AdShownListener {

    void onAdShowed();
}
