package se.c2.distributed;

import java.util.ArrayList;
import java.util.List;

import se.c2.util.cache.Cache;
import se.c2.util.cache.CacheEvent;
import se.c2.util.cache.CacheFactory;
import se.c2.util.cache.CacheListener;
import se.c2.util.resources.RM;

public class Commander
{

    /**
     * A plain ArrayList is used, so adding or removing listeners while an event is being fired can
     * throw ConcurrentModificationException.
     */
    private final static List<CommandListener> listeners = new ArrayList<CommandListener>();
    /**
     * Commands travel through this shared cache, keyed by command name, so a repeated command
     * overwrites the previous entry.
     */
    private final static Cache<String, CommandEvent> remote = CacheFactory.getCache(
    		"Commander",
    		CacheFactory.GENERIC_CACHE);

    static
    {
        // Registered once when the class loads, so every insert or update in the cache is
        // delivered to the local listeners.
        remote.addCacheListener(new RemoteCacheListener<String, CommandEvent>());
    }

    private Commander()
    {
        // Static class
    }

    /**
     * Sends the command given. The listeners interested in listening to the
     * command will fire the event
     * 
     * @param command
     *                The commands to be sent
     */
    public static void sendCommand(String command)
    {
        // Each send stores a fresh event, so a repeated command arrives as an update and is still
        // fired.
        remote.put(command, new CommandEvent(command));
    }

    /**
     * Sends the command given with parameters. The listeners interested in
     * listening to the command will fire the event.
     */
    public static void sendCommand(String command, Object[] params)
    {
        remote.put(command, new CommandEvent(command, params));
    }

    /**
     * Adds a command listener interested in receiving the events from all other
     * concurrent servers.
     * 
     * @param l
     *                Command listeners to add
     */
    public static void addCommandListener(CommandListener l)
    {
        listeners.add(l);
    }

    /**
     * Removes the command listener from the list of command listeners,
     * preventing that the particular listener receives events from other
     * concurrent servers.
     */
    public static void removeCommandListener(CommandListener l)
    {
        listeners.remove(l);
    }

    /**
     * This is the method that actually fires the event
     * 
     * @param e
     *                The CommandEvent to be sent to all listeners interested in
     *                that event
     */
    private static void fireCommandArrived(CommandEvent e)
    {
        // When entering the system, we need to register client-lang
        RM.register(e.getClient(), e.getLanguage());

        for (CommandListener l : listeners)
        {
            if (listensToEvent(l, e))
            {
                l.commandArrived(e);
            }
        }
    }

    /**
     * Checks if the CommandListener listens to the event e.
     * 
     * @param cl
     *                The command listener to be checked interest to event e
     * @param e
     *                The command event against which the command listener should
     *                be checked
     */
    private static boolean listensToEvent(CommandListener cl, CommandEvent e)
    {
        String[] commands = cl.getCommandsToListen();
        for (String command: commands) {
        	// Commands are matched by exact, case-sensitive string equality.
        	if (command.equals(e.getCommand())) {
        		return true;
        	}
        }
        return false;
    }

    /**
     * The listener listening on the other concurrent servers
     */
    static class RemoteCacheListener<K, V> implements CacheListener<K, V>
    {

		@Override
        public void entryInserted(CacheEvent<K, V> e)
        {
            fireCommandArrived((CommandEvent) e.getNewValue());
        }

		@Override
        public void entryUpdated(CacheEvent<K, V> e)
        {
            fireCommandArrived((CommandEvent) e.getNewValue());
        }

		@Override
        public void entryDeleted(CacheEvent e)
        {
        }

    }

}
