/*
 * Plain holder for one chat entry with sender name, text, time and image URL, all kept as strings
 * exactly as set. UserChatAdapter reads each one to fill a row, and it treats imageUrl as a file
 * name that it appends to a base URL.
 */
package com.valrato.StaySecure;

public class ChatMessage {

    private String name, message,time,imageUrl;

    public void setName(String name) {
        this.name = name;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(String time) {
        this.time = time;
    }
    
    public String getName() {
        return name;
    }


    public String getTime() {
        return time;
    }

    public String getMessage() {
        return message;
    }

	public void setImageUrl(String imageUrl) {
		this.imageUrl=imageUrl;
		
	}

	public String getImageUrl() {
		return imageUrl;
	}

}
