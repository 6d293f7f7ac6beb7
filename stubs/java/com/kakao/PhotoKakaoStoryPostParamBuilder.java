/*
 * Stand-in for the Kakao SDK's KakaoStory photo post parameters (a sharing service, not rebuilt
 * here): the uploaded image paths go with the text.
 */
package com.kakao;

import android.os.Bundle;

public class PhotoKakaoStoryPostParamBuilder extends BasicKakaoStoryPostParamBuilder {
    public static final String IMAGE_URL_LIST = "image_url_list";

    private final String[] imageURLs;

    public PhotoKakaoStoryPostParamBuilder(String[] imageURLs) {
        this.imageURLs = imageURLs;
    }

    @Override
    public Bundle build() throws KakaoParameterException {
        if (imageURLs == null || imageURLs.length == 0) {
            throw new KakaoParameterException("a photo post needs an image");
        }
        Bundle bundle = super.build();
        bundle.putStringArray(IMAGE_URL_LIST, imageURLs);
        return bundle;
    }
}
