// Stand-in for the SignGUI sign editor (see stubs/ in the README).
package dev.jalmeren.shaded.signgui;
public interface SignGUIAction {
	void execute(org.bukkit.entity.Player player);
	static SignGUIAction run(Runnable runnable) { return player -> runnable.run(); }
}
