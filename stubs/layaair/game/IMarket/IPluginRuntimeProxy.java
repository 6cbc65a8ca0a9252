/*
 * Stand-in for the LayaAir engine (not available here): a plain engine that keeps its options,
 * asks its proxy for what it needs, shows the game url in a plain view and logs its lifecycle.
 * The host answers the engine's questions by key, such as "CacheDir".
 */
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
    Object laya_get_value(String key);
}
