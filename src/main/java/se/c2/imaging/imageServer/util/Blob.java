/*
 * Serializes a file as its name, its byte length and its raw bytes. On deserialization it
 * recreates the content as a file with that name inside a new temporary directory.
 */
package se.c2.imaging.imageServer.util;

import com.google.common.io.Files;

import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public final class Blob implements Externalizable {
	
	private static final int BUF_ZIZE = 1024 * 1024;
	
	private File file;
	
	private Blob(){}
	
	public File getAsFile()
	{
		return null;
	}
	
	public static Blob of(final File file)
	{
		final Blob blob = new Blob();
		blob.file = file;
		return blob;
	}

	@Override
	public void writeExternal(final ObjectOutput out) throws IOException
	{
		// A null or missing file writes nothing at all, not even the name.
		if(file != null && file.exists()) {
			final ByteBuffer buf = ByteBuffer.allocate(BUF_ZIZE);
			
			final FileChannel ch = new FileInputStream(file).getChannel();
			long count = ch.size();
			// A shared lock covers the whole file while its bytes are copied.
			final FileLock lock = ch.lock(0, count, true);
			
			out.writeUTF(file.getName());
			out.writeLong(count);
			
			try
			{
				while(count > 0)
				{
					// Each chunk is the smaller of the bytes left and the buffer size; for a 2.5
					// MiB file that gives chunks of 1, 1 and 0.5 MiB.
					buf.limit((int) Math.min(count, buf.remaining()));
					
					if(ch.read(buf) < 0)
						throw new AssertionError();
					
					buf.flip();
					count -= buf.remaining();
					
					out.write(buf.array(), 0, buf.remaining());
					
					buf.clear();
				}
			}
			finally
			{
				lock.release();
				ch.close();
			}
		}
	}
	
	@Override
	public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException
	{
		final File tmpDir = Files.createTempDir();
		// Only the last path element of the received name is used, so the file stays in tmpDir
		file = new File(tmpDir, new File(in.readUTF()).getName());
		long count = in.readLong();
		FileChannel ch = new FileOutputStream(file).getChannel();
		final ByteBuffer buf = ByteBuffer.allocate(BUF_ZIZE);
		
		try
		{
			while(count > 0)
			{
				buf.clear();
				
				// It never reads past the declared length, so bytes after this blob stay in the
				// stream; a short read just takes another turn of the loop.
				int read = in.read(buf.array(), 0, (int) Math.min(BUF_ZIZE, count));
				
				if(read < 0)
					throw new AssertionError();
					
				buf.limit(read);
				count -= read;
				
				ch.write(buf);
			}
		}
		finally
		{
			ch.close();
		}
	}

}
