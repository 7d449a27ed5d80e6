// Stands in for the Bukkit API.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.bukkit.Material;

public class Inventory {
	private final ItemStack[] contents;
	private final String title;

	public Inventory(int size, String title) {
		contents = new ItemStack[size];
		this.title = title;
	}

	public int getSize() {
		return contents.length;
	}

	public ItemStack getItem(int index) {
		return contents[index];
	}

	public void setItem(int index, ItemStack item) {
		contents[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
	}

	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> leftover = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			// Each item goes whole into the first empty slot, without filling similar partial
			// stacks or splitting by max stack size, unlike Bukkit, which tops up existing stacks
			// first.
			int slot = Arrays.asList(contents).indexOf(null);
			if (slot < 0) leftover.put(i, items[i]);
			else setItem(slot, items[i]);
		}
		return leftover;
	}

	public boolean containsAtLeast(ItemStack item, int amount) {
		return Arrays.stream(contents).filter(item::isSimilar).mapToInt(ItemStack::getAmount).sum() >= amount;
	}

	public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
		HashMap<Integer, ItemStack> leftover = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			int left = items[i].getAmount();
			for (int slot = 0; slot < contents.length && left > 0; slot++) {
				if (!items[i].isSimilar(contents[slot])) continue;
				int taken = Math.min(left, contents[slot].getAmount());
				left -= taken;
				contents[slot].setAmount(contents[slot].getAmount() - taken);
				if (contents[slot].getAmount() == 0) contents[slot] = null;
			}
			if (left > 0) {
				leftover.put(i, items[i].clone());
				leftover.get(i).setAmount(left);
			}
		}
		return leftover;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return title + " |" + IntStream.range(0, contents.length).filter(i -> contents[i] != null)
				.mapToObj(i -> " " + i + ": " + contents[i]).collect(Collectors.joining(","));
	}
}
