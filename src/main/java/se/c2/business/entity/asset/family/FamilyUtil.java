/*
 * Reads the family-to-format settings in the FormatsOfEachFamily resource and picks the name of
 * the ordering algorithm class for a family, consulting Family.haveFileFormat for numeric format
 * ids.
 */
package se.c2.business.entity.asset.family;

import com.google.common.base.CaseFormat;
import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import se.c2.util.resources.RM;

public class FamilyUtil {

  private static final String FAMILY_PREFIX = "FAMILY.";

  private FamilyUtil() {};

  static Map<String, String> getFamilyFormatClasses(String family) {
    Map<String, String> formats = new HashMap<String, String>();
    for (String familyFormat : RM.getString(
        Family.FORMAT_OF_EACH_FAMILY_PROPERTIES,
        FAMILY_PREFIX + family,
        "").split(",")) {
      formats.put(familyFormat, RM.getString(
          Family.FORMAT_OF_EACH_FAMILY_PROPERTIES,
          FAMILY_PREFIX + family + "." + familyFormat));
    }
    return formats;
  }

  static String getAlgorithm(String formatId, String family) {
    family = Strings.nullToEmpty(family);
    // Only a non-empty, all-digit format id is looked up as a format code; any other id goes
    // straight to the family-derived name.
    if (!Strings.isNullOrEmpty(formatId) && StringUtils.isNumeric(formatId)) {
      Format format = Format.getInstance(formatId);

      // We have an algorithm for this.
      if (Family.haveFileFormat(family, format)) {
        return "OrderUnalteredFormat";
      }
    }

    // For example, family "MOVIE" becomes "movie", then "Movie", giving "OrderMovieFormat"; a null
    // family was turned into "" above and gives "OrderFormat".
    return "Order"
        + CaseFormat.LOWER_CAMEL.to(
            CaseFormat.UPPER_CAMEL, family.toLowerCase()) + "Format";
  }
}
