/*
 * Base worker whose dispatch, initialize and freeResources do nothing; convert asks the task for
 * its own worker and initializes it.
 */
package se.c2.business.asynchronicservices.task;

/**
 * Does some stuff with a task
 */
public class TaskWorker {
	
	public void dispatch() throws Exception { }
	public final TaskWorker convert(Task task) {
		TaskWorker tw = task.getWorker(task);
		tw.initialize();
		return tw;
	}
	
	public void initialize() {
		
	}
	
	public void freeResources() {
	}
}
