package se.c2.example;

import se.c2.TestSupport;

/**
 * The JMS broker of QueueSettings (tcp://localhost:61616) for a run by hand; runs until stopped.
 */
public class QueueBroker {

	public static void main(String[] args) throws Exception {
		TestSupport.queueBroker();
		System.out.println("Broker on tcp://localhost:61616; stop with Ctrl-C");
		// Joining the current thread never returns, so the broker stays up until the process is
		// killed.
		Thread.currentThread().join();
	}
}
