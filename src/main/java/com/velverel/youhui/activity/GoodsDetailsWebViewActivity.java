/*
 * Shows a goods detail page inside a WebView. onCreate inflates the layout and hands off to
 * setupWebView. setupWebView reads the "url" and "title" extras, sets up scripting, zoom and
 * storage, starts the load, and then installs the chrome and navigation clients. The page's own
 * title later replaces the caller's title in the toolbar, and each finished load calls a page
 * script function. Link clicks stay inside the same WebView, with some URLs dropped. onResume,
 * onPause and onDestroy pass the activity lifecycle on to the WebView, and onDestroy releases it.
 */
package com.velverel.youhui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ZoomButtonsController;

import com.velverel.youhui.R;
import com.velverel.youhui.util.Logger;

import java.lang.reflect.Field;

public class GoodsDetailsWebViewActivity extends BaseActivity {

    private WebView webView;
    private String title;
    /**
     * Taken from the "url" extra and passed to loadUrl unchanged.
     */
    private String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_web_view);
        webView = (WebView) findViewById(R.id.web_view);
        setupWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setupWebView() {
        findViewById(R.id.tip_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        Intent intent = getIntent();
        pageUrl = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        // The toolbar first shows the caller's title. onReceivedTitle overwrites it once the page
        // reports its own title.
        onCreateToolbar(title);

        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Exposes this activity to page scripts under the name "android", but only on API 17
            // and up.
            webView.addJavascriptInterface(this, "android");
        }
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAppCacheEnabled(true);    //设置开启应用缓存
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // setDisplayZoomControls exists from API 11 on. Older versions hide the on-screen zoom
        // buttons through setZoomControlGone instead, so pinch zoom stays enabled in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        } else {
            setZoomControlGone(webView);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        Logger.error("urlStrurlStrurlStr == " + pageUrl);
        webView.loadUrl(pageUrl);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Replaces the intent title with whatever title the loaded page declares.
                onCreateToolbar(title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After every finished page, runs the page's app_hide_header_footer function. This
                // depends on JavaScript having been enabled above.
                view.loadUrl("javascript:app_hide_header_footer()");
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.error("onReceivedError == " + description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Logger.error("resourceRequest == " + url);

                if ((url.startsWith("http") || url.startsWith("https"))
                        && !url.startsWith("http://a.app.qq.com")
                        && !url.startsWith("http://mobile.yangkeduo.com/download.html")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                Logger.error("resourceRequest == " + request);
                String urlStr = request.getUrl().toString();
                if ((urlStr.startsWith("http") || urlStr.startsWith("https")) && !urlStr.startsWith("http://a.app.qq.com") && !urlStr.startsWith("http://mobile.yangkeduo.com/download.html")) {
                    view.loadUrl(request.getUrl().toString());
                }
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // pages with certificate errors are not loaded
                handler.cancel();
                Logger.error("onReceivedSslError");
                super.onReceivedSslError(view, handler, error);
            }
        });

    }

    /**
     * Reflectively replaces WebView's private mZoomButtonsController with a new controller whose
     * zoom controls are GONE. Any reflection failure is only printed, which leaves the default
     * buttons in place.
     */
    public void setZoomControlGone(View view) {
        Class classType;
        Field field;
        try {
            classType = WebView.class;
            field = classType.getDeclaredField("mZoomButtonsController");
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
    protected void onResume() {
        super.onResume();
        // Resumes the WebView that onPause paused, so page timers and media run again.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        Logger.error("onPauseonPauseonPauseonPause");
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the load, detaches child views and destroys the WebView. The null check covers a
        // WebView that was never found.
        if (null != webView) {
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            //释放资源
            webView.getSettings().setBuiltInZoomControls(true);
            webView.destroy();
        }
    }
}
