package de.galvevel.ixvinix.mail;

import de.ixvinix.errorhandling.IxvinixErrorID;
import de.ixvinix.errorhandling.IxvinixException;

import jakarta.activation.DataHandler;
import jakarta.activation.DataSource;
import jakarta.activation.FileDataSource;
import jakarta.mail.Address;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.SendFailedException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Wrapper class around complex JavaMail class.
 * This is also Jakarta compliant (hopefully)
 */
public class IxvinixMail {

	// Class attributes for logging
	private static final String CLASSNAME = IxvinixMail.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASSNAME);

	// Instance attributes
	private String sender;
	private String senderAlias;
	private String to_list;
	private String cc_list;
	private String bcc_list;
	private String subject;
	private String body;
	private String bodyMimeType;
	private Message message;
	private Multipart multipart = null;

	
	/**
	 * Constructor
	 * @throws IxvinixException 
	 */
	public IxvinixMail(String sender, String senderAlias, String recipient_list, String subject, String body, String bodyMimeType) throws IxvinixException {
		// Parsing comes first, so an invalid list throws before anything is built. The To, Cc and
		// Bcc fields hold the prefix-free, comma-joined lists.
		MailRecipientList recipients = MailRecipientList.parse(recipient_list);
		this.sender = sender;
		this.senderAlias = senderAlias;
		this.to_list = recipients.getTo();
		this.cc_list = recipients.getCc();
		this.bcc_list = recipients.getBcc();
		this.subject = subject;
		this.body = body;
		// This default body type is also reused for the first part once an attachment turns the
		// mail into a multipart.
		this.bodyMimeType = bodyMimeType != null ? bodyMimeType : "text/plain; charset=UTF-8"; 
		
		// set up mail
		createMessage();
	}
	
	
	/**
	 * Create the standard message
	 * @throws IxvinixException 
	 */
	private void createMessage() throws IxvinixException {

		// Log the JavaMail-related system properties at debug level
	    Properties props = System.getProperties();
	    for (Map.Entry<Object, Object> entry : props.entrySet()) {
	        String key = (String) entry.getKey();
	        // Only JavaMail settings, meaning keys starting with "mail.", are logged, at FINE
	        // level.
	        if (key.startsWith("mail.")) {
	            LOGGER.fine(IxvinixMail.class.getSimpleName() + " Mail property: " + key + " = " + entry.getValue());
	        }
	    }

	    // Set up mail
		try {
			// The session takes SMTP host and other mail.* settings from the JVM system
			// properties. No authenticator is passed.
			Session session = Session.getInstance(props, null);
			message = new MimeMessage(session);
			message.setFrom(new InternetAddress(sender, senderAlias));
			// To is always added because parse guarantees at least one To recipient. Cc and Bcc
			// are added only when non-blank.
			message.addRecipients(Message.RecipientType.TO, InternetAddress.parse(to_list));
			if (hasRecipients(cc_list)) {
				message.addRecipients(Message.RecipientType.CC, InternetAddress.parse(cc_list));
			}
			if (hasRecipients(bcc_list)) {
				message.addRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc_list));
			}
			message.setSubject(subject);
			// The body is the whole content for now. send replaces it with the multipart if any
			// attachment was added.
			message.setContent(body, bodyMimeType);
		} 
		catch (UnsupportedEncodingException | MessagingException ex) {
		    throw wrapMessaging("createMessage", ex);
		}
	}

	
	/**
	 * Create the multi-part if not already existing
	 * Note: in such a case, the body message becomes the first part and must not be setup again
	 * @throws IxvinixException 
	 */
	private void createMultiPart() throws IxvinixException {
		// Only the first attachment creates the multipart, so the body becomes exactly one part
		// and always the first.
		if (multipart == null) {
			try {
				// Create a multipart message
				multipart = new MimeMultipart();
				MimeBodyPart messageBodyPart = new MimeBodyPart();
				
				// Set up the body
				messageBodyPart.setContent(body, bodyMimeType);
				
				multipart.addBodyPart(messageBodyPart);
			}
			catch (MessagingException ex) {
			    throw wrapMessaging("createMultiPart", ex);
			} 
		}
	}

	
	/**
	 * All parts prepared, send the mail
	 * @throws IxvinixException 
	 */
	public void send() throws IxvinixException {
		try {
			// if there is a multi-part created, set it
			if (multipart != null) {
				// Without attachments, the plain body set in createMessage is sent unchanged.
				message.setContent(multipart);
			}
			Transport.send(message);
		} catch (MessagingException ex) {
		    throw wrapMessaging("send", ex);
		}
	}
	

	/**
	 * Add a file to the mail as attachment
	 * 
	 * @param filenameWithPath
	 * @param logicalFilename
	 * @throws IxvinixException 
	 */
	public void addFileAttachment(String filenameWithPath, String logicalFilename) throws IxvinixException {
		
		// if not already existing, create a multi-part
		createMultiPart();
		try {
			// Take the file as next part
			MimeBodyPart messageBodyPart = new MimeBodyPart();
			// FileDataSource does not read the file here. Problems with the file show up only when
			// send writes the message.
			DataSource source = new FileDataSource(filenameWithPath);
			messageBodyPart.setDataHandler(new DataHandler(source));
			// Recipients see logicalFilename, not the path on disk.
			messageBodyPart.setFileName(logicalFilename);
			multipart.addBodyPart(messageBodyPart);
		}
		catch (MessagingException ex) {
			throw wrapMessaging("addFileAttachment", ex);
		} 
	}

	
	/**
	 * Add a string to the mail as UTF-8 text attachment.
	 * @param attachmentString
	 * @param logicalFilename
	 * @param mimeType
	 * @throws IxvinixException 
	 */	
	public void addStringAttachment(String attachmentString, String logicalFilename, String mimeType) throws IxvinixException {
		
		// if not already existing, create a multi-part
		createMultiPart();
		try {
			// Take the string as next part
			MimeBodyPart messageBodyPart = new MimeBodyPart();
			messageBodyPart.setText(attachmentString, "UTF-8", "plain");
			// With mimeType null the header is "text/plain; charset=UTF-8". With "text/csv" it becomes
			// "text/csv; charset=UTF-8".
			messageBodyPart.addHeader("Content-Type", ((mimeType == null) ? "text/plain; " : (mimeType + "; " )) + "charset=UTF-8");
			messageBodyPart.setFileName(logicalFilename);
			multipart.addBodyPart(messageBodyPart);
		}
		catch (MessagingException ex) {
			throw wrapMessaging("addStringAttachment", ex);
		} 
	}


	/**
	 * Add a byte array to the mail as attachment with the given MIME type.
	 * @param attachmentBytes
	 * @param logicalFilename
	 * @param mimeType
	 * @throws IxvinixException 
	 */	
	public void addBinaryAttachment(byte[] attachmentBytes, String logicalFilename, String mimeType) throws IxvinixException {
		
		// if not already existing, create a multi-part
		createMultiPart();
		try {
			// Take the bytes as next part
			MimeBodyPart messageBodyPart = new MimeBodyPart();
			// The bytes go out as given under mimeType. Unlike string attachments, no charset is
			// added.
			DataSource source = new ByteArrayDataSource(attachmentBytes, mimeType);
			messageBodyPart.setDataHandler(new DataHandler(source));
			messageBodyPart.setFileName(logicalFilename);
			multipart.addBodyPart(messageBodyPart);
		}
		catch (MessagingException ex) {
			throw wrapMessaging("addBinaryAttachment", ex);
		} 
	}


	/**
	 * Recipient headers are optional once there is at least one "To". A blank
	 * or missing Cc/Bcc simply means the header is not set.
	 */
	private static boolean hasRecipients(String recipientList) {
	    return (recipientList != null) && !recipientList.isBlank();
	}

	
	/**
	 * Wraps a JavaMail failure into a general messaging error and puts the relevant SMTP/JavaMail details into the DSID text.
	 */
	static IxvinixException wrapMessaging(String method, Exception e) {
	    String detail = flattenMessaging(e);
	    String message = IxvinixErrorID.ERR_MAIL_MESSAGING_FAILED.getErrorMessage();
	    // Blank detail leaves the base error text alone. Otherwise the result reads "<base text>:
	    // <detail>".
	    if ((detail != null) && !detail.isBlank()) {
	        message += ": " + detail;
	    }
	    // The original exception stays attached as the cause, so the full stack is kept beside the
	    // flattened text.
	    return new IxvinixException(IxvinixErrorID.ERR_MAIL_MESSAGING_FAILED,
	            "java module", "Mail", CLASSNAME + "." + method, message, e);
	}
	
	
	/**
	 * Extracts a concise, accurate description of a JavaMail failure.
	 */
	static String flattenMessaging(Exception e) {
	    if (e == null) {
	        return null;
	    }
	    List<String> parts = new ArrayList<>();
	    // The set is identity-based because the walk follows both getNextException and getCause.
	    // These may reach the same throwable or loop, and each one must be visited only once.
	    Set<Throwable> seen = Collections.newSetFromMap(new IdentityHashMap<>());
	    collectMessaging(e, parts, seen);
	    // Null when no throwable in the chain has a usable message, so wrapMessaging then adds no
	    // suffix.
	    if (parts.isEmpty()) {
	        return null;
	    }
	    // Example: an outer "Sending failed" with next exception "Connection refused" gives
	    // "Sending failed; Connection refused".
	    return String.join("; ", parts);
	}

	
	/**
	 * Internal method to be called by flattenMessaging() only
	 */
	private static void collectMessaging(Throwable t, List<String> parts, Set<Throwable> seen) {
	    // seen.add returns false for an already visited throwable, which ends recursion on cycles.
	    if ((t == null) || !seen.add(t)) {
	        return;
	    }
	    // Parts are collected as own message, then invalid addresses, then next exception, then
	    // cause. This fixes their order in the joined text.
	    addPart(parts, ownMessage(t));
	    if (t instanceof SendFailedException) {
	        addPart(parts, invalidAddressPart((SendFailedException) t));
	    }
	    if (t instanceof MessagingException) {
	        // The next exception is walked before getCause. If getCause returns the same object,
	        // seen skips it.
	        collectMessaging(((MessagingException) t).getNextException(), parts, seen);
	    }
	    collectMessaging(t.getCause(), parts, seen);
	}

	
	/**
	 * Returns the non-blank message of the exception, or null if there is none.
	 * For a MessagingException with a next exception, the
	 * auto-appended "; nested exception is: <InnerClass>: ..." part is removed.
	 */
	private static String ownMessage(Throwable t) {
	    String msg = t.getMessage();
	    if (msg == null) {
	        return null;
	    }
	    if ((t instanceof MessagingException) && (((MessagingException) t).getNextException() != null)) {
	        // Example: "Could not connect; nested exception is: java.net.ConnectException:
	        // refused" becomes "Could not connect". The nested text is not lost because the next
	        // exception is visited on its own.
	        int nested = msg.indexOf("nested exception is:");
	        if (nested > 0) {
	            int cut = msg.lastIndexOf(';', nested);
	            // With no ';' before the marker, the cut falls at the marker itself. A marker at
	            // position 0 leaves the message untouched.
	            msg = (cut > 0) ? msg.substring(0, cut) : msg.substring(0, nested);
	            msg = msg.trim();
	        }
	    }
	    // A message reduced to blank yields null, so addPart skips it.
	    if (msg.isBlank()) {
	        return null;
	    }
	    return msg.trim();
	}

	
	/**
	 * Lists addresses from the send failure, e.g. "invalid: a@x, b@y". Returns null when there are
	 * none, and a null entry prints as "null".
	 */
	private static String invalidAddressPart(SendFailedException sendFailed) {
	    Address[] invalid = sendFailed.getInvalidAddresses();
	    if ((invalid == null) || (invalid.length == 0)) {
	        return null;
	    }
	    StringBuilder sb = new StringBuilder("invalid: ");
	    for (int i = 0; i < invalid.length; i++) {
	        if (i > 0) {
	            sb.append(", ");
	        }
	        sb.append((invalid[i] == null) ? "null" : invalid[i].toString());
	    }
	    return sb.toString();
	}

	
	/**
	 * Add the string once. Several throwables may carry the same message.
	 */
	private static void addPart(List<String> parts, String part) {
	    if ((part == null) || part.isBlank()) {
	        return;
	    }
	    // Exact string match, so text repeated along the chain appears only once.
	    if (parts.contains(part)) {
	        return;
	    }
	    parts.add(part);
	}
	

}
