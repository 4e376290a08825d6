package com.dortedex.bayiads.view.builder.controller;

import com.dortedex.bayiads.view.builder.chain.ExecutionHandler;
import com.dortedex.bayiads.view.builder.chain.NodeBCheckHandler;
import com.dortedex.bayiads.view.builder.chain.NodeCCheckHandler;
import com.dortedex.bayiads.view.builder.chain.NodeDCheckHandler;

class AdLoadTask implements Runnable {
    final AdController owner;

    AdLoadTask(AdController controller) {
        this.owner = controller;
    }

    @Override
    public void run() {
        new NodeBCheckHandler(new NodeCCheckHandler(new NodeDCheckHandler(new ExecutionHandler(null)))).handle(this.owner, this.owner.getBusinessInfo().getRootNode());
    }
}
