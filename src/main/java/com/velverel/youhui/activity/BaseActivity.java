/*
 * Shared base for the app's screens, giving subclasses toolbar wiring, navigation helpers,
 * reusable progress dialogs, single-instance toasts, permission checks, share sheets, clipboard
 * access and cached config lookups. Network calls start in getApiRetrofit, which builds an
 * ApiClient, optionally shows the loading dialog and registers this activity as its finish
 * listener. When a request ends, requestFinished clears the stored token on a "not_login" state
 * and closes the dialog if the most recent getApiRetrofit call asked for one. The two share
 * methods check storage permission and may show a separate share dialog, which their share
 * callbacks and onResume close. Analytics session tracking is tied to onResume and onPause.
 */
package com.velverel.youhui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.umeng.analytics.MobclickAgent;
import com.google.gson.reflect.TypeToken;
import com.mob.MobSDK;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.velverel.youhui.R;
import com.velverel.youhui.prefs.PrefKeys;
import com.velverel.youhui.prefs.AppPrefs;
import com.velverel.youhui.api.ApiClient;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.util.Logger;
import com.velverel.youhui.util.SystemUtil;
import com.velverel.youhui.util.PrefsUtil;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.model.AppConfig;
import com.velverel.youhui.model.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Subclasses call these helpers from their own lifecycle. As the ApiClient finish listener, it
 * receives the end state of every request it creates through getApiRetrofit.
 */
public class BaseActivity extends AppCompatActivity implements ApiClient.FinishListener {

    /**
     * Static, so it holds the most recent toast across all activities; showToast cancels it before
     * showing a new one, so at most one toast from these helpers is on screen.
     */
    private static Toast sToast;
    /**
     * Created on the first show and then reused for the life of the activity; closing only
     * dismisses it, so the field stays non-null.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept apart from progressDialog so a share in flight and a request in flight do not overwrite
     * each other's message or dismissal.
     */
    private ProgressDialog shareProgressDialog;
    /**
     * Replaced on every getApiRetrofit call, so it refers to the latest request only.
     */
    private ApiClient apiRequest;
    /**
     * Request code 11 is sent with the storage-permission requests made by the two share methods.
     */
    private final int permissionRequestCode = 11;
    /**
     * Copied from the latest getApiRetrofit call and read in requestFinished. With overlapping
     * requests, the last caller's choice decides whether the dialog is closed.
     */
    private boolean showProgress = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Passes an empty right-hand label.
     */
    public void onCreateToolbar(String title) {
        onCreateToolbar(title, "");
    }

