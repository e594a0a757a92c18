/*
 * A plain holder for one tip's title, timestamp and message text, all strings.
 */
package com.valrato.StaySecure;

/**
 * One safety tip as kept in the "safetyMessages" JSON list.
 */
public class SafetyMessage {

	/**
	 * Gson fills these by field name, so JSON keys must be "title", "timestamp" and "message".
	 */
	private String title, timestamp, message;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
