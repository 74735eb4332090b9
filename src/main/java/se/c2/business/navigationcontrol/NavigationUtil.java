/*
 * Static helpers that look up a custom field in the current RM language and have its asset-bucket
 * value build ORDER BY SQL from caller-supplied select, from and where fragments. Also reads the
 * sort direction option from settings.
 */
package se.c2.business.navigationcontrol;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.customfield.CustomField;
import se.c2.business.customfieldvalue.CustomFieldValue;
import se.c2.business.genericcfcollectionlink.Bucket;
import se.c2.util.resources.RM;

public class NavigationUtil {

    private static final Logger logger = LoggerFactory.getLogger(NavigationUtil.class);

    public static CustomField getCustomFieldCriteria(Integer cfId) {
        return CustomField.getInstance(cfId, RM.getLocale().getLanguage());
    }

    public static String getSearchOption() {
        // Wrapped in spaces so it can be placed directly between SQL fragments.
        return " " + RM.getString("Settings", "orderOption", " ASC ") + " ";
    }

    public static String getCriteriaOrderBy(Integer cfId, String select, String from, String where, String desc) {
        // Any failure, including the field lookup, is logged and becomes null, so callers must
        // handle a null criterion.
        try {

            CustomField cf = getCustomFieldCriteria(cfId);
            CustomFieldValue fieldValue = CustomFieldValue.getInstance(Bucket.ASSET, cf, -1, null);

            return fieldValue.getCriteriaOrderBy(select, from, where, desc);
        } catch (Exception e) {
            logger.error("", e);
            return null;
        }
    }

    public static String getCriteriaOrderBy2(Integer cfId, String select, String from, String where,
            boolean excludeMissingRows) {
        // Same flow as getCriteriaOrderBy, but passes the exclude-missing flag instead of a
        // direction and logs failures only as warnings.
        try {

            CustomField cf = getCustomFieldCriteria(cfId);
            CustomFieldValue fieldValue = CustomFieldValue.getInstance(Bucket.ASSET, cf, -1, null);

            return fieldValue.getCriteriaOrderBy2(select, from, where, excludeMissingRows);
        } catch (Exception e) {
            logger.warn("", e);
            return null;
        }
    }
}
