package se.c2.web.htmlbuilder.customfield.htmldescriptorbuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.c2.business.customfield.CustomField;
import se.c2.business.customfield.DescriptorPanelBuilder;

/**
 * Reads the values of one custom field from a form. The form names the field's input
 * "<operationId>_<customFieldId>" (the key form of the web custom-field information); empty
 * values are left out.
 */
public class HTMLFreeDescriptorBuilder implements DescriptorPanelBuilder {

	private CustomField customField;

	public List<String> getValues(Integer opId, Map<String, String[]> parameterMap) {
		// setCustomField must be called before this method. Example: opId 12 and field id 7 read
		// the input "12_7". A missing input gives an empty list.
		String[] values = parameterMap.get(opId + "_" + customField.getId());
		List<String> result = new ArrayList<String>();
		if (values != null) {
			for (String value : values) {
				result.add(value);
			}
		}
		return getValues(opId, result);
	}

	/**
	 * opId is not used here. Order is kept; values are trimmed, and null or blank ones are
	 * dropped.
	 */
	public List<String> getValues(Integer opId, List<String> list) {
		List<String> result = new ArrayList<String>();
		for (String value : list) {
			if (value != null && value.trim().length() > 0) {
				result.add(value.trim());
			}
		}
		return result;
	}

	public void setCustomField(CustomField descComponentModel) {
		customField = descComponentModel;
	}
}
