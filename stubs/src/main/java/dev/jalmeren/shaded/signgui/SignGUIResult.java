// Stand-in for the SignGUI sign editor (see stubs/ in the README).
package dev.jalmeren.shaded.signgui;
public class SignGUIResult {
	String[] lines;
	SignGUIResult(String[] lines) { this.lines = lines; }
	public String getLineWithoutColor(int index) { return lines[index].replaceAll("\u00A7.", ""); }
}
