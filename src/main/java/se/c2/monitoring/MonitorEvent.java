package se.c2.monitoring;

import se.c2.business.monitoring.BusinessMonitor;
import se.c2.business.monitoring.WebMonitor;

/**
 * @see MonitorEventListener
 * @see MonitorEventProcessor
 *
 */
class MonitorEvent {

	/**
	 * The resource name used to retrieve a <code>MonitorEvent</code> object from the <code>ApplicationContext</code>.
	 */
	public static final String MONITOR = "Monitor";

	/**
	 * Either monitor may be null when the no-argument constructor is used.
	 */
	private WebMonitor wMonitor;

	private BusinessMonitor bMonitor;

	MonitorEvent() {
	}

	/**
	 * Pairs the two monitors created for one client so they can be stored together under MONITOR.
	 */
	MonitorEvent(WebMonitor wMonitor, BusinessMonitor bMonitor) {
		this.wMonitor = wMonitor;
		this.bMonitor = bMonitor;
	}

	WebMonitor getWebMonitorEvent() {
		return wMonitor;
	}

	BusinessMonitor getBusinessMonitorEvent() {
		return bMonitor;
	}
}
