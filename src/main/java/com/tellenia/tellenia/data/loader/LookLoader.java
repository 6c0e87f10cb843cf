/*
 * Turns each entry of the database's looks array into a LookModel filled by LocalDatabase.look,
 * keeping file order. Every call re-reads the database, and a JSON error is rethrown unchecked.
 */
package com.tellenia.tellenia.data.loader;

import android.content.Context;

import com.tellenia.tellenia.model.LookModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LookLoader {

    private final Context context;

    private LookLoader(Context context) {
        this.context = context;
    }

    /** Loaders are light: each reads the database when asked. */
    public static LookLoader getInstance(Context context) {
        return new LookLoader(context);
    }

    public List<LookModel> getLooks() {
        JSONObject db = LocalDatabase.read(context);
        try {
            List<LookModel> looks = new ArrayList<>();
            JSONArray array = db.getJSONArray("looks");
            for (int i = 0; i < array.length(); i++)
                looks.add(LocalDatabase.look(new LookModel(), array.getJSONObject(i), db));
            return looks;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
