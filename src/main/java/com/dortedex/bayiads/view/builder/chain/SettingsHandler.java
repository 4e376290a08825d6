/*
 * Stops the chain on a null root node; otherwise it passes any settings to the controller's
 * applySettings, which updates the root node and the type's store.
 */
package com.dortedex.bayiads.view.builder.chain;

import com.dortedex.bayiads.view.builder.controller.AdController;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

/**
 * Needs a root node; keeps the server's settings it carries, so they outlive the process and the
 * controller-less request paths read them from the store.
 */
public class SettingsHandler extends CheckHandler {

    public SettingsHandler(CheckHandler next) {
        super(next);
    }

    @Override
    protected boolean check(AdController<?> controller, RootNode<?> rootNode) {
        // Every later link relies on a non-null root node, which this check ensures.
        if (rootNode == null) {
            return false;
        }
        if (rootNode.getSetting() != null) {
            controller.applySettings(rootNode.getSetting());
        }
        return true;
    }
}
