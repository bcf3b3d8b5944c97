package utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.print.PrintService;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

/**
 * Sends mail through EMailer to an in-process GreenMail SMTPS server and inspects what arrived,
 * then lists printers and prints a generated PDF to a queue named PDF, confirming each job through
 * lpstat. Each mail test gets a fresh server and system properties pointing at it, cleared
 * afterwards. The default SSL context is replaced for the whole class and restored at the end. The
 * printing test needs a printer named PDF and a /proc file system.
 */
class MailAndPrintTest {

	static SSLContext systemContext;

	@TempDir
	Path dir;
	GreenMail greenMail;
	EMailer mailer = new EMailer("sender@localhost", "secret");

	/** GreenMail serves SMTPS with its own certificate: trust it in this test. */
	@BeforeAll
	static void trustTheTestServer() throws Exception {
		// Kept so that restoreTrust can put the original default back after all tests.
		systemContext = SSLContext.getDefault();
		SSLContext context = SSLContext.getInstance("TLS");
		// Accepts any certificate chain; it is the JVM default only while this class runs.
		context.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {}
			public void checkServerTrusted(X509Certificate[] chain, String authType) {}
			public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
		} }, null);
		SSLContext.setDefault(context);
	}

	@AfterAll
	static void restoreTrust() {
		SSLContext.setDefault(systemContext);
	}

	@BeforeEach
	void startMailServer() {
		greenMail = new GreenMail(ServerSetupTest.SMTPS);
		greenMail.start();
		// The account matches the mailer's address and password, so its login succeeds.
		greenMail.setUser("sender@localhost", "sender@localhost", "secret");
		System.setProperty("emailer.smtp.host", "localhost");
		System.setProperty("emailer.smtp.port", String.valueOf(ServerSetupTest.SMTPS.getPort()));
	}

	@AfterEach
	void stopMailServer() {
		greenMail.stop();
		System.clearProperty("emailer.smtp.host");
		System.clearProperty("emailer.smtp.port");
	}

	@Test
	void plainMailArrives() throws Exception {
		assertTrue(mailer.sendEMail("to@localhost", "Hello", "The body"));
		MimeMessage message = greenMail.getReceivedMessages()[0];
		assertEquals("Hello", message.getSubject());
		assertEquals("sender@localhost", message.getFrom()[0].toString());
		assertEquals("The body", GreenMailUtil.getBody(message).trim());
	}

	@Test
	void mailWithAttachedFileArrives() throws Exception {
		File file = Files.write(dir.resolve("order.bin"), new byte[] { 1, 2, 3, (byte) 200 }).toFile();
		assertTrue(mailer.sendEMail("to@localhost", "Order", "See the file", file));
		// The body text is part 0 and the file part 1, whose bytes must come back unchanged,
		// including a value above 127.
		MimeMultipart parts = (MimeMultipart) greenMail.getReceivedMessages()[0].getContent();
		MimeBodyPart attachment = (MimeBodyPart) parts.getBodyPart(1);
		assertEquals("order.bin", attachment.getFileName());
		assertArrayEquals(Files.readAllBytes(file.toPath()), attachment.getInputStream().readAllBytes());
	}

	@Test
	void nullFileOrNoServerGivesFalse() throws Exception {
		// A null attachment makes sendEMail return false, and the count at the end shows that
		// nothing reached the server.
		assertFalse(mailer.sendEMail("to@localhost", "Order", "no file", null));
		// Port 0 picks a free port, which is closed again at once, so the mailer then finds nobody
		// listening on it.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("emailer.smtp.port", String.valueOf(socket.getLocalPort()));
		}
		assertFalse(mailer.sendEMail("to@localhost", "Hello", "nobody listens"));
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

	private static String completedJobs() {
		// Lists the completed jobs of the PDF queue; a new job shows up as a change in this text.
		return FilesAndLaunchUtils.launcheProgram("lpstat -W completed -o PDF");
	}

	private static void waitForNewJob(String before) throws InterruptedException {
		// Polls up to 100 times with 200 ms pauses, about 20 seconds, before requiring a change.
		for (int i = 0; i < 100 && completedJobs().equals(before); i++)
			Thread.sleep(200);
		assertNotEquals(before, completedJobs());
	}

	/** Whether this process still holds the file open. */
	private static boolean isOpen(File file) throws Exception {
		// Each entry of /proc/self/fd links to a file this process holds open; canonical paths
		// resolve the links so they compare with the file.
		for (File fd : new File("/proc/self/fd").listFiles())
			if (fd.getCanonicalFile().equals(file.getCanonicalFile()))
				return true;
		return false;
	}

	@Test
	void printersListedAndPdfPrinted() throws Exception {
		assertTrue(PrinterUtilsV2.getListPrintersNames().contains("PDF"));
		PrintService pdfPrinter = null;
		for (PrintService printer : PrinterUtils.getListPrinters(true))
			if (printer.getName().equals("PDF"))
				pdfPrinter = printer;
		assertNotNull(pdfPrinter);

		File pdf = dir.resolve("print.pdf").toFile();
		PDFCreator creator = new PDFCreator(pdf);
		creator.addTextAsParagraph("printed");
		creator.close();

		String before = completedJobs();
		assertTrue(PrinterUtilsV2.print(pdf, "PDF"));
		// The file must already be released when print returns.
		assertFalse(isOpen(pdf));
		waitForNewJob(before);
		assertFalse(PrinterUtilsV2.print(pdf, "NoSuchPrinter"));

		before = completedJobs();
		assertTrue(PrinterUtils.printPDFDoc(pdfPrinter, pdf.getPath()));
		waitForNewJob(before);
	}
}
