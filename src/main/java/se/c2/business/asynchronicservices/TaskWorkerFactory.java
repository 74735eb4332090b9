/*
 * Maps a task to its worker by the task's runtime class. convert also calls initialize on the new
 * worker before returning it, while getWorker alone returns the worker uninitialised.
 */
package se.c2.business.asynchronicservices;

import se.c2.business.asynchronicservices.task.CCOrderTask;
import se.c2.business.asynchronicservices.task.CCOrderTaskWorker;
import se.c2.business.asynchronicservices.task.OrderTask;
import se.c2.business.asynchronicservices.task.OrderTaskWorker;
import se.c2.business.asynchronicservices.task.Task;
import se.c2.business.asynchronicservices.task.TaskWorker;
import se.c2.business.asynchronicservices.task.ThumbnailTask;
import se.c2.business.asynchronicservices.task.ThumbnailsTaskWorker;
import se.c2.business.asynchronicservices.task.TransformerTask_New;

/**
 * Simple utility (Factory) for the Asynch Task package
 */
public class TaskWorkerFactory {
	
	public static final TaskWorker convert(Task task) {
		TaskWorker worker = getWorker(task);
		worker.initialize();
		return worker;
	}
	
	public static TaskWorker getWorker(Task task) {
		// CCOrderTask must be tested before OrderTask, its parent, or it would get an
		// OrderTaskWorker. A task that matches no branch, including a plain Task, gives null.
		if (task instanceof ThumbnailTask) {
			return new ThumbnailsTaskWorker(task);
		} else if (task instanceof CCOrderTask) {
			return new CCOrderTaskWorker(task);
		} else if (task instanceof OrderTask) {
			return new OrderTaskWorker(task);
		} else if (task instanceof TransformerTask_New) {
			return new ThumbnailsTaskWorker(task);
		}
		
		return null;
	}
}
