package se.c2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.apache.activemq.broker.BrokerService;

import imagingws.ImagingWebService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.c2.business.asynchronicservices.task.ThumbnailTask;
import se.c2.business.entity.property.PropertyManager;
import se.c2.business.entity.tree.TreeModelFactory;
import se.c2.business.entity.tree.XMTreeNode;
import se.c2.business.entity.user.Session;
import se.c2.business.entity.user.User;
import se.c2.business.entity.user.role.Role;
import se.c2.business.entity.user.role.RoleCollection;
import se.c2.business.entity.user.UserFacade;
import se.c2.business.messaging.QueueManager;
import se.c2.business.upload.UploadFacade;
import se.c2.business.util.SWDate;
import se.c2.data.access.StatementBundle;
import se.c2.imaging.taskdispatcher.TaskDispatcherJDK12;
import se.c2.util.file.MimeTypeMapper;
import se.c2.util.resources.RM;
import se.c2.web.uploadselection.FileInfo;

/**
 * The start as the program joins it: the thread registered for the seeded client, the context
 * built, and the seeded administrator logged in with the session attached to the thread; and
 * the outside servers the jobs talk to, on this machine.
 */
public final class TestSupport {

	public static final String CLIENT = "demo";
	public static final String ADMIN = "admin";
	/** Settings MailServer is localhost; the mail classes take the port from mail.smtp.port. */
	public static final int SMTP_PORT = 3025;
	/** SendMail's library (cos MailMessage) always connects to port 25 of MailServer. */
	public static final int SENDMAIL_PORT = 25;

	private static GreenMail mail;
	private static ServerSocket sendMailSocket;
	/**
	 * Copy-on-write, because the accept thread adds while a test thread reads.
	 */
	private static final List<String> sentMail = new CopyOnWriteArrayList<>();
	private static BrokerService broker;
	private static ImagingWebService imaging;
	private static Thread worker;

	private TestSupport() {
	}

	/**
	 * Registers this thread for the client in English before the context is built. Every helper
	 * here that touches the context calls this first, so none depends on a test having called it.
	 */
	public static AirportContext start() {
		RM.register(CLIENT, "en");
		return AirportContext.context();
	}

	/**
	 * The seeded administrator's login and password are both ADMIN. Putting the session on the
	 * thread makes later calls that read RM's session act as the administrator.
	 */
	public static Session loginAdmin() {
		start();
		Session session = Session.begin(ADMIN, ADMIN);
		RM.setSession(session);
		return session;
	}

	/**
	 * A new user stored through UserFacade as the administration pages do; role is a seeded role
	 * name (ADMIN, EXTERNAL, GUEST).
	 */
	public static User createUser(String login, String password, String role) throws Exception {
		start();
		Map<String, String> params = new HashMap<String, String>();
		params.put("login", login);
		params.put("password", password);
		params.put("email", login + "@example.org");
		params.put("name", "User " + login);
		params.put("RadioUserType", role);
		return new UserFacade().createUser(params, true);
	}

	/**
	 * A new user whose one role is role, in a new session that becomes the session of this thread,
	 * as a login of that user gives.
	 */
	public static Session sessionWithRole(String login, Role role) throws Exception {
		RoleCollection roles = new RoleCollection();
		roles.add(role);
		// The single-role collection is set on the user before the session is made from it.
		User user = start().getUserManager().createUser(login);
		user.setRoles(roles);
		Session session = Session.newSession(user);
		RM.setSession(session);
		return session;
	}

	/** A new folder under parent, made as the folder administration makes one, read back. */
	public static XMTreeNode newFolder(XMTreeNode parent, String name) {
		XMTreeNode node = TreeModelFactory.createInstance("Asset", name);
		node.setUser(ADMIN);
		node.setDescription("");
		node.setCreated(new SWDate(System.currentTimeMillis()));
		parent.addChild(node);
		// Read back through the parent by its id, type "ASSET" and the name, so the caller gets
		// the stored node rather than the object built here.
		return parent.getChildInstance(parent.getId(), "ASSET", name);
	}

