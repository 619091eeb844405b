/*
 * Resolves server-relative image paths against CommonUrl.imageUrl and loads them with Glide on the
 * application context, so requests are not tied to any activity's lifecycle; the circle variant
 * draws the decoded bitmap as a circular drawable.
 */
package com.norsavel.print.common.utils;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.norsavel.print.common.application.BaseApplication;
import com.norsavel.print.common.data.CommonUrl;

/**
 * 图片加载(Glide): 服务器给的相对路径前面加上 CommonUrl.imageUrl.
 */
public class ImageLoad {

    private static String fullUrl(String url) {
        // Null, empty and absolute http or https URLs pass through unchanged.
        if (url == null || url.length() == 0 || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // One leading slash is dropped: "/up/a.png" and "up/a.png" both become CommonUrl.imageUrl
        // followed by "up/a.png".
        return CommonUrl.imageUrl.concat(url.startsWith("/") ? url.substring(1) : url);
    }

    public static void loadImage(String url, ImageView imageView) {
        Glide.with(BaseApplication.getInstance()).load(fullUrl(url)).into(imageView);
    }

    /**
     * 圆形图片(头像)
     */
    public static void loadCircleImage(String url, final ImageView imageView) {
        // asBitmap makes setResource receive a Bitmap, which the rounded drawable needs.
        Glide.with(BaseApplication.getInstance()).load(fullUrl(url)).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                drawable.setCircular(true);
                imageView.setImageDrawable(drawable);
            }
        });
    }
}