    /**
     * The layout set by the subclass must contain title_tv, right_tv and back_iv; otherwise
     * findViewById returns null and the calls below throw.
     */
    public void onCreateToolbar(String title, String rightTitle) {
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        TextView right_tv = (TextView) findViewById(R.id.right_tv);

        title_tv.setText(title);
        right_tv.setText(rightTitle);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes only when the clicked view's context is an Activity; with any other
                // context the click does nothing.
                if (v.getContext() instanceof Activity) {
                    ((Activity) v.getContext()).finish();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls see the extras of the newest launch
        // rather than the first one.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's up button simply closes the screen.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;

    }

    /**
     * Starts cls with no extras.
     */
    protected void launchActivity(Class<?> cls) {
        launchActivityWithExtras(cls, null);
    }

    /**
     * A null bundle leaves the intent without extras.
     */
    protected void launchActivityWithExtras(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * The loading dialog created through this path can be dismissed by touching outside it.
     */
    public void showProgressDialog() {
        showProgressDialog(true);
    }


    /**
     * isProgress is forwarded as the cancel-on-touch-outside flag, and the message is the loading
     * string resource.
     */
    public void showProgressDialog(boolean isProgress) {
        showProgressDialog(getString(R.string.loading), isProgress);
    }

    /**
     * Creates the dialog once and reuses it afterwards; later calls only change the message.
     * cancelOnTouchOutside is applied only when the dialog is created. Nothing is shown once the
     * activity is finishing, and errors from show() on a dead window are swallowed.
     */
    public void showProgressDialog(String tipText, boolean cancelOnTouchOutside) {
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(this, "", tipText);
                progressDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            } else {
                progressDialog.setMessage(tipText);
                try {
                    progressDialog.show();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Same create-once, reuse-and-retitle pattern as showProgressDialog, but on the separate share
     * dialog. Its touch-outside setting is also fixed at first creation.
     */
    public void showShareProgressDialog(String tipText, boolean cancelOnTouchOutside) {
        if (!isFinishing()) {
            if (shareProgressDialog == null) {
                shareProgressDialog = ProgressDialog.show(this, "", tipText);
                shareProgressDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            } else {
                shareProgressDialog.setMessage(tipText);
                try {
                    shareProgressDialog.show();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Calls dismiss and then cancel. Exceptions raised when the window is already gone or detached
     * are printed rather than thrown, and the dialog object is kept for reuse.
     */
    public void closeProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                progressDialog.cancel();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors closeProgressDialog for the share dialog. It runs from every share callback and from
     * onResume, so it is often called when nothing is showing.
     */
    public void closeShareProgressDialog() {
        if (shareProgressDialog != null) {
            try {
                shareProgressDialog.dismiss();
                shareProgressDialog.cancel();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Default form: no refresh layout to finish, and the loading dialog is shown.
     */
    public ApiClient getApiRetrofit(ResultCallback callback, Type type) {
        return getApiRetrofit(callback, type, null, true);
    }

    /**
     * Each call builds a new ApiClient holding the callback, the response type used to parse
     * results and an optional refresh layout. It registers this activity so requestFinished runs
     * when the call ends. The dialog is shown before the client is returned, so the caller should
     * start a request on it right away, or the dialog stays up.
     */
    public ApiClient getApiRetrofit(ResultCallback callback, Type type, SmartRefreshLayout refreshLayout, boolean showProgress) {
        apiRequest = new ApiClient();
        this.showProgress = showProgress;
        apiRequest.setCallback(callback);
        apiRequest.setType(type);
        apiRequest.setRefreshLayout(refreshLayout);
        apiRequest.setListener(this);

        if (showProgress) {
            showProgressDialog();
        }

        return apiRequest;
    }

    @Override
    public void requestFinished(String state) {
        // A "not_login" state resets the saved token to an empty string; every state then goes on
        // to the dialog check below.
        switch (state) {
            case "not_login":
                AppPrefs.setToken("");
                break;
        }
        // Uses the flag from the most recent getApiRetrofit call, which is not necessarily the
        // request that just ended.
        if (showProgress) {
            closeProgressDialog();
        }
    }

    /**
     * Uses the application context, while showToastLong uses the activity. Both go through
     * showToast, so a new toast of either length cancels the previous one.
     */
    public void showToastShort(String info) {
        showToast(getApplicationContext(), info, Toast.LENGTH_SHORT);
    }

    public void showToastLong(String info) {
        showToast(this, info, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, String info, int time) {
        if (sToast != null) {
            sToast.cancel();
        }
        // Example: calls with "A" and then "B" in quick succession cancel A's toast, so only B
        // stays on screen.
        sToast = Toast.makeText(context, info, time);
        sToast.show();
    }

    /**
     * Does nothing when no view holds focus, because the focused view's window token is needed to
     * hide the keyboard.
     */
    public void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public String getToken() {
        return AppPrefs.getToken();
    }

    public boolean hasPermission(String perm) {
        return (PackageManager.PERMISSION_GRANTED
                == ContextCompat.checkSelfPermission(this, perm));
    }

    /**
     * Requests perm only when it is not granted and Android does not want a rationale shown. When
     * a rationale is due, it returns without asking; the result of a real request arrives in
     * onRequestPermissionsResult with requestCode.
     */
    public void getPermission(String perm, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
            ActivityCompat.requestPermissions(this, new String[]{perm}, requestCode);//自定义的code
        }
    }


    /**
     * imageUrl counts as remote when it starts with "http", which also covers "https"; anything
     * else is a local file path and needs storage permission. A non-empty channel presets one
     * share platform.
     */
    public void showShare(String title, String text, String imageUrl, String weChatUrl, String channel) {
        boolean isLocalImage = !imageUrl.startsWith("http");
        if (isLocalImage) {
            int storagePermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Without storage permission, it asks for it, shows a tip and returns. The share is
            // not resumed after the grant, so the caller has to invoke showShare again.
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
                showToastShort(getString(R.string.getFilePermissionTip));
                return;
            }
        }
        // The share dialog appears only when a platform is named and the loading dialog is not
        // already on screen, which keeps two dialogs from stacking.
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (!TextUtils.isEmpty(channel)) {
                showShareProgressDialog("正在启动分享...", true);
            }
        }
        Logger.error("weChatUrl == " + weChatUrl);
        Logger.error("imageUrl == " + imageUrl + " && isLocal == " + isLocalImage);

        OnekeyShare oks = new OnekeyShare();
        if (!TextUtils.isEmpty(channel)) {
            oks.setPlatform(channel);
        }
        oks.disableSSOWhenAuthorize();
        // Every outcome closes the share dialog. Error and completion also show a toast, while
        // cancel stays silent.
        oks.setCallback(new PlatformActionListener() {
            public void onError(Platform platform, int action, Throwable throwable) {
                closeShareProgressDialog();
                showToastShort("分享失败");
                Logger.error("onErroronError == " + throwable);
            }

            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                closeShareProgressDialog();
                showToastShort("分享成功");
                Logger.error("onCompleteonComplete");
            }

            public void onCancel(Platform platform, int action) {
                closeShareProgressDialog();
                Logger.error("onCancelonCancel");
            }
        });

        // A local image sent to the Wechat platform is shared as a bare image: the callback
        // switches the share type to image just before sending, and no title, text or link is set.
        if (Wechat.NAME.equals(channel) && isLocalImage) {
            oks.setImagePath(imageUrl);
            oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

                @Override
                public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                    paramsToShare.setShareType(Platform.SHARE_IMAGE);

                }
            });
            // 启动分享GUI
            oks.show(this);
        } else {
            // All other cases send a link share: the title link, the content link and the site
            // link all point at weChatUrl. The image goes in as a path or a URL, depending on the
            // earlier check.
            oks.setTitle(title);
            oks.setTitleUrl(weChatUrl); // 标题的超链接
            oks.setText(text);
            if (isLocalImage) {
                oks.setImagePath(imageUrl);
            } else {
                oks.setImageUrl(imageUrl);
            }
            if (!WechatMoments.NAME.equals(channel)) {
            }
            oks.setUrl(weChatUrl);

            oks.setSite(getString(R.string.app_name));
            oks.setSiteUrl(weChatUrl);

            // 启动分享GUI
            oks.show(this);
        }

    }

    /**
     * Unlike showShare, imageRes is always used as a local path, so storage permission is checked
     * on every call.
     */
    public void showShareForImage(String title, String text, String imageRes, String weChatUrl, String channel) {

        int storagePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    permissionRequestCode);
            showToastShort(getString(R.string.getFilePermissionTip));
            return;
        }
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (!TextUtils.isEmpty(channel)) {
                showShareProgressDialog("正在启动分享...", true);
            }
        }

        Logger.error("weChatUrl == " + weChatUrl);

        // Initialises the share SDK on every call, before the share object is built.
        MobSDK.init(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        OnekeyShare oks = new OnekeyShare();
        if (!TextUtils.isEmpty(channel)) {
            oks.setPlatform(channel);
        }
        oks.disableSSOWhenAuthorize();
        oks.setCallback(new PlatformActionListener() {
            public void onError(Platform platform, int action, Throwable throwable) {
                closeShareProgressDialog();
                showToastShort("分享失败");
                Logger.error("onErroronError == " + throwable);
            }

            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                closeShareProgressDialog();
                showToastShort("分享成功");
                Logger.error("onCompleteonComplete");
            }

            public void onCancel(Platform platform, int action) {
                closeShareProgressDialog();
                Logger.error("onCancelonCancel");
            }
        });
        oks.setTitle(title);
        oks.setTitleUrl(weChatUrl); // 标题的超链接
        // The body text is left out for the Wechat platform and the link for WechatMoments; other
        // platforms get both, and all get the image path.
        if (!Wechat.NAME.equals(channel))
            oks.setText(text);
        oks.setImagePath(imageRes);
        if (!WechatMoments.NAME.equals(channel))
            oks.setUrl(weChatUrl);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(weChatUrl);
        oks.show(this);
    }

    //复制到剪贴板
    public void copyText(String acct) {
        // Both branches put acct on the system clipboard as plain text. The value is then also
        // saved, so getLinkText returns the last copied string.
        if (SystemUtil.sdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
            //将内容添加到剪切板
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(acct);
        } else {
            android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            android.content.ClipData clip = android.content.ClipData.newPlainText(null,
                    acct);
            clipboardManager.setPrimaryClip(clip);
        }
        setLinkText(acct);
    }

    /**
     * Stored under the "sp_link_text" key in the PrefKeys.PREF_NAME file; getLinkText reads the
     * same key.
     */
    public void setLinkText(String linkText) {
        PrefsUtil.putString(PrefKeys.PREF_NAME, "sp_link_text", linkText);
    }

    public String getLinkText() {
        return PrefsUtil.getString(PrefKeys.PREF_NAME, "sp_link_text");
    }

    /**
     * Never returns null. With no cached config, it sends a local "request_init" broadcast so a
     * registered receiver can fetch one, and returns an empty AppConfig in the meantime.
     */
    public AppConfig getInitInfo() {
        AppConfig appConfig = AppPrefs.getInitInfo();
        if (appConfig == null) {
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(new Intent().setAction("request_init"));
            appConfig = new AppConfig();
        }
        return appConfig;
    }

    /**
     * 获取剪贴板内容
     */
    public String getClipboardText() {
        // Returns an empty string when the clipboard has no clip, the clip is not plain text, or
        // the first item has no text. Only the first item is read.
        String clipboardText = "";
        android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (!clipboardManager.hasPrimaryClip()) {
            return clipboardText;
        }

        android.content.ClipDescription clipDescription = clipboardManager.getPrimaryClipDescription();
        if (!clipDescription.hasMimeType(android.content.ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            return clipboardText;
        }
        android.content.ClipData clipData = clipboardManager.getPrimaryClip();
        android.content.ClipData.Item item = clipData.getItemAt(0);
        if (!TextUtils.isEmpty(item.getText()))
            clipboardText = item.getText().toString();
        return clipboardText;
    }

    /**
     * Fetches the user details for the current token and, on success, stores the response's data
     * through AppPrefs. Errors are ignored, and showProgress decides whether this call shows the
     * loading dialog.
     */
    public void requestUserInfo(boolean showProgress) {
        ApiClient request = getApiRetrofit(new ResultCallback<ApiResponse<UserInfo>>() {
            @Override
            public void onSuccess(ApiResponse<UserInfo> data) {
                saveUser(data);
            }

            @Override
            public void onError(String code, Throwable e) {

            }

            void saveUser(ApiResponse<UserInfo> data) {
                AppPrefs.saveUserInfo(data.getData());
            }
        }, new TypeToken<ApiResponse<UserInfo>>() {
        }.getType(), null, showProgress);
        request.loadUserDetail(getToken());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session that the MobclickAgent.onPause call in onPause ends.
        MobclickAgent.onResume(this);
        // Closes any share dialog still open when the activity returns to the front, in case no
        // share callback closed it.
        closeShareProgressDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Maps ten bank names to asset paths under bank_icon/; for example, "招商银行" gives
     * "bank_icon/ic_bank_zs.png". Any other name returns an empty string, and a null name throws,
     * because a switch on a String dereferences it.
     */
    public String getBankIcon(String bankName) {
        String bankIconPath = "";
        switch (bankName) {
            case "农业银行":
                bankIconPath = "bank_icon/ic_bank_ny.png";
                break;
            case "工商银行":
                bankIconPath = "bank_icon/ic_bank_gs.png";
                break;
            case "建设银行":
                bankIconPath = "bank_icon/ic_bank_js.png";
                break;
            case "中国银行":
                bankIconPath = "bank_icon/ic_bank_zg.png";
                break;
            case "交通银行":
                bankIconPath = "bank_icon/ic_bank_jt.png";
                break;
            case "邮政储蓄":
                bankIconPath = "bank_icon/ic_bank_yz.png";
                break;
            case "招商银行":
                bankIconPath = "bank_icon/ic_bank_zs.png";
                break;
            case "兴业银行":
                bankIconPath = "bank_icon/ic_bank_xy.png";
                break;
            case "民生银行":
                bankIconPath = "bank_icon/ic_bank_ms.png";
                break;
            case "中信银行":
                bankIconPath = "bank_icon/ic_bank_zx.png";
                break;
        }
        return bankIconPath;
    }

    /**
     * Returns null when the asset cannot be opened, and decodeStream can also return null when the
     * data is not a decodable image.
     */
    public Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = this.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;

    }
}
