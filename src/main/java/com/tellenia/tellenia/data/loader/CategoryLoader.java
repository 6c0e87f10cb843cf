/*
 * Builds the category list from the categories array of the local database. Each entry's image
 * name becomes a drawable and its shapeType string becomes a ShapeType. getInstance makes a new
 * loader on every call and nothing is cached, so each getCategories call reads and parses the file
 * again.
 */
package com.tellenia.tellenia.data.loader;

import android.content.Context;

import com.tellenia.tellenia.model.CategoryModel;
import com.wisimage.beautykit.model.bdd.ShapeType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CategoryLoader {

    private final Context context;

    private CategoryLoader(Context context) {
        this.context = context;
    }

    public static CategoryLoader getInstance(Context context) {
        return new CategoryLoader(context);
    }

    /** Each category's image is a drawable named in the database. */
    public List<CategoryModel> getCategories() throws IOException {
        JSONObject db = LocalDatabase.readJson(context, "bdd_local/bdd.json");
        try {
            List<CategoryModel> categories = new ArrayList<>();
            JSONArray array = db.getJSONArray("categories");
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                // getIdentifier returns 0 for an unknown name, and getDrawable then throws
                // Resources.NotFoundException, which this method does not catch.
                int image = context.getResources().getIdentifier(json.getString("image"), "drawable", context.getPackageName());
                // ShapeType.valueOf throws IllegalArgumentException for a name that is not in the
                // enum.
                categories.add(new CategoryModel(json.getString("title"), context.getResources().getDrawable(image),
                        ShapeType.valueOf(json.getString("shapeType"))));
            }
            return categories;
        } catch (JSONException e) {
            // JSON errors become IOException, so callers handle one checked type; a missing file
            // already arrives as IOException from readJson.
            throw new IOException(e);
        }
    }
}
