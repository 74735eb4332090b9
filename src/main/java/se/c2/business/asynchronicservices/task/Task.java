/*
 * Base unit of asynchronous work, carrying a session id and a task id. Subclasses override
 * getWorker to pick their worker; this base returns a plain TaskWorker whose dispatch does
 * nothing.
 */
package se.c2.business.asynchronicservices.task;

import java.io.Serializable;

/**
 * Basic information about an asynchronous task
 */
public class Task implements Serializable
{
	private static final long serialVersionUID = -4559828604429844191L;
	private String sessionId;
	protected long taskId;
	
	public Task create(String strTask) {
		
		return new Task();
	}
	
	public TaskWorker getWorker(Task t) {
		return new TaskWorker();
	}
	
	public void freeResources() {
		System.out.println("Task::freeResources: Start");
	}
	
	public void setSessionId(String sid) {
		sessionId = sid;
	}
	
	public String getSessionId() {
		return sessionId;
	}
	
	public void setTaskId(long tid) {
		taskId = tid;
	}
	
	public long getTaskId() {
		return taskId;
	}
}
