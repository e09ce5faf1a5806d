/*
 * Stand-in for the questionnaire page of the maker's common library: a plain screen showing the
 * given url in a WebView.
 */
package com.cysano.common.feedback.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class WenJuanActivity extends Activity {
    private static final String EXTRA_URL = "url";

    public static void present(Context context, String url) {
        Intent intent = new Intent(context, WenJuanActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
