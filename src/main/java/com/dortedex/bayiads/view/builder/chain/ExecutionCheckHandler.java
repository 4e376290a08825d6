/*
 * Stops the chain when the root node has no execution node, so later links can read that node
 * without a null check; a null root node must be stopped by an earlier link.
 */
package com.dortedex.bayiads.view.builder.chain;

import com.dortedex.bayiads.view.builder.controller.AdController;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

/**
 * Goes on only when the reply carried an execution node.
 */
public class ExecutionCheckHandler extends CheckHandler {

    public ExecutionCheckHandler(CheckHandler next) {
        super(next);
    }

    @Override
    protected boolean check(AdController<?> controller, RootNode<?> rootNode) {
        return rootNode.getExecution() != null;
    }
}
