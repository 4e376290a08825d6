/*
 * Captures UserInfo as a Gson generic type so the director can deserialize stored user info via
 * getType().
 */
package com.dortedex.bayiads.cover.view;

import com.google.gson.reflect.TypeToken;
import com.dortedex.bayiads.view.builder.model.UserInfo;

class DirectorTypeToken extends TypeToken<UserInfo> {
    final CoverBusinessDirector director;

    DirectorTypeToken(CoverBusinessDirector director) {
        this.director = director;
    }
}
