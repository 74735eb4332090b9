/*
 * Keeps one static, shared list of listeners: process passes an event to each registered listener
 * in the order added, and doCleanup asks each of them to clean up.
 */
package se.c2.monitoring;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers monitor event listeners and fires events to them.
 * 
 * @see MonitorEvent
 * @see MonitorEventListener
 * 
 */
public class MonitorEventProcessor {
	/**
	 * Duplicates are not filtered, so a listener added twice receives every event and cleanup call
	 * twice.
	 */
	private static final List<MonitorEventListener> listeners = new ArrayList<MonitorEventListener>();

	private MonitorEventProcessor() {
	}

	public static synchronized void process(MonitorEvent e) {
		fireEvent(e);
	}

	public static void addMonitorEventListener(MonitorEventListener l) {
		listeners.add(l);
	}

	private static void fireEvent(MonitorEvent e) {
		for (MonitorEventListener l : listeners) {
			l.process(e);
		}
	}

	public static void doCleanup() {
		for (MonitorEventListener l : listeners) {
			l.doCleanup();
		}
	}
}
