// Stand-in of SignGUI.
package dev.jalmeren.shaded.signgui;
public class SignGUIResult {
	String[] lines;
	SignGUIResult(String[] lines) { this.lines = lines; }
	public String getLineWithoutColor(int index) { return lines[index].replaceAll("\u00A7.", ""); }
}
