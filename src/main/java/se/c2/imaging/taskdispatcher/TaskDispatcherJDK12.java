/*
 * Entry point that sets the config folder and system path properties, runs one ServiceInstance
 * thread, and blocks until that thread ends, then releases its resources.
 */
package se.c2.imaging.taskdispatcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskDispatcherJDK12 {
	public final static int SECOND = 1000;

	// constants for configuration file
	public static String QUEUE_MACHINE = "QueueMachine";
	public static String QUEUE_NAME = "QueueName";
	public static String DEBUGGING = "Debugging";
	public static String LOG_FOLDER = "LogFolder";

	public static String RUNNING_CONSOLE = "cmd";

	private final static Logger logger = LoggerFactory.getLogger(TaskDispatcherJDK12.class.getName());

	/**
	 * Main program segment
	 *
	 * @param args
	 *            the command line arguments for XMEngine
	 */
	public static void main(String[] args) {
		System.setProperty("resourcesFolder", java.io.File.separator + "config");
		// args[1] must exist; with fewer than two arguments this throws
		// ArrayIndexOutOfBoundsException before anything starts, and args[0] is not read.
		System.setProperty("systemPath",args[1]);

		TaskDispatcherJDK12 application =  new TaskDispatcherJDK12();
		application.run();
	}

	public void run()
	{
		Thread thread= Thread.currentThread();
		// Set before si is created, so the new thread inherits this class's loader as its context
		// class loader.
		thread.setContextClassLoader(getClass().getClassLoader());

		ServiceInstance si=new ServiceInstance();

		try
		{
			si.start();
			// join blocks until the worker loop ends; the finally block runs freeResources even if
			// the wait is interrupted.
			si.join();
		}
		catch(InterruptedException ex) {
			// interrupted while waiting; resources are released below
		}
		finally{
			si.freeResources();
		}

	}
}
