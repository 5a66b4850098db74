package jp.veltevo.nengacore.model.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One scan history row as read by Gson. Its serialVersionUID is fixed at 1, so serialized copies
 * stay readable only while the field set stays compatible.
 */
public class ScanHistory implements Serializable {
	@SuppressWarnings("unused")
	private static final long serialVersionUID = 1L;
	
	@SerializedName("file_id")
	private int fileId;
	
	@SerializedName("file_url")
	private String fileUrl;
	
	/**
	 * The send date stays a String and is never parsed here, so its format is whatever the JSON
	 * carries.
	 */
	@SerializedName("send_date")
	private String sendDate;
	
	/**
	 * Gson leaves this at 0 when the key is absent, and statusMessage stays null.
	 */
	@SerializedName("status_code")
	private int statusCode;
	
	@SerializedName("status_message")
	private String statusMessage;

	/**
	 * @return the fileId
	 */
	public int getFileId() {
		return fileId;
	}

	/**
	 * @return the fileUrl
	 */
	public String getFileUrl() {
		return fileUrl;
	}

	/**
	 * @return the sendDate
	 */
	public String getSendDate() {
		return sendDate;
	}

	/**
	 * @return the statusCode
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * @return the statusMessage
	 */
	public String getStatusMessage() {
		return statusMessage;
	}

	/**
	 * @param fileId the fileId to set
	 */
	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	/**
	 * @param fileUrl the fileUrl to set
	 */
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	/**
	 * @param sendDate the sendDate to set
	 */
	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	/**
	 * @param statusCode the statusCode to set
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * @param statusMessage the statusMessage to set
	 */
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

}
