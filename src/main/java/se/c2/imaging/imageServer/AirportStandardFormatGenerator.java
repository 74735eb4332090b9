/*
 * Converts an input file to an output image with external ImageMagick and Ghostscript command-line
 * runs, plugged into the base class's conversion hooks, and when run directly it serves those
 * conversions over the network. Each hook passes its intermediate result through tmpFile, so its
 * steps must run in order.
 */
package se.c2.imaging.imageServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

import se.brandairport.imageconverter.gs.GhostScriptCommandLineProcessor;
import se.brandairport.imageconverter.magick.ImageMagickCommandLineProcessor;
import se.brandairport.imageconverter.operation.ComplexOperations;
import se.brandairport.imageconverter.util.ProcessException;

public final class AirportStandardFormatGenerator extends DistributedImageConverter {
	
	public AirportStandardFormatGenerator() {
		this(null);
	}
	
	public AirportStandardFormatGenerator(SocketAddress remote) {
		super(remote);
	}

	@Override
	protected void processDefault(
			final File in, final File tmpFile, final File image)
			throws IOException, InterruptedException, ProcessException {
		// Two passes share tmpFile: the standard operation writes it, and the alpha-removal pass
		// reads it to produce image.
		ImageMagickCommandLineProcessor
			.process(ComplexOperations.standardOperation(in, tmpFile))
			.execute();
		
		ImageMagickCommandLineProcessor
			.process(ComplexOperations.removeAlphaOperation(tmpFile, image))
			.execute();
	}
	
	@Override
	protected void processPDFDocument(
			File in, final File tmpFile, final File image)
			throws IOException, InterruptedException, ProcessException {
		
		try
		{
			// If Ghostscript succeeds, later steps read its TIFF output from tmpFile; if it throws
			// ProcessException, the warning is printed and the original file is used.
			GhostScriptCommandLineProcessor.process(ComplexOperations.convertToTiff(in, tmpFile)).execute();
			in = tmpFile;
		}
		catch(ProcessException ex)
		{
			// Fall back to the original input
			System.out.println("Warning: " + ex);
		}
		
		ImageMagickCommandLineProcessor
			.process(ComplexOperations.standardOperationPDF(in, tmpFile))
			.execute();

		ImageMagickCommandLineProcessor
			.process(ComplexOperations.removeAlphaOperationPDF(tmpFile, image))
			.execute();
	}
	
	@Override
	protected void processDocument(File in, final File tmpFile, final File image)
			throws IOException, InterruptedException, ProcessException {
		
		try
		{
			// Same Ghostscript step as in processPDFDocument, then the default two-pass chain runs
			// on whichever input remains.
			GhostScriptCommandLineProcessor.process(ComplexOperations.convertToTiff(in, tmpFile)).execute();
			in = tmpFile;
		}
		catch(ProcessException ex)
		{
			// Fall back to the original input
			System.out.println("Warning: " + ex);
		}
			
		processDefault(in, tmpFile, image);
	}
	
	public static void main(final String[] args) throws IOException {
		
		InetSocketAddress adress = null;
		
		// The first argument is a port number. Without it the address stays null, and binding to
		// null lets the system pick a port. The generator has no remote, so it converts locally.
		if(args.length >= 1)
			adress = new InetSocketAddress(Integer.parseInt(args[0]));
		
		new AirportStandardFormatGenerator().serve(adress);
	}

	
	
}
