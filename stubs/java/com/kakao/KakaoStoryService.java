/*
 * Stand-in for the Kakao SDK's KakaoStory requests (a sharing service, not rebuilt here). Nothing
 * leaves the device: with an open session every account counts as a story user, an upload answers
 * the paths of the files it was given, and a post gets a new story id. Each request is written to
 * the Android log under the tag "KakaoStory".
 */
package com.kakao;

import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class KakaoStoryService {
    private static final String TAG = "KakaoStory";
    private static int lastStoryId = 0;

    public enum StoryType {
        NOTE, PHOTO, LINK
    }

    public static void requestIsStoryUser(KakaoStoryHttpResponseHandler<KakaoStoryCheckUser> responseHandler) {
        if (Session.getCurrentSession().isClosed()) {
            responseHandler.onHttpSessionClosedFailure(new APIErrorResult("session is closed"));
        } else {
            Log.d(TAG, "isStoryUser: true");
            responseHandler.onHttpSuccess(new KakaoStoryCheckUser(true));
        }
    }

    public static void requestMultiUpload(KakaoStoryHttpResponseHandler<String[]> responseHandler, List<File> files) {
        if (Session.getCurrentSession().isClosed()) {
            responseHandler.onHttpSessionClosedFailure(new APIErrorResult("session is closed"));
            return;
        }
        String[] paths = new String[files.size()];
        for (int i = 0; i < paths.length; i++) {
            File file = files.get(i);
            if (!file.isFile()) {
                responseHandler.onFailure(new APIErrorResult("no such file: " + file));
                return;
            }
            paths[i] = file.getAbsolutePath();
        }
        Log.d(TAG, "upload: " + Arrays.toString(paths));
        responseHandler.onHttpSuccess(paths);
    }

    public static void requestPost(StoryType storyType, KakaoStoryHttpResponseHandler<MyStoryInfo> responseHandler, Bundle parameters) {
        if (Session.getCurrentSession().isClosed()) {
            responseHandler.onHttpSessionClosedFailure(new APIErrorResult("session is closed"));
            return;
        }
        String id = "story_" + (++lastStoryId);
        Log.d(TAG, "post " + storyType + " " + id + ": "
                + parameters.getString(BasicKakaoStoryPostParamBuilder.CONTENT)
                + " | exec=" + parameters.getString(BasicKakaoStoryPostParamBuilder.ANDROID_EXEC_PARAM)
                + " | images=" + Arrays.toString(parameters.getStringArray(PhotoKakaoStoryPostParamBuilder.IMAGE_URL_LIST)));
        responseHandler.onHttpSuccess(new MyStoryInfo(id));
    }
}
