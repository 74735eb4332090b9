package se.c2.monitoring;

import se.c2.business.monitoring.BusinessMonitor;
import se.c2.business.monitoring.WebMonitor;
import se.c2.util.resources.RM;

/**
 * Static facade whose state lives in RM under the keys "Monitor" and "mode", so every caller
 * sharing that context shares one monitor.
 */
public class Monitor {

	private static final String MODE = "mode";

	public static final int BUSINESS_MODE = 0;

	public static final int WEB_MODE = 1;

	/**
	 * Create a new (web and business) Monitor in the <code>ApplicationContext</code> linked to a client.
	 * 
	 * @param client - the client.
	 * @return the monitor created, or null if it couldn't be created.
	 */
	public static MonitorEvent createMonitor(String client) {
		// Stays null unless both monitors are built; failures are printed and swallowed, so
		// callers must check for null.
		MonitorEvent monitor = null;
		try {
			WebMonitor wMonitor = new WebMonitor(client);
			// The business monitor reuses the web monitor's key, which ties the two records of one
			// client together.
			BusinessMonitor bMonitor = new BusinessMonitor(wMonitor.getKey());
			monitor = new MonitorEvent(wMonitor, bMonitor);
			// The monitor is stored only after both parts exist, so a failed creation leaves any
			// earlier stored monitor in place.
			RM.put(MonitorEvent.MONITOR, monitor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return monitor;
	}

	/**
	 * Get the monitor from the <code>ApplicationContext</code>.
	 * 
	 * @return the monitor.
	 */
	public static MonitorEvent getMonitor() {
		return (MonitorEvent) RM.get(MonitorEvent.MONITOR);
	}

	/**
	 * Destroy the monitor stored in the <code>ApplicationContext</code>.
	 */
	public static MonitorEvent destroyMonitor() {
		// Returns the removed monitor, or null when none was stored.
		return (MonitorEvent) RM.remove(MonitorEvent.MONITOR);
	}

	/**
	 * Start a timer for the monitor stored in the <code>ApplicationContext</code>.
	 * 
	 * @param name - the timer name.
	 */
	public static void startTimer(String name) {
		// The mode selects exactly one monitor. With no stored monitor, or with a mode other than
		// 0 or 1, the call does nothing.
		if ((getMode() == BUSINESS_MODE) && (getBusinessMonitor() != null)) {
			getBusinessMonitor().startTimer(name);
		} else if ((getMode() == WEB_MODE) && (getWebMonitor() != null)) {
			getWebMonitor().startTimer(name);
		}
	}

	/**
	 * Stop a timer for the monitor stored in the <code>ApplicationContext</code>.
	 * 
	 * @param name - the timer name.
	 */
	public static void stopTimer(String name) {
		// Must run under the same mode as the matching startTimer, or the stop goes to the other
		// monitor.
		if ((getMode() == BUSINESS_MODE) && (getBusinessMonitor() != null)) {
			getBusinessMonitor().stopTimer(name);
		} else if ((getMode() == WEB_MODE) && (getWebMonitor() != null)) {
			getWebMonitor().stopTimer(name);
		}
	}

	/**
	 * Set the monitor mode.
	 * 
	 * @param mode - the mode to be set.
	 */
	public static void setMode(int mode) {
		RM.put(MODE, mode);
	}

	private static int getMode() {
		// Falls back to BUSINESS_MODE when no mode has been set. The value is read as a Number
		// because setMode stores a boxed int.
		return RM.get(MODE) != null ? ((Number) RM.get(MODE)).intValue() : BUSINESS_MODE;
	}

	public static WebMonitor getWebMonitor() {
		MonitorEvent monitor = (MonitorEvent) RM.get(MonitorEvent.MONITOR);
		return monitor != null ? monitor.getWebMonitorEvent() : null;
	}

	public static BusinessMonitor getBusinessMonitor() {
		MonitorEvent monitor = (MonitorEvent) RM.get(MonitorEvent.MONITOR);
		return monitor != null ? monitor.getBusinessMonitorEvent() : null;
	}

}
