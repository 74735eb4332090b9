/*
 * Converts files to images either locally or by sending them to a remote server, and can also act
 * as that server. generate and generateLowResPDF check the optional remote address. Without one
 * they create a temp file, call a subclass hook and delete the temp file. With one they send the
 * input over a BlobChannel and receive the image back. serve accepts connections in a loop and
 * answers each one by calling generate.
 */
package se.c2.imaging.imageServer;

import com.google.common.base.Throwables;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

import se.brandairport.imageconverter.ImageFormat;
import se.brandairport.imageconverter.magick.ImageMagickCommandLineProcessor;
import se.brandairport.imageconverter.util.ProcessException;
import se.c2.imaging.imageServer.util.BlobChannel;

public abstract class DistributedImageConverter {
	
	/**
	 * Null selects local conversion; otherwise each call forwards the file to this address.
	 */
	private final SocketAddress remote;
	
	public DistributedImageConverter() {
		this(null);
	}
	
	public DistributedImageConverter(final SocketAddress remote) {
		this.remote = remote;
	}
	
	public void generate(final File in, final File image) throws IOException {
		
		if(remote == null)
		{
			generateLocal(in, image);
		}
		else
		{
			// The input's file name goes as the header, which the server uses to name its copy;
			// the reply's content is written into image.
			try(BlobChannel channel = BlobChannel.connect(remote))
			{
				channel.put(in.getName(), in);
				channel.get(image);
			}
		}
		
	}

	public void generateLowResPDF(final File inputFile, final File image) throws IOException {
		
		if(remote == null)
		{
			generateLocalLowResPDF(inputFile, image);
		}
		else
		{
			// The request is the same as generate's, so the remote side picks the conversion
			// itself.
			try(BlobChannel channel = BlobChannel.connect(remote))
			{
				channel.put(inputFile.getName(), inputFile);
				channel.get(image);
			}
		}
	}
	
	
	protected abstract void processDefault(final File in, final File tmpFile,
			final File image) throws IOException, InterruptedException, ProcessException;
	
	protected abstract void processPDFDocument(final File in, final File tmpFile,
			final File image) throws IOException, InterruptedException, ProcessException;
	
	protected abstract void processDocument(final File in, final File tmpFile,
			final File image) throws IOException, InterruptedException, ProcessException;
	
	
	protected void generateLocal(final File in, final File image) throws IOException {
		File tmpFile = null;
		
        try {
        	
        	tmpFile = File.createTempFile("imageConverter", null);
        	ImageFormat format =
        	ImageMagickCommandLineProcessor.getFormat(in);
        	
        	// PDF, PS, AI and EPS inputs take the document path; every other detected format takes
        	// the default path.
        	switch(format){
        		case PDF: case PS: case AI: case EPS:
        			processDocument(in, tmpFile, image);
        			break;
        		default:
        			processDefault(in, tmpFile, image);
        	}
        	
		} catch (InterruptedException | ProcessException e) {
			// Interruption and process failures are rethrown wrapped in a RuntimeException; the
			// finally block still removes the temp file.
			Throwables.propagate(e);
		} finally {
			removeTemporaryFile(tmpFile);
		}
	}
	
	protected void generateLocalLowResPDF(final File in, final File image) throws IOException {
		File tmpFile = null;
        try {
            
			tmpFile = File.createTempFile("imageConverter", null);
            processPDFDocument(in, tmpFile, image);
            
        } catch (InterruptedException | ProcessException e) {
        	Throwables.propagate(e);
		} finally {
			removeTemporaryFile(tmpFile);
		}
	}
	
	private void removeTemporaryFile(final File tmpFile) {
		if(tmpFile != null && tmpFile.exists())
		{
			if(!tmpFile.delete())
			{
				// If deletion fails now, the file is scheduled for deletion when the JVM exits.
				tmpFile.deleteOnExit();
			}
		}
	}
	
	protected void serve(final InetSocketAddress adress) throws IOException {
		
		final BlobChannel.Server server = BlobChannel.listen(adress);
		
		System.out.println("Listenting on port " + server.port());
		
		// An IOException or a failed conversion on one connection is printed, and the loop goes on
		// to the next client.
		for(BlobChannel ch : server)
		{
			// A fresh directory per connection keeps names received from different clients apart.
			// The finally block deletes its files, one level deep, and then the directory.
			final File tempDir = Files.createTempDir();
			
			try {
				// Only the last path element of the received name is used, so the file stays in tempDir
				final File in = new File(tempDir, new File(ch.<String>peek()).getName());
				final File image = new File(tempDir, "image");
				
				// get reuses the header already read by peek and writes the content into in.
				ch.get(in);
				generate(in, image);
				// The reply carries a null header. If this instance has a remote, generate
				// forwards the file there instead of converting it.
				ch.put(null, image);
				
				ch.close();
			} catch(IOException | RuntimeException e) {
				e.printStackTrace();
			} finally {
				final File[] files = tempDir.listFiles();
				if(files != null)
				{
					for(File f : files)
					{
						removeTemporaryFile(f);
					}
				}
				removeTemporaryFile(tempDir);
				ch.close();
			}
		}
	}

}
