package se.c2.imaging.imageServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.EOFException;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The conversion server started through its main; a caller built with the server's address gets
 * the converted image back over the BlobChannel.
 */
class AirportStandardFormatGeneratorTest {

	@TempDir
	Path dir;

	/** Starts a server on a free port; returns a caller of it. */
	static AirportStandardFormatGenerator startServer() throws Exception {
		// Port 0 asks for any free port. The socket is closed at once so the server can bind that
		// port; another process could take it in between.
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// main blocks while it serves, so it runs on a thread of its own.
		Thread server = new Thread(() -> {
			try {
				AirportStandardFormatGenerator.main(new String[] { String.valueOf(port) });
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// As a daemon, the server thread does not keep the JVM alive once the tests end.
		server.setDaemon(true);
		server.start();
		// The caller is returned before the server listens; generate below covers that delay.
		return new AirportStandardFormatGenerator(new InetSocketAddress("localhost", port));
	}

	/** The caller's generate, tried again while the server is not yet listening. */
	static void generate(AirportStandardFormatGenerator client, File in, File image) throws Exception {
		// Up to 52 attempts, 100 ms apart, about five seconds. Only ConnectException is retried;
		// any other failure propagates at once.
		for (int attempt = 0; ; attempt++) {
			try {
				client.generate(in, image);
				return;
			} catch (java.net.ConnectException notYetListening) {
				if (attempt > 50) throw notYetListening;
				Thread.sleep(100);
			}
		}
	}

	File picture() throws Exception {
		File in = dir.resolve("picture.png").toFile();
		// Needs ImageMagick's convert on the path. waitFor makes sure the 40x30 picture is fully
		// written before it is sent.
		new ProcessBuilder("convert", "-size", "40x30", "xc:red", in.getPath()).inheritIO().start().waitFor();
		return in;
	}

	@Test
	void serverConvertsWhatARemoteCallerSends() throws Exception {
		File image = dir.resolve("image.jpg").toFile();
		generate(startServer(), picture(), image);

		assertTrue(image.length() > 0);
		// the server wrote a JPEG (no alpha), whatever the caller named the file
		byte[] head = Files.readAllBytes(image.toPath());
		// FF D8 is the JPEG start-of-image marker.
		assertEquals((byte) 0xFF, head[0]);
		assertEquals((byte) 0xD8, head[1]);
		assertEquals(40, ImageIO.read(image).getWidth());
	}

	@Test
	@Timeout(60)
	void fileThatIsNoImageFailsOnlyItsOwnConnection() throws Exception {
		AirportStandardFormatGenerator client = startServer();
		File text = dir.resolve("text.png").toFile();
		Files.writeString(text.toPath(), "not a picture");
		// A file that is no image fails the caller with EOFException. The conversion that follows,
		// from the same caller, shows the server kept serving.
		assertThrows(EOFException.class, () -> generate(client, text, dir.resolve("none.jpg").toFile()));

		File image = dir.resolve("image.jpg").toFile();
		generate(client, picture(), image);
		assertEquals(40, ImageIO.read(image).getWidth());
	}
}
