package com.freehand.crop;

/**
 * Told by SomeView when the finger is lifted and the drawn outline has been closed.
 */
public interface FreeHandDoneListener {
    /**
     * Called once per outline, from onTouchEvent on the UI thread.
     */
    void cropDone();
}
