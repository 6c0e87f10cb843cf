/*
 * Immutable value for one category as CategoryLoader builds it from the database. It holds a
 * title, the drawable resolved from the entry's image name, and the ShapeType under which its
 * products are grouped.
 */
package com.tellenia.tellenia.model;

import android.graphics.drawable.Drawable;

import com.wisimage.beautykit.model.bdd.ShapeType;

public class CategoryModel {

    private final String title;
    private final Drawable image;
    private final ShapeType grouping;

    /** title is the name of a string resource. */
    public CategoryModel(String title, Drawable image, ShapeType grouping) {
        this.title = title;
        this.image = image;
        this.grouping = grouping;
    }

    public String title() {
        return title;
    }

    public Drawable image() {
        return image;
    }

    public ShapeType grouping() {
        return grouping;
    }
}
