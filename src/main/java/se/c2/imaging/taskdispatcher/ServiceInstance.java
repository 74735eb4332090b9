/*
 * Runs a worker thread that polls a message queue and passes each received task to a task worker.
 * run reads the queue name once from the QueueSettings resource, then loops. An empty receive
 * sleeps one second and polls again. A message is cast to Task, converted by the worker,
 * dispatched and timed. Any exception is logged and the loop goes on. freeResources releases the
 * worker once the thread is done.
 */
package se.c2.imaging.taskdispatcher;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.asynchronicservices.task.Task;
import se.c2.business.asynchronicservices.task.TaskWorker;
import se.c2.business.messaging.QueueManager;
import se.c2.util.resources.RM;

class ServiceInstance extends Thread {
	private static final Logger logger = LoggerFactory.getLogger(ServiceInstance.class.getName());

	/**
	 * Shared by every instance; run sets it to true and nothing sets it back, so the loop runs
	 * until the process ends.
	 */
	private static boolean threadRunning = false;
	private static int STATE_INITIAL = 0;

	public static int state = STATE_INITIAL;
	public static final int SECOND = 1000;
	private long start, end;
	private TaskWorker tw;

	private Object lock;
	/**
	 * Default constructor
	 */
	public ServiceInstance() {

	}

	/**
	 * Makes sure the main loop is called for the thread
	 */
	public void run() {

		threadRunning = true;
		tw = new TaskWorker();

		// Registration brackets the single lookup, and the name is read before the loop, so this
		// thread does not see later changes to the setting.
		RM.register();
		String uploadQueue=RM.getString("QueueSettings","messaging.UploadQueue.name");
		RM.realUnregister();

		while(threadRunning){
			try {
					logger.debug("ServiceInstance - Waiting for a message from queue "+uploadQueue);
					Object message=QueueManager.receive(uploadQueue);
					Task t=null;
					// A null receive means no message is waiting; the one-second sleep keeps the
					// loop from spinning on an empty queue.
					if(message==null){
						TimeUnit.SECONDS.sleep(1);
						continue;
					}else{
						newMessage();
						// A message that is not a Task throws ClassCastException here, which the
						// catch below logs before the next poll.
						t =(Task) message;
						// start counting milliseconds, this is the time for
						// processing one file
						start = System.currentTimeMillis();
						// convert's result replaces tw, so freeResources later releases whichever
						// worker was returned last.
						tw = tw.convert(t);
						tw.dispatch();
						// end holds elapsed milliseconds, not a clock time; for example, start at
						// 5000 and a finish at 5750 give 750.
						end = System.currentTimeMillis()-start;
					}

					TimeUnit.SECONDS.sleep(1);
			} catch (Exception ex) {
					logger.error("",ex);
			}
		}
	}

	public void freeResources(){
		// tw stays null until run starts, so calling this earlier does nothing.
		if(tw!=null){
			tw.freeResources();
		}
	}

	public synchronized void setLock(Object l){
		lock=l;
	}

	private void newMessage(){
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm");
		String newLine = System.getProperty("line.separator");
		System.out.println(newLine + newLine
				+ "************************************************************" + newLine
				+ "*  XM Engine:: New message received. Time : "
				+ format.format(Calendar.getInstance().getTime()) + newLine
				+ "*************************************************************" + newLine);
	}
}
