/*
 * Holds app-wide settings and static helpers. It keeps in-memory defaults for the dice options,
 * each with a matching preference key string, and reads and writes booleans in one private
 * SharedPreferences file. It also shows a short toast, prompts for an update that opens a download
 * address in another app, and checks the network. Every method is static and takes the caller's
 * Context, so no state is shared beyond the static fields.
 */
package com.quavilin.zhitouzi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.Toast;

public class AppConstant {


    //主机
    public static String MAIN_HOST="http://api.dice-app.example";

    //密码
    public static final String password="PLACEHOLDER_PASSWORD";

    //骰子选项
    //是否自动揭开骰子
    public static boolean AUTO_COVER=true;
    public static String AUTO_COVER_KEY="auto_cover_key";

    //是否开启骰子声音
    public static boolean DICE_SOUND=true;
    public static String DICE_SOUND_KEY="dice_sound_key";

    //是否开启抖动
    public static boolean DICE_SHAKE=false;
    public static String DICE_SHAKE_KEY="dics_shake_key";

    //是否保持屏幕常亮
    public static boolean SCREEN_ON=false;
    public static String SCREEN_ON_KEY="screen_on_key";

    //骰子个数
    public static int DICE_COUNT=5;
    public static String DICE_COUNT_KEY="dice_count_key";


    //应用版本号
    public static String APP_VERSION="2.1";

    public static SharedPreferences getPreference(Context context){
        // Every preference helper goes through this one file named zhitouzi in private mode, so
        // getSpBoolean reads a key written by setSpBoolean under the same name.
        return context.getSharedPreferences("zhitouzi",Context.MODE_PRIVATE);
    }

    public static void setSpBoolean(Context context, String key, boolean blValue)
    {
        SharedPreferences sp=getPreference(context);
        // commit saves synchronously on the calling thread before this method returns.
        sp.edit().putBoolean(key, blValue).commit();
    }

    public static boolean getSpBoolean(Context context, String key, boolean defaultValue)
    {
        SharedPreferences sp=getPreference(context);
       // Returns defaultValue when the key has never been stored in this file.
       return sp.getBoolean(key,defaultValue);
    }




    //显示消息提示框
    public static void showToast(Context context,String mes){
        Toast.makeText(context,mes,Toast.LENGTH_SHORT).show();
    }


    //显示新版本
    public static void showNewVersion(final Context context, String version, final boolean must, final String url){

        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle("软件更新").setMessage("有新版本"+version+"可以更新！").setPositiveButton("查看更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gotoGenxin(context,url);
            }
        });
        // When the update is not mandatory, a cancel button is added; with must true, the dialog
        // offers only the update button.
        if(!must){
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(must)
                        gotoGenxin(context,url);
                }
            });
        }

        builder.create().show();
    }

    //调用app启动更新地址
    public  static void gotoGenxin(Context context, String url){
        Intent intent=new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // The URI is handed to whichever activity handles ACTION_VIEW for it.
        context.startActivity(intent);
    }

    //判断网络是否连接
    public static boolean isNetworkAvailable(Context context )
    {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when the connectivity service is absent or there is no active network;
        // otherwise it returns whether that active network is available.
        return cm==null || cm.getActiveNetworkInfo()==null? false : cm.getActiveNetworkInfo().isAvailable();
    }


}
