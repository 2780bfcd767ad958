/*
 * Holds the image URL of one offer for the offer slider.
 */
package com.syretra.tflex.model;

public class Offers {

    private String offerImgUrl;

    public String getOfferImgUrl() {
        return offerImgUrl;
    }

    public void setOfferImgUrl(String offerImgUrl) {
        this.offerImgUrl = offerImgUrl;
    }
}
