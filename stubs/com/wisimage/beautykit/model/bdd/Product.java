// Stand-in for the makeup SDK's data model: a product colour of a range.
package com.wisimage.beautykit.model.bdd;

public class Product implements Cloneable {

    public static class Range {
        public String title;
    }

    public static class Color implements Cloneable {
        public int r, g, b;
        /** 0 (invisible) to 1 (opaque). */
        public double a = 1;

        @Override
        public Color clone() {
            try {
                return (Color) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public int id;
    public String reference;
    public String colorRef;
    public Range range;
    public Color color;
    public ShapeType shapeType;
    public String associatedPicture;

    /** A copy whose colour can change without touching this product. */
    @Override
    public Product clone() {
        try {
            Product copy = (Product) super.clone();
            if (color != null)
                copy.color = color.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Same product whatever its colour's alpha. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Product && ((Product) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
