/*
 * Plain holder for one banner: the image URL that GlideImageLoader loads, a tips text, and the
 * entry URL to open. tips has only a setter.
 */
package com.jaltavio.sjy.model;

/**
 * 轮播图: the image, its tips and the page it opens.
 */
public class BannerModel {
    private String tips;
    private String imageUrl;
    private String newsEntranceUrl;

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNewsEntranceUrl() {
        return newsEntranceUrl;
    }

    public void setNewsEntranceUrl(String newsEntranceUrl) {
        this.newsEntranceUrl = newsEntranceUrl;
    }
}
