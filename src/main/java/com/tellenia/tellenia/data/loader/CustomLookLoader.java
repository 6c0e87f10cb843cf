/*
 * Builds the custom look from the customLook object of the local database, resolving its layer ids
 * against the same file's shapes and products. A JSON error is rethrown unchecked.
 */
package com.tellenia.tellenia.data.loader;

import android.content.Context;

import com.wisimage.beautykit.model.bdd.Look;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomLookLoader {

    private final Context context;

    private CustomLookLoader(Context context) {
        this.context = context;
    }

    public static CustomLookLoader getInstance(Context context) {
        return new CustomLookLoader(context);
    }

    /** The template of the custom look: a layer per shape type, one per eyeliner shape offered. */
    public Look getCustomLook() {
        JSONObject db = LocalDatabase.read(context);
        try {
            // A fresh Look is built on every call, so a caller can change its copy without
            // touching anyone else's.
            return LocalDatabase.look(new Look(), db.getJSONObject("customLook"), db);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
