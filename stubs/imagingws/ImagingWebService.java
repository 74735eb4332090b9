// Stand-in for the outside imaging web service (SOAP over HTTP), which can't be had here: see below.
package imagingws;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the imaging web service (an outside .NET server, LeadtoolsWS) that the clients in
 * se.c2.leadtools call: ImageProcessing.asmx and Service.asmx, document/literal SOAP 1.1 or 1.2.
 * It answers the operations the code calls, doing the work with ImageMagick on this machine:
 * GetImageInfoInPath and GetImageInfo (size in pixels, through identify) and the preview
 * operations CreatePreviewImageInPathEx, CreatePreviewImageInPathWithParams and
 * CreatePreviewImageInPathWithParamsEx (first page, fitted in a square of the given size, written
 * as JPEG or TIFF, through convert). The callers pass the source file first and the output second
 * although the WSDL names them the other way round, so the file that exists is taken as the
 * source. Start: main([port]), default 8092; the Settings ImageProcessingSoapAdress and
 * ServiceSoapAdress point here.
 */
public final class ImagingWebService {

	public static final int DEFAULT_PORT = 8092;
	private static final String NS = "http://leadtools.imaging.example/";
	private static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";

	private final HttpServer server;

	private ImagingWebService(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/LeadtoolsWS/", this::handle);
		server.start();
	}

	public static ImagingWebService start(int port) throws IOException {
		return new ImagingWebService(port);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(port);
		System.out.println("Imaging web service on http://localhost:" + port + "/LeadtoolsWS/");
	}

	private void handle(HttpExchange exchange) throws IOException {
		String envelopeNs = "http://schemas.xmlsoap.org/soap/envelope/";
		String body;
		int status = 200;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().parse(exchange.getRequestBody());
			envelopeNs = doc.getDocumentElement().getNamespaceURI();
			Element call = firstChild(firstChild(doc.getDocumentElement(), "Body"), null);
			List<String> args = new ArrayList<>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					args.add(n.getTextContent().trim());
				}
			}
			String op = call.getLocalName();
			body = "<" + op + "Response xmlns=\"" + NS + "\">" + answer(op, args) + "</" + op + "Response>";
		} catch (Exception e) {
			status = 500;
			String text = escape(String.valueOf(e.getMessage()));
			body = SOAP12.equals(envelopeNs)
					? "<soap:Fault><soap:Code><soap:Value>soap:Receiver</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">"
							+ text + "</soap:Text></soap:Reason></soap:Fault>"
					: "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + text + "</faultstring></soap:Fault>";
		}
		byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + envelopeNs
				+ "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				(SOAP12.equals(envelopeNs) ? "application/soap+xml" : "text/xml") + "; charset=utf-8");
		exchange.sendResponseHeaders(status, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private static String answer(String op, List<String> a) throws Exception {
		switch (op) {
		case "GetImageInfoInPath":
			return imageInfo(op, new File(a.get(0)));
		case "GetImageInfo": {
			File tmp = File.createTempFile("imaging", ".img");
			try {
				Files.write(tmp.toPath(), Base64.getMimeDecoder().decode(a.get(0)));
				return imageInfo(op, tmp);
			} finally {
				tmp.delete();
			}
		}
		case "CreatePreviewImageInPathEx":
			preview(a.get(0), a.get(1), Integer.parseInt(a.get(2)), "Jpeg", Integer.parseInt(a.get(4)));
			return "";
		case "CreatePreviewImageInPathWithParams":
			preview(a.get(0), a.get(1), Integer.parseInt(a.get(2)), a.get(4), 72);
			return "";
		case "CreatePreviewImageInPathWithParamsEx":
			preview(a.get(0), a.get(1), Integer.parseInt(a.get(2)), a.get(4), Integer.parseInt(a.get(6)));
			return "";
		default:
			throw new UnsupportedOperationException("Operation not offered: " + op);
		}
	}

	private static String imageInfo(String op, File file) throws Exception {
		String[] wh = run("identify", "-format", "%w %h", file.getPath() + "[0]").trim().split(" ");
		return "<" + op + "Result><Width>" + wh[0] + "</Width><Height>" + wh[1] + "</Height></" + op + "Result>";
	}

	private static void preview(String first, String second, int size, String format, int resolution) throws Exception {
		boolean firstIsSource = new File(first).isFile() || !new File(second).isFile();
		String source = firstIsSource ? first : second;
		String dest = firstIsSource ? second : first;
		new File(dest).getAbsoluteFile().getParentFile().mkdirs();
		String type = format.toLowerCase().startsWith("tif") ? "tiff:" : "jpg:";
		run("convert", "-density", String.valueOf(resolution), source + "[0]", "-flatten",
				"-resize", size + "x" + size + ">", type + dest);
	}

	private static String run(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) {
			throw new IOException(String.join(" ", cmd) + ": " + out);
		}
		return out;
	}

	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("No element " + localName + " in " + parent.getLocalName());
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
