/*
 * Copies each key of an Android Bundle into a serializable string map; a null bundle leaves the
 * map empty.
 */
package com.synono.sdk.core.union;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

public class BundleParams implements Serializable {

    public final HashMap<String, String> params = new HashMap<>();

    public BundleParams(Bundle bundle) {
        if (bundle != null) {
            for (String k: bundle.keySet()) {
                // Values that are not strings are stored as null.
                params.put(k, bundle.getString(k));
            }
        }
    }

}
