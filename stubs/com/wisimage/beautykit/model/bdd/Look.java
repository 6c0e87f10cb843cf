// Stand-in for the makeup SDK's data model: a named set of layers.
package com.wisimage.beautykit.model.bdd;

import java.util.LinkedList;

public class Look implements Cloneable {

    public static class Infos {
        public String name;
    }

    public Infos infos;
    public String picture;
    public LinkedList<Layer> layers = new LinkedList<>();

    /** A copy whose layer list can be replaced or changed without touching this look. */
    @Override
    public Look clone() {
        try {
            Look copy = (Look) super.clone();
            copy.layers = new LinkedList<>(layers);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String getDatabasePictureName() {
        return picture;
    }
}
