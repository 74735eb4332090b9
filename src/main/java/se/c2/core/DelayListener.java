/*
 * Callback that receives a file path when file handling is delayed.
 */
package se.c2.core;

public interface DelayListener {
    
    public void onDelay(String filePath);
}
