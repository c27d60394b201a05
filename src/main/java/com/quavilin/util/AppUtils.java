/*
 * Gives an AppCompat activity one color from the barColor resource on both the status bar and the
 * support action bar, and turns on the action bar's up arrow. The activity must have a support
 * action bar, since getSupportActionBar() is used without a null check.
 */
package com.quavilin.util;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.quavilin.zhitouzi.R;

public class AppUtils {

    //改变状态栏颜色
    public static void setActionBar(AppCompatActivity act){

        Window window = act.getWindow();
        // Translucent status is cleared first so the color set below is what the status bar
        // actually shows.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int theme_color= act.getResources().getColor(R.color.barColor);
        // 设置状态栏颜色
        window.setStatusBarColor(theme_color);

        //设置标题栏颜色
        ColorDrawable drawable = new ColorDrawable(theme_color);
        act.getSupportActionBar().setBackgroundDrawable(drawable);

        act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);//返回图标

    }

}
