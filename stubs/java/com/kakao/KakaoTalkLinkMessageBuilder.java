/*
 * Stand-in for the Kakao SDK's KakaoTalk link message builder (a sharing service, not rebuilt
 * here): the parts are joined into one text, the text first.
 */
package com.kakao;

public class KakaoTalkLinkMessageBuilder {
    private String text = null;
    private final StringBuilder attachments = new StringBuilder();

    public KakaoTalkLinkMessageBuilder addText(String text) throws KakaoParameterException {
        this.text = text;
        return this;
    }

    public KakaoTalkLinkMessageBuilder addImage(String src, int width, int height) throws KakaoParameterException {
        attachments.append("\n[image ").append(width).append('x').append(height).append("] ").append(src);
        return this;
    }

    public KakaoTalkLinkMessageBuilder addAppButton(String text) throws KakaoParameterException {
        attachments.append("\n[button] ").append(text);
        return this;
    }

    public String build() throws KakaoParameterException {
        if (text == null || text.length() == 0) {
            throw new KakaoParameterException("a KakaoTalk link message needs text");
        }
        return text + attachments;
    }
}
