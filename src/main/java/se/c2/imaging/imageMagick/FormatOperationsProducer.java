/*
 * Builds the ImageMagick operation chain that turns a file reference into an output image. Each
 * step wraps the chain built so far, so the last step added runs first. Resizing runs first, then
 * auto-levels, clipping with a white fill, quality, resolution, colour space, sharpening and
 * flattening, and the write runs last. Family 5 gets only the write.
 */
package se.c2.imaging.imageMagick;

import java.io.File;
import java.util.List;

import se.brandairport.imageconverter.Operation;
import se.brandairport.imageconverter.operation.Operations;
import se.c2.business.entity.fileformats.SerializableFileReference;
import se.c2.util.resources.RM;

public class FormatOperationsProducer {
    public static Operation getFormatOperations(SerializableFileReference sfr) {
        File inputFile = new File(sfr.getInputPath());
        File outputFile = new File(sfr.getOutputPath());
        // Initialize image operations. If no operations are set, the image will be written unmodified to outpuFile.
        Operation opNode = Operations.write(outputFile);
        // Family 5 is written without any further operations.
        if (sfr.getFamily().equals("5")) {
            return opNode;
        }

        String flatten = RM.getString("GraphicOptions", sfr.getFamily() + ".FLATTEN");
        // Flattening happens when the reference asks for it and the family's GraphicOptions
        // FLATTEN setting exists and is not "NO". A ".psd" input is always flattened, whatever the
        // setting says.
        if ((sfr.getFlatten() && flatten != null && !flatten.trim().equals("NO")) || sfr.getInputPath().toLowerCase().endsWith(".psd")) {
            opNode = Operations.flatten().add(opNode);
        }

        List<Number> sharp = sfr.getSharpen();

        // Only the second sharpen value is used, as the unsharp radius. A list with fewer than two
        // entries gets no sharpening.
        if (sharp.size() > 1) {
            int radius = sharp.get(1).intValue();
            double amount = 1.0;
            double sigma = 1.0;
            double threshold = 0.05;
            opNode = Operations.unsharp(radius, sigma, amount, threshold).add(opNode);
        }

        if (sfr.getMode() != null && sfr.getMode().equalsIgnoreCase("CMYK")) {
            opNode = Operations.colorspace("CMYK").add(opNode);
        } else {
            opNode = Operations.convertToSRGB().add(opNode);
        }

        if(sfr.getResolution() > 0) {
            opNode = Operations.resolution((int)sfr.getResolution(), (int)sfr.getResolution()).add(opNode);
        }

        if(sfr.getQuality() > 0) {
            // Quality is given in tenths and scaled to percent, and anything under 90 is raised to
            // 100. For example, 5 gives 50 and then 100, while 9 stays at 90.
            int qualityPercent = sfr.getQuality() * 10;
            if (qualityPercent < 90)
                qualityPercent = 100;
            opNode = Operations.quality(qualityPercent).add(opNode);
        }

        String noClipRemovalFormats = "|50|25|26|27|28|"; // formats that never get clipping removal
        // The pipes make the match exact: family "2" gives "|2|", which is not found even though
        // "25" is in the list.
        String picFormat = "|" + sfr.getFamily() + "|";

        if (sfr.getClippingPathStatus() && !noClipRemovalFormats.contains(picFormat)) {
            opNode = Operations.clip().add(Operations.fill("white").add(opNode));
        }
        if (sfr.getAutolevels()) {
            opNode = Operations.autolevel().add(opNode);
        }

        // Runs when either dimension is positive; the other one is passed as it stands, even if it
        // is 0.
        if (sfr.getWidth() > 0 || sfr.getHeight() > 0) {
            opNode = Operations.fitInside((int) sfr.getWidth(), (int) sfr.getHeight()).add(opNode);
        }

        return opNode;
    }
}
