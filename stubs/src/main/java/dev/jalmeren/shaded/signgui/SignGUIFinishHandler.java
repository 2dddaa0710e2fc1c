// Stand-in of SignGUI.
package dev.jalmeren.shaded.signgui;
public interface SignGUIFinishHandler {
	java.util.List<SignGUIAction> onFinish(org.bukkit.entity.Player player, SignGUIResult result);
}
