/*
 * Static helpers that read a JSON asset and turn the database's shapes, products and looks into
 * model objects. Loaders get the database from read, then pass that same JSONObject to shapes,
 * products and look, so every id is resolved against one copy of the file. look rebuilds the shape
 * and product maps on every call.
 */
package com.tellenia.tellenia.data.loader;

import android.content.Context;

import com.wisimage.beautykit.model.bdd.Layer;
import com.wisimage.beautykit.model.bdd.Look;
import com.wisimage.beautykit.model.bdd.Product;
import com.wisimage.beautykit.model.bdd.Shape;
import com.wisimage.beautykit.model.bdd.ShapeType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/*
    Reads the app's local database, bdd_local/bdd.json in the assets, for the loaders.
 */
public class LocalDatabase {

    /**
     * Reads the whole asset as UTF-8 and parses it; a missing asset and bad JSON both come out as
     * IOException, and for bad JSON the message names the path.
     */
    public static JSONObject readJson(Context context, String path) throws IOException {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Under the InputStream contract, a read into a non-empty buffer returns at least one
            // byte, or -1 at the end, so the loop stops only at the end.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return new JSONObject(out.toString("UTF-8"));
        } catch (JSONException e) {
            throw new IOException(path + " can't be parsed", e);
        }
    }

    /**
     * For callers that treat a missing or broken database as a programming error: the IOException
     * becomes an IllegalStateException.
     */
    static JSONObject read(Context context) {
        try {
            return readJson(context, "bdd_local/bdd.json");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keyed by id; if an id repeats, the later entry replaces the earlier one.
     */
    static Map<Integer, Shape> shapes(JSONObject db) throws JSONException {
        Map<Integer, Shape> shapes = new HashMap<>();
        JSONArray array = db.getJSONArray("shapes");
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Shape shape = new Shape();
            shape.id = json.getInt("id");
            shape.type = ShapeType.valueOf(json.getString("type"));
            shape.associatedThumbnail = json.getString("associatedThumbnail");
            shapes.put(shape.id, shape);
        }
        return shapes;
    }

    static Map<Integer, Product> products(JSONObject db) throws JSONException {
        Map<Integer, Product> products = new HashMap<>();
        JSONArray array = db.getJSONArray("products");
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Product product = new Product();
            product.id = json.getInt("id");
            product.reference = json.getString("reference");
            product.colorRef = json.getString("colorRef");
            // range stays null when absent, while reference and colorRef above are required and
            // throw when missing.
            if (json.has("range")) {
                product.range = new Product.Range();
                product.range.title = json.getString("range");
            }
            // color must be an array of at least three integers, read in order as r, g, b; a
            // shorter array throws JSONException.
            JSONArray rgb = json.getJSONArray("color");
            product.color = new Product.Color();
            product.color.r = rgb.getInt(0);
            product.color.g = rgb.getInt(1);
            product.color.b = rgb.getInt(2);
            product.shapeType = ShapeType.valueOf(json.getString("shapeType"));
            // The null fallback leaves associatedPicture null when the key is absent.
            product.associatedPicture = json.optString("associatedPicture", null);
            products.put(product.id, product);
        }
        return products;
    }

    /** Fills look from json: its name, picture and layers, each a [product id, shape id] pair. */
    static <T extends Look> T look(T look, JSONObject json, JSONObject db) throws JSONException {
        Map<Integer, Shape> shapes = shapes(db);
        Map<Integer, Product> products = products(db);
        look.infos = new Look.Infos();
        look.infos.name = json.getString("name");
        // picture stays null when the look has none.
        look.picture = json.optString("picture", null);
        JSONArray layers = json.getJSONArray("layers");
        for (int i = 0; i < layers.length(); i++) {
            JSONArray layer = layers.getJSONArray(i);
            // Index 0 is the product id; when it is null or not an integer it reads as -1, which
            // finds no product. The shape id at index 1 is required. An id missing from either map
            // yields a null in the Layer. Example: [12, 3] puts product 12 on shape 3, and [null,
            // 3] gives shape 3 with no product.
            look.layers.add(new Layer(products.get(layer.optInt(0, -1)), shapes.get(layer.getInt(1))));
        }
        return look;
    }
}
