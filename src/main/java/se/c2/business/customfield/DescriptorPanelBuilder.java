/*
 * Contract for builders that turn request parameters or a list into value strings for a custom
 * field.
 */
package se.c2.business.customfield;

import java.util.List;
import java.util.Map;

public interface DescriptorPanelBuilder {

	public List<String> getValues(Integer customfieldid, Map<String, String[]> parameterMap);

	public List<String> getValues(Integer opId, List<String> list);

	public void setCustomField(CustomField descComponentModel);
}
