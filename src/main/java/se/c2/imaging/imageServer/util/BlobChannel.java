/*
 * Sends and receives messages over a socket. Each message is a serialized header object followed
 * by frames, where a frame is a serialized FrameHeader and then that many raw bytes; the frame
 * marked last ends the message. peek reads a header and keeps it until a get call reads the frames
 * and clears it, so a receiver can look at the header before choosing where the content goes.
 * Reads and writes use separate locks, so one thread can send while another receives.
 */
package se.c2.imaging.imageServer.util;

import com.google.common.base.Throwables;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.Channel;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BlobChannel implements Channel {
	
	private static final Logger log = LoggerFactory.getLogger(BlobChannel.class);
	
	/**
	 * This sentinel differs from every readable value, so a header that was sent as null is still
	 * cached as read.
	 */
	private static final Object NO_INFO = new Object(); 
	
	private final Object GET_LOCK = new Object();
	private final Object PUT_LOCK = new Object();
	private final SocketChannel ch;
	private Object nextInfo = NO_INFO;
	
	BlobChannel(final SocketChannel ch) {
		this.ch = ch;
	}
	
	
	/**
	 * Reads the next information header, or returns the one already read
	 * if its content has not been retrieved yet.
	 */
	@SuppressWarnings("unchecked")
	public <I extends Serializable> I peek() throws IOException {
		synchronized(GET_LOCK)
		{
			if(nextInfo == NO_INFO)
			{
				nextInfo = readObject();
			}
			
			return (I) nextInfo;
		}
	}
	
	/**
	 * Reads the next information header and content and writes it into the writable channel.
	 */
	@SuppressWarnings("unchecked")
	public <I extends Serializable> I get(final WritableByteChannel data, final ByteBuffer buf) throws IOException {
	
		I info = null;
		
		synchronized(GET_LOCK)
		{
			info = peek();
			FrameHeader frame;
			
			do
			{
				frame = (FrameHeader) readObject();
				
				while(frame.length > 0)
				{
					buf.clear();
					// Reads stop at the frame's end; with a length of 10 and a capacity of 4 they
					// are capped at 4, 4 and 2 bytes.
					buf.limit((int) Math.min(frame.length, buf.capacity()));
					
					final int read = ch.read(buf);
					if(read < 0)
						throw new IOException("Channel closed before frame was fully read");
					frame.length -= read;
					buf.flip();
					
					// A write may take only part of the buffer, so it repeats until the chunk is
					// drained.
					do data.write(buf); while(buf.hasRemaining());
				}
			}
			while(!frame.isLast);
			
			nextInfo = NO_INFO;
		}
		
		return info;
	}
	
	public <I extends Serializable> I get(final File file) throws IOException {
		
		I info = null;
		
		try(FileChannel fileCh = new FileOutputStream(file).getChannel())
		{
			synchronized(GET_LOCK)
			{
				info = peek();
				FrameHeader frame;
				
				long filePos = 0l;
				
				do
				{
					frame = (FrameHeader) readObject();
					
					// Each frame goes into the file right after the previous one; a transfer
					// shorter than the frame's length ends with an IOException.
					if(fileCh.transferFrom(ch, filePos, frame.length) != frame.length)
						throw new IOException("FileChannel failed to transfer requested amount");
						
					filePos += frame.length;
				}
				while(!frame.isLast);
				
				nextInfo = NO_INFO;
			}
		}
		
		return info;
	}
	
	public <I extends Serializable> BlobChannel put(final I info, final ReadableByteChannel data, final ByteBuffer buf) throws IOException {
		
		synchronized(PUT_LOCK)
		{
			writeObject(info);
			
			FrameHeader frame;
			
			do
			{
				buf.clear();
				frame = new FrameHeader();
				
				// The loop fills the buffer unless the data ends first; the end of the data marks
				// this frame as the last one.
				while(buf.hasRemaining())
				{
					if((frame.isLast = data.read(buf) < 0))
						break;
				}
				
				buf.flip();
				// With a 4-byte buffer, 10 bytes go as frames of 4, 4 and 2, with the last one
				// flagged; 8 bytes go as 4, 4 and an empty last frame.
				frame.length = buf.remaining();
				
				writeObject(frame);
				
				ch.write(buf);
				
				assert !buf.hasRemaining();
			}
			while(!frame.isLast);
		}
		
		return this;
	}
	
	public <I extends Serializable> BlobChannel put(final I info, final File file) throws IOException {
		final FileChannel fileCh = new FileInputStream(file).getChannel();
		try
		{
			synchronized(PUT_LOCK)
			{
				// The whole file goes as a single last frame whose length is the file size.
				FrameHeader frame = new FrameHeader();
				frame.length = fileCh.size();
				frame.isLast = true;
				
				writeObject(info);
				writeObject(frame);
				
				final int maxCount = 64 * 1024 * 1024 - (32 * 1024);
				
				long position = 0;
				final long size = fileCh.size();
				
				while(position < size) {
					// Each transfer sends at most maxCount bytes and may send fewer, so the loop
					// runs until position reaches the size.
					position += fileCh.transferTo(position, maxCount, ch);
				}
			}
		}
		finally
		{
			fileCh.close();
		}
		
		return this;
	}

	@Override
	public void close() throws IOException {
		ch.close();
	}
	
	@Override
	public boolean isOpen() {
		return ch.isOpen();
	}
	
	private Object readObject() throws IOException {
		try {
			return new ObjectInputStream(Channels.newInputStream(ch)) {
				@Override
				protected Class<?> resolveClass(final ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					final String name = desc.getName();
					// Only the FrameHeader and String classes resolve; any other class ends the
					// read with an InvalidClassException, so headers must be strings or null.
					if(!name.equals(FrameHeader.class.getName()) && !name.equals(String.class.getName()))
						throw new InvalidClassException(name, "Unexpected class in stream");
					return super.resolveClass(desc);
				}
			}.readObject();
		} catch (ClassNotFoundException e) {
			throw Throwables.propagate(e);
		}
	}
	
	private void writeObject(Object ob) throws IOException {
		// Each call writes its own stream header, matching the new ObjectInputStream that
		// readObject creates for each object.
		new ObjectOutputStream(Channels.newOutputStream(ch)).writeObject(ob);
	}
	
	private static class FrameHeader implements Serializable {

		private static final long serialVersionUID = 1L;
		
		/**
		 * Number of raw bytes that follow this header on the socket.
		 */
		long length;
		boolean isLast;

		@Override
		public String toString() {
			return "FrameHeader [length=" + length + ", isLast=" + isLast + "]";
		}
		
	}

	public static BlobChannel connect(final SocketAddress adress) throws IOException {
		return new BlobChannel(SocketChannel.open(adress));
	}
	
	public static Server listen(final SocketAddress adress) throws IOException {
		final ServerSocketChannel serverCh = ServerSocketChannel.open();
		// A null address binds to a port that the system picks.
		serverCh.socket().bind(adress);
		return new Server(serverCh);
	}
	
	public static class Server implements Iterable<BlobChannel>, Channel {
		
		private final ServerSocketChannel serverCh;
		
		private Server(final ServerSocketChannel serverCh) {
			this.serverCh = serverCh;
		}
		
		public BlobChannel accept() throws IOException {
			return new BlobChannel(serverCh.accept());
		}
		
		public int port() {
			return serverCh.socket().getLocalPort();
		}

		@Override
		public void close() throws IOException {
			serverCh.close();
		}

		@Override
		public boolean isOpen() {
			return serverCh.isOpen();
		}

		@Override
		public Iterator<BlobChannel> iterator() {
			return new Iterator<BlobChannel>() {
				
				@Override
				public boolean hasNext() {
					// Iteration goes on while the server socket is open; next blocks in accept and
					// wraps an IOException in a RuntimeException.
					return serverCh.isOpen();
				}

				@Override
				public BlobChannel next() {
					try {
						return accept();
					} catch (IOException e) {
						throw Throwables.propagate(e);
					}
				}

				@Override
				public void remove() {
					throw new UnsupportedOperationException();
				}
			};
		}
		
	}
	
}
