/*
 * Adapts a friend record to the SnsFriend interface, serving the name field as the display name
 * and thumbnailUrl as the profile image URL.
 */
package jp.veltevo.nengacore.model.gson;

public class FacebookFriend implements SnsFriend {

	private String id;
	private String profileUrl;
	private String name;
	private String thumbnailUrl;
	private int rowNumber;
	private int sent;

	@Override
	public String getDisplayName() {
		return name;
	}

	@Override
	public String getId() {
		return id;
	}

	/**
	 * Same value as getDisplayName; both read the name field.
	 */
	public String getName() {
		return name;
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

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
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
