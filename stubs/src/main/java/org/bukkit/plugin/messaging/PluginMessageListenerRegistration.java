// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit.plugin.messaging;
public final class PluginMessageListenerRegistration {}
