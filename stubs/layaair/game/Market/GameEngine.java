/*
 * Stand-in for the LayaAir engine (not available here): a plain engine that keeps its options,
 * asks its proxy for what it needs, shows the game url in a plain view and logs its lifecycle.
 * runJS hands a script to the running game; here the game is the log.
 */
package layaair.game.Market;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

public class GameEngine implements IPlugin {

    public static final String TAG = "LayaGameEngine";

    private static GameEngine sRunning;

    private final Context mContext;
    private final Map<String, String> mOptions = new HashMap<>();
    private IPluginRuntimeProxy mProxy;
    private TextView mView;

    public GameEngine(Context context) {
        mContext = context;
    }

    /** Hands a script to the running game, or drops it when no game runs. */
    public static void runJS(String script) {
        Log.i(TAG, (sRunning == null ? "no game, dropped: " : "runJS: ") + script);
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        mProxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        mOptions.put(key, value);
    }

    @Override
    public void game_plugin_init(int downloadThreadNum) {
        Object cacheDir = mProxy.laya_get_value("CacheDir");
        Log.i(TAG, "init: options=" + mOptions + ", threads=" + downloadThreadNum + ", cache=" + cacheDir);
        mView = new TextView(mContext);
        mView.setGravity(Gravity.CENTER);
        mView.setText("LayaAir game: " + mOptions.get("gameUrl"));
        sRunning = this;
    }

    @Override
    public View game_plugin_get_view() {
        return mView;
    }

    @Override
    public void game_plugin_onPause() {
        Log.i(TAG, "onPause");
    }

    @Override
    public void game_plugin_onResume() {
        Log.i(TAG, "onResume");
    }

    @Override
    public void game_plugin_onDestory() {
        Log.i(TAG, "onDestroy");
        if (sRunning == this) {
            sRunning = null;
        }
    }
}
