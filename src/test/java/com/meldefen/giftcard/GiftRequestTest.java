/*
 * Drives the gift box and the two request popups against the GiftServer test double that
 * TestSupport starts. The tests set the user id in DataManager, launch the activity and wait for
 * its asynchronous server calls to settle. They then check both the screens and the server's
 * stored requests. The request popups are filled and confirmed through the request helper, and
 * finishing is awaited with waitForFinish.
 */
package com.meldefen.giftcard;

import static com.meldefen.giftcard.TestSupport.alertMessage;
import static com.meldefen.giftcard.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldefen.giftcard.manager.DataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import giftserver.GiftServer;

/** The gift box and the two request popups. */
@RunWith(RobolectricTestRunner.class)
public class GiftRequestTest {
    /**
     * The server object from TestSupport. Tests read and change per-user data on it to check or
     * steer what the app sees.
     */
    private GiftServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /**
     * Builds a fresh row through the list's own adapter, with a null convertView, and reads the
     * TextView with the given id from it.
     */
    private static String rowText(GiftboxActivity giftbox, int position, int id) {
        ListView list = (ListView) giftbox.findViewById(R.id.itemList);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Waits until the list holds exactly rows entries. For an empty box, the warning text must
     * also be visible, because a count of 0 alone is already true before loading ends.
     */
    private static GiftboxActivity giftboxOf(String userId, final int rows) throws Exception {
        DataManager.getInstance().setUserID(userId);
        final GiftboxActivity giftbox = TestSupport.launch(GiftboxActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftboxActivity.class));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) giftbox.findViewById(R.id.itemList)).getAdapter().getCount() == rows
                        && (rows > 0 || giftbox.findViewById(R.id.textGiftboxWarning).getVisibility() == View.VISIBLE);
            }
        });
        return giftbox;
    }

    /** Types the KakaoTalk id into a request popup and confirms it. */
    private static void request(Activity popup, String kakaoId) {
        // Closes any alert still open from an earlier attempt before the next id is typed.
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        ((EditText) popup.findViewById(R.id.editTextKakaoID)).setText(kakaoId);
        popup.findViewById(R.id.btnRequestConfirm).performClick();
    }

    /**
     * Confirming a request finishes the popup only after its server call returns, so the tests
     * poll rather than check once.
     */
    private static void waitForFinish(final Activity popup) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return popup.isFinishing();
            }
        });
    }

    @Test
    public void giftboxShowsStatesReRequestsFailedOneAndReloads() throws Exception {
        // User 1006 has three requests. Rows 0 to 2 show a pin number and two different error
        // states.
        final GiftboxActivity giftbox = giftboxOf("1006", 3);
        assertEquals(View.INVISIBLE, giftbox.findViewById(R.id.textGiftboxWarning).getVisibility());
        assertEquals("핀번호 1234-5678-9012", rowText(giftbox, 0, R.id.textItemContents));
        assertEquals("[오류]카톡ID 확인 후 재신청", rowText(giftbox, 1, R.id.textItemContents));
        assertEquals("[오류]'giftsupport' 카톡친추 후 재신청", rowText(giftbox, 2, R.id.textItemContents));

        ListView list = (ListView) giftbox.findViewById(R.id.itemList);
        // Row 0's request is done, so tapping it starts nothing. Row 1's failed request opens
        // RERequestActivity, carrying its date, title and item name as extras.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnCellBG).performClick();
        assertEquals(null, shadowOf(giftbox).getNextStartedActivity());
        list.getAdapter().getView(1, null, list).findViewById(R.id.btnCellBG).performClick();
        Intent reRequest = shadowOf(giftbox).getNextStartedActivity();
        assertEquals(RERequestActivity.class.getName(), reRequest.getComponent().getClassName());
        assertEquals("2026-12-05 12:30:00", reRequest.getStringExtra("RequestDate"));
        assertEquals("구글기프트카드", reRequest.getStringExtra("ITEM_TITLE"));
        assertEquals("15,000원", reRequest.getStringExtra("ITEM_NAME"));

        // Changes the stored state so the reload can be observed. Delivering RESULT_OK for the
        // re-request intent is what makes the gift box fetch its list again.
        server.user("1006").requests.get(1).state = "처리중";
        shadowOf(giftbox).receiveResult(reRequest, Activity.RESULT_OK, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rowText(giftbox, 1, R.id.textItemContents).equals("[처리중]1일 이내 발송예정");
            }
        });
    }

    @Test
    public void emptyGiftboxShowsWarning() throws Exception {
        // The warning shows, while the guide text stays hidden.
        GiftboxActivity giftbox = giftboxOf("1005", 0);
        assertEquals(View.INVISIBLE, giftbox.findViewById(R.id.textGiftboxGuide).getVisibility());
    }

    @Test
    public void reRequestChecksIdConfirmsAndKeepsIt() throws Exception {
        DataManager.getInstance().setUserID("1007");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RERequestActivity.class)
                .putExtra("RequestDate", "2026-12-08 18:00:00").putExtra("ITEM_TITLE", "문화상품권")
                .putExtra("ITEM_NAME", "1,000원");
        RERequestActivity popup = TestSupport.launch(RERequestActivity.class, intent);
        // A one-letter id is rejected before anything is sent, with the id error message.
        request(popup, "a");
        assertEquals(popup.getString(R.string.request_msg_err_kakaoid), alertMessage());

        request(popup, "daram77");
        // The confirm alert ends with the entered id. Pressing its positive button sends the
        // re-request, which sets request 0 to the processing state and stores the id on it.
        assertTrue(alertMessage().endsWith("- 카카오톡ID:daram77"));
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForFinish(popup);
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        GiftServer.Request request = server.user("1007").requests.get(0);
        assertEquals("처리중", request.state);
        assertEquals("daram77", request.kakaoId);

        // Copies the extras but swaps in a date that matches none of user 1007's requests. The id
        // field starts filled with the id confirmed before.
        RERequestActivity again = TestSupport.launch(RERequestActivity.class,
                new Intent(intent).putExtra("RequestDate", "2026-01-01 00:00:00"));
        assertEquals("daram77", ((EditText) again.findViewById(R.id.editTextKakaoID)).getText().toString());
        request(again, "daram77");
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // no request of that date: the error shows and the popup stays
        assertEquals(again.getString(R.string.msg_err_server), alertMessage());
        assertFalse(again.isFinishing());
    }

    @Test
    public void requestRecordsItemWithKakaoId() throws Exception {
        DataManager.getInstance().setUserID("1004");
        RequestActivity popup = TestSupport.launch(RequestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RequestActivity.class)
                        .putExtra("ITEM_TITLE", "구글기프트카드").putExtra("ITEM_NAME", "5,000코인"));
        // The same one-letter id check applies to a new request. The confirm alert's text is read
        // but not checked before its positive button is pressed.
        request(popup, "s");
        assertEquals(popup.getString(R.string.request_msg_err_kakaoid), alertMessage());
        request(popup, "saessak");
        alertMessage();
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForFinish(popup);
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        GiftServer.Request request = server.user("1004").requests.get(0);
        // The server stores ITEM_NAME as itemName and ITEM_TITLE as itemExinfo, and it opens the
        // request in the processing state.
        assertEquals("5,000코인", request.itemName);
        assertEquals("구글기프트카드", request.itemExinfo);
        assertEquals("saessak", request.kakaoId);
        assertEquals("처리중", request.state);
    }
}
