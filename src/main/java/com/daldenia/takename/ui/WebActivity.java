/*
 * Shows a web page whose address and title come from the starting intent, in a WebView set up for
 * JavaScript, zoom and DOM storage. Page progress drives a progress bar. Link clicks are first
 * offered to AppUtils.dispatchLink, then either sent to another app or loaded in place, depending
 * on the scheme. The back key walks the page history before leaving, and onDestroy detaches and
 * releases the WebView.
 */
package com.daldenia.takename.ui;

import common.app.util.AppUtils;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.ToastUtil;

import com.daldenia.qiming.R;
import com.daldenia.takename.base.BaseActivity;

/**
 * 网页
 */
public class WebActivity extends BaseActivity {

    public WebView webView;
    public ProgressBar progressBar;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.web);
        progressBar = findViewById(R.id.pb_webView);
        WebSettings webSettings = webView.getSettings();

        // SINGLE_COLUMN lays the content out in one column for the screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        String userAgentString = webSettings.getUserAgentString();
        webSettings.setUserAgentString(userAgentString);
        //允许JavaScript自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);

        webSettings.setUseWideViewPort(true);
        // 缩放操作
        webSettings.setBuiltInZoomControls(true);

        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);

        /**
         * 设置页面渲染的优先级Priority
         */
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setLoadsImagesAutomatically(true); //加载图片


        //html5 localStorage 如果不设置此项 localStorage 无法使用
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Once the bar is hidden at 100 it is never shown again, so later page loads in
                // the same view show no progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书出错时取消加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // When AppUtils.dispatchLink returns true the link counts as handled, and the WebView does not
                    // load it.
                    if (AppUtils.dispatchLink(WebActivity.this, Uri.parse(url))) {

                    } else {
                        // Links with any scheme other than http: or https: go to whichever app
                        // handles them through ACTION_VIEW. Web links stay in this WebView.
                        if (!url.startsWith("http:") && !url.startsWith("https:")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } else {
                            view.loadUrl(url);
                        }
                    }
                } catch (Exception e) {
                    // Any failure, such as no app handling the intent, returns false and leaves
                    // the WebView to load the link itself.
                    return false;
                }
                // Every other path reports the link as handled, including in-place loads, which
                // have already gone through loadUrl above.
                return true;
            }

        });
    }

    @Override
    public void initData() {
        String title = "用户协议";
        Intent intent = getIntent();
        try {
            String url = intent.getStringExtra("url");
            // If loading the url extra throws, a toast says the link does not exist and the page
            // stays blank.
            webView.loadUrl(url);
        } catch (Exception e) {
            ToastUtil.showToast("链接不存在");
        }

        try {
            String name = intent.getStringExtra("name");
            // Each of the two known names is shown as the title unchanged. Any other name, or no
            // name at all, shows the back label.
            if ("隐私政策".equals(name)) {
                title = "隐私政策";
                if (titleView != null)
                    titleView.setText(title);
            } else if ("用户协议".equals(name)) {
                title = "用户协议";
                if (titleView != null)
                    titleView.setText(title);

            } else {
                title = "返回";
                if (titleView != null)
                    titleView.setText(title);

            }
        } catch (Exception e) {

        }


        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only while there is history. Returning false lets the activity
                // handle the key and close.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }

                }
                return false;
            }
        });

    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is taken out of its parent first, then stopped, stripped of JavaScript
            // and cleared before destroy. super.onDestroy runs last.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();

            webView.destroy();
        }

        super.onDestroy();
    }
}
