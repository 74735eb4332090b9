/*
 * Turns an asset's custom field values, folder paths and plain strings into a set of lowercased
 * search tokens, then joins them into one string for the internal index field. Each add method
 * splits its input into tokens and puts them into a shared sorted set, so duplicates collapse and
 * the output order is alphabetical. Number and date formats come from the locale given to the
 * constructor, so one builder per locale gives locale-specific tokens. toString prefixes every
 * token with '#'.
 */
package se.c2.business.index;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.customfield.CustomField;
import se.c2.business.customfieldvalue.CustomFieldValue;
import se.c2.business.customfieldvalue.CustomFieldValueCollection;
import se.c2.business.customfieldvalue.DateCustomFieldValue;
import se.c2.business.customfieldvalue.DomainCustomFieldValue;
import se.c2.business.customfieldvalue.FreeCustomFieldValue;
import se.c2.business.customfieldvalue.NumberCustomFieldValue;
import se.c2.business.util.WebConstants;

/**
 * This class is responsible for creating the contents
 * of the internal field used for the asset index.
 * The entries are lowercased, kept sorted and joined
 * with a separator when building the internal field.
 */
public final class InternalFieldBuilder {
	
	private static final Logger log = LoggerFactory.getLogger(InternalFieldBuilder.class);
	
	private static final String BOOLEAN_DOMAIN_CF_CODE_TRUE = "YES";
	private static final String BOOLEAN_DOMAIN_CF_CODE_FALSE = "NO";
	private static final char SEPARATOR = '#';
	
	/**
	 * A TreeSet, so entries are unique and toString emits them in sorted order.
	 */
	private final Set<String> internalEntries = new TreeSet<String>();
	private final NumberFormat numberFormat;
	private final DateFormat dateFormatLong;
	private final DateFormat dateFormatShort; 
	/**
	 * Custom field ids whose lowercased field name is added as a token along with the value.
	 */
	private final Set<Integer> cfIdsIncludeTitle = new HashSet<Integer>(); 
	private final int internalCfId;
	
	public InternalFieldBuilder(final int internalCfId) {
		this(internalCfId, Locale.getDefault());
	}
	
	public InternalFieldBuilder(final int internalCfId, final Locale locale, 
			final Integer... idsToIncludeTitle) {
		numberFormat = NumberFormat.getNumberInstance(locale);
		// With grouping off, 1234567 is formatted as one token with no thousands separators.
		numberFormat.setGroupingUsed(false);
		dateFormatLong = DateFormat.getDateInstance(DateFormat.LONG, locale);
		dateFormatShort = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		this.internalCfId = internalCfId;
		this.cfIdsIncludeTitle.addAll(Arrays.asList(idsToIncludeTitle));
	}
	
	public final void add(final CustomFieldValue cfv) {
		// Values with no content add nothing.
		if (cfv.getCustomFieldValue() == null) {
			return;
		}
		final CustomField cf = cfv.getCustomField();
		final boolean includeTitle = cfIdsIncludeTitle.contains(cf.getId());
		final String title = cf.getName().toLowerCase();
		final String value = cfv.getCustomFieldValue().toLowerCase();
		
		if (cfv instanceof FreeCustomFieldValue) {
			// Free-text values are skipped for the internal field itself and for fields shown as a
			// text area.
			if (cf.getId().intValue() != internalCfId && 
					!"textArea".equalsIgnoreCase(cf.getWebCustomField(WebConstants.INDEX_OPERATION).getDisplayType())) {
				final String parts = includeTitle ? title + " " + value : value;
				add(cfv, parts.trim().split("\\s+"));
			}
		} else if (cfv instanceof DomainCustomFieldValue) {
			final String code = cfv.getCustomFieldCode().intern();
			String parts = "";
			// A "YES" code adds only the field name, since the value adds nothing. A "NO" code
			// adds the name only when titles are included. Any other code adds the value, with the
			// name if included. For example, a field "Smoking" with code YES gives the token
			// "smoking".
			if (code.equals(BOOLEAN_DOMAIN_CF_CODE_TRUE) || includeTitle) {
				parts += title;
			}
			if (!code.equals(BOOLEAN_DOMAIN_CF_CODE_FALSE) && 
					!code.equals(BOOLEAN_DOMAIN_CF_CODE_TRUE)) {
				parts += " " + value;
			}
			// Domain text is split on punctuation as well as whitespace, so "black/white" gives
			// "black" and "white".
			add(cfv, parts.trim().split("[\\p{Punct}\\s]+"));
		} else if (cfv instanceof DateCustomFieldValue) {
			final Date time =
				((DateCustomFieldValue)cfv).getTime();
			String parts = (includeTitle) ? title : "";
			// Both the short and the long form of the date are added, so a search can match either
			// way of writing it.
			parts += " " + dateFormatShort.format(time).toLowerCase();
			parts += " " + dateFormatLong.format(time).toLowerCase();
			// strip extra white spaces
			add(cfv, parts.trim().split("\\s+"));
			
		} else if (cfv instanceof NumberCustomFieldValue ) {
			String parts = (includeTitle) ? title + " " : "";
			// The stored value is parsed and formatted again in the builder's locale, so 1234.5
			// becomes "1234,5" in a locale that uses a decimal comma.
			parts += numberFormat.format(Double.parseDouble(cfv.getCustomFieldValue()));
			add(cfv, parts.trim().split("\\s+"));
		}
	}
	
	public void add(final Collection<CustomFieldValue> values) {
		for (final CustomFieldValue cfv : values) {
			try {
				add(cfv);
			} catch (final Exception e) {
				log.info("Failed to create internal entry for custom field value :" + cfv, e);
			}
		}
	}
	
	public void add(final CustomFieldValueCollection cfvc) {
		add(cfvc.getCfValueCollection());
	}
	
	public void add(final String value) {
		// Split on whitespace after lowercasing, so "Summer 2010" gives "summer" and "2010".
		final String[] parts = value.toLowerCase().split("\\s+");
		if (log.isDebugEnabled()) {
			log.debug("Adding " + value + " -> " + Arrays.toString(parts));
		}
		internalEntries.addAll(Arrays.asList(parts));
	}
	
	private void add(final CustomFieldValue cfv, final String... entries) {
		if (log.isDebugEnabled())
			log.debug("[" + cfv.getClass().getSimpleName() + " " + cfv.getCustomFieldId() + "]" + cfv.getCustomField().getName() + ":" + cfv.getCustomFieldValue() + " -> " + Arrays.toString(entries));
		internalEntries.addAll(Arrays.asList(entries));
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		for (final String entry : internalEntries) {
			// Each entry gets a leading separator, so {"blue","red"} gives "#blue#red" and an
			// empty builder gives "".
			sb.append(SEPARATOR).append(entry);
		}
		return sb.toString();
	}
	
	public Collection<String> entries() {
		// A read-only view of the live set, so later adds show through it.
		return Collections.unmodifiableCollection(internalEntries);
	}

}
