/*
 * Declares a run step that returns a boolean, plus hooks for before and after it.
 */
package com.fenvetec.app.util;

public interface Callback {
    boolean onRun();
    void onBefore();
    void onAfter(boolean isOk);
}
