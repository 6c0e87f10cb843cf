/*
 * Immutable value for one tutorial product as TutorialActivity reads it: a description, a picture
 * and two parallel page lists. Index p of the two lists holds the title and the picture of page p,
 * so both lists must be the same length. The lists are stored as given, not copied.
 */
package com.tellenia.tellenia.model;

import java.util.List;

public class TutorialProduct {

    private final String description;
    private final String picture;
    private final List<String> pages;
    private final List<String> pagePictures;

    /** Pictures are paths under the assets' tutos/, one per page. */
    public TutorialProduct(String description, String picture, List<String> pages, List<String> pagePictures) {
        this.description = description;
        this.picture = picture;
        this.pages = pages;
        this.pagePictures = pagePictures;
    }

    public String getDescription() {
        return description;
    }

    public String getPicture() {
        return picture;
    }

    public List<String> getPages() {
        return pages;
    }

    public List<String> getPagePictures() {
        return pagePictures;
    }
}
