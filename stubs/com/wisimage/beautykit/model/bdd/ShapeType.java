// Stand-in for the makeup SDK's data model: the shape types the app names.
package com.wisimage.beautykit.model.bdd;

public enum ShapeType {
    LIPSTICK, EYELINER
}
