/*
 * Base for an image format stored as one file per asset in its own folder of a repository, named
 * formatId_assetId.extension. generate checks the input, skips an existing output unless overwrite
 * is set, and times the subclass's generateImpl. parseAssetId and loadExistingAssets read asset
 * ids back out of the folder's file names. getFileName reuses the extension of a file already
 * present for the asset before falling back to the configured one.
 */
package se.c2.imaging;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractImageFormat {

	private final File formatDir;
	private final int formatId;
	private final String formatExtension;

	private static final Logger log = LoggerFactory.getLogger(AbstractImageFormat.class);

	/**
	 * The format folder must already exist. The extension is given without its period, for example
	 * "jpg".
	 */
	protected AbstractImageFormat(File repository,
			String formatName, int formatId, String formatFileExtension) {
		if(formatFileExtension == null || formatFileExtension.startsWith("."))
			throw new IllegalArgumentException("formatFileExtension can't be null and can't start with a period");
		this.formatDir = new File(repository, formatName);
		if (!formatDir.exists())
			throw new IllegalArgumentException("The repository doesn't contain a folder with the format name");
		this.formatId = formatId;
		this.formatExtension = formatFileExtension;
	}

	/**
	 * Returns false without generating when the target exists and overwrite is false, and true
	 * after generateImpl completes. An exception from generateImpl propagates and skips the timing
	 * log.
	 */
	public final boolean generate(File imageIn, int assetId, boolean overwrite) throws Exception {
		if(!imageIn.exists()) throw new IllegalArgumentException("The imageIn file" + imageIn.getAbsolutePath() + "doesn't exist");

		// The name can take its extension from a file already there, so an existing output with
		// another extension is still detected.
		File imageOut = new File(getFormatDir(), getFileName(assetId));

		if(imageOut.exists() && !overwrite) {
			return false;
		}

		long startTime = System.currentTimeMillis();
		generateImpl(imageIn, assetId);
		log.info(String.format("Format %d generated for asset %d in %.3f s",
				getFormatId(), assetId, (System.currentTimeMillis() - startTime) / 1000d ));
		return true;
	}
	/**
	 * Subclasses write the output for assetId into getFormatDir(). generate has already checked
	 * that the input exists.
	 */
	protected abstract void generateImpl(File imageIn, int assetId) throws Exception;

	/**
	 * Example with formatId 13: "13_42.pff" has prefix "13_" (length 3) and suffix ".pff", so
	 * suffixBegin is 9 - 4 = 5 and substring(3, 5) yields 42. Any extension is accepted because
	 * the suffix is taken from the name itself.
	 */
	public int parseAssetId(String fileName) throws ParseException {
		String prefix = formatId + "_";
		// A name with no period makes the suffix "." plus the whole name, so the endsWith check
		// fails.
		String suffix = "." + getFormatExtensionFromFileName(fileName);

		int assetIdBegin = prefix.length();
		int suffixBegin = fileName.length() - suffix.length();

		if(!fileName.startsWith(prefix))
			throw new ParseException("Could not match format prefix", 0);

		if(!fileName.endsWith(suffix))
			throw new ParseException("Could not match format filetype suffix", suffixBegin);

		try {
			// An empty or non-numeric middle, as in "13_.pff" or "13_ab.pff", becomes a
			// ParseException at the asset-id offset.
			return Integer.parseInt(fileName.substring(assetIdBegin, suffixBegin));
		} catch (NumberFormatException e) {
			throw new ParseException("Could not match asset id", assetIdBegin);
		}
	}

	/**
	 * Returns the text after the last period. With no period the whole name comes back, and a
	 * trailing period gives "".
	 */
	public String getFormatExtensionFromFileName(String fileName){
		return fileName.substring(fileName.lastIndexOf('.') + 1, fileName.length());
	}

	/**
	 * Also returns "" when formatDir is not a directory.
	 */
	public String getFormatExtensionFromAssetId(final int assetId){
		String extension = "";

		if(formatDir != null && formatDir.isDirectory()) {
			// The period after the id keeps asset 4 from matching "13_42.pff".
			File[] results = formatDir.listFiles(new FilenameFilter() {
				public boolean accept(File directory, String fileName) {
					// The name must start with formatId_assetId followed by a period; the first
					// entry listed wins.
					return fileName.startsWith(formatId + "_" + assetId + ".");
				}
			});

			if(results.length > 0){
				extension= getFormatExtensionFromFileName(results[0].getName());
			}
		}

		// Empty when no file exists yet; getFileName then uses the configured extension.
		return extension;
	}

	/**
	 * Adds each parsable asset id in the folder to out and returns how many were new to it. The
	 * count relies on out.add, so an id a Set already holds is not counted. Unparsable names are
	 * logged and skipped.
	 */
	public int loadExistingAssets(Collection<Integer> out) {
		int added = 0;

		for(Iterator<String> it = Arrays.asList(formatDir.list()).iterator();
				it.hasNext();) {
			String fileName = it.next();

			try {
				if(out.add(parseAssetId(fileName)))
					++added;
			} catch (ParseException e) {
				log.warn("Could not parse asset id of " + fileName);
				log.warn("Exception: " + e);
			}
		}

		return added;
	}

	/**
	 * Goes through getFileName, so a file of any extension for the asset counts as existing.
	 */
	public boolean assetExists(int assetId) {
		return new File(formatDir, getFileName(assetId)).exists();
	}

	/**
	 * Example with formatId 13, asset 42 and configured "pff": if "13_42.tif" is present the name
	 * is "13_42.tif", otherwise it is "13_42.pff".
	 */
	public String getFileName(int assetId) {

		System.out.println("getFormatExtensionFromAssetId(assetId) = " + getFormatExtensionFromAssetId(assetId));

		String extension = getFormatExtensionFromAssetId(assetId);
		return formatId + "_" + assetId + "." + (extension.isEmpty() ? formatExtension : extension);
	}

	public File getFile(int assetId) {
		return new File(getFormatDir(), getFileName(assetId));
	}

	public File getFormatDir() {
		return formatDir;
	}

	public int getFormatId() {
		return formatId;
	}

	/**
	 * This is the formatName given to the constructor.
	 */
	public String getName() {
		return formatDir.getName();
	}

	public String getFormatFileExtension() {
		return formatExtension;
	}


}
