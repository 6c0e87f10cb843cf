// Stand-in for the makeup SDK's data model: a product drawn with a shape.
package com.wisimage.beautykit.model.bdd;

public class Layer {
    public Product product;
    public Shape shape;

    public Layer(Product product, Shape shape) {
        this.product = product;
        this.shape = shape;
    }
}
