package se.c2.core;

/**
 * Represents a callback action to execute when a specific event occurs. A path argument should
 * provides data related to the context in which the event occurs.  
 */
public interface EventAction {
    
    /**
     * Runs the action for the given path.
     */
    void executeAction(String path);
}
