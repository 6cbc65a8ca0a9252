/*
 * Starts the game in stages, driven by a polling state machine: driver() checks m_step, may move
 * it forward, and reposts itself on m_handler every 500 ms until the step reaches over or the
 * activity is destroyed. Step one starts the Platform SDK and checks the network. Step two
 * creates the GameEngine plugin and makes its view the screen. The final step calls SdkMgr.Init
 * once. The flags m_is37SDKOk, m_isNetOk and m_isLayaOk are set by callbacks, dialogs and
 * startStep2, and driver reads them to advance, while lifecycle events go to the SDK,
 * PermissionUtils and, once it exists, the plugin.
 */
package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.jiguang.h5.BatteryListener;
import com.jiguang.h5.CutoutUtil;
import com.jiguang.h5.FixOrientationUtil;
import com.jiguang.h5.PermissionUtils;
import com.jiguang.h5.SdkConst;
import com.jiguang.h5.SdkMgr;
import com.jiguang.h5.SignalListener;
import com.jiguang.h5.Util;
import com.cyrelia.common.api.SqResultListener;
import com.cyrelia.platform37.Platform;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;


public class MainActivity extends Activity implements SqResultListener {
    /**
     * Platform singleton, assigned in onCreate; onActivityResult calls it without a null check, so
     * it must be set before any result arrives.
     */
    public static Platform riverSDKApi;
    public static String TAG = SdkMgr.TAG;
    public static final int CHECK_NET = 111;

    /**
     * Assigned first thing in onCreate, so the Util string lookups in the dialogs, and other
     * classes, can reach the running activity.
     */
    public static MainActivity ma = null;//全局的主上下文


    /**
     * Steps only move forward (enStepNone, enStep1, enStep2, over), and driver stops rescheduling
     * itself once over is reached.
     */
    public enum enStep {
        enStepNone,
        enStep1, // 初始化sdk并检查网络
        enStep2, // 进入游戏
        over,

    }

    public enStep m_step;
    public boolean m_is37SDKOk;
    public boolean m_isLayaOk;
    public boolean m_isNetOk;

    /**
     * Start time that driver compares against, so enStep1 lasts more than 1000 ms even when the
     * network is available at once.
     */
    public long m_beginTime;

    TelephonyManager tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ma = this;
        FirebaseApp.initializeApp(this);
        riverSDKApi = Platform.getInstance();
        FixOrientationUtil.FixOrientationBug(this);
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //隐藏navigation bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        //大于4.4就设置半透明导航栏
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        Log.d(TAG, "MainActivity调用-->onCreate");
        // SdkMgr keeps this activity and its manager in static fields; Mgr must exist before the
        // SDK init in step one, because onResult forwards every SDK result to SdkMgr.Mgr.
        SdkMgr.Con = this;
        SdkMgr.Mgr = new SdkMgr();
        SdkMgr.s_batteryListener = new BatteryListener(this);
        // Registered here and unregistered and nulled in onDestroy; the signal listener is only
        // constructed here.
        SdkMgr.s_batteryListener.register();
        SdkMgr.s_signalListener = new SignalListener(this);

