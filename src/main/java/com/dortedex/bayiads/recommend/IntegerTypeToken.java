/*
 * Gson TypeToken subclass fixing the Integer type for reading the stored page.
 */
package com.dortedex.bayiads.recommend;

import com.google.gson.reflect.TypeToken;

class IntegerTypeToken extends TypeToken<Integer> {

    IntegerTypeToken(RLA activity) {

    }

}
