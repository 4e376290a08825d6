/*
 * Doubly linked list that lets one chain be walked both ways. Processors are called from head to
 * tail and result deliverers from tail to head. Objects of neither type stay in the list but are
 * skipped, and an object implementing both is called in each walk.
 */
package com.dortedex.bayiads.view.builder.dispatch;

import com.dortedex.bayiads.view.builder.dispatch.handler.Processor;
import com.dortedex.bayiads.view.builder.dispatch.handler.RequestContext;
import com.dortedex.bayiads.view.builder.dispatch.handler.ResultDeliverer;

class HandlerList {
    final EventDispatcher owner;
    private HandlerNode head;
    private HandlerNode tail;

    HandlerList(EventDispatcher dispatcher) {
        this.owner = dispatcher;
    }

    // Walks the handlers from first to last.
    public void processAll(RequestContext request) {
        for (HandlerNode node = head; node != null; node = node.next) {
            // Objects that are not Processors are passed over.
            if (node.payload instanceof Processor) {
                ((Processor) node.payload).process(request);
            }
        }
    }

    /**
     * Appends at the tail. On the first add, head and tail both end up pointing at the new node,
     * and prev is linked before tail moves so the backward walk reaches every node.
     */
    public void add(Object obj) {
        HandlerNode node = new HandlerNode(owner);
        node.payload = obj;
        node.prev = tail;
        if (head == null) {
            head = node;
        }
        if (tail != null) {
            tail.next = node;
        }
        tail = node;
    }

    // Walks the handlers from last to first.
    public void deliverAll(RequestContext request) {
        for (HandlerNode node = tail; node != null; node = node.prev) {
            // Objects that are not ResultDeliverers are passed over.
            if (node.payload instanceof ResultDeliverer) {
                ((ResultDeliverer) node.payload).deliver(request);
            }
        }
    }
}
