/*
 * Immutable value for one tutorial video as TutorialActivity reads it: a title, a description and
 * a picture path, shown in the videos list.
 */
package com.tellenia.tellenia.model;

public class TutorialVideo {

    private final String title;
    private final String description;
    private final String picture;

    /** picture is a path under the assets' tutos/. */
    public TutorialVideo(String title, String description, String picture) {
        this.title = title;
        this.description = description;
        this.picture = picture;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPicture() {
        return picture;
    }
}
