package com.meldefen.giftcard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: starts the server stand-in and points the app at it, launches
 * MainActivity as the launcher does, follows the activities it starts, and prints the screen it
 * reaches. Not a test (surefire's default includes skip it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity current = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent next;
        // Each started activity is built and set up from its own intent, so the chain runs as far
        // as the app goes without any user input.
        while ((next = shadowOf(current).getNextStartedActivity()) != null && next.getComponent() != null) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(cls, next).setup().get();
        }
        System.out.println("Screen: " + current.getClass().getSimpleName());
        print(current.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may belong to an earlier activity in the chain, so only a dialog whose
        // context leads back to the final screen is printed.
        if (dialog != null && dialog.isShowing() && ownedBy(dialog.getContext(), current)) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private static boolean ownedBy(Context context, Activity activity) {
        // Unwraps ContextWrapper layers until it reaches the activity itself or a context that is
        // not a wrapper.
        while (context instanceof ContextWrapper && context != activity) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == activity;
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE skips its whole subtree, so text inside a hidden layout is
        // not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the same indent, so the output is a flat list in layout order.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
