/*
 * Sends mail through IxvinixMail to a GreenMail SMTP server on a free port and inspects what
 * arrives. It checks how MailRecipientList splits a recipient string into To, Cc and Bcc, and that
 * address and connection failures come out as IxvinixException with specific error ids and
 * messages. pointAt directs sending by setting the mail.smtp.host and mail.smtp.port system
 * properties, which are cleared after each test.
 */
package de.galvevel.ixvinix.mail;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;
import de.ixvinix.errorhandling.IxvinixErrorID;
import de.ixvinix.errorhandling.IxvinixException;
import jakarta.mail.Address;
import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

class MailTest {

    @RegisterExtension
    static GreenMailExtension smtp = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort());

    @AfterEach
    void clearMailProperties() {
        // System properties are global, so without this the refused port set by the last test
        // could leak into a later one.
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
    }

    static void pointAt(int port) {
        System.setProperty("mail.smtp.host", "127.0.0.1");
        // The port given here shows up in the connection error the last test checks, so sending
        // does use these properties.
        System.setProperty("mail.smtp.port", String.valueOf(port));
    }

    static String list(Address[] addresses) {
        // Null stays null, so a missing header such as Bcc can be asserted with assertNull.
        return addresses == null ? null : Arrays.stream(addresses).map(Address::toString).collect(Collectors.joining(", "));
    }

    static IxvinixErrorID errorOf(String recipients) {
        return assertThrows(IxvinixException.class, () -> MailRecipientList.parse(recipients))
                .getIxvinixError().getIxvinixErrorID();
    }

    @Test
    void sendsBodyAndAttachments(@TempDir Path dir) throws Exception {
        pointAt(smtp.getSmtp().getPort());
        Path report = dir.resolve("report.txt");
        Files.writeString(report, "file content");
        // One string carries all recipients: an unprefixed To, a Cc whose quoted display name
        // contains a comma, and a Bcc.
        IxvinixMail mail = new IxvinixMail("batch@ixvinix.test", "Batch Runner",
                "ops@ixvinix.test, CC:\"Doe, Jane\" <jane@ixvinix.test>, BCC:audit@ixvinix.test", "Run 42 done",
                "All fine.", null);
        mail.addFileAttachment(report.toString(), "run42.txt");
        mail.addStringAttachment("a;b\n1;2\n", "data.csv", "text/csv");
        mail.addStringAttachment("Grüße", "note.txt", null);
        mail.addBinaryAttachment(new byte[] {0, 1, 2, (byte) 255}, "blob.bin", "application/octet-stream");
        mail.send();

        assertTrue(smtp.waitForIncomingEmail(5000, 3));
        MimeMessage[] received = smtp.getReceivedMessages();
        // one copy each for To, Cc and the Bcc recipient, whose header is not sent
        assertEquals(3, received.length);
        MimeMessage m = received[0];
        assertEquals("Run 42 done", m.getSubject());
        assertEquals("Batch Runner <batch@ixvinix.test>", list(m.getFrom()));
        assertEquals("ops@ixvinix.test", list(m.getRecipients(Message.RecipientType.TO)));
        assertEquals("\"Doe, Jane\" <jane@ixvinix.test>", list(m.getRecipients(Message.RecipientType.CC)));
        assertNull(m.getRecipients(Message.RecipientType.BCC));

        MimeMultipart parts = (MimeMultipart) m.getContent();
        // The body plus four attachments, in the order they were added.
        assertEquals(5, parts.getCount());
        assertTrue(parts.getBodyPart(0).isMimeType("text/plain"));
        assertEquals("All fine.", parts.getBodyPart(0).getContent());
        assertEquals("run42.txt", parts.getBodyPart(1).getFileName());
        assertEquals("file content", parts.getBodyPart(1).getContent());
        assertEquals("data.csv", parts.getBodyPart(2).getFileName());
        // A string attachment with an explicit type gets a UTF-8 charset appended.
        assertTrue(parts.getBodyPart(2).getContentType().startsWith("text/csv; charset=UTF-8"));
        // CRLF line ends are turned into \n before comparing, so the check does not depend on how
        // the transfer encoded line ends.
        assertEquals("a;b\n1;2\n", new String(parts.getBodyPart(2).getInputStream().readAllBytes(), StandardCharsets.UTF_8)
                .replace("\r\n", "\n"));
        // A null content type still gives a part whose content reads back as the original
        // non-ASCII text.
        assertEquals("Grüße", parts.getBodyPart(3).getContent());
        assertEquals("blob.bin", parts.getBodyPart(4).getFileName());
        assertTrue(parts.getBodyPart(4).isMimeType("application/octet-stream"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        parts.getBodyPart(4).getDataHandler().writeTo(bytes);
        // All four bytes, including 255, arrive unchanged.
        assertArrayEquals(new byte[] {0, 1, 2, (byte) 255}, bytes.toByteArray());
    }

    @Test
    void plainMailWithoutAttachmentsHasOnlyTheBody() throws Exception {
        pointAt(smtp.getSmtp().getPort());
        // Empty entries between and after commas are skipped and a lowercase to: prefix is
        // accepted; with no attachments the message is sent as text/html, not as a multipart.
        new IxvinixMail("batch@ixvinix.test", null, "to:a@ixvinix.test,,b@ixvinix.test,", "Hi", "<b>x</b>",
                "text/html; charset=UTF-8").send();
        assertTrue(smtp.waitForIncomingEmail(5000, 2));
        MimeMessage m = smtp.getReceivedMessages()[0];
        assertEquals("a@ixvinix.test, b@ixvinix.test", list(m.getRecipients(Message.RecipientType.TO)));
        assertTrue(m.isMimeType("text/html"));
        assertEquals("<b>x</b>", m.getContent().toString().trim());
    }

    @Test
    void recipientListSplitsPrefixesAndQuotedNames() throws Exception {
        // Prefixes ignore case and may have spaces before the colon; colons and commas inside a
        // quoted name neither split nor prefix, and the trailing comma is ignored.
        MailRecipientList r = MailRecipientList.parse(
                "a@x, cc:b@y, \"Doe, J\" <j@x>, Bcc : c@z, TO: \"Sales: EU\" <s@x>, CC:\"Roe, R\" <r@y>,");
        assertEquals("a@x, \"Doe, J\" <j@x>, \"Sales: EU\" <s@x>", r.getTo());
        assertEquals("b@y, \"Roe, R\" <r@y>", r.getCc());
        assertEquals("c@z", r.getBcc());
        // Without Cc recipients getCc is an empty string, not null.
        assertEquals("", MailRecipientList.parse("a@x").getCc());

        // A list without any To address, whether null, only a dash, or only Cc and Bcc, fails as
        // missing To.
        assertEquals(IxvinixErrorID.ERR_MAIL_MISSING_TO, errorOf(null));
        assertEquals(IxvinixErrorID.ERR_MAIL_MISSING_TO, errorOf(" - "));
        assertEquals(IxvinixErrorID.ERR_MAIL_MISSING_TO, errorOf("CC:a@x, BCC:b@y"));
        // A prefix followed by nothing is an empty address; foo: and mailto: are unknown prefixes,
        // and the message quotes the whole entry.
        assertEquals(IxvinixErrorID.ERR_MAIL_EMPTY_RECIPIENT_ADDRESS, errorOf("a@x, BCC: "));
        assertEquals(IxvinixErrorID.ERR_MAIL_UNKNOWN_PREFIX, errorOf("a@x, foo:b@y"));
        IxvinixException e = assertThrows(IxvinixException.class, () -> MailRecipientList.parse("mailto:b@y"));
        assertEquals("Unknown recipient prefix in email address list: mailto:b@y", e.getIxvinixError().getMessage());
    }

    @Test
    void badAddressesAndUnreachableServerAreIxvinixExceptions() throws Exception {
        // A malformed address fails in the constructor, before send, with the parser's text after
        // the messaging-failed prefix.
        IxvinixException e = assertThrows(IxvinixException.class,
                () -> new IxvinixMail("batch@ixvinix.test", null, "ops@ixvinix.test, <broken@x", "s", "b", null));
        assertEquals(IxvinixErrorID.ERR_MAIL_MESSAGING_FAILED, e.getIxvinixError().getIxvinixErrorID());
        assertTrue(e.getIxvinixError().getMessage().startsWith("Email messaging failed: Missing '>'"),
                e.getIxvinixError().getMessage());
        assertEquals(IxvinixErrorID.ERR_MAIL_UNKNOWN_PREFIX, assertThrows(IxvinixException.class,
                () -> new IxvinixMail("batch@ixvinix.test", null, "x:ops@ixvinix.test", "s", "b", null))
                .getIxvinixError().getIxvinixErrorID());

        int closedPort;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so the connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        pointAt(closedPort);
        IxvinixMail mail = new IxvinixMail("batch@ixvinix.test", null, "ops@ixvinix.test", "s", "b", null);
        e = assertThrows(IxvinixException.class, mail::send);
        String msg = e.getIxvinixError().getMessage();
        assertTrue(msg.startsWith("Email messaging failed: Couldn't connect to host, port: 127.0.0.1, " + closedPort), msg);
        // The cause is appended after a semicolon, without a nested exception chain, and the error
        // source names IxvinixMail.send.
        assertTrue(msg.endsWith("; Connection refused") && !msg.contains("nested exception"), msg);
        assertTrue(e.getIxvinixError().getErrorSourcePhysical().endsWith("IxvinixMail.send"));
    }
}
