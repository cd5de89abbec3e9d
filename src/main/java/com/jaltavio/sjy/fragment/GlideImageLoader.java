/*
 * Banner image loader that expects each banner item to be a BannerModel and hands its image URL to
 * Glide; any other item type throws ClassCastException.
 */
package com.jaltavio.sjy.fragment;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jaltavio.sjy.model.BannerModel;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads each banner's image (a BannerModel) with Glide.
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(((BannerModel) path).getImageUrl()).into(imageView);
    }
}
