package se.c2.business.index;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import se.c2.business.customfield.CustomField;
import se.c2.business.customfield.WebCustomField;
import se.c2.business.customfieldvalue.CustomFieldValue;
import se.c2.business.util.WebConstants;

/**
 * Generate the JavaScript code which contains the data needed to perform
 * the client side validation on the Index page (update asset page).
 */
public class IndexModel
{	
	/**
	 * 
	 * @param allDescriptors
	 * @param out
	 * @throws IOException
	 */
	public static void mandatoryControl(final Enumeration allDescriptors, final Writer out) throws IOException
	{
		// Each entry is a pair of the mandatory flag "yes" or "no" and the field key "date_<id>",
		// collected for Date fields only.
		final List<List<String>> jsArray = new ArrayList<List<String>>();
		out.write("<SCRIPT language=\"Javascript\">");
		// indexCFM counts the mandatory non-date fields written below and is used as the next
		// array slot.
		out.write("indexCFM = 0;");
		out.write("var cFMandatories = new Array();");
		out.write("var cFMDisplay = new Array();");
		out.write("var datesArray = new Array();");
		out.write("var operationsArray = new Array();");
		out.write("var indexDates = 0;");
		out.write("var indexOperations = 0;");
		
		/*
		 * Enumeration can either contain CustomField-objects or CustomFieldValue-objects.
		 */
		while (allDescriptors != null && allDescriptors.hasMoreElements())
		{		
			// Elements are either CustomField or CustomFieldValue; any other type fails the cast.
			Object cf =  allDescriptors.nextElement();			
			CustomField cField;
			if (cf instanceof CustomField) {
				cField = (CustomField) cf;
			} else {
				cField = ((CustomFieldValue) cf).getCustomField();
			}
		
			final List<String> cell = new ArrayList<String>();
			
			// Date fields go into the dates array whether or not they are mandatory. Other fields
			// are written only when they are mandatory.
			if(cField.getType().equals("Date"))
			{
				if (cField.isMandatory())
					cell.add("yes");
				else
					cell.add("no");
				
				cell.add("date_" + cField.getId());
				jsArray.add(cell);
			}
			else
			{
				final WebCustomField wcf = cField.getWebCustomField(WebConstants.INDEX_OPERATION);
				final String displayType = wcf.getDisplayType(cField.getType());
				
				// Mandatory fields are emitted only when the field type is Number or Free, or the
				// display type is select or multipleSelect. The id and type are written into
				// matching slots.
				if (
						(cField.getType().equals("Number") || displayType.equals("select") ||
							displayType.equals("multipleSelect") || cField.getType().equals("Free")
						) && cField.isMandatory()
					)
				{
					out.write(" cFMandatories[indexCFM] = '" + cField.getId() + "';");
					//TODO: Is this extra information necessary? 
					out.write(" cFMDisplay[indexCFM] = '" + cField.getType() + "';");
					out.write(" indexCFM++;");// counter
				}
			}
		}
		
		jsStructure(jsArray, out);
		out.write("</SCRIPT>");
	}
	
	/**
	 * Generates a JavaScript two-dimensional array.
	 * 
	 * Currently this is used to initialize an array that maps fields of Date type
	 * with a flag indicating whether or not the field is mandatory.
	 * 
	 * @param elem A list of fields with mandatory flags.
	 * @param out
	 * @throws IOException
	 */
	private static void jsStructure(final List<List<String>> elem, final Writer out)
			throws IOException
	{
		// With no date fields, dates is set to null, so client code must check for null before
		// using it.
		if (!elem.isEmpty())
		{
			out.write(" var dates = new Array();");
			final Enumeration<List<String>> elements = Collections.enumeration(elem);
			String name = "";
			String state = "";
			int i = 0;
			while (elements.hasMoreElements())
			{
				int j = 0;
				out.write(" dates[" + i + "] = new Array();");
				
				final List<String> field = elements.nextElement();
				final Enumeration<String> fields = Collections.enumeration(field);
				
				// Reads the cell as flag-then-name pairs; each cell holds exactly two entries, so
				// one pass sets both.
				while (fields.hasMoreElements())
				{
					state = fields.nextElement();
					name = fields.nextElement();
				}
					
				// For a mandatory field with id 12 this writes dates[i][0]="yes" and
				// dates[i][1]="date_12".
				out.write(" dates[" + i + "][" + j + "] =\"" + state + "\";");
				j++;
				out.write(" dates[" + i + "][" + j + "] =\"" + name + "\";");
				i++;
			}
		}
		else
			out.write(" var dates = null;");
	}
}
