// Stand-in of SignGUI.
package dev.jalmeren.shaded.signgui;
public interface SignGUIAction {
	void execute(org.bukkit.entity.Player player);
	static SignGUIAction run(Runnable runnable) { return player -> runnable.run(); }
}
