/*
 * Adapts a friend record to the SnsFriend interface, keeping its own displayName field and serving
 * thumbnailUrl as the profile image URL.
 */
package jp.veltevo.nengacore.model.gson;

public class MixiFriend implements SnsFriend {
	
	private String id;
	private String profileUrl;
	private String displayName;
	private String thumbnailUrl;
	private int rowNumber;
	private int sent;

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getProfileImageUrl() {
		return thumbnailUrl;
	}

	@Override
	public String getProfileUrl() {
		return profileUrl;
	}

	@Override
	public int getRowNumber() {
		return rowNumber;
	}

	@Override
	public int getSent() {
		return sent;
	}

	/**
	 * Returns the same field as getProfileImageUrl, so setting thumbnailUrl changes both.
	 */
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setProfileUrl(String profileUrl) {
		this.profileUrl = profileUrl;
	}

	@Override
	public void setRowNumber(int rowNumber) {
		this.rowNumber = rowNumber;
	}

	public void setSent(int sent) {
		this.sent = sent;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

}
