/*
 * Wraps a Retrofit-generated APIService in a process-wide singleton that sends the app's API calls
 * synchronously and keeps the stored account's session in step with server replies. Most public
 * methods follow the same path: prepareRequest stamps the request with the stored device ID and
 * session ID, the service call runs, and verifyResponse saves any new sid or login status before
 * throwing WebAPIException when code equals CODE_ERROR. The account is read lazily from the
 * database and cached on application.account, and writes to it are serialized on the companion's
 * lock. The companion builds the OkHttp client with its interceptors, a Gson with tolerant number,
 * boolean and date parsing, and a call adapter that runs each call immediately and returns the
 * parsed body. An instance exists only after the companion's get has been called.
 */
package jp.veltevo.nengacore.retrofit

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Base64

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.Objects
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import jp.veltevo.nengacore.retrofit.request.BasicPostRequest
import jp.veltevo.nengacore.retrofit.request.DeleteUserHandprintRequest
import jp.veltevo.nengacore.retrofit.request.DeleteUserStampRequest
import jp.veltevo.nengacore.retrofit.request.DeleteUserTemplateRequest
import jp.veltevo.nengacore.retrofit.request.FavoriteRequest
import jp.veltevo.nengacore.retrofit.request.KeepAliveRequest
import jp.veltevo.nengacore.retrofit.request.LogHomePrintRequest
import jp.veltevo.nengacore.retrofit.request.LoginCheckRequest
import jp.veltevo.nengacore.retrofit.request.NetprintServiceRequest
import jp.veltevo.nengacore.retrofit.request.PhraseListRequest
import jp.veltevo.nengacore.retrofit.request.PostcodeRequest
import jp.veltevo.nengacore.retrofit.request.PrinterRequest
import jp.veltevo.nengacore.retrofit.request.SendUserDesignRequest
import jp.veltevo.nengacore.retrofit.request.SetDeviceIdRequest
import jp.veltevo.nengacore.retrofit.request.TemplateListRequest
import jp.veltevo.nengacore.retrofit.request.TemplateRequest
import jp.veltevo.nengacore.retrofit.request.UploadDesignS3CompleteRequest
import jp.veltevo.nengacore.retrofit.request.UserForgotPasswordNotifyRequest
import jp.veltevo.nengacore.retrofit.request.UserRegistRequest
import jp.veltevo.nengacore.retrofit.request.UserTemplateRequest
import jp.veltevo.nengacore.retrofit.request.UserWithdrawalRequest
import jp.veltevo.nengacore.retrofit.response.BaseResponse
import jp.veltevo.nengacore.retrofit.response.BaseStatefulResponse
import jp.veltevo.nengacore.retrofit.response.BasicStatefulResponse
import jp.veltevo.nengacore.retrofit.response.CategoryListResponse
import jp.veltevo.nengacore.retrofit.response.CheckAppVersionAndResponse
import jp.veltevo.nengacore.retrofit.response.DeleteUserHandprintResponse
import jp.veltevo.nengacore.retrofit.response.DeleteUserStampResponse
import jp.veltevo.nengacore.retrofit.response.FavoriteResponse
import jp.veltevo.nengacore.retrofit.response.LoginCheckResponse
import jp.veltevo.nengacore.retrofit.response.NetprintServiceResponse
import jp.veltevo.nengacore.retrofit.response.NewsListResponse
import jp.veltevo.nengacore.retrofit.response.PhraseListResponse
import jp.veltevo.nengacore.retrofit.response.PostcodeResponse
import jp.veltevo.nengacore.retrofit.response.PrinterResponse
import jp.veltevo.nengacore.retrofit.response.SendUserDesignResponse
import jp.veltevo.nengacore.retrofit.response.ServiceCheckResponse
import jp.veltevo.nengacore.retrofit.response.StampListResponse
import jp.veltevo.nengacore.retrofit.response.TasteListResponse
import jp.veltevo.nengacore.retrofit.response.TemplateListResponse
import jp.veltevo.nengacore.retrofit.response.TemplateRecommendListResponse
import jp.veltevo.nengacore.retrofit.response.TemplateResponse
import jp.veltevo.nengacore.retrofit.response.UploadDesignS3CompleteResponse
import jp.veltevo.nengacore.retrofit.response.UploadDesignS3Response
import jp.veltevo.nengacore.retrofit.response.UserHandprintListResponse
import jp.veltevo.nengacore.retrofit.response.UserHandprintResponse
import jp.veltevo.nengacore.retrofit.response.UserStampListResponse
import jp.veltevo.nengacore.retrofit.response.UserStampResponse
import jp.veltevo.nengacore.retrofit.response.UserTemplateListResponse
import jp.veltevo.nengacore.retrofit.response.UserTemplateResponse
import jp.veltevo.nengacore.webapi.WebAPIException

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import okio.ByteString

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import org.json.JSONException

import unnamed.AppContext
import unnamed.AccountDao
import unnamed.AccountEntity
import unnamed.CryptoLogger
import unnamed.EntityDao
import unnamed.ErrorLogger
import unnamed.FileUtils
import unnamed.AppLog as Logger
import unnamed.Logger3
import unnamed.MainDatabaseHelper
import unnamed.Session

