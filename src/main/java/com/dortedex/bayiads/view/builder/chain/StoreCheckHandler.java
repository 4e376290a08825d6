/*
 * Lets the chain go on only once the controller's userStore has been opened, which initStores
 * does; before that, the chain stops here.
 */
package com.dortedex.bayiads.view.builder.chain;

import com.dortedex.bayiads.view.builder.controller.AdController;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

/**
 * Goes on only when the controller's store is open, since the orders change stored lists.
 */
public class StoreCheckHandler extends CheckHandler {

    public StoreCheckHandler(CheckHandler next) {
        super(next);
    }

    @Override
    protected boolean check(AdController<?> controller, RootNode<?> rootNode) {
        return controller.userStore != null;
    }
}
