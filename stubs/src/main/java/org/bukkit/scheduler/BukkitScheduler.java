// Stands in for the Bukkit API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final List<Map.Entry<Long, Runnable>> tasks = new ArrayList<>();
	private long tick;
	private int lastId;

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.add(Map.entry(tick + Math.max(delay, 1), task));
		return ++lastId;
	}

	/**
	 * Tasks run only when this method advances the tick count, not on a server clock.
	 */
	public void runTicks(long ticks) {
		for (long end = tick + ticks; tick < end;) {
			tick++;
			for (Map.Entry<Long, Runnable> task : new ArrayList<>(tasks)) {
				if (task.getKey() <= tick && tasks.remove(task)) task.getValue().run();
			}
		}
	}
}