/**
 * Only the companion's create calls this constructor, so callers reach an instance through
 * APIClient.get; apiService is the Retrofit proxy, and its methods return parsed bodies directly
 * because SynchronousCallAdapterFactory adapts them.
 */
class APIClient private constructor(
    private val application: AppContext,
    private val apiService: APIService,
) {
    /**
     * デバイスID生成
     */
    private fun generateDeviceId(): String? {
        // If the platform lacks MD5, the exception is logged and null is returned, so
        // generateDeviceId, generateSubUpdateToken and the retry loop in registerDeviceId can all
        // receive null.
        val instance: MessageDigest = try {
            MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            CryptoLogger.logException(e)
            return null
        }

        // The current time is written as 8 big-endian bytes, and flip sets position 0 and limit 8
        // so that update reads all eight; without flip the position would sit at 8 and update
        // would hash nothing.
        val time = ByteBuffer.allocate(8)
        time.putLong(System.currentTimeMillis())
        time.flip()

        instance.update(time)

        // Sixteen random bytes are hashed after the timestamp, so two IDs generated in the same
        // millisecond still differ.
        val rand = ByteArray(16)
        val random = SecureRandom()
        random.nextBytes(rand)

        instance.update(rand)

        // An MD5 digest is 16 bytes, so the result is always 32 lowercase hex characters.
        return ByteString.of(*instance.digest()).hex()
    }

    /**
     * Queried again on every access and never cached; getAdvertisingIdInfo blocks, so keepAlive
     * and registerDeviceId must run off the main thread. Null is returned for the three caught
     * failures, and any other exception propagates to the caller.
     */
    private val advertisingId: String?
        get() {
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(application)
                return adInfo.id
            } catch (e: IOException) {
                Logger.error(TAG, e.message, e)
            } catch (e: GooglePlayServicesNotAvailableException) {
                Logger.error(TAG, e.message, e)
            } catch (e: GooglePlayServicesRepairableException) {
                Logger.error(TAG, e.message, e)
            }
            return null
        }

    /**
     * Mutates and returns the same request object. When no account is stored, the request goes out
     * without deviceid or sid, and when the account holds null values those nulls are set as they
     * are.
     */
    private fun prepareRequest(request: BasicPostRequest): BasicPostRequest {
        val account = getAccountEntity()
        if (account != null) {
            request.setDeviceid(account.deviceId)

            request.setSid(account.sessionId)
        }

        return request
    }

    /**
     * Re-reads the account from the writable database inside the lock instead of using the cached
     * copy, so concurrent writers apply one after another; if no account row exists, nothing is
     * saved and the cache is left unchanged.
     */
    private fun updateAccountEntityLoginStatus(sessionId: String?, loggedIn: Boolean) {
        synchronized(lock) {
            val db = MainDatabaseHelper.getInstance(application)
            val encryptionKeys = EntityDao.createEncryptionKeys(application)
            val writableDatabase = db.writableDatabase
            val accountDao = AccountDao(encryptionKeys)
            val account = accountDao.queryAccount(writableDatabase)
            if (account != null) {
                account.sessionId = sessionId
                account.loggedIn = loggedIn
                account.save(writableDatabase, encryptionKeys)
                application.account = account
            }
        }
    }

    /**
     * Session state is updated before the error check, so an error reply that carries a new sid
     * still records it. Example: stored sid "a" and loggedIn true, reply sid "b" with loginStatus
     * 0 and code 1, saves sid "b" with loggedIn false and then throws. When no account is stored,
     * the early return below also skips the error-code check for stateful replies.
     */
    @Throws(WebAPIException::class)
    private fun verifyResponse(response: BaseResponse) {
        // セッションIDとログイン状態を更新する
        if (response is BaseStatefulResponse) // ステートフルAPIの場合
        {
            // アカウント情報
            val account = getAccountEntity() ?: return
            // セッションID
            var sessionId = account.sessionId

            // Starts from the stored values so that a reply changing only one of the two fields
            // keeps the other as it was.
            var loggedIn = account.loggedIn
            var changed = false

            // A null or empty sid, or one equal to the stored value, leaves the session ID as it
            // is.
            if (response.sid != null && response.sid!!.isNotEmpty() && response.sid != sessionId) // 新しいセッションIDが発行された場合
            {
                sessionId = response.sid
                changed = true
            }

            // Only a real transition counts: a loginStatus that matches the current state, or any
            // value other than 0 or 1, changes nothing.
            if (response.loginStatus != null) // ログインステータスに変化があった場合
            {
                if (account.loggedIn && response.loginStatus == LOGIN_STATUS_NOT_LOGGED_IN) {
                    loggedIn = false
                    changed = true
                } else if (!account.loggedIn && response.loginStatus == LOGIN_STATUS_LOGGED_IN) {
                    loggedIn = true
                    changed = true
                }
            }

            // At most one database write happens per reply, and only when the sid or login state
            // actually changed.
            if (changed) {
                updateAccountEntityLoginStatus(sessionId, loggedIn)
            }
        }

        // Only CODE_ERROR throws; a null code, CODE_OK or any other value passes silently.
        if (response.code != null) // エラーが発生した場合
        {
            if (response.code != null && response.code == CODE_ERROR) {
                throw WebAPIException(response)
            }
        }
    }


    /**
     * カテゴリ・テンプレート一覧取得
     */
    @Throws(WebAPIException::class, IOException::class)
    fun categoryList(): CategoryListResponse? {
        // Sends no parameters, but the reply still passes through verifyResponse, so an error code
        // raises WebAPIException.
        val response = apiService.categoryList()
        verifyResponse(response)
        return response
    }

    /**
     * アプリのバージョン確認
     */
    @Throws(WebAPIException::class, IOException::class)
    fun checkAppVersionAnd(): CheckAppVersionAndResponse? {
        // Returned without verifyResponse, so an error code here neither throws nor updates
        // session state.
        return apiService.checkAppVersionAnd()
    }

    /**
     * リソース更新状況チェック(Android)
     */
    @Throws(WebAPIException::class, IOException::class)
    fun checkVersionAnd(): Session? {
        // Each of the three timestamps is parsed independently: a ParseException is logged and
        // leaves only that Session field at its default, while the others are still set. The
        // format has no time zone set, so the device default applies, unlike DateDeserializer,
        // which uses Asia/Tokyo.
        val response = apiService.checkVersionAnd()
        val session = Session()
        try {
            // バージョンを日時に変換して保存
            val categoryUpdated = response.categoryUpdated
            val templateUpdated = response.templateUpdated
            val stampUpdated = response.stampUpdated
            val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN)

            try {
                val categoryUpdatedDate = dateFormat.parse(categoryUpdated)
                session.categoryTimestamp = categoryUpdatedDate.time
            } catch (e: ParseException) {
                Logger.error(TAG, e.message, e)
            }

            try {
                val templateUpdatedDate = dateFormat.parse(templateUpdated)
                session.templateTimestamp = templateUpdatedDate.time
            } catch (e: ParseException) {
                Logger.error(TAG, e.message, e)
            }

            try {
                val stampUpdatedDate = dateFormat.parse(stampUpdated)
                session.stampTimestamp = stampUpdatedDate.time
            } catch (e: ParseException) {
                Logger.error(TAG, e.message, e)
            }

            return session
        } catch (e: JSONException) {
            // A JSONException thrown anywhere in the block makes the method return null instead of
            // a partly filled Session.
            ErrorLogger.logException(e)
        }

        return null
    }

    /**
     * 手刷削除
     */
    @Throws(WebAPIException::class, IOException::class)
    fun deleteUserHandprint(request: DeleteUserHandprintRequest): DeleteUserHandprintResponse? {
        // Shared pattern for the form-posting methods: the request is stamped with deviceid and
        // sid, flattened by toFieldMap, sent, and checked by verifyResponse before being returned.
        val response = apiService.deleteUserHandprint(prepareRequest(request).toFieldMap())
        verifyResponse(response)
        return response
    }

    /**
     * 画像削除
     */
    @Throws(WebAPIException::class, IOException::class)
    fun deleteUserStamp(request: DeleteUserStampRequest): DeleteUserStampResponse? {
        val response = apiService.deleteUserStamp(prepareRequest(request).toFieldMap())
        verifyResponse(response)
        return response
    }

    /**
     * テンプレート削除
     */
    @Throws(WebAPIException::class, IOException::class)
    fun deleteUserTemplate(request: DeleteUserTemplateRequest): BasicStatefulResponse? {
        val response = apiService.deleteUserTemplate(prepareRequest(request).toFieldMap())
        verifyResponse(response)
        return response
    }

    /**
     * ファイルダウンロード
     */
    @Throws(IOException::class)
    fun downloadFile(url: String, file: File) {
        // A null body raises IOException; a non-200 status has already raised one in the call
        // adapter. The stream is copied into the file in full before returning.
        val responseBody = apiService.get(url) ?: throw IOException()
        FileUtils.copy(responseBody.byteStream(), file)
    }

    /**
     * お気に入り
     */
    @Throws(WebAPIException::class, IOException::class)
    fun favorite(request: FavoriteRequest): FavoriteResponse? {
        val response = apiService.favorite(prepareRequest(request).toFieldMap())
        verifyResponse(response)
        return response
    }

    /**
     * UpdateTokenの生成
     * デバイスIDと同じ方法で生成
     */
    fun generateSubUpdateToken(): String? {
        // Uses the same time-plus-random MD5 scheme as device IDs, so each call yields a fresh,
        // unrelated 32-character value, or null without MD5.
        return generateDeviceId()
    }

    /**
     * 任意のURLのバイナリデータを取得
     */
    @Throws(IOException::class)
    operator fun get(url: String): InputStream? {
        // Returns the live response stream; the caller owns it and should close it so the
        // underlying connection is released.
        val responseBody = apiService.get(url) ?: throw IOException()
        return responseBody.byteStream()
    }

    fun getAccountEntity(): AccountEntity? {
        // The cache is filled lazily from the readable database; when no row exists, null is
        // stored, so the next call queries the database again.
        if (application.account == null) {
            val db = MainDatabaseHelper.getInstance(application)
            val encryptionKeys = EntityDao.createEncryptionKeys(application)
            val account: AccountEntity?
            val readableDatabase = db.readableDatabase
            val accountDao = AccountDao(encryptionKeys)
            account = accountDao.queryAccount(readableDatabase)

            application.account = account

            return account
        }

        return application.account
    }

    /**
     * 基本パラメータ取得
     */
    fun getBasicParameters(): Map<String, String?> {
        // Yields an empty map when no account is stored; otherwise both keys are present even when
        // their values are null.
        return getAccountEntity()?.let { account ->
            mapOf(
                "deviceid" to account.deviceId,
                "sid" to account.sessionId,
            )
        } ?: emptyMap()
    }

    /**
     * キープアライブ
     */
    @JvmOverloads
    @Throws(WebAPIException::class, IOException::class)
    fun keepAlive(adReferrer: String? = null): BasicStatefulResponse? {
        // device_token is always sent as null, the advertising ID is fetched fresh each time, and
        // ad_referrer is set only when one is given.
        val request = KeepAliveRequest().apply {
            setDevice_token(null)
            setAaid(advertisingId)
            adReferrer?.let { ad_referrer ->
                setAd_referrer(ad_referrer)
            }
        }
        val response = apiService.keepAlive(prepareRequest(request).toFieldMap())
        verifyResponse(response)
        return response
    }

    /**
     * ホームプリントログ
     */
    @Throws(WebAPIException::class, IOException::class)
    fun logHomePrint(request: LogHomePrintRequest): BasicStatefulResponse? {
        val response = apiService.logHomePrint(prepareRequest(request).toFieldMap())
        verifyResponse(response)
        return response
    }

    /**
     * ログインチェック
     */
    @Throws(WebAPIException::class, IOException::class)
    fun loginCheck(request: LoginCheckRequest): LoginCheckResponse? {
        val response = apiService.loginCheck(prepareRequest(request).toFieldMap())
        verifyResponse(response)
        return response
    }

    /**
     * ログアウト
     */
    @Throws(WebAPIException::class, IOException::class)
    fun logout(): BasicStatefulResponse? {
        // Sends only deviceid and sid; the stored login state changes only if the reply carries a
        // loginStatus of 0 through verifyResponse.
        val response = apiService.logout(
            prepareRequest(BasicPostRequest()).toFieldMap(),
        )
        verifyResponse(response)
        return response
    }

    /**
     * プリントサービス
     */
    @Throws(WebAPIException::class, IOException::class)
    fun netprintService(request: NetprintServiceRequest): NetprintServiceResponse? {
        val response = apiService.netprintService(prepareRequest(request).toFieldMap())
        verifyResponse(response)
        return response
    }

    /**
     * お知らせ一覧
     */
    @Throws(WebAPIException::class, IOException::class)
    fun newsList(): NewsListResponse? {
        val response = apiService.newsList()
        verifyResponse(response)
        return response
    }

    /**
     * メッセージ一覧取得(Android)
     */
    @Throws(WebAPIException::class, IOException::class)
    fun phraseList(request: PhraseListRequest): PhraseListResponse? {
        val response = apiService.phraseList(prepareRequest(request).toFieldMap())
        verifyResponse(response)
        return response
    }

    /**
     * 郵便番号リスト(Android)
     */
    @Throws(WebAPIException::class, IOException::class)
    fun postcode(request: PostcodeRequest): PostcodeResponse? {
        val response = apiService.postcode(prepareRequest(request).toFieldMap())
        verifyResponse(response)
        return response
    }

    /**
     * プリンター情報
     */
    @Throws(WebAPIException::class, IOException::class)
    fun printer(request: PrinterRequest): PrinterResponse? {
        val response = apiService.printer(prepareRequest(request).toFieldMap())
        verifyResponse(response)
        return response
    }

    @Throws(IOException::class)
    fun putS3(url: String, key: String, file: File) {
        // The file is sent with an application/json media type whatever its content, and the reply
        // is neither returned nor verified.
        val requestFile = file.asRequestBody("application/json".toMediaType())
        apiService.putS3(url, key, requestFile)
    }

    /**
     * デバイスIDの生成
     */
    @Throws(WebAPIException::class, IOException::class)
    fun registerDeviceId(getID: String?, subUpdateToken: String, adReferrer: String? = null): String? {
        // A non-empty given ID is tried first; each failed attempt replaces it with a newly
        // generated one, for at most 10 attempts (i from 0 to 9). Example: replies with code 1, 1,
        // 1, then 0 return the third generated ID. This call bypasses prepareRequest and
        // verifyResponse, so no sid is sent and no session is saved.
        var deviceId: String? = getID
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = generateDeviceId()
        }
        // 登録に失敗した場合、IDを再生成してリトライする
        for (i in 0..9) {
            val request = SetDeviceIdRequest().apply {
                setDeviceid(deviceId)
                setSub_update_token(subUpdateToken)
                setOs("ANDROID")
                setVersion(Build.VERSION.SDK_INT.toString())
                setDevicename(Build.MODEL)
                setAaid(advertisingId)
                setAd_referrer(adReferrer)
            }
            // A non-200 status throws IOException from the call adapter here and ends the retries
            // immediately; only replies with status 200 and a code other than CODE_OK lead to
            // another attempt.
            val response = apiService.setDeviceId(request.toFieldMap())
            // 生成成功
            if (response.code != null) {
                if (response.code!! == CODE_OK) {
                    return deviceId
                }
            }
            deviceId = generateDeviceId()
        }
        // Reached after ten consecutive replies without CODE_OK.
        throw IOException()
    }

    /**
     * 注文・レイアウトデータ送信(Android)
     */
    @Throws(WebAPIException::class, IOException::class)
    fun sendUserDesign(request: SendUserDesignRequest): SendUserDesignResponse? {
        val response = apiService.sendUserDesign(prepareRequest(request).toFieldMap())
        verifyResponse(response)
        return response
    }

    /**
     * サーバー状態チェック
     */
    @Throws(IOException::class)
    fun serviceCheck(): ServiceCheckResponse? {
        // Not passed through verifyResponse, so the caller must inspect the reply itself.
        return apiService.serviceCheck()
    }

    /**
     * スタンプ一覧取得
     */
    @Throws(WebAPIException::class, IOException::class)
    fun stampList(): StampListResponse? {
        val response = apiService.stampList()
        verifyResponse(response)
        return response
    }

    /**
     * テイスト一覧取得
     */
    @Throws(WebAPIException::class, IOException::class)
    fun tasteList(): TasteListResponse? {
        // Sends only the basic deviceid and sid parameters.
        val request = prepareRequest(BasicPostRequest())
        val response = apiService.tasteList(request.toFieldMap())
        verifyResponse(response)
        return response
    }

    /**
     * テンプレートデータ取得(Android)
     */
    @Throws(WebAPIException::class, IOException::class)
    fun template(request: TemplateRequest): TemplateResponse? {
        val response = apiService.template(prepareRequest(request).toFieldMap())
        verifyResponse(response)
        return response
    }

    /**
     * テンプレート一覧取得(Android)
     */
    @Throws(WebAPIException::class, IOException::class)
    fun templateList(request: TemplateListRequest): TemplateListResponse? {
        val response = apiService.templateList(prepareRequest(request).toFieldMap())
        verifyResponse(response)
        return response
    }

    /**
     * おすすめテンプレート一覧取得
     */
    @Throws(WebAPIException::class, IOException::class)
    fun templateRecommendList(): TemplateRecommendListResponse? {
        val request = prepareRequest(BasicPostRequest())
        val response = apiService.templateRecommendList(request.toFieldMap())
        verifyResponse(response)
        return response
    }

    /**
     * Requires a stored account row; with none, the !! throws NullPointerException. Holds the same
     * lock as updateAccountEntityLoginStatus so the two writers cannot interleave.
     */
    fun updateSessionId(sessionId: String?) {
        synchronized(lock) {
            val db = MainDatabaseHelper.getInstance(application)
            val encryptionKeys = EntityDao.createEncryptionKeys(application)
            val writableDatabase = db.writableDatabase
            val accountDao = AccountDao(encryptionKeys)
            val account = accountDao.queryAccount(writableDatabase)
            account!!.sessionId = sessionId
            account.save(writableDatabase, encryptionKeys)
            application.account = account
        }
    }

    /**
     * 注文・レイアウトデータアップロード（S3）
     */
    @Throws(WebAPIException::class, IOException::class)
    fun uploadDesignS3(file: File): UploadDesignS3Response? {
        // The body is the raw file, so no deviceid or sid is attached, but the reply is still
        // verified.
        val requestFile = file.asRequestBody("application/json".toMediaType())
        val response = apiService.uploadDesignS3(requestFile)
        verifyResponse(response)
        return response
    }

    /**
     * 注文・レイアウトデータ保存完了（S3)
     */
    @Throws(WebAPIException::class, IOException::class)
    fun uploadDesignS3Complete(request: UploadDesignS3CompleteRequest): UploadDesignS3CompleteResponse? {
        val response = apiService.uploadDesignS3Complete(prepareRequest(request).toFieldMap())
        verifyResponse(response)
        return response
    }

    /**
     * パスワードリマインダーメール送信
     */
    @Throws(WebAPIException::class, IOException::class)
    fun userForgotPasswordNotify(request: UserForgotPasswordNotifyRequest): BasicStatefulResponse? {
        val response = apiService.userForgotPasswordNotify(prepareRequest(request).toFieldMap())
        verifyResponse(response)
        return response
    }

    /**
     * 手刷登録
     */
    @Throws(WebAPIException::class, IOException::class)
    fun userHandprint(file: File): UserHandprintResponse? {
        // Same file-body path as uploadDesignS3: no session parameters, reply verified.
        val requestFile = file.asRequestBody("application/json".toMediaType())
        val response = apiService.userHandprint(requestFile)
        verifyResponse(response)
        return response
    }

    /**
     * 手刷一覧
     */
    @Throws(WebAPIException::class, IOException::class)
    fun userHandprintList(): UserHandprintListResponse? {
        val response = apiService.userHandprintList(prepareRequest(BasicPostRequest()).toFieldMap())
        verifyResponse(response)
        return response
    }

    /**
     *  会員登録
     */
    @Throws(WebAPIException::class, IOException::class)
    fun userRegist(request: UserRegistRequest): BasicStatefulResponse? {
        val response = apiService.userRegist(prepareRequest(request).toFieldMap())
        verifyResponse(response)
        return response
    }

    /**
     *画像登録
     */
    @Throws(WebAPIException::class, IOException::class)
    fun userStamp(file: File): UserStampResponse? {
        // Same file-body path as userHandprint, using the stamp endpoint.
        val requestFile = file.asRequestBody("application/json".toMediaType())
        val response = apiService.userStamp(requestFile)
        verifyResponse(response)
        return response
    }

    /**
     *画像一覧
     */
    @Throws(WebAPIException::class, IOException::class)
    fun userStampList(): UserStampListResponse? {
        val response = apiService.userStampList(prepareRequest(BasicPostRequest()).toFieldMap())
        verifyResponse(response)
        return response
    }

    /**
     * user_template
     */
    @Throws(WebAPIException::class, IOException::class)
    fun userTemplate(request: UserTemplateRequest): UserTemplateResponse? {
        val response = apiService.userTemplate(prepareRequest(request).toFieldMap())
        verifyResponse(response)
        return response
    }

    /**
     * テンプレート一覧
     */
    @Throws(WebAPIException::class, IOException::class)
    fun userTemplateList(): UserTemplateListResponse? {
        val response = apiService.userTemplateList(prepareRequest(BasicPostRequest()).toFieldMap())
        verifyResponse(response)
        return response
    }

    /**
     * 会員退会
     */
    @Throws(WebAPIException::class, IOException::class)
    fun userWithdrawal(request: UserWithdrawalRequest): BasicStatefulResponse? {
        val response = apiService.userWithdrawal(prepareRequest(request).toFieldMap())
        verifyResponse(response)
        return response
    }

    /**
     * Adds Basic credentials only to requests whose full URL starts with the authentication base
     * URL, compared case-sensitively, so other hosts never receive them.
     */
    class BasicAuthenticationHeaderInterceptor(val apiConfig: APIConfig) : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request()
            if (request.url.toString().startsWith(apiConfig.getAuthenticationBaseUrl(), false)) {
                val user = apiConfig.getBasicAuthenticationUser()
                val password = apiConfig.getBasicAuthenticationPassword()
                val credential = "$user:$password"
                // NO_WRAP keeps the value on one line, and NO_PADDING drops trailing '=': user "u"
                // with password "p" gives "u:p" and then "dTpw", while "u:" would give "dTo"
                // instead of "dTo=".
                val encoded = Base64.encodeToString(
                    credential.toByteArray(Charsets.UTF_8),
                    Base64.NO_WRAP or Base64.NO_PADDING,
                )
                // The header is appended with add, so an Authorization header already on the
                // request stays alongside the new one.
                val headers = request.headers.newBuilder().add("Authorization", "Basic $encoded").build()
                request = request.newBuilder().headers(headers).build()
            }
            return chain.proceed(request)
        }
    }

    /**
     * Accepts numeric and textual flags: "1" or true gives true, "0" or false gives false, and a
     * missing, null, object or array value gives false. Any other primitive, such as 2 or 1.0
     * (read as "1.0"), throws JsonParseException and fails the whole parse.
     */
    class BooleanDeserializer : JsonDeserializer<Boolean> {
        override fun deserialize(
            element: JsonElement?,
            type: Type?,
            context: JsonDeserializationContext?,
        ): Boolean {
            if (element == null) {
                return false
            }

            if (element.isJsonNull || !element.isJsonPrimitive) {
                return false
            }

            val primitive = element.asString
            return when (primitive) {
                "1", "true" -> true
                "0", "false" -> false
                else -> throw JsonParseException("value can't parse boolean '$primitive'")
            }
        }
    }

    /**
     * Unparseable or empty values become null rather than failing the whole response; both
     * patterns are read as Asia/Tokyo time.
     */
    class DateDeserializer : JsonDeserializer<Date> {
        val dateTimeFormat: SimpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN)
        val dateFormat: SimpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN)

        init {
            // Without these settings, parsing would use the device's time zone and shift the
            // resulting instant.
            dateTimeFormat.timeZone = TimeZone.getTimeZone("Asia/Tokyo")
            dateFormat.timeZone = TimeZone.getTimeZone("Asia/Tokyo")
        }

        override fun deserialize(
            element: JsonElement?,
            type: Type?,
            context: JsonDeserializationContext?,
        ): Date? {
            if (element == null) {
                return null
            }

            if (element.isJsonNull || !element.isJsonPrimitive) {
                return null
            }

            val primitive = element.asString
            if (primitive.isEmpty()) {
                return null
            }

            try {
                // 10文字なら日付のみ、それ以外は日時として解析
                if (primitive.length == 10) {
                    // A value of exactly ten characters is read as midnight Tokyo time on that
                    // day. Each format is locked on its own because SimpleDateFormat keeps mutable
                    // state and Gson reuses one deserializer instance across threads.
                    return synchronized(dateFormat) { dateFormat.parse(primitive) }
                }

                // Any other length goes to the date-time pattern; a date written with one-digit
                // month or day is shorter than ten characters, so it lands here, fails to parse
                // and becomes null.
                return synchronized(dateTimeFormat) { dateTimeFormat.parse(primitive) }
            } catch (e: ParseException) {
                return null
            } catch (e: NumberFormatException) {
                return null
            } catch (e: ArrayIndexOutOfBoundsException) {
                return null
            }
        }
    }

    /**
     * Registered for the boxed Integer type. nextString accepts both JSON strings and numbers, so
     * "12" and 12 both become 12, while "" and JSON null become null; "1.5" or "abc" throws
     * NumberFormatException from toInt.
     */
    class IntTypeAdapter : TypeAdapter<Int?>() {
        @Throws(IOException::class)
        override fun read(reader: JsonReader?): Int? {
            // The null token must be consumed with nextNull, or the reader would stay positioned
            // on it and the next read would fail.
            if (reader != null && reader.peek() === JsonToken.NULL) {
                reader.nextNull()
                return null
            }

            val stringValue = reader?.nextString() ?: return null
            if (stringValue == "") {
                return null
            }

            return stringValue.toInt()
        }

        @Throws(IOException::class)
        override fun write(writer: JsonWriter?, value: Int?) {
            // Writes JSON null for a null value and a plain number otherwise, so values written
            // here are read back the same way.
            if (value == null) {
                writer?.nullValue()
                return
            }
            writer?.value(value)
        }
    }

    /**
     * Same rules as IntTypeAdapter for the boxed Long type; a value outside the Long range, such
     * as 9223372036854775808, throws NumberFormatException.
     */
    class LongTypeAdapter : TypeAdapter<Long?>() {
        @Throws(IOException::class)
        override fun read(reader: JsonReader?): Long? {
            if (reader != null && reader.peek() === JsonToken.NULL) {
                reader.nextNull()
                return null
            }

            val stringValue = reader?.nextString() ?: return null
            if (stringValue == "") {
                return null
            }

            return stringValue.toLong()
        }

        @Throws(IOException::class)
        override fun write(writer: JsonWriter?, value: Long?) {
            if (value == null) {
                writer?.nullValue()
                return
            }
            writer?.value(value)
        }
    }

    /**
     * Uses header rather than add, so any User-Agent already on the request is replaced, not
     * duplicated.
     */
    class UserAgentHeaderInterceptor(val userAgent: String) : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest = chain.request()
            val requestWithUserAgent = originalRequest.newBuilder()
                .header("User-Agent", userAgent)
                .build()
            return chain.proceed(requestWithUserAgent)
        }
    }

    companion object {
        private const val TAG = "APIClient"

        /**
         * registerDeviceId treats CODE_OK as success, and verifyResponse throws only on
         * CODE_ERROR; any other code counts as neither.
         */
        const val CODE_OK = 0
        const val CODE_ERROR = 1

        /**
         * Compared with the loginStatus of stateful replies in verifyResponse.
         */
        const val LOGIN_STATUS_LOGGED_IN = 1
        const val LOGIN_STATUS_NOT_LOGGED_IN = 0

        const val SESSION_STATUS_OK = 0
        const val SESSION_STATUS_TIMEOUT = 1

        /**
         * Shared by every instance, so account writes stay serialized even after destroy creates a
         * new client.
         */
        private val lock = Any()

        /**
         * Held until destroy clears it; get rebuilds it on the next call.
         */
        private var apiClient: APIClient? = null

        /**
         * Returns null when the base URL's path does not end in "/": a path of /api gives segments
         * [api] and is rejected, while /api/ gives [api, ""] and is accepted. A bare host has the
         * segments [""] and passes.
         */
        private fun create(appContext: AppContext, apiConfig: APIConfig): APIClient? {
            val httpClient: OkHttpClient = createHttpClient(apiConfig, appContext)

            val converterFactories: MutableList<Converter.Factory> = mutableListOf()
            val callAdapterFactories: MutableList<CallAdapter.Factory> = mutableListOf()
            val baseUrl: String? = apiConfig.getBaseUrl()
            Objects.requireNonNull(baseUrl, "baseUrl == null")

            // toHttpUrl throws IllegalArgumentException for a malformed URL, so a bad config fails
            // here rather than returning null.
            val parsed: HttpUrl = baseUrl!!.toHttpUrl()
            Objects.requireNonNull(parsed, "baseUrl == null")

            val segments = parsed.pathSegments
            if ("" != segments[segments.size - 1]) {
                CryptoLogger.logUrlError(parsed, "baseUrl must end in /: ")
                return null
            }
            Objects.requireNonNull(httpClient, "client == null")

            // This factory is consulted before Retrofit's default adapters, so every service
            // method whose return type is not Call is executed synchronously.
            callAdapterFactories.add(SynchronousCallAdapterFactory())
            val gson = createGson()
            if (gson == null) {
                ErrorLogger.logMessage("gson == null")
                return null
            }

            converterFactories.add(GsonConverterFactory.create(gson))

            // Retrofit puts its built-in converters before these factories and the platform's
            // default call adapters after them, and checks that APIService is an interface without
            // type parameters.
            val retrofit = Retrofit.Builder()
                .client(httpClient)
                .baseUrl(parsed)
                .apply { converterFactories.forEach { addConverterFactory(it) } }
                .apply { callAdapterFactories.forEach { addCallAdapterFactory(it) } }
                .build()

            val serviceInstance = retrofit.create(APIService::class.java)
            return APIClient(appContext, serviceInstance)
        }

        /**
         * LOWER_CASE_WITH_UNDERSCORES maps a field such as loginStatus to the JSON key
         * login_status. Dates, Int and Long values are handled by the adapters below instead of
         * Gson's defaults.
         */
        private fun createGson(): Gson {
            return GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Date::class.java, DateDeserializer())
                .registerTypeAdapter(Boolean::class.java, BooleanDeserializer())
                .registerTypeAdapter(Int::class.javaObjectType, IntTypeAdapter())
                .registerTypeAdapter(Long::class.javaObjectType, LongTypeAdapter())
                .create()
        }

        /**
         * A missing package or a null versionName yields null, which String.format then prints as
         * "null" in the User-Agent.
         */
        private fun getAppVersionName(context: Context): String? {
            try {
                val pm = context.packageManager
                val packageInfo = pm.getPackageInfo(context.packageName, 0)
                return packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                return null
            }
        }

        @JvmStatic
        fun createHttpClient(apiConfig: APIConfig, appContext: AppContext? = null): OkHttpClient {
            val builder = OkHttpClient.Builder()

            // ex: NN-app-android/6.0.0 (SC-01H; ANDROID-23)
            if (appContext != null) {
                val userAgent = String.format(
                    "NN-app-android/%s (%s; ANDROID-%d)",
                    getAppVersionName(appContext),
                    Build.MODEL,
                    Build.VERSION.SDK_INT,
                )
                builder.addInterceptor(UserAgentHeaderInterceptor(userAgent))
            }

            if (apiConfig.isBasicAuthenticationEnabled()) {
                builder.addInterceptor(BasicAuthenticationHeaderInterceptor(apiConfig))
            }

            val loggingInterceptor = HttpLoggingInterceptor()
            if (apiConfig.isEnableLogging()) {
                // BODY logs full request and response bodies; NONE keeps the interceptor in place
                // but logs nothing.
                loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            } else {
                loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
            }
            // 認証情報をログに出さない
            loggingInterceptor.redactHeader("Authorization")
            builder.addInterceptor(loggingInterceptor)

            // タイムアウト
            val timeoutMilliseconds: Long = 60 * 1000 // 60 seconds
            // Read, connect and write each allow 60000 ms; exceeding any of them throws an
            // IOException from the call.
            builder
                .readTimeout(timeoutMilliseconds, TimeUnit.MILLISECONDS)
                .connectTimeout(timeoutMilliseconds, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMilliseconds, TimeUnit.MILLISECONDS)

            return builder.build()
        }

        @JvmStatic
        fun destroy() {
            // The next get builds a new client, using whatever apiConfig is passed at that time.
            apiClient = null
        }

        /**
         * 通信クライアントを取得
         *
         * @param appContext アプリコンテキスト
         * @param apiConfig API設定
         */
        @JvmStatic
        operator fun get(appContext: AppContext, apiConfig: APIConfig): APIClient {
            // apiConfig is used only when no client exists; later calls ignore it until destroy.
            // If create returns null, the !! throws NullPointerException and the next call tries
            // to build the client again.
            if (apiClient == null) {
                apiClient = create(appContext, apiConfig)
            }
            return apiClient!!
        }

        /**
         * Declines return types whose name starts with retrofit2.Call, leaving them to Retrofit's
         * default adapter; every other type is executed immediately on the calling thread.
         */
        class SynchronousCallAdapterFactory : CallAdapter.Factory() {
            override fun get(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
                val typeStr = type.toString()
                if (typeStr.startsWith(
                        "retrofit2.Call",
                    )
                ) // ex: retrofit2.Call<java.lang.String>
                {
                    return null
                }
                return object : CallAdapter<Any, Any?> {
                    override fun adapt(call: Call<Any>): Any? {
                        val response = call.execute()
                        // Only exactly 200 succeeds, so 201 or 204 also throw; the exception
                        // message is the error body text, or null when there is none.
                        if (response.raw().code != 200) {
                            throw IOException(response.errorBody()?.string())
                        }
                        // The body may be null even with status 200, which is why the client
                        // methods declare nullable returns.
                        return response.body()
                    }

                    override fun responseType(): Type {
                        // Reporting the declared return type makes the Gson converter parse the
                        // body straight into that response class.
                        return type
                    }
                }
            }
        }
    }
}