        // Flags are reset before the first driver() call, which moves to enStep1, starts the SDK
        // init and network check, then schedules the next poll.
        m_step = enStep.enStepNone;
        m_is37SDKOk = false;
        m_isLayaOk = false;
        m_isNetOk = false;
        m_beginTime = System.currentTimeMillis();
        driver();
        tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

    }

    @Override
    protected void onStart() {
        super.onStart();
        CutoutUtil.setDisplay2Cutout();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG , " == onRequestPermissionsResult == ");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The Platform SDK sees the result first, then PermissionUtils; enStep2 waits on
        // PermissionUtils.isPermissionOk.
        Platform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        riverSDKApi.onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        boolean isOver = (m_step == enStep.over);

        // 在SDK初始化完成前，不要回调层去处理push的事情
        boolean isShouldCall = isOver && !SdkMgr.m_firstOnCall;
        // mPlugin is created only in startStep2, which is also where m_isLayaOk becomes true, so
        // this guard keeps the call off a null plugin.
        if (m_isLayaOk) {
            mPlugin.game_plugin_onPause();
            // Because isShouldCall equals isOver && !SdkMgr.m_firstOnCall, this branch runs only
            // when the step is over and SdkMgr.m_firstOnCall is true.
            if (isOver && !isShouldCall) {
                SdkMgr.Call("pushPause", null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the check, so returning from settings re-runs the permission
        // check once.
        if (PermissionUtils.isSetting) {
            PermissionUtils.isSetting = false;
            PermissionUtils.FCheckPermission(this);
        }

        boolean isOver = (m_step == enStep.over);

        // 在SDK初始化完成前，不要回调层去处理push的事情
        boolean isShouldCall = isOver && !SdkMgr.m_firstOnCall;
        if (m_isLayaOk) {
            mPlugin.game_plugin_onResume();
            if (isOver && !isShouldCall) {
                SdkMgr.Call("pushResume", null);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Drops the pending driver poll and delayed calls, so none outlives this activity.
        m_handler.removeCallbacksAndMessages(null);
        if (m_isLayaOk) {
            mPlugin.game_plugin_onDestory();
        }

        if (SdkMgr.s_batteryListener != null) {
            SdkMgr.s_batteryListener.unregister();
            SdkMgr.s_batteryListener = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CHECK_NET is the request code settingNetwork uses to open wireless settings; on return
        // the network is checked again unless it is already marked ok, and every result still
        // reaches the SDK.
        if (!m_isNetOk && requestCode == CHECK_NET) {
            checkNet();
        }

        riverSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // The SDK wraps the base context before the activity attaches it.
        Context con = Platform.getInstance().attachBaseContext(newBase);
        super.attachBaseContext(con);
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        riverSDKApi.onNewIntent(this, intent);
    }
    @Override
    public void onResult(int code, int state, Bundle data) {
        SdkMgr.Mgr.onResult(code, state, data);
    }


    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    /**
     * Created during construction on the main thread, so every posted runnable, including driver
     * polls and dialogs, runs on the UI thread.
     */
    Handler m_handler = new Handler();
    /**
     * Example: the first call at about 0 ms sets enStep1; with the network up, the polls at 500 ms
     * and about 1000 ms do not pass the "> 1000" test, so enStep2 and the engine start at about
     * 1500 ms. The enStep2 to over move returns early, so no further poll is posted.
     */
    void driver() {
        long nowTime = System.currentTimeMillis();
        switch (m_step) {
            case enStepNone: {
                // 检测网络，以及sdk是否初始完
                m_step = enStep.enStep1;
                startStep1();
            } break;
            case enStep1: {
                if (m_isNetOk) {
                    if(nowTime - m_beginTime > 1000){
                        m_step = enStep.enStep2;
                        startStep2();
                    }
                }
            } break;
            case enStep2: {
                // There is no timeout; polling continues every 500 ms until the engine, the SDK
                // and the permissions are all ready.
                if(m_isLayaOk && m_is37SDKOk && PermissionUtils.isPermissionOk) {
                    m_step = enStep.over;
                    stepOver();
                    return;
                }
            } break;
            case over: {
                return ;
            }
            default: {
                return ;
            }
        }

        m_handler.postDelayed(new Runnable() {
            public void run() {
                driver();
            }
        }, 500);
    }

    void startStep1() {
        // checkNet sets m_isNetOk at once when connected, or else shows the network dialog.
        init37Sdk();
        checkNet();
    }

    void init37Sdk(){
        Log.d(SdkMgr.TAG, "MainActivity调用-->init37初始化请求");
        // The guard skips a repeat init once the SDK reports success, but the 10 s delayed call
        // below is posted on every invocation, including dialog retries.
        if(!m_is37SDKOk) {
            Platform.getInstance().init(this, "YOUR_37_APP_KEY", this);
            SdkMgr.trackEvent("gameInit", null);
            SdkMgr.trackEvent("gameSplashScreenStart", null);
            SdkMgr.trackEvent("gameSplashScreenSuccess", null);
        }
        m_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SdkMgr.onTest111(null);
            }
        },10000);
    }
    /**
     * Updates the m_is37SDKOk flag that enStep2 waits on. Success starts the permission check;
     * failure shows a retry-or-quit dialog after 2 s.
     */
    public void init37SdkResult(Boolean success){
        if(success){
            m_is37SDKOk = true;
            SdkMgr.trackEvent("gameInitSuccess", null);
            Log.d(SdkMgr.TAG, "MainActivity调用-->init37初始化成功");
            PermissionUtils.FCheckPermission(this);
        }else {
            m_is37SDKOk = false;
            SdkMgr.Loge("MainActivity调用-->init37初始化失败");
            m_handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(Util.GetAdaptStringByName("dtsh5_network_note1", ma)).setMessage(
                            Util.GetAdaptStringByName("dtsh5_network_note6", ma));

                    builder.setPositiveButton(Util.GetAdaptStringByName("dtsh5_network_note3", ma),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface p_pDialog, int arg1) {
                                    p_pDialog.dismiss();
                                    // Retrying calls init37Sdk again, which also posts another 10
                                    // s delayed call.
                                    init37Sdk();
                                }
                            });

                    builder.setNegativeButton(Util.GetAdaptStringByName("dtsh5_network_note5", ma),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // Quit ends the whole process, not just the activity.
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            });

                    // Stored in m_netDlg, so checkNet's dismissal also applies to this dialog and
                    // replaces any earlier reference.
                    m_netDlg = builder.create();
                    m_netDlg.setCanceledOnTouchOutside(false);
                    m_netDlg.show();
                }
            },2000);


        }
    }

    void startStep2() {
        // The proxy and options are set before game_plugin_init; the download thread count comes
        // from SdkMgr.
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize", SdkConst.IsLocal + "");
        mPlugin.game_plugin_set_option("gameUrl", SdkConst.Url);
        int downloadThd = SdkMgr.getDownloadThreadNum();
        Log.d(SdkMgr.TAG,"下载线程数量：" + downloadThd);
        Log.d(SdkMgr.TAG, "MainActivity调用-->laya初始化成功");
        mPlugin.game_plugin_init(downloadThd);
        // m_isLayaOk is set only after the view is in place, and from then on lifecycle calls are
        // forwarded to the plugin.
        setContentView(mPlugin.game_plugin_get_view());
        m_isLayaOk = true;
    }

    void stepOver() {

        // Runs once, since driver reaches over only once and then stops polling.
        SdkMgr.Init();
        SdkMgr.trackEvent("gameHotfixStart", null);
        SdkMgr.trackEvent("gameHotfixSuccess", null);
        Log.d(SdkMgr.TAG, "MainActivity调用-->SdkMgr解锁冻住的cmd");

    }

    AlertDialog m_netDlg;
    /**
     * A dialog still showing is dismissed and forgotten before the recheck, so coming back from
     * settings does not stack a second dialog on top.
     */
    void checkNet() {
        if (m_netDlg != null) {
            if (m_netDlg.isShowing()) {
                m_netDlg.dismiss();
                m_netDlg = null;
            }
        }

        // While offline, m_isNetOk stays false and driver keeps polling in enStep1 until the
        // dialog or a return from settings sets it.
        if (!isOpenNetwork()) {
            settingNetwork(this);
        } else {
            m_isNetOk = true;
        }
    }

    public boolean isOpenNetwork() {
        ConnectivityManager m_manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no default network, which gives false
        // here.
        if(m_manager.getActiveNetworkInfo() != null && m_manager.getActiveNetworkInfo().isAvailable() && m_manager.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    public void settingNetwork(final Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(Util.GetAdaptStringByName("dtsh5_network_note1", ma)).setMessage(
                Util.GetAdaptStringByName("dtsh5_network_note2", ma));

        builder.setPositiveButton(Util.GetAdaptStringByName("dtsh5_network_note3",  ma),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface p_pDialog,
                                        int arg1) {
                        // The network is checked again on each press. An AlertDialog closes when a
                        // button is pressed, so if the device is still offline, the return from
                        // settings goes through onActivityResult and checkNet, which shows a fresh
                        // dialog.
                        if (isOpenNetwork()) {
                            Toast.makeText(context.getApplicationContext(),
                                    Util.GetAdaptStringByName("dtsh5_network_note4",  ma), Toast.LENGTH_LONG).show();
                            m_isNetOk = true;
                        } else {
                            try {
                                Intent intent;
                                // The SDK string is parsed as an int; above 10 the standard
                                // wireless settings action is used, otherwise the settings
                                // component is named directly.
                                if (Integer.valueOf(Build.VERSION.SDK) > 10) {
                                    intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                } else {
                                    intent = new Intent();
                                    ComponentName component = new ComponentName(
                                            "com.android.settings",
                                            "com.android.settings.WirelessSettings");
                                    intent.setComponent(component);
                                    intent.setAction("android.intent.action.VIEW");
                                }
                                ((Activity)context).startActivityForResult(intent, CHECK_NET);
                            } catch (Exception e) {
                                // Failures to launch settings are only printed.
                                e.printStackTrace();
                            }
                        }
                    }
                });

        builder.setNegativeButton(Util.GetAdaptStringByName("dtsh5_network_note5", ma),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });

        m_netDlg = builder.create();
        m_netDlg.setCanceledOnTouchOutside(false);
        m_netDlg.show();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are applied again each time the window regains focus, for example
        // after a dialog closes, so the navigation bar stays hidden.
        if (hasFocus) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //沉浸式全屏，隐藏navigationBar
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }
}
