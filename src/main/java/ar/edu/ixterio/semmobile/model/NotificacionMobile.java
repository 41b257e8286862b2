/*
 * Notification message with two Date timestamps. The getters return the stored Date objects
 * themselves, not copies, so a caller that mutates one changes this notification too.
 */
package ar.edu.ixterio.semmobile.model;

import java.util.Date;

public class NotificacionMobile {
	private String message;
	private Date readableTimestamp;
	private Date timestamp;

	public String getMessage() {
		return message;
	}

	public Date getReadableTimestamp() {
		return readableTimestamp;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setReadableTimestamp(Date readableTimestamp) {
		this.readableTimestamp = readableTimestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}
}
