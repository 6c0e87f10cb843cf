package com.tellenia.tellenia.model;

import com.wisimage.beautykit.model.bdd.Look;

/*
    A look of the app's database, as the looks list shows it.
 */
public class LookModel extends Look {
}
