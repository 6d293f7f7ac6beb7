/*
 * Stand-in for the Kakao SDK's posted story (a sharing service, not rebuilt here).
 */
package com.kakao;

public class MyStoryInfo {
    private final String id;

    public MyStoryInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
