/*
 * Helpers for ending an external process by a command, taking a file name's extension, and reading
 * a retry count from the ServiceSettings bundle. The class has no fields, so no state is kept
 * between calls.
 */
package se.c2.imaging.photoshop.photoshop6_0.jdk2;

import java.io.IOException;
import java.util.ResourceBundle;

/**
 * This class closes Adobe Photoshop from ram memory when it is needed.
 */
class Utilities
{

    public Utilities()
    {

    }

    /**
     * Starts the command through Runtime.exec without waiting for it to finish. An IOException
     * from starting it is printed and not rethrown, so callers get no sign that it failed.
     */
    static final void freeResources()
    {
        try
        {
            Runtime rt = Runtime.getRuntime();
            rt.exec("kill Photoshp");
            System.out.println("Utilities::freeResources() : closing Photoshop...");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text after the last dot: "a/b.tif" gives "tif". With no dot, lastIndexOf returns
     * -1 and the whole name comes back.
     */
    String getExtension(String file)
    {
        int position = file.lastIndexOf('.');
        return file.substring(position + 1, file.length());
    }

    /**
     * Defaults to 1. A non-numeric value such as "three" keeps 1 and prints a message, while a
     * missing bundle or key makes ResourceBundle throw MissingResourceException to the caller.
     */
    static int getNumberOfRetries()
    {
        int res = 1;
        final String numberOfRetries = ResourceBundle.getBundle("ServiceSettings").getString("numberOfRetries");
        if (numberOfRetries != null)
        {
            try
            {
                // throws NumberFormatException
                res = Integer.parseInt(numberOfRetries);
            }
            catch (final NumberFormatException ex)
            {
                System.out.println("Utilities::" + "getNumberOfRetries " + "Can't find key :numberOfRetries" + " in ServiceSetting, the value " + res + " is set as default");
            }
        }
        return res;
    }
}
