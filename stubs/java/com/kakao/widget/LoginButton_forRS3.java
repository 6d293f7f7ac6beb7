/*
 * Stand-in for the Kakao SDK's login button (a sign-in service, not rebuilt here): a plain button
 * that opens the current session when tapped.
 */
package com.kakao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.kakao.Session;

public class LoginButton_forRS3 extends Button {

    public LoginButton_forRS3(Context context) {
        this(context, null);
    }

    public LoginButton_forRS3(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("카카오 계정으로 로그인");
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Session.getCurrentSession().open();
            }
        });
    }
}
