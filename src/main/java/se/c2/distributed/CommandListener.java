package se.c2.distributed;

public interface CommandListener
{

	/**
	 * All Commands issued by sendCommand invokes the commandArrived method. The
	 * implementation depends on the subscription to specific command.
	 */
	public void commandArrived(CommandEvent e);

	/**
	 * Returns a string array of commands to listen to, The method should be
	 * used for notifying the system of what events the listener wants to listen
	 * to.
	 */
	public String[] getCommandsToListen();

}
