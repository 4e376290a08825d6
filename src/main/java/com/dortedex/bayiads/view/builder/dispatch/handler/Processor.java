/*
 * Response-side stage that decodes, parses or retries using a filled-in context.
 */
package com.dortedex.bayiads.view.builder.dispatch.handler;

public interface Processor<T> {
    void process(T data);
}
