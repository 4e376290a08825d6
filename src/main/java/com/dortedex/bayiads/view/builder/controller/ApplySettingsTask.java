/*
 * Runs, as a Runnable, a fixed handler chain over the owning controller's root node:
 * SettingsHandler, then StoreCheckHandler, ExecutionCheckHandler and ExecutionHandler, the last
 * with no successor.
 */
package com.dortedex.bayiads.view.builder.controller;

import com.dortedex.bayiads.view.builder.chain.ExecutionHandler;
import com.dortedex.bayiads.view.builder.chain.SettingsHandler;
import com.dortedex.bayiads.view.builder.chain.StoreCheckHandler;
import com.dortedex.bayiads.view.builder.chain.ExecutionCheckHandler;

class ApplySettingsTask implements Runnable {
    final AdController owner;

    ApplySettingsTask(AdController controller) {
        this.owner = controller;
    }

    @Override
    public void run() {
        // The chain is built anew on each run and the nesting fixes its order. The root node is
        // read from the business info when the task runs, not when it is made.
        new SettingsHandler(new StoreCheckHandler(new ExecutionCheckHandler(new ExecutionHandler(null)))).handle(this.owner, this.owner.getBusinessInfo().getRootNode());
    }
}
