package se.c2.monitoring;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

/**
 * Holds named timings as lists of longs per name. Every persistence method returns null, so this
 * monitor is never stored through the data layer.
 */
public class BasicMonitor implements PersistentObject {

	protected static final String NA = "N/A.";

	protected static final String KEY = "[key]";

	protected int key;

	private final Map<String, List<Long>> performance = new HashMap<String, List<Long>>();

	private final Map<String, List<Integer>> openStarts = new HashMap<String, List<Integer>>();

	public int getKey() {
		return key;
	}

	/**
	 * Each call appends the current time in milliseconds, so repeated starts of the same name
	 * stack up entries in order.
	 */
	public synchronized void startTimer(String name) {
		List<Long> entry = performance.get(name);
		if (entry == null) {
			entry = new ArrayList<Long>();
			performance.put(name, entry);
		}
		List<Integer> starts = openStarts.get(name);
		if (starts == null) {
			starts = new ArrayList<Integer>();
			openStarts.put(name, starts);
		}
		starts.add(entry.size());
		entry.add(System.currentTimeMillis());
	}

	/**
	 * Only the most recently started, not yet stopped entry for the name is changed, so starts and stops pair up last-in,
	 * first-out.
	 */
	public synchronized void stopTimer(String name) {
		if (name == null) {
			throw new IllegalStateException("No timer was previously started.");
		}
		List<Long> entry = performance.get(name);
		List<Integer> starts = openStarts.get(name);
		int index = starts.remove(starts.size() - 1);
		Long timer = entry.get(index);
		// Replace the start time with the elapsed time
		entry.set(index, System.currentTimeMillis() - timer);
	}

	/**
	 * Returns the live map rather than a copy, and reads it without the lock used by the timer
	 * methods.
	 */
	public Map<String, List<Long>> getPerformanceData() {
		return performance;
	}

	@Override
	public void setRowSet(RowSet rowset) {
		// not needed
	}

	@Override
	public StatementBundle save() {
		// Nothing to do
		return null;
	}

	@Override
	public StatementBundle save(Map parameters) {
		// Nothing to do
		return null;
	}

	@Override
	public StatementBundle retrieve() {
		// Nothing to do
		return null;
	}

	@Override
	public StatementBundle retrieve(Map parameters) {
		// Nothing to do
		return null;
	}

	@Override
	public StatementBundle delete() {
		// Nothing to do
		return null;
	}

	@Override
	public StatementBundle delete(Map parameters) {
		// Nothing to do
		return null;
	}

	@Override
	public StatementBundle update() {
		// Nothing to do
		return null;
	}

	@Override
	public StatementBundle update(Map parameters) {
		// Nothing to do
		return null;
	}
}
