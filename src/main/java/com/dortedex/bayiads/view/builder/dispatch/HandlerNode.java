/*
 * One link of HandlerList, holding a handler object and its neighbours in both directions.
 */
package com.dortedex.bayiads.view.builder.dispatch;

class HandlerNode {
    final EventDispatcher owner;
    Object payload;
    HandlerNode prev;
    HandlerNode next;

    HandlerNode(EventDispatcher dispatcher) {
        this.owner = dispatcher;
    }
}
