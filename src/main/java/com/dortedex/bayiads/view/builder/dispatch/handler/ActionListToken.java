/*
 * Gson type token for List<ActionExt>. Subclassing keeps the element type, so the stored
 * delayed-action list is read back as ActionExt objects.
 */
package com.dortedex.bayiads.view.builder.dispatch.handler;

import com.google.gson.reflect.TypeToken;
import com.dortedex.bayiads.view.builder.model.ad.bean.ActionExt;

import java.util.List;

class ActionListToken extends TypeToken<List<ActionExt>> {
    final AdActionHandler owner;

    ActionListToken(AdActionHandler handler) {
        this.owner = handler;
    }
}
