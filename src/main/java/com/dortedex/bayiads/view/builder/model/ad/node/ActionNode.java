/*
 * Wraps the list of reported actions; the list starts empty, so callers can add to it through
 * getActions without creating one first.
 */
package com.dortedex.bayiads.view.builder.model.ad.node;

import com.dortedex.bayiads.view.builder.model.ad.bean.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions an action report carries.
 */
public class ActionNode {
    private List<Action> actions = new ArrayList<>();

    public List<Action> getActions() {
        return actions;
    }
}
