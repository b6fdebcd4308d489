// Stand-in for Bukkit's ServicesManager: one provider per service.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {

    private final Map<Class<?>, Object> providers = new HashMap<>();

    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        providers.put(service, provider);
    }

    /** The registered provider, or null when none is. */
    public <T> T load(Class<T> service) {
        return service.cast(providers.get(service));
    }
}
