/*
 * Describes a saved design as nullable properties: its ids, photos with their provider, design
 * objects and paper.
 */
package jp.veltevo.nengacore.retrofit.response

import jp.veltevo.nengacore.model.gson.UserDesignPaper

/**
 * ユーザデザイン：テキスト、写真、スタンプ情報が一括制御されているもの
 */
interface UserDesign {

    var designId: Long?

    var templateId: Long?

    var photos: List<UserDesignPhoto>?

    var photoProvider: String?

    var userDesignObjects: List<UserDesignObject>?

    var paper: UserDesignPaper?

}
