/*
 * Applies the execution node's one order, deleting an ad by id through the controller, and always
 * lets the chain go on.
 */
package com.dortedex.bayiads.view.builder.chain;

import com.dortedex.bayiads.view.builder.controller.AdController;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

/**
 * Carries out the server's orders: deleteAdId removes that ad from the stored lists. The orders
 * are then cleared so they run once.
 */
public class ExecutionHandler extends CheckHandler {

    public ExecutionHandler(CheckHandler next) {
        super(next);
    }

    @Override
    protected boolean check(AdController<?> controller, RootNode<?> rootNode) {
        // Reads getExecution without a null check, so an earlier link must make sure the execution
        // node is present.
        Integer deleteAdId = rootNode.getExecution().getDeleteAdId();
        if (deleteAdId != null) {
            controller.removeAdAndPersist(deleteAdId);
        }
        // Cleared even when no id was given, so a later run over the same root node does nothing.
        rootNode.setExecution(null);
        return true;
    }
}
