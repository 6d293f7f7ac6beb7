/*
 * Stand-in for the Kakao SDK's KakaoStory post parameters (a sharing service, not rebuilt here).
 */
package com.kakao;

import android.os.Bundle;

public class BasicKakaoStoryPostParamBuilder {
    public static final String CONTENT = "content";
    public static final String ANDROID_EXEC_PARAM = "android_exec_param";

    protected final Bundle parameters = new Bundle();

    public BasicKakaoStoryPostParamBuilder setContent(String content) {
        parameters.putString(CONTENT, content);
        return this;
    }

    public BasicKakaoStoryPostParamBuilder setAndroidExecuteParam(String androidExecParam) {
        parameters.putString(ANDROID_EXEC_PARAM, androidExecParam);
        return this;
    }

    public Bundle build() throws KakaoParameterException {
        return new Bundle(parameters);
    }
}
