/*
 * Carries the mourning part of a cart as read from JSON: a list of annotation strings and a date
 * kept as an unparsed string, exposed through plain getters and setters.
 */
package jp.veltevo.nengacore.model.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartMourningPosting {

	@SerializedName("mourning_annotations")			private List<String> mourningAnnotations;
	@SerializedName("mourning_date")				private String mourningDate;
	
	public List<String> getMourningAnnotations() {
		return mourningAnnotations;
	}

	public String getMourningDate() {
		return mourningDate;
	}
	
	public void setMourningAnnotations(List<String> mourningAnnotations) {
		this.mourningAnnotations = mourningAnnotations;
	}
	
	public void setMourningDate(String mourningDate) {
		this.mourningDate = mourningDate;
	}
	
}
