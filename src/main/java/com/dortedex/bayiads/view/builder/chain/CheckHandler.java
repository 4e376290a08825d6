/*
 * Base of a chain of responsibility. Each link holds the next one, and handle runs its own check
 * and forwards the same controller and root node only when the check passes and a next link
 * exists. Because each constructor takes the next link, a chain is built from its last link back
 * to its first.
 */
package com.dortedex.bayiads.view.builder.chain;

import com.dortedex.bayiads.view.builder.controller.AdController;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

/**
 * One link of the chain that runs over a controller's root node after a reply: each link checks
 * or applies one part and passes on to the next one unless its check stops the chain.
 */
public abstract class CheckHandler {
    private final CheckHandler next;

    protected CheckHandler(CheckHandler next) {
        this.next = next;
    }

    public void handle(AdController<?> controller, RootNode<?> rootNode) {
        if (check(controller, rootNode) && next != null) {
            next.handle(controller, rootNode);
        }
    }

    /**
     * False stops the chain.
     */
    protected abstract boolean check(AdController<?> controller, RootNode<?> rootNode);
}
