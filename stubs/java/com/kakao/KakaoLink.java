/*
 * Stand-in for the Kakao SDK's KakaoTalk link (a sharing service, not rebuilt here): the built
 * message goes to the system as a plain-text share intent.
 */
package com.kakao;

import android.content.Context;
import android.content.Intent;

public class KakaoLink {

    public static KakaoLink getKakaoLink(Context context) throws KakaoParameterException {
        if (context == null) {
            throw new KakaoParameterException("context is null");
        }
        return new KakaoLink();
    }

    public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
        return new KakaoTalkLinkMessageBuilder();
    }

    public void sendMessage(String linkMessage, Context context) throws KakaoParameterException {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, linkMessage);
        context.startActivity(intent);
    }
}
