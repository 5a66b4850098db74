package jp.veltevo.nengacore.retrofit.response;

import java.util.List;

/**
 * ユーザデザイン：テキスト、写真、スタンプ情報が一括制御されているもの
 */
public interface UserDesign {

    /**
     * The ids are boxed Long values, so a design may have no id.
     */
    Long getDesignId();

    void setDesignId(Long designId);

    Long getTemplateId();

    void setTemplateId(Long templateId);

    List<UserDesignPhoto> getPhotos();

    void setPhotos(List<UserDesignPhoto> photos);

    String getPhotoProvider();

    void setPhotoProvider(String photoProvider);

    /**
     * Each object holds text, stamp, handprint and sender placement for this design.
     */
    List<UserDesignObject> getUserDesignObjects();

    void setUserDesignObjects(List<UserDesignObject> userDesignObjects);

    UserDesignPaper getPaper();

    void setPaper(UserDesignPaper paper);

}
