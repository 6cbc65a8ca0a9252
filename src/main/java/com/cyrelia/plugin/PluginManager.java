/*
 * Creates the plugins that this build holds, from their @Plugin annotations, when the app starts,
 * and hands them out by the type they implement.
 */
package com.cyrelia.plugin;

import android.app.Activity;
import android.app.Application;

import com.cyrelia.plugin.core.Plugin;
import com.sq.sdk.tool.util.SqLogUtil;

import java.util.ArrayList;
import java.util.List;

public class PluginManager {

    private static final String TAG = "【Plugin】";

    /** The plugin classes that a build may hold; the ones it lacks are left out. */
    private static final String[] PLUGIN_CLASSES = {
            "com.cyrelia.iap.google.GooglePayWay",
            "com.cyrelia.media.ad.google.GoogleAdMob",
    };

    private static final PluginManager sInstance = new PluginManager();

    /**
     * Filled in PLUGIN_CLASSES order by onApplicationCreate and read by getPlugins, with no
     * locking between them.
     */
    private final List<Object> mPlugins = new ArrayList<>();

    public static PluginManager getInstance() {
        return sInstance;
    }

    public void onApplicationCreate(Application application) {
        // Cleared first so that a second call, as when the application's onCreate runs again, does
        // not hold each plugin twice.
        mPlugins.clear();
        for (String name : PLUGIN_CLASSES) {
            try {
                // A class absent from this build throws ClassNotFoundException, which is logged at
                // debug level and skipped; any other failure, such as no accessible no-argument
                // constructor, is logged as an error and leaves that plugin out.
                Class<?> clazz = Class.forName(name);
                // A class that is present but lacks @Plugin is skipped with a warning and never
                // created; the annotation's key, type and desc go only into the log line.
                Plugin plugin = clazz.getAnnotation(Plugin.class);
                if (plugin == null) {
                    SqLogUtil.w(TAG + name + "没有@Plugin注解");
                    continue;
                }
                mPlugins.add(clazz.getDeclaredConstructor().newInstance());
                SqLogUtil.i(TAG + "加载插件 " + plugin.key() + "(" + plugin.type() + "): " + plugin.desc());
            } catch (ClassNotFoundException e) {
                SqLogUtil.d(TAG + "没有插件 " + name);
            } catch (Exception e) {
                SqLogUtil.e(TAG + "插件创建失败 " + name + ", " + e);
            }
        }
    }

    public void onInit(Activity activity) {
        SqLogUtil.i(TAG + "初始化, 插件数量: " + mPlugins.size() + ", " + activity);
    }

    public void onInitSuccess() {
        SqLogUtil.i(TAG + "初始化成功, 插件: " + mPlugins);
    }

    /**
     * Builds a new list of each created plugin that is an instance of type, in creation order; a
     * type no plugin implements gives an empty list, as AppStartTest checks for IChannel.
     */
    public <T> List<T> getPlugins(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Object plugin : mPlugins) {
            if (type.isInstance(plugin)) {
                list.add(type.cast(plugin));
            }
        }
        return list;
    }
}
