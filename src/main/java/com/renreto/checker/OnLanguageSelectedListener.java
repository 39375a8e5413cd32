/*
 * Callback interface that receives one chosen Language through its single onSelected method.
 */
package com.renreto.checker;

public interface OnLanguageSelectedListener {

    void onSelected(Language language);
}
