/*
 * Carries the posting part of a cart as read from JSON: a list of annotation strings, a date kept
 * as an unparsed string, and a message. Lists and strings are stored and returned as given, with
 * no copying or parsing.
 */
package jp.veltevo.nengacore.model.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartPosting {

	@SerializedName("posting_annotations")			private List<String> postingAnnotations;
	@SerializedName("posting_date")					private String postingDate;
	@SerializedName("posting_message")				private String postingMessage;
	
	public List<String> getPostingAnnotations() {
		return postingAnnotations;
	}
	
	public String getPostingDate() {
		return postingDate;
	}
	
	public String getPostingMessage() {
		return postingMessage;
	}
	
	public void setPostingAnnotations(List<String> postingAnnotations) {
		this.postingAnnotations = postingAnnotations;
	}
	
	public void setPostingDate(String postingDate) {
		this.postingDate = postingDate;
	}
	
	public void setPostingMessage(String postingMessage) {
		this.postingMessage = postingMessage;
	}		
	
}
