package utils;

import java.io.File;

import org.apache.commons.mail.Email;
import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.MultiPartEmail;
import org.apache.commons.mail.SimpleEmail;

public final class EMailer {
	
	private String sourceCount="";
	private String pwdCount="";
	        
	public EMailer(String sourceCount,String pwdCount) {
		this.sourceCount = sourceCount;
		this.pwdCount = pwdCount;			
	}
	
	public String getSourceCount() {
		return sourceCount;
	}

	public String getFrom() {
		return sourceCount;
	}

	/**
	 * This sets the same field as setSourceCount. That field is both the sender address and the
	 * SMTP login for mails created afterwards.
	 */
	public void setFrom(String from) { 
		setSourceCount(from);
	}
	public void setSourceCount(String sourceCount) {
		this.sourceCount = sourceCount;
	}


	/**
	 * The SMTP host: system property emailer.smtp.host, smtp.googlemail.com by default.
	 */
	public static String getSmtpHost() {
		return System.getProperty("emailer.smtp.host", "smtp.googlemail.com");
	}

	/**
	 * The SSL port of the SMTP host: system property emailer.smtp.port, 465 by default.
	 */
	public static String getSmtpPort() {
		return System.getProperty("emailer.smtp.port", "465");
	}

	/**
	 * Sets up the mail for the SMTP host and port of the settings above, with SSL from connect and
	 * logged in with the account. Returns null if an address is rejected.
	 */
	private <T extends Email> T setUp(T email, String to) {
		email.setHostName(getSmtpHost());
		email.setSmtpPort(Integer.parseInt(getSmtpPort()));
		email.setSslSmtpPort(getSmtpPort());
		email.setAuthentication(sourceCount, pwdCount);
		email.setSSLOnConnect(true);
		try {
			email.addTo(to);
			email.setFrom(sourceCount);
			return email;
		} catch (Exception e) {
			StringUtils.printDebug(e);
			return null;
		}
	}

	/**
	 * A plain-text mail.
	 */
	private Email createEmail(String to) {
		return setUp(new SimpleEmail(), to);
	}

	/**
	 * A multipart mail, so files can be attached.
	 */
	private MultiPartEmail createMultiPartEmail(String to) {
		return setUp(new MultiPartEmail(), to);
	}

	/**
	 * Returns false on any failure. Exceptions are only printed and never reach the caller.
	 */
	public boolean sendEMail(String to,String subject,String content) {
		
		Email email = createEmail(to);
		if(email == null) {
			return false;
		}
		
		// send the email
		try {
			email.setSubject(subject);
			email.setMsg(content);
			email.send();
			return true;
		} catch (Exception e) {
			StringUtils.printDebug(e);
			return false;
		}
	}
	
	
	public boolean sendEMail(String to, String subject, String content, File file) {
		MultiPartEmail email = createMultiPartEmail(to);
		if(email == null) {
			return false;
		}
		// Send the file and the content of the email
        try
        {
            // Create the attachment
            EmailAttachment attachment = new EmailAttachment();
            // A null file throws here; the exception is caught and false is returned.
            attachment.setPath(file.getAbsolutePath());
            attachment.setDisposition(EmailAttachment.ATTACHMENT);
            attachment.setDescription("Bon de Commande Acme . Logiciels Demo");
            attachment.setName(file.getName());

            // Create the message
            email.setSubject(subject);
            email.setMsg(content);
            email.attach(attachment);

            // send the email
            email.send();
            return true;
        }
        catch (Exception e)
        {
        	StringUtils.printDebug(e);
            return false;
        }
	}
}
