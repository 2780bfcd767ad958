/*
 * Holds the image URL of one advertisement for the advertisement slider.
 */
package com.syretra.tflex.model;

public class Advertisements {

    private String advertisementImgUrl;

    public String getAdvertisementImgUrl() {
        return advertisementImgUrl;
    }

    public void setAdvertisementImgUrl(String advertisementImgUrl) {
        this.advertisementImgUrl = advertisementImgUrl;
    }
}
