// Stand-in for the SignGUI sign editor (see stubs/ in the README).
package dev.jalmeren.shaded.signgui;
public class SignGUIBuilder {
	private final SignGUI gui = new SignGUI();
	SignGUIBuilder() {}
	public SignGUIBuilder setLines(String... lines) { gui.lines = lines.clone(); return this; }
	public SignGUIBuilder setType(org.bukkit.Material type) { return this; }
	public SignGUIBuilder setHandler(SignGUIFinishHandler handler) { gui.handler = handler; return this; }
	public SignGUI build() { return gui; }
}
