/*
 * Runs the app's main screen: a four-page pager switched by a tab bar, plus startup work done once
 * per process. On creation it makes sure a device id and a home-screen shortcut exist. If the
 * static statusInit flag is still false, it then asks the Kakao user API for the signed-in profile
 * and starts DoGetInitDataTask. That task's result drives the version check, GCM registration, the
 * notification, review or ad popup, and any pending story post, and only then sets statusInit.
 * Child screens started for a result report back through onActivityResult, and story posting runs
 * as a chain: check the user, write a drawable to a cache file, upload it, post it, delete the
 * file.
 */
package com.meldefen.giftcard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.igaworks.IgawCommon;
import com.kakao.APIErrorResult;
import com.kakao.BasicKakaoStoryPostParamBuilder;
import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoStoryCheckUser;
import com.kakao.KakaoStoryHttpResponseHandler;
import com.kakao.KakaoStoryService;
import com.kakao.KakaoTalkLinkMessageBuilder;
import com.kakao.MeResponseCallback;
import com.kakao.MyStoryInfo;
import com.kakao.PhotoKakaoStoryPostParamBuilder;
import com.kakao.UnlinkResponseCallback;
import com.kakao.UserManagement;
import com.kakao.UserProfile;
import com.kakao.helper.Logger;
import com.meldefen.giftcard.classet.NetworkResult;
import com.meldefen.giftcard.manager.DataManager;
import com.meldefen.giftcard.manager.NetworkManager;
import com.meldefen.giftcard.manager.ServiceManager;
import com.meldefen.giftcard.manager.UtilManager;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class MainActivity extends FragmentActivity {
    private static final String TAG = "MainActivity";

    /**
     * These four values are passed straight to setCurrentItem and compared with currentPosition by
     * the tab buttons, changeSelectedBtn and the back key, so each must equal the page index the
     * adapter gives that tab.
     */
    public static final int FRAGMENT_HOME = 0;
    public static final int FRAGMENT_AD = 1;
    public static final int FRAGMENT_STORE = 2;
    public static final int FRAGMENT_RANKING = 3;

    private static final String NICKNAME_KEY = "brx_nickname";

    /**
     * Holds the page last selected. onPageSelected updates it only after changeSelectedBtn has
     * used the old value to reset the previous tab's background.
     */
    int currentPosition = FRAGMENT_HOME;

    /**
     * 추천받은 사람이 카카오스토리 플랫폼에서 사용자 앱을 실행시키는데 전달할 값
     */
    private final String execParam = "place=1111";

    Button btnSetting;

    /**
     * Static, so it outlives this activity instance for the life of the process. It is set only at
     * the end of a successful DoGetInitDataTask, so a recreated MainActivity skips the server
     * fetch, while an offline or failed start leaves it false and the next onCreate tries again.
     */
    private static boolean statusInit = false;

    // Review Activity
    public static final int REQ_REVIEW_ACTIVITY = 2001;

    // Point Activity
    public static final int REQ_POINT_ACTIVITY = 2002;

    // Help Activity
    public static final int REQ_SETTING_ACTIVITY = 2003;

    // FragmentPager
    ViewPager fragmentPager;
    TextView textSignupTitle;

    // Tabbar
    Button btnTabbarHome, btnTabbarAd, btnTabbarStore, btnTabbarRanking;

    // Adpater
    MainPagerAdapter pageAdapter;

    // Kakao
    private KakaoLink kakaoLink;
    private KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        IgawCommon.startApplication(this);
        // DataManager needs this context before getDeviceId and the other stored-value getters
        // below are read.
        DataManager.getInstance().setContext(this);

        // An id is generated only when none is stored, so once saved it stays the same across
        // launches.
        if (DataManager.getInstance().getDeviceId().length() < 1) {
            makeDeviceId();
        }

        initView();
        setBtnClickListener();

        // 앱 최초 실행시에만 서버에서 사용자 정보를 가져옴
        if (!statusInit) {

            // With no network the method returns right after the alert, which also skips the
            // shortcut check below; statusInit stays false, so the next creation retries the
            // fetch.
            if (!UtilManager.getInstance().isNetworkConnected(MainActivity.this)) {
                UtilManager.getInstance().showAlertDialog(MainActivity.this, getString(R.string.app_name), getString(R.string.msg_app_error_network_not_connected), true);
                return;
            }

            getUserIDFromKakaoServer();
        }

        // The stored shortcut flag makes the install request go out on the first successful
        // creation only.
        if(!DataManager.getInstance().getShortcut()) {
            addShortcut(MainActivity.this);
        }
    }

    /**
     * The flag is saved before the broadcast, so the request is sent once even if the launcher
     * ignores it; the "duplicate" extra set to false asks the launcher not to add a second icon.
     */
    private void addShortcut(Context context) {

        DataManager.getInstance().setShortcut(true);

        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The shortcut targets this activity class with NEW_TASK and RESET_TASK_IF_NEEDED, so
        // tapping it behaves like a normal launcher start.
        shortcutIntent.setClassName(context,this.getClass().getName());
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
        intent.putExtra("duplicate", false);
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        sendBroadcast(intent);
    }

    private void initView() {
        btnTabbarHome = (Button) findViewById(R.id.btnTabbarHome);
        btnTabbarAd = (Button) findViewById(R.id.btnTabbarAd);
        btnTabbarStore = (Button) findViewById(R.id.btnTabbarStore);
        btnTabbarRanking = (Button) findViewById(R.id.btnTabbarRanking);
        btnSetting = (Button) findViewById(R.id.btnSetting);
        textSignupTitle = (TextView) findViewById(R.id.textSignupTitle);
        Typeface bold = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
        textSignupTitle.setTypeface(bold);

        fragmentPager = (ViewPager) findViewById(R.id.containerFragment);
        pageAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
        fragmentPager.setAdapter(pageAdapter);
        fragmentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tab taps, the back key and swipes all end here, so this is the one place that
                // moves the highlight and currentPosition; the check ignores a reselection of the
                // current page.
                if (currentPosition != position) {
                    // changeSelectedBtn reads currentPosition as the previous page, so it must run
                    // before the assignment on the next line; swapping them would leave the old
                    // tab highlighted.
                    changeSelectedBtn(position);
                    currentPosition = position;
                    // The page's onResume is called by hand so it can refresh each time it is
                    // selected; if the adapter returns null for that position, nothing is
                    // refreshed.
                    Fragment fragment = pageAdapter.getFragment(position);
                    if (fragment != null) {
                        fragment.onResume();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Each tab button only moves the pager, without animation. Highlighting then follows from
     * onPageSelected, so the buttons never set their own backgrounds.
     */
    private void setBtnClickListener() {
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToHelp();
            }
        });

        btnTabbarHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPosition != FRAGMENT_HOME) {
                    fragmentPager.setCurrentItem(FRAGMENT_HOME, false);
                }
            }
        });

        btnTabbarAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPosition != FRAGMENT_AD) {
                    fragmentPager.setCurrentItem(FRAGMENT_AD, false);
                }
            }
        });

        btnTabbarStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPosition != FRAGMENT_STORE) {
                    fragmentPager.setCurrentItem(FRAGMENT_STORE, false);
                }
            }
        });

        btnTabbarRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPosition != FRAGMENT_RANKING) {
                    fragmentPager.setCurrentItem(FRAGMENT_RANKING, false);
                }
            }
        });
    }

    /**
     * Example: going from home (0) to store (2), the first switch resets btnTabbarHome to
     * main_subtab1 and the second sets btnTabbarStore to main_subtab3_selected. Any index outside
     * 0 to 3 falls to default and changes nothing.
     */
    private void changeSelectedBtn(int index) {
        // previous
        switch (currentPosition) {
            case FRAGMENT_HOME:
                btnTabbarHome.setBackgroundResource(R.drawable.main_subtab1);
                break;
            case FRAGMENT_AD:
                btnTabbarAd.setBackgroundResource(R.drawable.main_subtab2);
                break;
            case FRAGMENT_STORE:
                btnTabbarStore.setBackgroundResource(R.drawable.main_subtab3);
                break;
            case FRAGMENT_RANKING:
                btnTabbarRanking.setBackgroundResource(R.drawable.main_subtab4);
                break;
            default:
                break;
        }
        // index
        switch (index) {
            case FRAGMENT_HOME:
                btnTabbarHome.setBackgroundResource(R.drawable.main_subtab1_selected);
                break;
            case FRAGMENT_AD:
                btnTabbarAd.setBackgroundResource(R.drawable.main_subtab2_selected);
                break;
            case FRAGMENT_STORE:
                btnTabbarStore.setBackgroundResource(R.drawable.main_subtab3_selected);
                break;
            case FRAGMENT_RANKING:
                btnTabbarRanking.setBackgroundResource(R.drawable.main_subtab4_selected);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IgawCommon.startSession(this);

        // Until init completes, DoGetInitDataTask handles the notification check, showing it in
        // place of the review or ad popup. After that, every resume checks the current intent's
        // extras.
        if (statusInit) {
            getNotificationMessage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        IgawCommon.endSession();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getNotificationMessage read the new extras instead of the ones that
        // first launched the activity. onResume follows onNewIntent, but the first call removes
        // the extras, so the popup appears once.
        setIntent(intent);

        getNotificationMessage();
    }

    /**
     * Request user info to kakaotalk api server.
     */
    private void getUserIDFromKakaoServer() {
        UserManagement.requestMe(new MeResponseCallback() {
            @Override
            protected void onSuccess(final UserProfile userProfile) {
                // An already stored user id is kept. The profile's id and nickname property are
                // saved only when none is stored, and a successful lookup starts DoGetInitDataTask
                // either way.
                if (DataManager.getInstance().getUserID().length() == 0) {
                    Logger.getInstance().d("userProfile.getId(); : " + userProfile.getId());
                    Logger.getInstance().d("userProfile.brx_nickname(); : " + userProfile.getProperty(NICKNAME_KEY));

                    String userID = String.valueOf(userProfile.getId());
                    String nickname = userProfile.getProperty(NICKNAME_KEY);

                    DataManager.getInstance().setUserID(userID);
                    DataManager.getInstance().setNickname(nickname);
                }

                new DoGetInitDataTask().execute();
            }

            @Override
            protected void onNotSignedUp() {
                // A user without a signup goes to the signup screen, and this screen is closed.
                redirectSignupActivity();
            }

            @Override
            protected void onSessionClosedFailure(final APIErrorResult errorResult) {

                // A closed session sends the user to the login screen.
                redirectLoginActivity();
            }

            @Override
            protected void onFailure(final APIErrorResult errorResult) {

                // Any other failure is only logged, so the init task does not run and statusInit
                // stays false until the next creation.
                String message = "failed to get user info. msg=" + errorResult;
                Logger.getInstance().d(message);
            }
        });
    }

    private void redirectLoginActivity() {
        final Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // finish removes MainActivity from the back stack, so Back from the login or signup screen
        // does not return here.
        finish();
    }

    private void redirectSignupActivity() {
        final Intent intent = new Intent(this, SignupActivity.class);
        startActivity(intent);
        finish();
    }

    private void makeDeviceId() {
        final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;

        // Prefixing "" turns a null from either TelephonyManager call or from the settings lookup
        // into the text "null", so the hashCode calls below cannot hit a null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // The most significant 64 bits come from the ANDROID_ID hash. The least significant come
        // from the device-ID hash shifted into the upper half, OR'd with the SIM serial hash in the
        // lower half. E.g. hashes 5, 1 and 2 give 00000000-0000-0005-0000-000100000002.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xFFFFFFFFL));

        DataManager.getInstance().setDeviceId(deviceUuid.toString());

        UtilManager.getInstance().printLog(false, TAG, "[makeDeviceId] deviceID : " + DataManager.getInstance().getDeviceId());
    }

    private void registerGCMService() {

        UtilManager.getInstance().printLog(false, TAG, "[registerGCMService]");

        // checkDevice and checkManifest throw when the device or the manifest cannot use GCM; the
        // caller in DoGetInitDataTask catches that and goes on.
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);

        final String regId = GCMRegistrar.getRegistrationId(this);

        // Registration is requested only when GCMRegistrar holds no id. The result arrives
        // asynchronously and is not returned here.
        if ("".equals(regId)) {

            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        }
    }


    private void showPopup(String title, String content) {

        // A title containing this tag opens PointActivity for a result, which onActivityResult
        // handles under REQ_POINT_ACTIVITY. Any other title opens NoticeActivity with no result;
        // content may be null when the notification had no message extra.
        if (title.contains("[포인트적립]")) {

            Intent intent = new Intent(this, PointActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an already open instance of the target to the top
            // instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("NoticeContent", content);
            startActivityForResult(intent, REQ_POINT_ACTIVITY);
        } else {

            Intent intent = new Intent(this, NoticeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("NoticeTitle", title);
            intent.putExtra("NoticeContent", content);
            startActivity(intent);
        }

        // The new screen fades in while this one shows no exit animation.
        overridePendingTransition(R.anim.fade_in, R.anim.no_anim);
    }

    private void showReviewPopup() {

        Intent intent = new Intent(this, ReviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A RESULT_OK from this screen makes onActivityResult open the store page and report the
        // review to the server.
        startActivityForResult(intent, REQ_REVIEW_ACTIVITY);

        overridePendingTransition(R.anim.fade_in, R.anim.no_anim);
    }

    public void showRecommendPopup() {

        Intent intent = new Intent(this, RecommendActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // This reuses REQ_POINT_ACTIVITY, so its OK result is read the same way, through the
        // RECOMMEND_TO extra.
        startActivityForResult(intent, REQ_POINT_ACTIVITY);

        overridePendingTransition(R.anim.fade_in, R.anim.no_anim);
    }

    public void moveToHelp() {

        Intent intent = new Intent(this, HelpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A RESULT_OK from HelpActivity makes onActivityResult finish MainActivity.
        startActivityForResult(intent, REQ_SETTING_ACTIVITY);
    }

    public void moveToGiftbox() {

        Intent intent = new Intent(this, GiftboxActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * @return Intent로 전달받은 알림 메시지가 있으면 팝업으로 표시하고 true를 반환함
     */
    public boolean getNotificationMessage() {

        // Only the title extra decides whether there is a notification; the message extra may be
        // missing and is passed on as null.
        final String notiTitle = this.getIntent().getStringExtra("NotificationTitle");

        boolean shown;
        if (notiTitle != null) {

            final String notiMessage = this.getIntent().getStringExtra("NotificationMessage");
            this.showPopup(notiTitle, notiMessage);

            // Removing both extras makes later calls on the same intent return false, so each
            // delivered notification pops up at most once. A true result makes DoGetInitDataTask
            // skip the review and ad popups on that launch.
            this.getIntent().removeExtra("NotificationTitle");
            this.getIntent().removeExtra("NotificationMessage");

            shown = true;
        } else {
            shown = false;
        }

        return shown;
    }

    public void onClickIsStoryUser() {
        // This is the first step of the story posting chain: a connected story account goes on to
        // uploadImage, and any other account gets the not-connected toast. Session-closed and
        // failure outcomes use the base handler's defaults.
        KakaoStoryService.requestIsStoryUser(new MyKakaoStoryHttpResponseHandler<KakaoStoryCheckUser>() {
            @Override
            protected void onHttpSuccess(KakaoStoryCheckUser result) {
                if (result.isStoryUser()) {
                    uploadImage();
                } else {
                    Toast.makeText(getApplicationContext(), "카카오스토리 계정이 연결되어있지 않습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void uploadImage() {

        try {
            List<File> files = new ArrayList<File>();
            // The promotion drawable is copied to a cache file, since the upload takes a list of
            // files.
            final File file = new File(writeStoryImage(R.drawable.kakao_promotion));
            files.add(file);

            // Every completion path deletes the temp file in a finally block, including when the
            // base handler runs for a failure and when success returns early.
            KakaoStoryService.requestMultiUpload(new MyKakaoStoryHttpResponseHandler<String[]>() {
                @Override
                protected void onHttpSuccess(String[] result) {
                    try {
                        // An upload with no returned paths ends here without posting.
                        if (result == null || result.length == 0) {
                            return;
                        }
                        requestPostPhoto(result);
                    } finally {
                        deleteTempFiles();
                    }
                }

                @Override
                protected void onHttpSessionClosedFailure(APIErrorResult errorResult) {
                    try {
                        super.onHttpSessionClosedFailure(errorResult);
                    } finally {
                        deleteTempFiles();
                    }
                }

                @Override
                protected void onNotKakaoStoryUser() {
                    try {
                        super.onNotKakaoStoryUser();
                    } finally {
                        deleteTempFiles();
                    }
                }

                @Override
                protected void onFailure(APIErrorResult errorResult) {
                    try {
                        super.onFailure(errorResult);
                    } finally {
                        deleteTempFiles();
                    }
                }

                private void deleteTempFiles() {
                    if (file != null) {
                        file.delete();
                    }
                }
            }, files);
        } catch (Exception e) {
        }

    }

    private String writeStoryImage(int resId) throws IOException {
        String fileName;

        InputStream ins = null;
        FileOutputStream fos = null;

        try {
            // Any IOException from opening, reading or writing passes to the caller; the finally
            // block below closes both streams and ignores errors on close.
            ins = getResources().openRawResource(resId);
            TypedValue value = new TypedValue();

            // With resolveRefs true, value.string holds the resource's file path, for example
            // "res/drawable/kakao_promotion.png", from which getExtension takes ".png". A null
            // path, or one with no usable extension, falls back to ".jpg".
            getResources().getValue(resId, value, true);
            fileName = value.string == null ? null : value.string.toString();
            String extension = null;

            if (fileName != null) {
                extension = getExtension(fileName);
            }

            if (extension == null) {
                extension = ".jpg";
            }

            File diskCacheDir = new File(getCacheDir(), "story");

            if (!diskCacheDir.exists()) {
                diskCacheDir.mkdirs();
            }

            // The name is temp_ plus the current time in milliseconds, inside cacheDir/story, and
            // this absolute path is what the method returns.
            fileName = diskCacheDir.getAbsolutePath() + File.separator + "temp_" + System.currentTimeMillis() + extension;
            fos = new FileOutputStream(fileName);

            byte[] buffer = new byte[1024];
            do {
                // read returns -1 at end of stream. Each chunk of up to 1024 bytes is written with
                // its actual length, so the last partial chunk is not padded.
                int read = ins.read(buffer);
                if (read == -1) {
                    break;
                }
                fos.write(buffer, 0, read);
            } while (true);
            return fileName;

        } finally {
            try {
                if (ins != null) {
                    ins.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Throwable t) {
            }
        }
    }

    public static String getExtension(final String path) {
        String name = null;
        // Returns the text from the last dot up to an optional "?", lowercased in the default
        // locale. Example: "photo.JPG?w=1" gives ".jpg", and "a/b.png" gives ".png".
        final int i = path.lastIndexOf('.');
        final int j = path.lastIndexOf("?");
        // i > 0 rejects a path with no dot (-1) or one starting with its only dot, and i < length
        // - 1 rejects a trailing dot; ".hidden" and "file." both return null.
        if (i > 0 && i < path.length() - 1) {
            final Locale curLocale = Locale.getDefault();
            if (j < 0) {
                name = path.substring(i).toLowerCase(curLocale);
            } else {
                name = path.substring(i, j).toLowerCase(curLocale);
            }
        }

        return name;
    }

    private void requestPostPhoto(String[] imgPaths) {
        // imgPaths are the server paths returned by the upload. The post text is the
        // recommendation message, the tag line, and the stored nickname as referrer.
        PhotoKakaoStoryPostParamBuilder postParamBuilder = new PhotoKakaoStoryPostParamBuilder(imgPaths);
        postParamBuilder.setContent(getString(R.string.recom_app_msg) + "\n" + getString(R.string.recom_app_tag) + "\n[추천인 : " + DataManager.getInstance().getNickname() + "]");
        requestPost(KakaoStoryService.StoryType.PHOTO, postParamBuilder);
    }

    private void requestPost(KakaoStoryService.StoryType storyType, BasicKakaoStoryPostParamBuilder postParamBuilder) {
        // build checks the parameters; a KakaoParameterException is shown as a toast, and then
        // nothing is posted.
        postParamBuilder.setAndroidExecuteParam(execParam);

        try {
            Bundle parameters = postParamBuilder.build();

            KakaoStoryService.requestPost(storyType, new MyKakaoStoryHttpResponseHandler<MyStoryInfo>() {
                @Override
                protected void onHttpSuccess(MyStoryInfo result) {
                    // A success response counts as posted only when it carries a story id;
                    // otherwise the failure toast is shown.
                    if (result.getId() != null) {
                        Toast.makeText(getApplicationContext(), "홍보글이 카카오스토리에 포스팅 되었습니다.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "카카오스토리 포스팅에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                    }
                }
            }, parameters);
        } catch (KakaoParameterException e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void sendKakaoTalkLink() {
        try {
            // The link and its builder are recreated on each call. The message carries the text
            // with the stored nickname, a 300 by 300 image from the kakao_app_image string and an
            // app button, and sendMessage hands it to KakaoTalk through this activity. Parameter
            // errors are only printed.
            kakaoLink = KakaoLink.getKakaoLink(getApplicationContext());
            kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
            kakaoTalkLinkMessageBuilder.addText(getString(R.string.recom_app_msg) + "\n\n[추천인 : " + DataManager.getInstance().getNickname() + "]");
            kakaoTalkLinkMessageBuilder.addImage(getString(R.string.kakao_app_image), 300, 300);
            kakaoTalkLinkMessageBuilder.addAppButton(getString(R.string.kakao_app_text));
            kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder.build(), this);
        } catch (KakaoParameterException e) {
            e.printStackTrace();
        }
    }

    private void onClickUnlink() {
        // Every unlink outcome, whether success, a closed session or failure, ends at the login
        // screen; the cancel button only closes the dialog.
        final String appendMessage = getString(R.string.com_kakao_confirm_unlink);

        new AlertDialog.Builder(this)
                .setMessage(appendMessage)
                .setPositiveButton(getString(R.string.com_kakao_ok_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserManagement.requestUnlink(new UnlinkResponseCallback() {
                                    @Override
                                    protected void onSuccess(final long userId) {
                                        redirectLoginActivity();
                                    }

                                    @Override
                                    protected void onSessionClosedFailure(final APIErrorResult errorResult) {
                                        redirectLoginActivity();
                                    }

                                    @Override
                                    protected void onFailure(final APIErrorResult errorResult) {
                                        Logger.getInstance().d("failure to unlink. msg = " + errorResult);
                                        redirectLoginActivity();
                                    }
                                });
                                // The dialog closes as soon as the request is issued, before its
                                // callback arrives.
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getString(R.string.com_kakao_cancel_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is acted on; a cancelled child screen leaves this one unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_REVIEW_ACTIVITY:
                    // The store page comes from the app_url string, and DoSetReviewEnableTask then
                    // records the review on the server.
                    Uri marketUri = Uri.parse(getString(R.string.app_url));
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
                    startActivity(marketIntent);
                    new DoSetReviewEnableTask().execute();
                    break;
                case REQ_POINT_ACTIVITY:
                    // RECOMMEND_TO picks the channel by substring: "kakaotalk" sends a talk link,
                    // "kakaostory" starts the story posting chain, and any other value does
                    // nothing.
                    String recom = data.getStringExtra("RECOMMEND_TO");
                    if (recom.contains("kakaotalk")) {
                        sendKakaoTalkLink();
                    } else if (recom.contains("kakaostory")) {
                        onClickIsStoryUser();
                    }
                    break;
                case REQ_SETTING_ACTIVITY:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key-down is always consumed, so the default finish on Back does not happen. Other
        // keys and actions go to the superclass.
        boolean consumed = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back on any page other than home returns to home instead of leaving.
                if (currentPosition != FRAGMENT_HOME) {
                    fragmentPager.setCurrentItem(FRAGMENT_HOME, false);
                } else {
                    // On home, the more-apps dialog is shown, and the activity finishes only when
                    // onClose reports type 2.
                    TnkSession.showMoreAppsWithButtons(MainActivity.this, "오늘의 추천앱", "취소", "종료", new TnkAdListener() {
                        @Override
                        public void onClose(int type) {
                            if (type == 2) MainActivity.this.finish();
                        }
                        @Override public void onLoad() {}
                        @Override public void onFailure(int errorCode) {}
                        @Override public void onShow() {}
                    });
                }
            } else {
                consumed = super.onKeyDown(keyCode, event);
            }
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    /**
     * doInBackground fetches the init data off the UI thread into ntwk_result, and onPostExecute
     * acts on it on the UI thread. The Long result is a fixed 0 and is not read.
     */
    private class DoGetInitDataTask extends AsyncTask<String, Integer, Long> {
        private NetworkResult ntwk_result = new NetworkResult();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Long doInBackground(String... strData) {
            ntwk_result = NetworkManager.getInstance().getInitData();
            return 0L;
        }

        @Override
        protected void onPostExecute(final Long result) {
            // A success code whose message is neither empty nor METHOD_SUCCESS carries a server
            // message. That message is shown as an alert and ends the task with statusInit still
            // false; a non-success code shows the generic network error instead.
            if (ntwk_result.getCodeToInt() == NetworkManager.ERR_SUCCESS) {
                if (ntwk_result.network_result_msg.length() > 0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS")) {

                    UtilManager.getInstance().showAlertDialog(MainActivity.this, getString(R.string.app_name), ntwk_result.network_result_msg, true);
                } else {

                    // App Version Check
                    final String appVersion = UtilManager.getInstance().getAppVersionString(MainActivity.this);
                    final String latestVersion = ServiceManager.getInstance().latest_version;

                    // Versions compare part by part as numbers, so 1.0.10 is newer than 1.0.9.
                    final String[] appParts = appVersion.split("\\."), latestParts = latestVersion.split("\\.");
                    int order = 0;
                    // The loop stops at the first part that differs, and a missing part counts as
                    // 0. Example: app "1.2" against latest "1.2.1" matches on parts 0 and 1, then
                    // 0 against 1 gives order -1. Non-digits are stripped, so "2b" reads as 2 and
                    // an empty part reads as "0".
                    for (int i = 0; order == 0 && i < Math.max(appParts.length, latestParts.length); i++) {
                        order = Integer.compare(i < appParts.length ? Integer.parseInt("0" + appParts[i].replaceAll("\\D", "")) : 0,
                                i < latestParts.length ? Integer.parseInt("0" + latestParts[i].replaceAll("\\D", "")) : 0);
                    }

                    // The dialog cannot be cancelled and has only the update button, which opens
                    // update_url and finishes the activity. GCM registration is skipped on this
                    // path.
                    if (order < 0) {

                        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                        alert.setPositiveButton(getString(R.string.update), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                Uri marketUri = Uri.parse(ServiceManager.getInstance().update_url);
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
                                startActivity(marketIntent);
                                finish();
                            }
                        });

                        alert.setTitle(R.string.app_name);
                        alert.setMessage(ServiceManager.getInstance().update_message);
                        alert.setCancelable(false);
                        alert.show();
                    } else {

                        // GCM registration is attempted only when no id is stored. An exception
                        // from it is printed and does not stop the rest of init.
                        if (DataManager.getInstance().getGcmId().length() < 1) {
                            try {
                                registerGCMService();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // A pending notification popup takes priority over both the review popup and
                    // the ad.
                    if (!statusInit) {
                        // Dialog Check
                        if (!getNotificationMessage()) {
                            // review_enable is 0 until DoSetReviewEnableTask sets it to 1. The
                            // open count rises once per process init, so the review popup appears
                            // from the second counted launch on: count 1 shows nothing, count 2
                            // shows it.
                            if (ServiceManager.getInstance().review_enable == 0) {
                                DataManager.getInstance().setOpenNum(DataManager.getInstance().getOpenNum() + 1);

                                if (DataManager.getInstance().getOpenNum() > 1) {
                                    showReviewPopup();
                                }
                            } else {
                                // Once the review is recorded, an interstitial ad is prepared and
                                // shown in its place.
                                TnkSession.prepareInterstitialAd(MainActivity.this, "__tnk_cpc__");
                                TnkSession.showInterstitialAd(MainActivity.this);
                            }
                        }
                        // KAS POSTING
                        if (DataManager.getInstance().getKasPosting() == 1) {
                            // A pending flag of 1 starts the story posting chain once. The flag is
                            // reset to 0 at once, before the asynchronous chain finishes, so a
                            // failed post is not retried.
                            onClickIsStoryUser();
                            DataManager.getInstance().setKasPosting(0);
                        }

                        // This is the only place the flag is set, and it is reached only after a
                        // fully successful init response.
                        statusInit = true;
                    }
                }
            } else {

                UtilManager.getInstance().showAlertDialog(MainActivity.this, getString(R.string.app_name), getString(R.string.msg_app_error_network), true);
            }
        }
    }


    /**
     * 사용자가 리뷰를 작성하였는지 여부를 저장하여줌
     */
    private class DoSetReviewEnableTask extends AsyncTask<String, Integer, Long> {
        private NetworkResult ntwk_result = new NetworkResult();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Long doInBackground(String... strData) {
            // The server records that the user has written a review.
            ntwk_result = NetworkManager.getInstance().setReviewEnable();
            return 0L;
        }

        @Override
        protected void onPostExecute(final Long result) {
            if (ntwk_result.getCodeToInt() == NetworkManager.ERR_SUCCESS) {
                if (ntwk_result.network_result_msg.length() > 0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS")) {

                    UtilManager.getInstance().showAlertDialog(MainActivity.this, MainActivity.this.getString(R.string.app_name), ntwk_result.network_result_msg, false);
                } else {

                    // Setting this in memory makes later checks in this process treat the review
                    // as done, so the next init shows an ad instead of the review popup.
                    ServiceManager.getInstance().review_enable = 1;
                }
            } else {

                UtilManager.getInstance().showAlertDialog(MainActivity.this, MainActivity.this.getString(R.string.app_name), MainActivity.this.getString(R.string.msg_app_error_network), false);
            }
        }
    }

    /**
     * Base handler for story requests, with these defaults: a closed session and other failures
     * are ignored, and a non-story account gets a toast. Subclasses supply onHttpSuccess, and
     * uploadImage's handler overrides all three so it can also delete its temp file.
     */
    private abstract class MyKakaoStoryHttpResponseHandler<T> extends KakaoStoryHttpResponseHandler<T> {
        @Override
        protected void onHttpSessionClosedFailure(APIErrorResult errorResult) {
            // 세션이 유효하지 않은 경우 별도로 처리하지 않음
        }

        @Override
        protected void onNotKakaoStoryUser() {
            Toast.makeText(getApplicationContext(), "카카오스토리 계정이 연결되어있지 않습니다.", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onFailure(APIErrorResult errorResult) {
        }
    }
}
