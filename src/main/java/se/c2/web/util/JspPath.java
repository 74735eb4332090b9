/*
 * Resolves web paths for JSP pages and their JavaScript files. A static initializer loads
 * JspSettings.properties once from the classpath root into a shared Properties object. Page names
 * map to relative paths through that file, or through the RM "JspSettings" bundle when the client
 * name is "coop". Each resolved path is checked against the file system under the client's
 * application folder, and a path that does not exist resolves to "".
 */
package se.c2.web.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.util.resources.RM;

public class JspPath {

    private static final Logger logger = LoggerFactory.getLogger(JspPath.class);

    private static final String JSP_SETTINGS_PROPERTIES = "JspSettings.properties";

    private static final Properties properties = new Properties();

    private static final String PREVIOUS_FOLDER = ".";

    static {
        // Runs once, at class load; an IOException is only logged and leaves the properties empty.
        loadPagePaths();
    }

    private static void loadPagePaths() {
        try {
            InputStream inputStream = JspPath.class.getResourceAsStream("/" + JSP_SETTINGS_PROPERTIES);
            properties.load(inputStream);
        } catch (IOException ex) {
            logger.error("Failed to load JspSettings paths.", ex);
        }
    }

    private JspPath() {
    }

    public static String getBasePath() {
        return properties.getProperty("jspFolder");
    }

    private static String getJavascriptPath() {
        return properties.getProperty("javascriptFolder");
    }

    /**
     * In the properties lookup, an unknown page name gives "".
     */
    private static String getPagePath(String pageName) {
        if (RM.getClientName().equalsIgnoreCase("coop")) {
            return RM.getString("JspSettings", pageName);
        }
        return properties.getProperty(pageName, "");
    }

    /**
     * A NullPointerException anywhere during resolution is logged and turned into "".
     */
    public static String getJSPath(String jsFile, String jspFile) {
        try {
            return getJavaScriptPath2(jsFile, getPagePath(jspFile), jspFile);
        } catch (NullPointerException e) {
            logger.error("Unable to getJSPath for " + jsFile + " at " + jspFile, e);
            return "";
        }
    }

    /**
     * A page path without a slash is replaced by "/" + jspFile + "/"; for "home" this is "/home/",
     * whose base path is "/home".
     */
    private static String getJavaScriptPath2(String jsFile, String myRelativePath, String jspFile) {
        int lastSlash = myRelativePath.lastIndexOf('/');
        if (lastSlash != -1) {
            return getJavaScriptPath(jsFile, myRelativePath);
        }
        return getJavaScriptPath(jsFile, "/" + jspFile + "/");
    }

    /**
     * Returns a path only when both the page file and the script exist. For "/pages/list.jsp", the
     * script path is "/pages" + javascriptFolder + "/" + jsFile, and the result is prefixed with
     * "." and the jspFolder.
     */
    public static String getJavaScriptPath(String jsFile, String myRelativePath) {
        String relativePath = getBasePath(myRelativePath) + getJavascriptPath() + "/" + jsFile;
        File myFile = new File(getDefaultJspPath(myRelativePath));
        if (!myFile.exists()) {
            return "";
        }
        File f = new File(getDefaultJspPath(relativePath));
        return f.exists() ? PREVIOUS_FOLDER + getBasePath() + relativePath : "";
    }

    /**
     * Gives the text before the last slash, such as "/pages" for "/pages/list.jsp", or "" when
     * there is no slash.
     */
    private static String getBasePath(String myRelativePath) {
        String basePath = "";
        int lastSlash = myRelativePath.lastIndexOf('/');
        if (lastSlash != -1) {
            basePath = myRelativePath.substring(0, lastSlash);
        }
        return basePath;
    }

    public static String getJspPath(String jspFile) {
        String jspPath = getPagePath(jspFile);
        return getJspRelativePath(jspPath);
    }

    private static String getJspRelativePath(String jspPath) {
        return new File(getDefaultJspPath(jspPath)).exists() ?  getBasePath() + jspPath : "";
    }

    /**
     * The absolute path is the application path up to the client name, then the client name, the
     * jspFolder and the relative path; when RM is not registered, "/" is used as the client name.
     */
    private static String getDefaultJspPath(String relativePath) {
        String clientName = RM.isRegistered() ? RM.getClientName() : "/";
        String applicationPath = getBaseApplicationPath(clientName);
        return applicationPath + clientName + getBasePath() + relativePath;
    }

    /**
     * The application path must contain clientName, because the substring end is its first index;
     * backslashes are then converted to forward slashes.
     */
    private static String getBaseApplicationPath(String clientName) {
        String applicationPath = RM.getApplicationPath();
        return applicationPath
                .substring(0, applicationPath.indexOf(clientName)).replace('\\', '/');
    }
}
