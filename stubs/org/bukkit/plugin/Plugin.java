// Stand-in for Bukkit's Plugin: an installed plug-in.
package org.bukkit.plugin;

public interface Plugin {
}
