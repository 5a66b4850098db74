/*
 * Reply to setting a device ID, carrying only the nullable code and error list from BaseResponse.
 */
package jp.veltevo.nengacore.retrofit.response

data class SetDeviceIdResponse(

        override var code: Int?,
        override var error: List<String>?

        ): BaseResponse
