/*
 * Captures UserInfo as a Gson generic type so AdListCache can read stored user info back through
 * getType().
 */
package com.dortedex.bayiads.cover.cache;

import com.google.gson.reflect.TypeToken;
import com.dortedex.bayiads.view.builder.model.UserInfo;

class UserInfoTypeToken extends TypeToken<UserInfo> {
    final  AdListCache  outer;

    UserInfoTypeToken(AdListCache  outer) {
        this.outer=outer;
    }
}
