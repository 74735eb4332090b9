package se.c2.distributed;

import se.c2.util.cache.Cacheable;
import se.c2.util.resources.RM;

public class CommandEvent implements Cacheable
{
    private String command;
    private Object[] parameters;
    private String client;
    private String lang;

    /**
     * Creates a remote command event informing that a command is needed to be
     * executed
     *
     * @param command
     */
    public CommandEvent(String command)
    {
        this(command, null);
    }

    /**
     * Creates a remote command event informing that a command is needed to be
     * executed
     *
     * @param command
     * @param params
     */
    public CommandEvent(String command, Object params[])
    {
        this.command = command;
        this.parameters = params;
        // Client and language are captured on the sending thread so the receiving side can restore
        // them.
        this.client = RM.getClientName();
        this.lang = RM.getLanguage();
    }

    public String getCommand()
    {
        return command;
    }

    public Object[] getParameters()
    {
        return parameters;
    }

    @Override
    public Cacheable copyInstance()
    {
        // The copy keeps this event's client and language, and it shares the same parameters
        // array.
        CommandEvent copy = new CommandEvent(getCommand(), getParameters());
        copy.client = client;
        copy.lang = lang;
        return copy;
    }

    String getClient()
    {
        return client;
    }

    String getLanguage()
    {
        return lang;
    }

}
