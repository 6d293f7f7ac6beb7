/*
 * Checks the four MainActivity pages against the test server: home, charge, store and ranking.
 * Tests sign a user in, start the activity and switch pages with the tab buttons. Asynchronous
 * loads are polled with waitFor until a list row shows an expected text. Rows are built by each
 * list's own adapter, so they reflect the data the adapter currently holds.
 */
package com.meldefen.giftcard;

import static com.meldefen.giftcard.TestSupport.alertMessage;
import static com.meldefen.giftcard.TestSupport.nextStarted;
import static com.meldefen.giftcard.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import giftserver.GiftServer;

/** The four pages of MainActivity: home, charge, store and ranking. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * Tests read user points and comments from it to confirm what the app sent.
     */
    private GiftServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /**
     * Two overloads, because Activity and View each declare their own findViewById.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A row of a page's list, made by the page's own adapter. */
    private static View row(Activity main, int listId, int position) {
        ListView list = (ListView) main.findViewById(listId);
        // A null convertView gives a new row on each call, so repeated calls never read a stale,
        // recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The count check comes first, because building a row past the end of a list that is still
     * loading would fail rather than wait.
     */
    private static void waitForRows(final Activity main, final int listId, final int position, final int textId,
                                    final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) main.findViewById(listId);
                return list.getAdapter().getCount() > position && text(row(main, listId, position), textId).equals(expected);
            }
        });
    }

    @Test
    public void homeShowsNicknamePointsNoticeAndOpensGiftboxAndInvite() throws Exception {
        TestSupport.signedIn("1002", "알뜰왕");
        // The controller is kept so the page can be paused and resumed. Only the resume after init
        // shows the notice.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        TestSupport.waitForInit();
        // the notice that init brings shows from the page's next resume
        controller.pause().resume();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The home page shows user 1002's points as "12,345" with a grouping comma. The
                // notice text comes from server.init[1].
                return text(main, R.id.textCurrentPoint).equals("12,345") && text(main, R.id.textLiveData).length() > 0;
            }
        });
        assertEquals("알뜰왕" + main.getString(R.string.main_point_label), text(main, R.id.textPointLabel));
        assertEquals(server.init[1], text(main, R.id.textLiveData));

        // The gift list button opens GiftboxActivity and the invite button opens
        // RecommendActivity.
        main.findViewById(R.id.btnGiftList).performClick();
        assertEquals(GiftboxActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.btnInviteFriend).performClick();
        assertEquals(RecommendActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void chargeRowsOpenTheirWallsAndShares() throws Exception {
        TestSupport.signedIn("1002", "알뜰왕");
        MainActivity main = TestSupport.startMain();
        main.findViewById(R.id.btnTabbarAd).performClick();
        assertEquals(6, ((ListView) main.findViewById(R.id.itemList)).getAdapter().getCount());
        // The arrays follow row order 0 to 5. Rows 0 to 3 open offerwalls whose stub toasts carry
        // the user id. Row 4 sends an ACTION_SEND share with the recommender's nickname, and row 5
        // posts to Kakao Story.
        int[] labels = {R.string.charge_nas, R.string.charge_adpopcorn, R.string.charge_tnk, R.string.charge_special,
                R.string.charge_kakaotalk, R.string.charge_kakaostory};
        int[] icons = {R.drawable.ad_icon1, R.drawable.ad_icon3, R.drawable.ad_icon2, R.drawable.ad_icon4,
                R.drawable.ad_icon5, R.drawable.ad_icon6};
        String[] walls = {"NAS offerwall: 1002", "AdPopcorn offerwall: 1002", "TNK offerwall: 1002",
                "IgaWorks promotion special: 1002"};
        for (int i = 0; i < 6; i++) {
            View row = row(main, R.id.itemList, i);
            assertEquals(main.getString(labels[i]), text(row, R.id.textAdPlatform));
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.imgCellIcon)).getDrawable()).getCreatedFromResId());
            row.findViewById(R.id.btnCellBG).performClick();
            if (i < 4) {
                assertEquals(walls[i], ShadowToast.getTextOfLatestToast());
            } else if (i == 4) {
                Intent share = shadowOf(main).getNextStartedActivity();
                assertEquals(Intent.ACTION_SEND, share.getAction());
                String message = share.getStringExtra(Intent.EXTRA_TEXT);
                assertTrue(message.startsWith(main.getString(R.string.recom_app_msg) + "\n\n[추천인 : 알뜰왕]"));
            } else {
                assertEquals("홍보글이 카카오스토리에 포스팅 되었습니다.", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void storeRefusesExchangeBeyondPoints() throws Exception {
        // User 1004 has fewer points than the first item's price of 1,000, so the exchange is
        // refused with the no-gold message.
        TestSupport.signedIn("1004", "새싹");
        MainActivity main = TestSupport.startMain();
        main.findViewById(R.id.btnTabbarStore).performClick();
        waitForRows(main, R.id.storeList, 0, R.id.textCellTitle, "문화상품권 1,000원");
        assertEquals("1,000", text(row(main, R.id.storeList, 0), R.id.textCellPoint));
        row(main, R.id.storeList, 0).findViewById(R.id.btnCellBG).performClick();
        assertEquals(main.getString(R.string.msg_err_no_gold), alertMessage());
    }

    @Test
    public void storeExchangeTakesPointsAndListsRequestInGiftbox() throws Exception {
        TestSupport.signedIn("1003", "코인부자");
        final MainActivity main = TestSupport.startMain();
        int before = server.user("1003").point;
        main.findViewById(R.id.btnTabbarStore).performClick();
        waitForRows(main, R.id.storeList, 1, R.id.textCellTitle, "구글기프트카드 15,000원");
        // Confirming the 1,000 exchange deducts exactly 1000 points on the server. The new request
        // then appears in the gift box in the processing state.
        row(main, R.id.storeList, 0).findViewById(R.id.btnCellBG).performClick();
        assertTrue(alertMessage().startsWith("1,000원을 선택하셨습니다. '확인'을 누르시면 1000"));
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                        .equals(main.getString(R.string.msg_complete_request_munsang));
            }
        });
        assertEquals(before - 1000, server.user("1003").point);

        main.findViewById(R.id.btnTabbarHome).performClick();
        main.findViewById(R.id.btnGiftList).performClick();
        GiftboxActivity giftbox = TestSupport.launch(GiftboxActivity.class, nextStarted(main));
        waitForRows(giftbox, R.id.itemList, 0, R.id.textItemContents, "[처리중]1일 이내 발송예정");
        assertEquals("문화상품권 1,000원", text(row(giftbox, R.id.itemList, 0), R.id.textCellTitle));
    }

    @Test
    public void storeRequestAnsweredAfterLeavingMain() throws Exception {
        TestSupport.signedIn("1003", "코인부자");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TestSupport.waitForInit();
        final int before = server.user("1003").point;
        main.findViewById(R.id.btnTabbarStore).performClick();
        waitForRows(main, R.id.storeList, 0, R.id.textCellTitle, "문화상품권 1,000원");
        row(main, R.id.storeList, 0).findViewById(R.id.btnCellBG).performClick();
        // Holding the server's monitor here keeps the request unanswered until the activity is
        // destroyed, as the comment inside says.
        synchronized (server) {
            // the server answers the request only once the user has left
            TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            controller.pause().stop().destroy();
        }
        // Waits for the deduction and for every AsyncTask thread to finish. Idling the main looper
        // then runs what the task posted for the destroyed activity, and the test passes only if
        // that raises nothing.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.user("1003").point == before - 1000
                        && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rankingTabsListUsersAndCommentReloads() throws Exception {
        TestSupport.signedIn("1005", "행운이");
        final MainActivity main = TestSupport.startMain();
        main.findViewById(R.id.btnTabbarRanking).performClick();
        // The week tab is selected at first. The top three rows show crown images in order, while
        // row 3 shows its rank "4" as text. Scores read as the number, a newline, then "코인".
        waitForRows(main, R.id.rankingList, 3, R.id.textCellName, "별사탕");
        View first = row(main, R.id.rankingList, 0);
        assertEquals("코인부자", text(first, R.id.textCellName));
        assertEquals("1등!", text(first, R.id.textCellTalk));
        assertEquals("4200\n코인", text(first, R.id.textCellScore));
        int[] crowns = {R.drawable.crown1, R.drawable.crown2, R.drawable.crown3};
        for (int i = 0; i < 3; i++) {
            assertEquals(crowns[i], shadowOf(row(main, R.id.rankingList, i).findViewById(R.id.btnCellIcon).getBackground()).getCreatedFromResId());
        }
        assertEquals("4", text(row(main, R.id.rankingList, 3), R.id.btnCellIcon));
        int selected = main.getResources().getColor(R.color.ranking_text_s_color);
        assertEquals(selected, ((Button) main.findViewById(R.id.btnTabWeek)).getCurrentTextColor());

        main.findViewById(R.id.btnTabTotal).performClick();
        waitForRows(main, R.id.rankingList, 0, R.id.textCellName, "알뜰왕");
        assertEquals(selected, ((Button) main.findViewById(R.id.btnTabTotal)).getCurrentTextColor());
        // The friends tab's scores end in "명" instead of coins.
        main.findViewById(R.id.btnTabFriends).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(row(main, R.id.rankingList, 0), R.id.textCellScore).endsWith("명");
            }
        });

        // Submitting an empty comment shows no alert. A non-empty one is stored on the server,
        // confirmed by an alert and leaves the field focusable. The ranking then reloads until
        // some row shows the new comment.
        main.findViewById(R.id.btnSubmit).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ((TextView) main.findViewById(R.id.editTextTalk)).setText("오늘도 화이팅");
        main.findViewById(R.id.btnSubmit).performClick();
        assertEquals(main.getString(R.string.msg_complete_set_comment), alertMessage());
        assertEquals("오늘도 화이팅", server.user("1005").comment);
        assertTrue(main.findViewById(R.id.editTextTalk).isFocusable());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) main.findViewById(R.id.rankingList);
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (text(row(main, R.id.rankingList, i), R.id.textCellTalk).equals("오늘도 화이팅")) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
