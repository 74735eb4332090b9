/*
 * Fills an asset's internal search field with one value per configured language. Each value is
 * built from the asset's indexed custom fields, its folder paths and its id. The constructor reads
 * which fields include their titles, which fields are indexed and the base internal field id.
 * updateInternalField only sets values on the link, so callers must save the link afterwards, as
 * update does. main runs this for every asset whose internal field is missing or does not start
 * with '#'.
 */
package se.c2.business.index;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfieldvalue.CustomFieldValue;
import se.c2.business.customfieldvalue.CustomFieldValueCollection;
import se.c2.business.entity.asset.Asset;
import se.c2.business.genericcfcollectionlink.AssetCFCollectionLink;
import se.c2.data.access.StatementBundle;
import se.c2.util.resources.RM;

public class InternalFieldManager {
	
	private static final Logger log = LoggerFactory.getLogger(InternalFieldManager.class);
	
	private final Integer[] idsToIncludeTitle;
	private final Integer[] indexCfIds;
	private final int internalCfId;
	
	public InternalFieldManager() {
		final String includeTitleIds = RM.getString("Search", "InternalIndexIncludeTitleIds", "");
		int begin = 0;
		int end = 0;
		final ArrayList<Integer> ids = new ArrayList<Integer>();
		// Parses a comma list. For "12, 34" the loop adds 12 and moves begin past the comma, and
		// the tail step adds 34. An empty setting gives no ids, and a non-numeric item throws
		// NumberFormatException.
		while ((end = includeTitleIds.indexOf(',', begin)) > 0) {
			ids.add(new Integer(includeTitleIds.substring(begin, end).trim()));
			begin = end + 1;
		}
		if (begin < includeTitleIds.length()) {
			ids.add(new Integer(includeTitleIds.substring(begin).trim()));
		}
		idsToIncludeTitle = ids.toArray(new Integer[0]);
		indexCfIds = AirportContext.context().getCustomFieldManager().getCustomFieldsIds(3).toArray(new Integer[0]);
		internalCfId = Integer.parseInt(RM.getString("Search", "InternalIndexField", "160"));
	}
	
	public void updateInternalField(final AssetCFCollectionLink assetCfCollection) {
		// Language i is read from "language" plus (i + 1) and stored in field internalCfId + i.
		// With 160 and two languages, the values go to fields 160 and 161.
		final int languageCount = Integer.parseInt(RM.getString("Settings", "languageIndex", "1"));
		for (int i = 0; i < languageCount; i++) {
			// one internal field per configured language
			final String langCode = RM.getString("Settings", "language" + (i + 1));
			// A fresh builder for each language keeps tokens from one locale out of another's
			// value.
			final InternalFieldBuilder ifb = new InternalFieldBuilder(internalCfId,  RM.getLocale(langCode), idsToIncludeTitle);
			
			addInternalElements(assetCfCollection, ifb);
			
			// update the internal field
			final String internalValue = ifb.toString();
			log.info(String.format("Updating internal field (%d) of asset %d to: %s", internalCfId, assetCfCollection.getAssetId(), internalValue));
			// If the asset could not be loaded, the builder is empty and this stores "".
			assetCfCollection.getCustomFieldValues().setCustomFieldValue(internalCfId + i, internalValue);
		}
	}
	
	public int getInternalCfId() {
		return internalCfId;
	}
	
	static void update(final Integer... assetIds) {
		update(Arrays.asList(assetIds));
	}
	
	/**
	 * Each asset goes through the context's manager rather than this class, and the link is saved
	 * only after its internal value has been set.
	 */
	static void update(final Iterable<Integer> assetIds) {
		for (final Integer assetId : assetIds) {
			final AssetCFCollectionLink link = new AssetCFCollectionLink(assetId);
			AirportContext.context().getInternalFieldManager().updateInternalField(link);
			link.saveAllOwnCustomFieldValues();
		}
	}

	private void addInternalElements(final AssetCFCollectionLink cfLinkSupplied, final InternalFieldBuilder ifb) {
		// Keyed by custom field id, so each field contributes a single value.
		final Map<Integer, CustomFieldValue> uniqueCfValues = new HashMap<Integer, CustomFieldValue>();
		final Asset asset = AirportContext.context().getAssetManager().getAsset(cfLinkSupplied.getAssetId());
		if (asset == null) {
			log.info("Failed to load asset " + cfLinkSupplied.getAssetId());
			return;
		}
		// Loads only the indexed custom fields, which are the ones read from existingCfv below.
		asset.loadCustomFields(Arrays.asList(indexCfIds));
		final CustomFieldValueCollection existingCfv = asset.getCustomFields().getCustomFieldValues();
		// Start from the indexed custom field values stored on the asset; values
		// supplied on the link are merged in afterwards and overwrite them.
		for (final Integer cfId : indexCfIds) {
			final CustomFieldValue cfv = existingCfv.getCustomField(cfId);
			if (cfv != null) {
				uniqueCfValues.put(cfId, cfv);
			}
		}
		
		for (final CustomFieldValue cfValue : cfLinkSupplied.getCustomFieldValues().getCfValueCollection()) {
			// the live cf values override cf values from the DB in the event of conflict
			uniqueCfValues.put(cfValue.getCustomFieldId(), cfValue);
		}
		ifb.add(uniqueCfValues.values());
		final String paths = asset.getFoldersPath();
		if (paths != null) {
			// The folder path string is comma-separated, and each path is tokenised on whitespace
			// by the builder.
			for (final String path : paths.split(",")) {
				ifb.add(path);
			}
		}
		// The asset id itself becomes a token, so the id can be found by search.
		ifb.add(Integer.toString(cfLinkSupplied.getAssetId()));
	}

	public static void main(final String[] args) {
		if (args.length != 2) {
			printUsage();
			System.exit(1);
		}
		System.setProperty("systemPath", args[0]);
		System.setProperty("resourcesFolder", File.separator + "config");
		RM.register(args[1]);
		// Selects assets that have no internal field row or whose value does not start with '#',
		// which every non-empty value built by InternalFieldBuilder does.
		final StatementBundle query = new StatementBundle(new StringBuilder().append("select distinct ac.assetid from assetcfcollection ac " +
				"join asset a on(a.assetid = ac.assetid) " + 
				"left join assetfreecfvalue afv on(ac.collectionid = afv.collectionid and afv.customfieldid = ").append(Integer.parseInt(RM.getString("Search", "InternalIndexField", "160"))).append(")")
				.append("where afv.customfieldid is null or afv.value not like '#%'").toString());
		update(new IterableQuery<Integer>(query, "assetid"));
	}

	private static void printUsage() {
		System.out.println("Regenerates all internal fields not beginning with a '#' (all fields generated by this method begin with '#'). If another form of selection is desired, there is a query in the main method that can easily be modified.");
		System.out.println("");
		System.out.println("Usage:");
		System.out.println("InternalFieldManager <systemPath> <clientName>");
		System.out.println("systemPath - i.e. \\\\server.example\\webapps");
		System.out.println("clientName - i.e. sampleclient");
		System.out.println("It's assumed that the resources folder is under <systemPath>\\config");
	}

}
