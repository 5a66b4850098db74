/*
 * Carries a service status and message, both nullable, without the code and error fields that
 * BaseResponse carries.
 */
package jp.veltevo.nengacore.retrofit.response

data class ServiceCheckResponse
(
        var serviceStatus: Int?, //サービスステータス

        var message: String?
)
