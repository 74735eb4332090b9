/*
 * Reports asset sizes for download. getDimensions chooses its answer by format code:
 * ORIGINAL_FORMAT gives the stored size in cm, PRINT_FORMAT scales it by resolution / 300, and any
 * other code gives the pixel size from Utilities.getAssetDisplayInfo. Missing or non-numeric
 * values give "-". getFileLength reports a format's file size in kilobytes.
 */
package se.c2.airport.bong.entity;

import com.google.common.base.Strings;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.asset.filereference.FileReference;
import se.c2.web.util.Utilities;

public class DownloadManager {

	private static final int ORIGINAL_FORMAT = 5;
	private static final int PRINT_FORMAT = 15;
	private static final int PRINT_FORMAT_RESOLUTION = 300;

	public String getDimensions(int assetId, int format) throws IOException {
		Asset a = AirportContext.context().getAssetManager().getAsset(assetId);

		if (format == ORIGINAL_FORMAT) {
			String height = a.getAssetHeight();
			String width = a.getAssetWidth();

			if (isDimensionsAvailable(width, height)) {
				return width + " x " + height + " cm";
			} else {
				return "-";
			}

		} else if (format == PRINT_FORMAT) {
			try {

				if (!isDimensionsAvailable(a.getAssetResolution(), a.getAssetHeight(), a.getAssetWidth())) {
					return "-";
				}

				double resolution = Double.parseDouble(a.getAssetResolution());

				double height = Double.parseDouble(a.getAssetHeight());
				double width = Double.parseDouble(a.getAssetWidth());

				NumberFormat f = NumberFormat.getInstance(new Locale("sv"));

				if (f instanceof DecimalFormat) {
					f.setMaximumFractionDigits(2);
				}

				// For example, height 10, width 20 and resolution 150 give 10 * 150 / 300 = 5 and
				// 20 * 150 / 300 = 10, which is returned as "10 x 5 cm". The Swedish format writes
				// at most two decimals with a comma, so 7.5 shows as "7,5".
				double printFormatHeight = (height * resolution) / PRINT_FORMAT_RESOLUTION;
				double printFormatWidth = (width * resolution) / PRINT_FORMAT_RESOLUTION;

				return f.format(printFormatWidth) + " x " + f.format(printFormatHeight) + " cm";
			} catch (NumberFormatException nfe) {
				return "-";
			}

		} else {
			String[] info = Utilities.getAssetDisplayInfo(String.valueOf(format), a);

			String height = info[2];
			String width = info[1];

			if (isDimensionsAvailable(width, height)) {
				return width + " x " + height + " px";
			} else {
				return "-";
			}
		}
	}

	/**
	 * Returns false for a null array or for any null or empty entry; a call with no arguments
	 * returns true.
	 */
	private boolean isDimensionsAvailable(String... fileInformation) {
		if (fileInformation == null)
			return false;

		for (String info : fileInformation) {
			if (Strings.isNullOrEmpty(info))
				return false;
		}

		return true;
	}

	public long getFileLength(int assetId, String formatName) {
		FileReference ref = AirportContext.context().getAssetManager().loadFileReference(assetId, formatName);

		File f = new File(ref.getUNCLocation());
		// Rounds up to whole kilobytes: 1 byte gives 1 and 1025 bytes give 2. A missing file has
		// length 0 and gives 0.
		return (long) Math.ceil(f.length() / 1024.0);
	}

}
