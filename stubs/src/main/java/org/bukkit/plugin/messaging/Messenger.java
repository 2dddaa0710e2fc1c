// Stand-in.
package org.bukkit.plugin.messaging;
import org.bukkit.plugin.*;
public interface Messenger {
	void registerOutgoingPluginChannel(Plugin source, String channel);
	PluginMessageListenerRegistration registerIncomingPluginChannel(Plugin source, String channel, PluginMessageListener listener);
}
