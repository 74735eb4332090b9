/*
 * Order task that differs from OrderTask only in the worker it asks for: getWorker returns a
 * CCOrderTaskWorker, whose shown dispatch does nothing. Its constructors pass their arguments
 * straight to OrderTask, so the id is stored as the order id.
 */
package se.c2.business.asynchronicservices.task;

import java.io.Serializable;
import java.util.Locale;

/**
 * Complete description of an order, with all the information needed to process it
 */
public class CCOrderTask extends OrderTask implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/*******************************************************
	 *  CONSTRUCTORS
	 *******************************************************/	
	public CCOrderTask() {
		super();
	}
	
	public CCOrderTask(Integer id) {
		super(id);
	}
	
	public CCOrderTask(Integer id, String appPath, String AppName, Locale locale) {
		super(id, appPath, AppName, locale);
	}
	
	/*******************************************************
	 *  Implementation
	 *******************************************************/
	@Override
	public TaskWorker getWorker(Task t) {
		return new CCOrderTaskWorker(t);
	}
}
