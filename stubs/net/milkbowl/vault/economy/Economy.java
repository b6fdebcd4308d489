// Stand-in for Vault's Economy service; the plug-in only looks it up.
package net.milkbowl.vault.economy;

public interface Economy {
}
