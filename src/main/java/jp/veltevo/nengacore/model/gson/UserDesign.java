/*
 * Gson-mapped user design holding its template id, a list of placed design objects, the paper
 * setting and a list of photos.
 */
package jp.veltevo.nengacore.model.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserDesign {

    private long designId;

    @SerializedName("template_id")
    private long templateId;

    /**
     * The lists stay null when the JSON lacks their key; none of the getters here replace null
     * with an empty list.
     */
    @SerializedName("user_design_objects")
    private List<UserDesignObject> userDesignObjects;

    @SerializedName("paper")
    private UserDesignPaper userDesignPaper;

    @SerializedName("photos")
    private List<UserDesignPhoto> userDesignPhotos;

    public long getDesignId() {
        return designId;
    }

    public long getTemplateId() {
        return templateId;
    }

    public List<UserDesignObject> getUserDesignObjects() {
        return userDesignObjects;
    }

    public UserDesignPaper getUserDesignPaper() {
        return userDesignPaper;
    }

    public List<UserDesignPhoto> getUserDesignPhotos() {
        return userDesignPhotos;
    }

    public void setDesignId(long designId) {
        this.designId = designId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public void setUserDesignObjects(List<UserDesignObject> userDesignObjects) {
        this.userDesignObjects = userDesignObjects;
    }

    public void setUserDesignPaper(UserDesignPaper userDesignPaper) {
        this.userDesignPaper = userDesignPaper;
    }

    public void setUserDesignPhotos(List<UserDesignPhoto> userDesignPhotos) {
        this.userDesignPhotos = userDesignPhotos;
    }

}