	/** Runs one SQL statement with its values, for the rows a test gives the job. */
	public static void sql(String sql, Object... values) {
		// Values are added in the order given.
		StatementBundle statement = new StatementBundle(sql);
		for (Object value : values) {
			statement.addValue(value);
		}
		start().getBroker().executeQuery(statement);
	}

	/**
	 * Sets bundle.key to value for this client in the Properties table, through PropertyManager as
	 * the settings pages do (read before the files, in the thread's language); closing the result
	 * removes it again.
	 */
	public static AutoCloseable setting(String bundle, String key, String value) {
		PropertyManager properties = start().getPropertyManager();
		// The property id is bundle + "." + key, e.g. "Settings.MailServer". The closer deletes
		// that same id, so use it in try-with-resources to fall back to the file value.
		properties.saveOrUpdateProperty(value, bundle + "." + key, bundle, RM.getLanguage());
		return () -> properties.deletePropertyId(bundle + "." + key);
	}

	/**
	 * Makes a file named name in the administrator's upload folder with the command (the path is
	 * added last; a name with a folder makes that sub-folder), inserts it through the upload into
	 * folder Archive, or the form's addTo, with the form values, and returns the thumbnail task the
	 * upload put on the queue.
	 */
	public static ThumbnailTask upload(String name, Map<String, String[]> form, String... command) throws Exception {
		return upload(loginAdmin(), name, form, command);
	}

