// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit.plugin.messaging;
import org.bukkit.plugin.*;
public interface Messenger {
	void registerOutgoingPluginChannel(Plugin source, String channel);
	PluginMessageListenerRegistration registerIncomingPluginChannel(Plugin source, String channel, PluginMessageListener listener);
}
