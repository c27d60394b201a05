/*
 * Shows an About screen whose whole content is a WebView that is built in code and loads a fixed
 * web address.
 */
package com.quavilin.zhitouzi;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AboutActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("关于我们");

        webView=new WebView(this);
        // MATCH_PARENT in both directions lets the page fill the activity once the WebView becomes
        // the content view.
        ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置webview支持javascript脚本
        // Loading starts before the view is attached; setContentView below attaches it.
        webView.loadUrl("http://www.dice-app.example");

        setContentView(webView);


    }


}
