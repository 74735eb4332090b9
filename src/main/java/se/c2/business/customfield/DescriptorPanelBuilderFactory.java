/*
 * Creates DescriptorPanelBuilder implementations by reflection from a name fragment and can bind a
 * custom field to the new instance.
 */
package se.c2.business.customfield;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DescriptorPanelBuilderFactory {
	private static final Logger logger = LoggerFactory.getLogger(DescriptorPanelBuilderFactory.class);
	
	public static DescriptorPanelBuilder getInstance(String implementedBy) throws ReflectiveOperationException
	{
			// The fragment goes between a fixed package prefix and a suffix, e.g. "Date" loads
			// HTMLDateDescriptorBuilder in that package. A class that does not implement the
			// interface makes asSubclass throw ClassCastException, and newInstance needs an
			// accessible no-argument constructor.
			String className = "se.c2.web.htmlbuilder.customfield.htmldescriptorbuilder.HTML" + implementedBy + "DescriptorBuilder";
			Class<? extends DescriptorPanelBuilder> c = Class.forName(className).asSubclass(DescriptorPanelBuilder.class);
			return c.newInstance();
	}

	public static DescriptorPanelBuilder getInstance(String implementedBy, CustomField descComponentModel)  throws ReflectiveOperationException
	{
		DescriptorPanelBuilder descriptorPanelBuilder = getInstance(implementedBy);

		descriptorPanelBuilder.setCustomField(descComponentModel);

		return descriptorPanelBuilder;
	}
}
