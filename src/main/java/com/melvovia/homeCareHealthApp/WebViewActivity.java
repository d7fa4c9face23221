/*
 * Shows the web page whose address arrives in the "url" intent extra inside a WebView with
 * JavaScript on. A progress-bar overlay covers the page until loading reaches 100. Followed links
 * stay in the same view, the back key steps through the view's history, and pull-to-refresh
 * reloads the first address.
 */
package com.melvovia.homeCareHealthApp;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class WebViewActivity extends AppCompatActivity{

    private WebView webView;

    ProgressBar progressBar;

    FrameLayout frameLayout;

    SwipeRefreshLayout pullToRefresh;

    private String WebAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        WebAddress = getIntent().getStringExtra("url");

        webView = (WebView) findViewById(R.id.webView_news);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_news);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout_news);
        pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh_web);

        // WebChromeClient reports progress from 0 to 100, so a max of 100 maps it directly onto
        // the bar.
        progressBar.setMax(100);

        webView.setWebViewClient(new HelpClient());

        webView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {

                // The overlay is shown again on every update and hidden only when a load reports
                // 100.
                frameLayout.setVisibility(View.VISIBLE);

                progressBar.setProgress(progress);
                if (progress == 100)
                    frameLayout.setVisibility(View.GONE);

                super.onProgressChanged(view, progress);
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener(){

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Back, once per press (on key-down), steps through the WebView's own history while
                // it has earlier pages; any other key, and back with no earlier page, go on as usual.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && keyEvent.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack())
                {
                    webView.goBack();
                    return true;
                }
                return false;
            }

        });

        // The refresh spinner is stopped at once, leaving the overlay to show progress. It reloads
        // WebAddress, the address from the intent, not the page reached by following links.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh.setRefreshing(false);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setVerticalScrollBarEnabled(false);
                webView.loadUrl(WebAddress);
                progressBar.setProgress(0);
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl(WebAddress);
        progressBar.setProgress(0);

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Loads every clicked link in this same WebView and shows the overlay; returning true tells
     * the WebView the navigation was handled here.
     */
    public class HelpClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);
            frameLayout.setVisibility(View.VISIBLE);

            return true;
        }
    }
}
