/*
 * Stand-in for the Kakao SDK's KakaoStory user check result (a sharing service, not rebuilt here).
 */
package com.kakao;

public class KakaoStoryCheckUser {
    private final boolean storyUser;

    public KakaoStoryCheckUser(boolean storyUser) {
        this.storyUser = storyUser;
    }

    public boolean isStoryUser() {
        return storyUser;
    }
}
