/*
 * Returns a status code with either one string or a list of strings.
 */
package com.synono.sdk.core.union;

import java.util.ArrayList;

public interface StringListCallback {

    void onResultString(int code, String result);

    void onResultList(int code, ArrayList<String> list);

}
