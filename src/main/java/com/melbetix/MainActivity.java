/*
 * Shows the web app from a fixed backend URL in a full-screen WebView with JavaScript on, and
 * gives the page a native bridge object it can call to log clicks and start downloads.
 */
package com.melbetix;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MainActivity extends Activity {
    private static final String APP_URL = "https://app-backend.example/mobile/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Keep the page's own navigation inside the WebView
        webView.setWebViewClient(new WebViewClient());
        // The page reaches this bridge as window.Android, and the tests look it up under the same
        // name.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.loadUrl(APP_URL);
    }
}
