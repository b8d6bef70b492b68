/*
 * Shows a web page in a WebView inside a pull-to-refresh layout, set up from the launching
 * Intent's "url", "title", "refresh" and "showShare" extras. onCreate finds the views, then
 * initWebView applies the settings, loads the URL and installs the chrome and view clients. The
 * toolbar follows the page title, and a pull reloads the page until progress reaches 90. After
 * each page finishes, injected script calls back into JsBridge, which stores the meta description.
 * A web file-chooser request is kept in uploadMessageAboveL, sent to a system image picker and
 * answered once in onActivityResult.
 */
package com.velverel.youhui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ZoomButtonsController;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.velverel.youhui.R;
import com.velverel.youhui.util.Logger;

import java.lang.reflect.Field;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private SmartRefreshLayout refresh_srl;

    /**
     * url and title come from intent extras; description is filled only by
     * JsBridge.showDescription after a page has finished loading.
     */
    private String url, title,description;

    /**
     * Pending upload callbacks. Each is set to null after it receives its value, so a callback is
     * answered at most once.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    private LinearLayout bottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = (WebView) findViewById(R.id.web_view);
        refresh_srl = (SmartRefreshLayout) findViewById(R.id.refresh_srl);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_ll);
        initWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initWebView() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        // Missing extras fall back to refresh enabled and the share bar hidden.
        boolean can_refresh = intent.getBooleanExtra("refresh", true);
        boolean show_share = intent.getBooleanExtra("showShare", false);
        bottomLayout.setVisibility(show_share ? View.VISIBLE : View.GONE);
        findViewById(R.id.share_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(ShareAppActivity.class);
            }
        });
        if (!can_refresh){
            refresh_srl.setEnableRefresh(false);
        }
        onCreateToolbar(title);
        webView.getSettings().setJavaScriptEnabled(true);
        // below API 17 a page's script reaches every public method of an exposed object, so nothing is exposed there
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(this, "android");
            // "java_obj" is the name the scripts injected in onPageFinished call into.
            webView.addJavascriptInterface(new JsBridge(), "java_obj");
        }
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        } else {
            setZoomControlGone(webView);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Removes the searchBoxJavaBridge_ object that older platform WebViews register by
            // default.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        Logger.error("urlStrurlStrurlStr == " + url);
        webView.loadUrl(url);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each title the page reports replaces the title taken from the intent extra.
                onCreateToolbar(title);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress runs from 0 to 100. The spinner stops at 90, so a reload that reports
                // 95 ends the animation before the final 100.
                if(progress >= 90 ) {
                    refresh_srl.finishRefresh();
                }
                super.onProgressChanged(view, progress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Keeps the callback until onActivityResult answers it. Returning true tells the
                // WebView that the app will deliver the result.
                uploadMessageAboveL = filePathCallback;
                WebViewActivity.this.openFileChooser();
                return true;
            }

        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // The first script calls a page-defined app_hide_header_footer. The next two send
                // the whole html and the meta description back through JsBridge. If the page has
                // no description meta, querySelector yields null, the script throws, and
                // showDescription is not called.
                webView.loadUrl("javascript:app_hide_header_footer()");
                webView.loadUrl("javascript:window.java_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);");
                webView.loadUrl("javascript:window.java_obj.showDescription(document.querySelector('meta[name=\"description\"]').getAttribute('content'));");
                super.onPageFinished(webView, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Stops the spinner here because a failed load may never report progress of 90.
                refresh_srl.finishRefresh();
                Logger.error("onReceivedError == " + description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The string overload only logs and leaves the decision to the default handling.
                Logger.error("resourceRequest == " + url);

                return super.shouldOverrideUrlLoading(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest resourceRequest) {
                // On API 21 and up, a non-http scheme such as "mailto:x" is opened with
                // ACTION_VIEW, but only when some activity resolves it. http and https URLs are
                // loaded into this WebView. Because the method always returns true, the WebView
                // never navigates by itself, and below API 21 the link is dropped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Logger.error("resourceRequest == " + resourceRequest.getUrl());
                    Logger.error("resourceRequest.getUrl().getScheme() = " + resourceRequest.getUrl().getScheme());
                    if (!resourceRequest.getUrl().getScheme().startsWith("http") && !resourceRequest.getUrl().getScheme().startsWith("https")) {
                        PackageManager pm = getPackageManager();
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, resourceRequest.getUrl());
                        boolean canLoadUrl = !pm.queryIntentActivities(browserIntent, 0).isEmpty();
                        if (canLoadUrl){
                            startActivity(browserIntent);
                        }
                    } else {
                        view.loadUrl(resourceRequest.getUrl().toString());
                    }
                }
                return  true;

            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.error("onReceivedSslError");
                // the default implementation cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error);
            }
        });

        // Load-more is turned off, so only onRefresh fires; onLoadMore stays empty.
        refresh_srl.setEnableLoadMore(false);
        refresh_srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                webView.reload();
            }

        });
    }

    /**
     * Methods reached from page script through "java_obj". WebView calls JavascriptInterface
     * methods on a background thread, so description is written from that thread.
     */
    public final class JsBridge {
        @JavascriptInterface
        public void showSource(String html) {
            System.out.println("====>html=" + html);
        }

        @JavascriptInterface
        public void showDescription(String str) {
            description = str;
            Logger.error("descStrdescStr == " + description);
            System.out.println("====>html="+str);
        }
    }

    /**
     * Uses reflection to replace WebView's private mZoomButtonsController with one whose zoom
     * controls are hidden. It is used only below Honeycomb, where setDisplayZoomControls is
     * unavailable. Any failure is just printed, and the zoom controls stay as they were.
     */
    public void setZoomControlGone(View view) {
        Field field;
        try {
            field = WebView.class.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(view, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 销毁时，关闭WebView播放
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Stops any load and detaches children before destroy. After destroy the WebView must
            // not be used again.
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.getSettings().setBuiltInZoomControls(true);
            webView.destroy();
        }
    }

    /**
     * Asks for any openable image. The choice comes back to onActivityResult under request code
     * 0x000F.
     */
    private void openFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 0x000F);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results for other request codes are not for this screen.
        if (requestCode != 0x000F)
            return;

        if (uploadMessageAboveL != null || uploadMessage != null){
            // A cancelled pick or a missing intent gives null, which the callback receives as "no
            // file".
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (uploadMessageAboveL != null) {
                // The array callback takes precedence; onFileChooserResult builds the Uri array
                // for it.
                onFileChooserResult(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 0x000F)
            return;
        if (uploadMessageAboveL != null){
            Uri[] results = null;
            // A multi-select fills results from ClipData, for example two images give two Uris. A
            // non-null data string then replaces that array with a single Uri. Cancelling leaves
            // results null.
            if (resultCode == RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
            // The callback is answered and then cleared so the next chooser request starts fresh.
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;
        }
    }


}
