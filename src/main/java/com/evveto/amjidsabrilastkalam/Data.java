/*
 * Holds one video's name, URL and image address; the list adapter reads the name for a row's text,
 * the image for its thumbnail and the URL when it is tapped.
 */
package com.evveto.amjidsabrilastkalam;

public class Data {
    private String name;
    private String url;
    private String image;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
