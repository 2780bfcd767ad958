/*
 * Holds a banner's name, which picks the dashboard banner it fills, and its image URL.
 */
package com.syretra.tflex.model;

public class Banner {

    /**
     * Compared with banner names such as "spin".
     */
    private String bannerName;
    private String bannerImgUrl;

    public String getBannerName() {
        return bannerName;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public String getBannerImgUrl() {
        return bannerImgUrl;
    }

    public void setBannerImgUrl(String bannerImgUrl) {
        this.bannerImgUrl = bannerImgUrl;
    }
}
