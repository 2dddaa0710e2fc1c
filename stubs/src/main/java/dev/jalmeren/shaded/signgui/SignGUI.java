// Stand-in for the SignGUI sign editor (see stubs/ in the README).
package dev.jalmeren.shaded.signgui;
public class SignGUI {
	String[] lines = {"", "", "", ""};
	SignGUIFinishHandler handler;
	SignGUI() {}
	public static SignGUIBuilder builder() { return new SignGUIBuilder(); }
	public void open(org.bukkit.entity.Player player) {
		((standin.StandInServer.OnlinePlayer) player).openSignEditor(text -> {
			lines[0] = text;
			handler.onFinish(player, new SignGUIResult(lines.clone())).forEach(action -> action.execute(player));
		});
	}
}
