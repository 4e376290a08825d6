/*
 * Request-side stage that builds, compresses or sends a context.
 */
package com.dortedex.bayiads.view.builder.dispatch.handler;

public interface ResultDeliverer<T> {
    void deliver(T handle);
}
