package com.calsano.utils;

/**
 * Something holding resources that are freed by dispose().
 */
public interface Disposable {
    /**
     * Each implementing class decides which resources this frees and how.
     */
    void dispose();
}
