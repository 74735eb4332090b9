package se.c2.monitoring;

/**
 * Listener to process events related to the Monitor.
 * 
 * @see Monitor
 * @see MonitorEvent
 * @see MonitorEventProcessor
 * 
 */
public interface MonitorEventListener {

	/**
	 * Processes a monitor event passed to the registered listeners.
	 */
	public abstract void process(MonitorEvent e);

	/**
	 * Performs the needed cleanup for the Monitor.
	 */
	public abstract void doCleanup();

}
