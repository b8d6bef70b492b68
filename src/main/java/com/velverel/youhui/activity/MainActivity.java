/*
 * Hosts the app's bottom-tab navigation and handles its start-up work. A FragmentSwitcher swaps
 * fragments in the container, and a RecyclerView grid of menu items shows the same selection; tab
 * taps (through MenuHandler) and local broadcasts all end in selectTab. On creation it stores
 * default categories, registers the broadcast receiver, builds the tabs, follows any link in the
 * launch intent, refreshes a cached launch image and asks the server for a newer version. An
 * offered update is downloaded behind a progress dialog, checked against the installed package's
 * signatures and handed to the system installer. Back must be pressed twice within two seconds to
 * finish.
 */
package com.velverel.youhui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.velverel.youhui.R;
import com.velverel.youhui.adapter.BottomMenuAdapter;
import com.velverel.youhui.adapter.TabFragmentAdapter;
import com.velverel.youhui.api.ApiService;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.fragment.SearchFragment;
import com.velverel.youhui.fragment.UserFragment;
import com.velverel.youhui.fragment.switcher.FragmentSwitcher;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.model.AppConfig;
import com.velverel.youhui.model.Category;
import com.velverel.youhui.model.VersionInfo;
import com.velverel.youhui.prefs.AppPrefs;
import com.velverel.youhui.prefs.FeatureFlags;
import com.velverel.youhui.progress.MainThreadProgressReceiver;
import com.velverel.youhui.progress.ProgressInterceptor;
import com.velverel.youhui.util.FileCleaner;
import com.velverel.youhui.util.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MainActivity extends BaseActivity {

    /**
     * Maps a bottom-menu position to a tab type; with 0, 1, 3 the position at index 2 holds type
     * 3, which refreshTab treats as the user tab and the "user_push" broadcast finds with
     * indexOf(3).
     */
    private ArrayList<Integer> tabIndices;

    /**
     * Appended to the external storage root path, so it needs both slashes for the file name that
     * the download callback builds from it.
     */
    private String apkDirectory = "/sampleapp/apk/";

    private BottomMenuAdapter bottomMenuAdapter;         //底部菜单适配器
    private RecyclerView bottomMenuView;                 //底部菜单内容

    private final MenuHandler menuHandler = new MenuHandler(this);
    private FragmentSwitcher tabFragmentManager;

    private UserFragment userFragment;
    private SearchFragment searchFragment;

    /**
     * Static, so the flag is shared across instances of this activity; mHandler clears it two
     * seconds after exit sets it.
     */
    private static boolean backPressedOnce = false;

    /**
     * BottomMenuAdapter is given this handler and posts tab taps to it; a message with what 1
     * carries the chosen position in arg1.
     */
    private static class MenuHandler extends Handler {
        private final WeakReference<MainActivity> activityRef;

        public MenuHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity mainActivity = activityRef.get();
            // the screen may be gone before a queued message arrives
            if (mainActivity == null) return;
            switch (msg.what) {
                case 1: //select the position
                    mainActivity.selectTab(msg.arg1);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs first, so the category JSON is already in preferences when the tabs are set up.
        cacheCategoryList();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("user_push");
        intentFilter.addAction("request_init");
        // The same receiver field is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);

        initTabs(savedInstanceState);
        handleIntentExtras();
        loadInitImage();
        // False means no "already newest" toast is shown when no upgrade is offered.
        checkUpdate(false);
    }

    /**
     * 处理启动时携带的跳转链接
     */
    private void handleIntentExtras() {
        String linkType = getIntent().getStringExtra("type");
        String content = getIntent().getStringExtra("content");

        // Both extras must be non-empty; a launch without them, such as from the launcher, skips
        // link handling.
        if (!TextUtils.isEmpty(linkType) && !TextUtils.isEmpty(content)) {
            handleLinkAction(linkType, content);
        }
    }

    private void initTabs(Bundle savedInstanceState) {
        tabIndices = new ArrayList<>();
        tabIndices.add(0);
        tabIndices.add(1);
        tabIndices.add(3);

        // initBottomMenu reads tabIndices for the switcher adapter and the grid column count, so
        // the list must be filled first; selectTab(0) then needs both the switcher and the menu
        // adapter to exist.
        initBottomMenu(savedInstanceState);

        selectTab(0);
    }

    private void initBottomMenu(Bundle savedInstanceState) {
        tabFragmentManager = new FragmentSwitcher(getSupportFragmentManager(), new TabFragmentAdapter(tabIndices), R.id.container, false);
        tabFragmentManager.setDefaultPosition(0);
        tabFragmentManager.onCreate(savedInstanceState);

        bottomMenuView = (RecyclerView) findViewById(R.id.main_bottom_menu_rv);
        // One grid column per tab keeps every item on a single row; with three tabs the grid has
        // three spans.
        bottomMenuView.setLayoutManager(new GridLayoutManager(this, tabIndices.size()));
        bottomMenuAdapter = new BottomMenuAdapter(this, getBottomMenuItems(), menuHandler);
        Logger.error("makeBottomMenuText == " + getBottomMenuItems().size());
        bottomMenuView.setAdapter(bottomMenuAdapter);

    }

    /**
     * Keeps the shown fragment page and the highlighted menu item on the same position.
     */
    private void setCurrentTab(int pos) {
        tabFragmentManager.selectPage(pos);
        bottomMenuAdapter.setSelectedPosition(pos);
    }

    private void loadTabFragment(int pos, int type) {
        refreshTab(pos, type, "");
    }

    /**
     * The type comes from tabIndices and decides which fragment field gets cached; only type 3
     * also triggers a refresh.
     */
    private void refreshTab(int pos, int type, String title) {
        // The body runs only when executePendingTransactions actually ran queued transactions,
        // which makes the page the switcher just selected findable by findFragment.
        if (getSupportFragmentManager().executePendingTransactions()) {
            switch (type) {
                case 1:
                    // Looked up once and then reused; onResume needs this reference to show
                    // clipboard text.
                    if (searchFragment == null) {
                        searchFragment = (SearchFragment) tabFragmentManager.findFragment(pos);
                    }
                    break;
                case 3:
                    if (userFragment == null) {
                        userFragment = (UserFragment) tabFragmentManager.findFragment(pos);
                    }
                    // The refresh runs only once a fragment reference has been obtained.
                    if (userFragment != null) {
                        userFragment.refresh();
                    }
                    break;
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("user_push".equals(intent.getAction())) {
                // Converts tab type 3 to its position; with tabIndices 0, 1, 3 that is position 2.
                selectTab(tabIndices.indexOf(3));
            } else if ("request_init".equals(intent.getAction())) {
                loadInitInfo();
            }
        }
    };

    private void selectTab(int pos) {
        setCurrentTab(pos);
        loadTabFragment(pos, tabIndices.get(pos));
    }

    /**
     * The order must match the bottom_menu string array, because getBottomMenuItems pairs the two
     * lists by index.
     */
    private ArrayList<Integer> getTabIconIds() {
        ArrayList<Integer> iconIds = new ArrayList<>();

        iconIds.add(R.mipmap.ic_tab_home);
        iconIds.add(R.mipmap.ic_tab_search_un);
        iconIds.add(R.mipmap.ic_tab_user_un);

        return iconIds;
    }

    /**
     * Keyed by icon resource id; LinkedHashMap keeps insertion order, so menu order follows the
     * titles array, which must have no more entries than there are icons.
     */
    private LinkedHashMap<Integer, String> getBottomMenuItems() {
        LinkedHashMap<Integer, String> menuItems = new LinkedHashMap<>();
        String[] titles = getResources().getStringArray(R.array.bottom_menu);
        ArrayList<Integer> iconIds = getTabIconIds();
        for (int i = 0; i < titles.length; i++) {
            menuItems.put(iconIds.get(i), titles[i]);
        }
        return menuItems;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back does not reach super, so exit alone decides whether the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * The first press sets the flag, shows a toast and schedules message 0 for 2000 ms later,
     * which clears the flag; a second press before then finishes the activity.
     */
    private void exit() {
        if (!backPressedOnce) {
            backPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.confirmExit), Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    backPressedOnce = false;
                    break;
            }
        }
    };

    /**
     * Returns true only when the permission is already granted; otherwise it starts the request
     * with code 1 and returns false, so the caller shows nothing on this call.
     */
    private static boolean requestStoragePermission(Activity activity) {
        WeakReference<Activity> reference = new WeakReference<>(activity);
        boolean flag = false;
        if (reference.get() != null) {
            if (ContextCompat.checkSelfPermission(reference.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(reference.get(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                flag = true;
            }
        }
        return flag;
    }

    public void showUpdateDialog(final VersionInfo versionInfo) {
        if (requestStoragePermission(this)) {
            WeakReference<Activity> reference = new WeakReference<>(this);
            if (reference.get() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(reference.get())
                        .setTitle(versionInfo.getVersion() + getString(R.string.updateTip))
                        .setMessage(versionInfo.getDescription())
                        .setPositiveButton(getString(R.string.download), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadApk(versionInfo);
                                showToastShort(getString(R.string.downloadStart));
                            }
                        })
                        .setCancelable(!"Y".equals(versionInfo.getIs_force()));
                if (!"Y".equals(versionInfo.getIs_force())) {
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                }
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * Builds a separate Retrofit whose client comes from ProgressInterceptor, so reading the body
     * reports progress to the receiver set below; the full download URL is passed to fetchUrl.
     */
    private void downloadApk(VersionInfo versionInfo) {
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .baseUrl("https://api.app.example/")
                .client(ProgressInterceptor.attachProgress(null).build())
                .build();

        final Call<ResponseBody> call = retrofit.create(ApiService.class).fetchUrl(versionInfo.getDownload_url());
        final ProgressDialog progressDialog = new ProgressDialog(this);
        // Both numbers are in KB because onProgress divides byte counts by 1024.
        progressDialog.setProgressNumberFormat("%1d KB/%2d KB");
        progressDialog.setTitle("下载");
        progressDialog.setMessage("正在下载，请稍后...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable; "background" only hides the dialog and leaves the download running,
        // while "cancel" also aborts the call.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "后台下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                call.cancel();
                dialog.dismiss();
            }
        });
        progressDialog.show();
        // Set before the call is enqueued so the first progress report already has a receiver.
        ProgressInterceptor.setReceiver(new MainThreadProgressReceiver() {
            @Override
            protected void onProgress(long bytesRead, long contentLength, boolean done) {
                Log.e("是否在主线程中运行", String.valueOf(Looper.getMainLooper() == Looper.myLooper()));
                if (contentLength != 0) Log.e("onProgress", String.format("%d%% done\n", (100 * bytesRead) / contentLength));
                Log.e("done", "--->" + String.valueOf(done));
                // Example: a total of 5,242,880 bytes gives a maximum of 5120, and 1,048,576 bytes
                // read gives progress 1024.
                progressDialog.setMax((int) (contentLength / 1024));
                progressDialog.setProgress((int) (bytesRead / 1024));
                if (done) {
                    //完成
                    progressDialog.dismiss();
                }
            }
        });
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                String fileName = null;
                try {
                    // A non-2xx status goes to the same catch block as a write failure.
                    if (!response.isSuccessful()) throw new IOException("download failed: HTTP " + response.code());
                    InputStream inputStream = response.body().byteStream();
                    String fileDir = Environment.getExternalStorageDirectory() + apkDirectory;
                    File file = new File(fileDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The file name is fixed, so each download overwrites the previous one.
                    fileName = fileDir + "sampleapp.apk";
                    file = new File(fileName);
                    FileOutputStream fileOutputStream = new FileOutputStream(file);

                    //写入到文件（注意：文件保存的时候进行的是覆盖操作）
                    BufferedInputStream bis = new BufferedInputStream(inputStream);
                    byte[] buffer = new byte[1024];
                    int len;
                    // The inner finally closes all streams even when a read or write throws; the
                    // exception then reaches the outer catch.
                    try {
                        while ((len = bis.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, len);
                            fileOutputStream.flush();
                        }
                    } finally {
                        fileOutputStream.close();
                        bis.close();
                        inputStream.close();
                    }

                    // Called only after the streams are closed, so the installer sees the complete
                    // file.
                    installApk(MainActivity.this, fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                    //下载失败，删掉写了一半的文件
                    if (fileName != null) new File(fileName).delete();
                    showToastShort("下载失败，请稍后重试");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                //下载失败
                showToastShort("下载失败，请稍后重试");
                progressDialog.dismiss();
                Logger.error("download apk failure");
            }
        });
    }

    /**
     * Opens the installer only when the file exists and carries this app's signature; otherwise it
     * shows a failure toast.
     */
    private static void installApk(final Context context, final String fileName) {
        File file = new File(fileName);
        if (file.exists() && hasInstalledAppSignature(context, fileName)) {
            openFile(file, context);
        } else {
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The archive must name this app's package and carry signatures; Arrays.equals compares the
     * arrays element by element in order, so a different count or order does not match.
     */
    private static boolean hasInstalledAppSignature(Context context, String fileName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(fileName, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If the installed package info cannot be found, the archive is treated as a mismatch.
            return false;
        }
    }

    public static void openFile(File file, Context context) {
        Intent intent = new Intent();
        // 判断版本大于等于7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 生成文件的uri，生成provider
            Uri contentUri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".FileProvider",
                    file);
            // 添加读取权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, context.getContentResolver().getType(contentUri));
        } else {
            // 7.0以下直接file转成uri即可
            intent.setDataAndType(Uri.fromFile(file), getMimeType(file));
        }
        // The context parameter need not be an activity, so NEW_TASK lets startActivity work from
        // any context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        try {
            // Catches the case where no app can handle the intent, which is reported in a toast.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT).show();
        }

    }

    public static String getMimeType(File file) {
        String name = file.getName();
        // For "sampleapp.apk" the suffix is "apk"; a name without a dot gives lastIndexOf -1, so
        // the whole name becomes the suffix.
        String suffix = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
    }


    @Override
    protected void onDestroy() {
        FileCleaner.clearShareCache();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Loads the image only when the stored config is flagged needRefresh, which loadInitInfo sets
     * when the image URL changed or no bitmap is cached.
     */
    private void loadInitImage() {
        AppConfig appConfig = getInitInfo();
        if (appConfig != null && appConfig.isNeedRefresh() && appConfig.getApp_init() != null) {
            Picasso.with(this).load(appConfig.getApp_init().getImg_url()).into(bitmapTarget);
        }
    }

    /**
     * Kept in a field because Picasso holds targets only weakly and could drop a local one before
     * it loads.
     */
    private Target bitmapTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Stores the bitmap as Base64 PNG inside the saved config, so loadInitInfo can later
            // reuse it when the URL is unchanged.
            AppConfig appInitInfo = getInitInfo();

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

            byte[] bitmapBytes = outputStream.toByteArray();
            appInitInfo.setBitmap(Base64.encodeToString(bitmapBytes, Base64.DEFAULT));

            AppPrefs.saveImageInfo(appInitInfo);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Also triggered by the "request_init" broadcast; the server config is merged with the stored
     * one before saving.
     */
    public void loadInitInfo() {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleInitResponse((ApiResponse<AppConfig>) result);
            }

            @Override
            public void onError(String error, Throwable cause) {
                showToastShort(cause.getMessage());
            }

            public void handleInitResponse(ApiResponse<AppConfig> apiResponse) {
                AppConfig apiConfig = apiResponse.getData();

                AppConfig localAppConfig = AppPrefs.getInitInfo();

                // Example: with no stored launch entry it refreshes; with a stored bitmap and the
                // same image URL it keeps the bitmap and skips the refresh; with a new URL or no
                // bitmap it refreshes.
                if (localAppConfig == null || localAppConfig.getApp_init() == null) {
                    apiConfig.setNeedRefresh(true);
                } else {
                    if (!TextUtils.isEmpty(localAppConfig.getBitmap()) && apiConfig.getApp_init() != null && localAppConfig.getApp_init().getImg_url().equals(apiConfig.getApp_init().getImg_url())) {
                        apiConfig.setBitmap(localAppConfig.getBitmap());
                        apiConfig.setNeedRefresh(false);
                    } else {
                        apiConfig.setNeedRefresh(true);
                    }
                }

                Logger.error("loadInitInfo == " + apiConfig.isNeedRefresh());
                // Saved in every case, so the stored config always holds the latest server data,
                // with the cached bitmap carried over when reused.
                AppPrefs.saveImageInfo(apiConfig);
            }

        }, new TypeToken<ApiResponse<AppConfig>>() {
        }.getType(), null, false).initApp();
    }

    /**
     * 处理跳转链接
     */
    private void handleLinkAction(String linkType, String content) {
        // "1" does nothing, "2" opens content as a URL in WebViewActivity, "3" opens content as a
        // view URI, and "4" opens item details or login; any other value is ignored.
        switch (linkType) {
            case "1":
                break;
            case "2":
                Intent intent = new Intent();
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("url", content);
                startActivity(intent);
                break;
            case "3":
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(content));
                startActivity(marketIntent);
                break;
            case "4":
                // Content containing a comma is skipped, so only a single id opens details.
                if (!content.contains(",")) {
                    // Without a token the user is sent to login instead of the details page.
                    if (TextUtils.isEmpty(getToken())) {
                        launchActivity(LoginActivity.class);
                    } else {
                        Intent itemIntent = new Intent(this, GoodsDetailsActivity.class);
                        itemIntent.putExtra("id", content);
                        startActivity(itemIntent);
                    }
                }
                break;
        }
    }

    /**
     * Writes the defaults only when no category JSON is stored yet, so an existing list is never
     * replaced here.
     */
    public void cacheCategoryList() {

        if (TextUtils.isEmpty(AppPrefs.getCategoryJson())) {
            ArrayList<Category> categories = new ArrayList<>();
            categories.add(new Category("1", "美食", "cate_icon/ic_category_food.png"));
            categories.add(new Category("4", "母婴", "cate_icon/ic_category_child.png"));
            categories.add(new Category("13", "水果", "cate_icon/ic_category_fruit.png"));
            categories.add(new Category("14", "服饰", "cate_icon/ic_category_clothes.png"));
            categories.add(new Category("15", "百货", "cate_icon/ic_category_general.png"));
            categories.add(new Category("16", "美妆", "cate_icon/ic_category_beauty.png"));
            categories.add(new Category("18", "电器", "cate_icon/ic_category_electrical.png"));
            categories.add(new Category("743", "男装", "cate_icon/ic_category_man.png"));
            categories.add(new Category("818", "家纺", "cate_icon/ic_category_textiles.png"));
            categories.add(new Category("1281", "鞋包", "cate_icon/ic_category_shoe.png"));
            categories.add(new Category("1451", "运动", "cate_icon/ic_category_sport.png"));
            categories.add(new Category("1543", "手机", "cate_icon/ic_category_phone.png"));
            AppPrefs.setCategoryJson(new Gson().toJson(categories));
        }
    }

    /**
     * Pass true to show the "newest version" toast when no upgrade is offered; no progress
     * indicator is shown.
     */
    public void checkUpdate(boolean noTip) {
        checkVersion(noTip, false);
    }

    public void checkVersion(final boolean noTip, boolean showProgress) {
        //获取版本更新信息
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleVersionResponse((ApiResponse<VersionInfo>) result);
            }

            @Override
            public void onError(String error, Throwable cause) {
                showToastShort(cause.getMessage());
            }

            public void handleVersionResponse(ApiResponse<VersionInfo> apiResponse) {
                VersionInfo versionInfo = apiResponse.getData();
                // Only "Y" offers the update dialog.
                if ("Y".equals(versionInfo.getIs_upgrade())) {
                    showUpdateDialog(versionInfo);
                } else if (noTip) {
                    showToastShort(getString(R.string.newlyVersion));
                }
            }

        }, new TypeToken<ApiResponse<VersionInfo>>() {
        }.getType(), null, showProgress).checkUpdate("1.1.1");
    }

    /**
     * Returns the clipboard text only if the clipboard option is on, the text is non-empty and it
     * differs from the last recorded link text; otherwise it returns an empty string, for example
     * when the same text was already shown.
     */
    public String getClipboardLink() {
        if (AppPrefs.isShowClip()) {
            String clipboardText = getClipboardText();
            Logger.error("clipboardTextclipboardText == " + clipboardText);
            Logger.error("getLinkText == " + getLinkText());

            if (!TextUtils.isEmpty(clipboardText) && (TextUtils.isEmpty(getLinkText()) || !clipboardText.equals(getLinkText()))) {
                return clipboardText;
            }
        }

        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.microquation.linkedme.android.LinkedME.getInstance().setImmediate(true);
        // The flag sends the user back to the first tab once and is then cleared.
        if (FeatureFlags.isGoHome()) {
            selectTab(0);
            FeatureFlags.setGoHome(false);
        }

        String clipboardLink = getClipboardLink();

        // Needs the search fragment cached by refreshTab; recording the text with setLinkText
        // stops the same clipboard text from showing again on the next resume.
        if (!TextUtils.isEmpty(clipboardLink) && searchFragment != null) {
            searchFragment.showClipboardText(clipboardLink);
            setLinkText(clipboardLink);
        }
    }

}
