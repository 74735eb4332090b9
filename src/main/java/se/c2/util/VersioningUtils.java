package se.c2.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public class VersioningUtils {

    /**
     * Removes every hyphen followed by digits, wherever it appears, so "shop-12" becomes "shop"
     * and "a-1-b-22" becomes "a-b".
     */
    public static String removeWARVersion(final String name) {
        return name.replaceAll("-\\d+", "");
    }

    /**
     * Find the latest deployed version of the client
     *
     * @param systemPath Path to deploy directory
     * @param clientName name of client
     *
     * @return the name of the deployed directory, would include version suffix and would not have the .war extension
     */
    public static String findLatestDeploy(final String systemPath, final String clientName) {
        final File webapps = new File(systemPath);
        // An unversioned deploy wins over any versioned one, and the name match is
        // case-insensitive here but case-sensitive in the versioned filter.
        if (webapps.list(getUnversionedFilter(clientName)).length > 0) {
            return clientName;
        } else {
            final String[] deploys = webapps.list(getVersionedFilter(clientName));
            // The latest version is appended after a hyphen, so "shop" with deploys "shop-3" and
            // "shop-12" gives "shop-12".
            return clientName + "-" + getLatestVersion(deploys);
        }
    }

    /**
     * Return the version of the latest deploy.
     *
     * @param possibleDeploys an array of possible deploys
     *
     * @return the highest version found
     */
    private static String getLatestVersion(final String[] possibleDeploys) throws NumberFormatException {
        final List<DefaultArtifactVersion> versions = new ArrayList<DefaultArtifactVersion>();

        // Each deploy name is reduced to its first run of digits before parsing, so any digits
        // inside the client name itself are taken as the version.
        for (String deploy : possibleDeploys) {
            versions.add(new DefaultArtifactVersion(getWarVersion(deploy)));
        }

        // Sorting in reverse order puts the highest version first; compared as artifact versions,
        // 12 ranks above 3 even though "12" sorts before "3" as text.
        Collections.sort(versions, Collections.reverseOrder());

        // The highest version is returned as written, and an empty deploy list makes this
        // get(0) throw.
        return versions.get(0).toString();
    }

    /**
     * Return the version of the deploy. The first number in the name is considered to be the version.
     *
     * @param deploy the deploy name
     *
     * @return the first number in the name, or null if there is none
     */
    private static String getWarVersion(final String deploy) {
        // Only digits are captured, so "shop-2.5" yields "2" and the minor part is ignored.
        final Matcher matcher = Pattern.compile("(\\d+)").matcher(deploy);

        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Anonymously create a filter which matches client directories without version suffix.
     */
    private static FilenameFilter getUnversionedFilter(final String clientName) {
        return new FilenameFilter() {
            @Override
            public boolean accept(final File dir, final String name) {
                return name.equalsIgnoreCase(clientName);
            }
        };
    }

    /**
     * Anonymously create a filter which matches client directories with version suffix.
     */
    private static FilenameFilter getVersionedFilter(final String clientName) {
        return new FilenameFilter() {
            @Override
            public boolean accept(final File dir, final String name) {
                return name.startsWith(clientName+"-");
            }
        };
    }

}
