// Stand-in for the makeup SDK's data model: where and how a product is drawn.
package com.wisimage.beautykit.model.bdd;

public class Shape {
    public int id;
    public ShapeType type;
    public String associatedThumbnail;
}
