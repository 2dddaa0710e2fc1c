// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit.event.inventory;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
public class InventoryClickEvent extends org.bukkit.event.Event {
	InventoryView view;
	Inventory clicked;
	HumanEntity whoClicked;
	int slot;
	ClickType click;
	boolean cancelled;
	public InventoryClickEvent(InventoryView view, Inventory clicked, HumanEntity whoClicked, int slot, ClickType click) {
		this.view = view; this.clicked = clicked; this.whoClicked = whoClicked; this.slot = slot; this.click = click;
	}
	public HumanEntity getWhoClicked() { return whoClicked; }
	public InventoryView getView() { return view; }
	public Inventory getClickedInventory() { return clicked; }
	/**
	 * Throws when the clicked inventory is null, whereas Bukkit's getCurrentItem gives null for a
	 * click outside the window.
	 */
	public ItemStack getCurrentItem() { return clicked.getItem(slot); }
	public int getSlot() { return slot; }
	public ClickType getClick() { return click; }
	public boolean isShiftClick() { return click.isShiftClick(); }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
	public boolean isCancelled() { return cancelled; }
}
