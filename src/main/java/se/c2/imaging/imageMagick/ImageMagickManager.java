/*
 * Reads an image's resolution, print size, colour space and clipping path through ImageMagick and
 * stores them on the picture reference. The print size is converted to centimetres.
 */
package se.c2.imaging.imageMagick;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

import se.brandairport.imageconverter.magick.ImageMagickCommandLineProcessor;
import se.brandairport.imageconverter.util.ProcessException;
import se.c2.exceptions.GraphicException;
import se.c2.imaging.interfaces.XMPicture;

public class ImageMagickManager {

	public synchronized XMPicture getImageMetadata(XMPicture fileReference) {
		try {
			File file = new File(fileReference.getInputPath());

			HashMap<String, String> metadata = ImageMagickCommandLineProcessor.getMetadata(file);

			// The second, formatted metadata query runs only when the first query lacks one of the
			// two keys that are parsed below.
			if (!metadata.containsKey("Resolution") || !metadata.containsKey("Print size")) {
				metadata.putAll(ImageMagickCommandLineProcessor.getMetadataFormatted(file));
			}

			// Only the first factor of the resolution is used, so "300x200" gives 300.
			double resolution = Double.parseDouble(metadata.get("Resolution").split("x")[0]);
			// The limit of 2 keeps everything after the first "x" as the height.
			String[] size = metadata.get("Print size").split("x", 2);
			
			fileReference.setResolution(resolution);
			fileReference.setWidth(toRoundedCM(size[0]));
			fileReference.setHeight(toRoundedCM(size[1]));
			fileReference.setMode(metadata.get("Colorspace"));
			fileReference.setClippingPathStatus(ImageMagickCommandLineProcessor.hasClipPath(file));
			fileReference.setExtractXMP(false);
		} catch (InterruptedException | ProcessException | IOException e) {
			// The interrupt flag is set again before wrapping, so callers can still see that the
			// thread was interrupted.
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			throw new GraphicException(e);
		}

		return fileReference;
	}

	/**
	 * Multiplies by 2.54 and rounds to three decimals, half up: 1.23456 gives 3.1357824, which
	 * becomes 3.136. A value that is not numeric throws NumberFormatException.
	 */
	private Double toRoundedCM(String size) throws NumberFormatException {
		double height = Double.parseDouble(size) * 2.54;
		return BigDecimal.valueOf(height).setScale(3, RoundingMode.HALF_UP).doubleValue();
	}
}
