/*
 * Holds one presentation entry that Gson maps to and from JSON, with a numeric id and four
 * strings: name, filter, filter type and image path, each exposed by a plain getter and setter.
 */
package jp.veltevo.nengacore.model.gson;

import com.google.gson.annotations.SerializedName;

public class Presentation {
	/**
	 * Gson fills this field only from a key spelled exactly as in the annotation; if the key is
	 * absent, the id stays 0.
	 */
	@SerializedName("presentaion_id")
	private int presentaionId;

	@SerializedName("name")
	private String name;

	@SerializedName("filter")
	private String filter;

	@SerializedName("filter_type")
	private String filterType;

	@SerializedName("image_path")
	private String imagePath;

	public String getFilter() {
		return filter;
	}

	public String getFilterType() {
		return filterType;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getName() {
		return name;
	}

	public int getPresentaionId() {
		return presentaionId;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPresentaionId(int presentaionId) {
		this.presentaionId = presentaionId;
	}
}
