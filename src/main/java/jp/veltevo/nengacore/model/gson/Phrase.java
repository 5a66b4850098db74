/*
 * Holds one message phrase with its id and category id as Gson fills them from JSON. The class
 * only stores and returns these values.
 */
package jp.veltevo.nengacore.model.gson;

import com.google.gson.annotations.SerializedName;

public class Phrase {

	@SerializedName("message")
	private String message;

	/**
	 * Both ids are ints, so a missing phrase_category or phrase_id leaves 0.
	 */
	@SerializedName("phrase_category")
	private int phraseCategoryId;

	@SerializedName("phrase_id")
	private int phraseId;

	public String getMessage() {
		return message;
	}

	public int getPhraseCategoryId() {
		return phraseCategoryId;
	}

	public int getPhraseId() {
		return phraseId;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	public void setPhraseCategoryId(final int phraseCategoryId) {
		this.phraseCategoryId = phraseCategoryId;
	}

	public void setPhraseId(final int phraseId) {
		this.phraseId = phraseId;
	}

}