	/** The same in the administrator's session given, as a request that has its session does. */
	public static ThumbnailTask upload(Session session, String name, Map<String, String[]> form, String... command)
			throws Exception {
		// The file goes to UploadDirectory/admin. A name like "a/b.jpg" makes folder "a" through
		// mkdirs.
		File dir = new File(RM.getString("Settings", "UploadDirectory"), ADMIN);
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		// The path is appended to the command, e.g. "convert -size 200x100 xc:green" gives
		// "convert -size 200x100 xc:green <path>". List.of rejects a null argument.
		List<String> cmd = new ArrayList<>(List.of(command));
		cmd.add(file.getPath());
		// Errors are merged into the output, and the output is read to the end before waitFor, so
		// the command cannot stall on a full pipe. A non-zero exit throws with that output.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0) {
			throw new IllegalStateException(cmd + ": " + out);
		}
		// A copy, so a caller's immutable Map.of is never changed. putIfAbsent keeps any addTo or
		// ActionName the form gives.
		Map<String, String[]> params = new HashMap<>(form);
		params.putIfAbsent("addTo", new String[] {"1.2"});
		params.putIfAbsent("ActionName", new String[] {"insert"});
		// Both servers run before the upload, so its queue and mail calls have somewhere to go.
		queueBroker();
		mailServer();
		String queue = RM.getString("QueueSettings", "messaging.UploadQueue.name");
		// Empties the queue with 200 ms waits, so the receive after the upload gets this upload's
		// task.
		while (QueueManager.receive(queue, 200) != null) {
			// tasks left by earlier runs (a rotated picture queues its own)
		}
		new UploadFacade(session).insertFilesWithFolders(List.of(new FileInfo(ADMIN + "/" + name,
				MimeTypeMapper.toMimeType(name), name, "", file.length())), params);
		// Waits up to 5 seconds and returns null if nothing arrives.
		return (ThumbnailTask) QueueManager.receive(queue, 5000);
	}

	/**
	 * An SMTP server that keeps what it receives; emptied on every call.
	 */
	public static synchronized GreenMail mailServer() {
		if (mail == null) {
			// The port property is set before the first start. The server is then kept for the
			// whole run.
			System.setProperty("mail.smtp.port", String.valueOf(SMTP_PORT));
			mail = new GreenMail(new ServerSetup(SMTP_PORT, "localhost", ServerSetup.PROTOCOL_SMTP));
			mail.start();
		}
		try {
			// Purged so each caller sees only mail sent after its call.
			mail.purgeEmailFromAllMailboxes();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return mail;
	}

	/**
	 * The imaging web service stand-in, on the port the settings ImageProcessingSoapAdress and
	 * ServiceSoapAdress name; started once for the test run.
	 */
	public static synchronized void imagingService() throws Exception {
		if (imaging == null) {
			imaging = ImagingWebService.start(ImagingWebService.DEFAULT_PORT);
		}
	}

	/**
	 * What SendMail (Notifications) delivers: its library (cos MailMessage) always connects to
	 * port 25 of MailServer and reads one reply line a command, which GreenMail's two-line HELO
	 * reply breaks; so a minimal SMTP receiver here keeps each message ("RCPT TO:" lines, then
	 * the data). Emptied on every call.
	 */
	public static synchronized List<String> sendMailServer() throws IOException {
		if (sendMailSocket == null) {
			// Listens on loopback only with a backlog of 50. Binding port 25 can need the rights
			// for ports below 1024.
			sendMailSocket = new ServerSocket(SENDMAIL_PORT, 50, InetAddress.getLoopbackAddress());
			Thread accept = new Thread(() -> {
				while (true) {
					try (Socket s = sendMailSocket.accept();
							BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
							PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.ISO_8859_1), true)) {
						StringBuilder message = new StringBuilder();
						// Greets first, then answers every command with one reply line, which is
						// all the library reads.
						out.print("220 test\r\n");
						out.flush();
						// Reads until QUIT or a closed stream. After DATA, lines up to the lone
						// "." are kept and the message is stored. The 250 that follows then
						// answers the whole message.
						for (String line = in.readLine(); line != null && !line.startsWith("QUIT"); line = in.readLine()) {
							if (line.startsWith("RCPT")) {
								message.append(line).append('\n');
							}
							if (line.startsWith("DATA")) {
								out.print("354 go on\r\n");
								out.flush();
								for (line = in.readLine(); line != null && !line.equals("."); line = in.readLine()) {
									message.append(line).append('\n');
								}
								sentMail.add(message.toString());
							}
							out.print("250 OK\r\n");
							out.flush();
						}
						out.print("221 bye\r\n");
					} catch (IOException e) {
						// next connection
					}
				}
			}, "smtp-25");
			// A daemon thread, so the endless accept loop never keeps the JVM alive.
			accept.setDaemon(true);
			accept.start();
		}
		// The same list is cleared and returned on every call, so a reference a test kept earlier
		// is emptied too.
		sentMail.clear();
		return sentMail;
	}

	/**
	 * The JMS broker of QueueSettings (tcp://localhost:61616), started once for the test run.
	 */
	public static synchronized BrokerService queueBroker() throws Exception {
		if (broker == null) {
			broker = new BrokerService();
			// Not persistent and without JMX, so queued tasks vanish with the JVM. The connector
			// is the URL QueueSettings names.
			broker.setPersistent(false);
			broker.setUseJmx(false);
			broker.addConnector("tcp://localhost:61616");
			broker.start();
		}
		return broker;
	}

	/**
	 * The broker and the queue worker as TaskDispatcherJDK12.main starts it, on a daemon thread,
	 * with the settings of the working folder; started once for the test run.
	 */
	public static synchronized void queueWorker() throws Exception {
		queueBroker();
		if (worker == null) {
			// Resolved against the working directory, so tests must run where "webapps" exists.
			String systemPath = new java.io.File("webapps").getAbsolutePath();
			// main runs on its own daemon thread, so it never holds the JVM open.
			worker = new Thread(() -> TaskDispatcherJDK12.main(new String[] { "worker", systemPath }), "queue-worker");
			worker.setDaemon(true);
			worker.start();
		}
	}

	/** The status of the order once it is the one awaited, or after 30 seconds. */
	public static String waitForOrderStatus(Integer orderId, String status) throws InterruptedException {
		String now = null;
		// At most 300 polls 100 ms apart, which is 30 seconds. The first read comes after a sleep.
		// The last status read is returned even if it is not the awaited one, so callers must
		// compare it.
		for (int i = 0; i < 300 && !status.equals(now); i++) {
			Thread.sleep(100);
			now = AirportContext.context().getOrderManager().getOrder(orderId).getStatus();
		}
		return now;
	}
}
