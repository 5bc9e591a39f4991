/*
 * Builds a WebView in code as the whole content view, then loads the URL carried by the launching
 * intent, so the activity needs no layout file.
 */
package oran.guide.towbsolution.oran.dz.guideoran.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * Opened from a notification: shows the page of its "NotificationUrl" extra.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("NotificationUrl"));
    }
}
