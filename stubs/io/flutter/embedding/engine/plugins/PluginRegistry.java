// Stand-in for the Flutter engine's plug-in registry (a host program here): attaches each added plug-in.
package io.flutter.embedding.engine.plugins;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginRegistry {

  private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
  private final FlutterPlugin.FlutterPluginBinding binding;

  public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
    this.binding = binding;
  }

  /**
   * Unlike Flutter's, add attaches only the engine binding, never activity or service hooks.
   */
  public void add(FlutterPlugin plugin) {
    if (plugins.containsKey(plugin.getClass())) {
      return;
    }
    plugins.put(plugin.getClass(), plugin);
    plugin.onAttachedToEngine(binding);
  }

  public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
    return plugins.get(pluginClass);
  }

  public void removeAll() {
    for (FlutterPlugin plugin : plugins.values()) {
      plugin.onDetachedFromEngine(binding);
    }
    plugins.clear();
  }
}
