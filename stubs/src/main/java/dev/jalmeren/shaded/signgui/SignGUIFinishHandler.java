// Stand-in for the SignGUI sign editor (see stubs/ in the README).
package dev.jalmeren.shaded.signgui;
public interface SignGUIFinishHandler {
	java.util.List<SignGUIAction> onFinish(org.bukkit.entity.Player player, SignGUIResult result);
}
