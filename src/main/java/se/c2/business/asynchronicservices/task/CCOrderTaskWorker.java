package se.c2.business.asynchronicservices.task;

/**
 * Overrides dispatch() with no body, so the order-processing steps of OrderTaskWorker never run
 * for it.
 */
public class CCOrderTaskWorker extends OrderTaskWorker {	
	
	/**
	 * Shall not be used
	 */
	public CCOrderTaskWorker(Task aTask) {
		
	}

	/**
	 * Does nothing
	 */
	@Override
	public void dispatch() {
		
	}
}
