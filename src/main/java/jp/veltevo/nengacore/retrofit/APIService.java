/*
 * Declares the server endpoints as a Retrofit interface in which each method is one HTTP request.
 * Methods return the decoded response type directly rather than a Call, so the Retrofit instance
 * needs a call adapter that runs the request and returns its body. Paths such as "login_check.php"
 * resolve against the base URL. Most calls POST a form-encoded field map. userStamp and
 * userHandprint post JSON with a fixed Content-Type header. firebaseServiceStatus, get and putS3
 * take a full URL through @Url, and putS3 sets Content-Type on each call.
 */
package jp.veltevo.nengacore.retrofit;

import java.io.IOException;
import java.util.Map;

import jp.veltevo.nengacore.retrofit.response.BasicStatefulResponse;
import jp.veltevo.nengacore.retrofit.response.CategoryListResponse;
import jp.veltevo.nengacore.retrofit.response.CheckAppVersionAndResponse;
import jp.veltevo.nengacore.retrofit.response.CheckVersionAndResponse;
import jp.veltevo.nengacore.retrofit.response.DeleteUserHandprintResponse;
import jp.veltevo.nengacore.retrofit.response.DeleteUserStampResponse;
import jp.veltevo.nengacore.retrofit.response.FavoriteResponse;
import jp.veltevo.nengacore.retrofit.response.FirebaseServiceStatusResponse;
import jp.veltevo.nengacore.retrofit.response.LoginCheckResponse;
import jp.veltevo.nengacore.retrofit.response.NetprintServiceResponse;
import jp.veltevo.nengacore.retrofit.response.NewsListResponse;
import jp.veltevo.nengacore.retrofit.response.PhraseListResponse;
import jp.veltevo.nengacore.retrofit.response.PostcodeResponse;
import jp.veltevo.nengacore.retrofit.response.PrinterResponse;
import jp.veltevo.nengacore.retrofit.response.SendUserDesignResponse;
import jp.veltevo.nengacore.retrofit.response.ServiceCheckResponse;
import jp.veltevo.nengacore.retrofit.response.SetDeviceIdResponse;
import jp.veltevo.nengacore.retrofit.response.StampListResponse;
import jp.veltevo.nengacore.retrofit.response.TasteListResponse;
import jp.veltevo.nengacore.retrofit.response.TemplateListResponse;
import jp.veltevo.nengacore.retrofit.response.TemplateRecommendListResponse;
import jp.veltevo.nengacore.retrofit.response.TemplateResponse;
import jp.veltevo.nengacore.retrofit.response.UploadDesignS3CompleteResponse;
import jp.veltevo.nengacore.retrofit.response.UploadDesignS3Response;
import jp.veltevo.nengacore.retrofit.response.UserHandprintListResponse;
import jp.veltevo.nengacore.retrofit.response.UserHandprintResponse;
import jp.veltevo.nengacore.retrofit.response.UserStampListResponse;
import jp.veltevo.nengacore.retrofit.response.UserStampResponse;
import jp.veltevo.nengacore.retrofit.response.UserTemplateListResponse;
import jp.veltevo.nengacore.retrofit.response.UserTemplateResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

/**
 * Retrofitのインターフェース定義
 */
public interface APIService {

	/** ユーザ登録 */
	@FormUrlEncoded
	@POST("user_regist.php")
	BasicStatefulResponse userRegist(@FieldMap Map<String, String> params)
			throws IOException;

	/** ログインチェック */
	@FormUrlEncoded
	@POST("login_check.php")
	LoginCheckResponse loginCheck(@FieldMap Map<String, String> params)
			throws IOException;

	/** ログアウト */
	@FormUrlEncoded
	@POST("logout.php")
	BasicStatefulResponse logout(@FieldMap Map<String, String> params)
			throws IOException;

	/** 郵便番号検索 */
	@FormUrlEncoded
	@POST("postcode.php")
	PostcodeResponse postcode(@FieldMap Map<String, String> params)
			throws IOException;

	/** ヘルスチェック */
	@GET("servicecheck.php")
	ServiceCheckResponse serviceCheck() throws IOException;

	/** ヘルスチェック */
	@GET
	FirebaseServiceStatusResponse firebaseServiceStatus(@Url String url)
			throws IOException;

	/** テンプレートリスト取得 */
	@FormUrlEncoded
	@POST("template_list.php")
	TemplateListResponse templateList(@FieldMap Map<String, String> params)
			throws IOException;

	/** おすすめテンプレートリスト取得 */
	@FormUrlEncoded
	@POST("template_recommend_list.php")
	TemplateRecommendListResponse templateRecommendList(
			@FieldMap Map<String, String> params) throws IOException;

	/** カテゴリリスト取得 */
	@GET("category_list.php")
	CategoryListResponse categoryList() throws IOException;

	/** スタンプリスト取得 */
	@GET("stamp_list.php")
	StampListResponse stampList() throws IOException;

	/** ニュースリスト取得 */
	@GET("news_list.php")
	NewsListResponse newsList() throws IOException;

	/** デバイスID登録 */
	@FormUrlEncoded
	@POST("set_deviceid.php")
	SetDeviceIdResponse setDeviceId(@FieldMap Map<String, String> params)
			throws IOException;

	/** 文例リスト取得 */
	@FormUrlEncoded
	@POST("phrase_list.php")
	PhraseListResponse phraseList(@FieldMap Map<String, String> params)
			throws IOException;

	/** テイストリスト取得 */
	@FormUrlEncoded
	@POST("taste_list.php")
	TasteListResponse tasteList(@FieldMap Map<String, String> params)
			throws IOException;

	/** テンプレート詳細取得 */
	@FormUrlEncoded
	@POST("template.php")
	TemplateResponse template(@FieldMap Map<String, String> params)
			throws IOException;

	/** キープアライブ */
	@FormUrlEncoded
	@POST("keep_alive.php")
	BasicStatefulResponse keepAlive(@FieldMap Map<String, String> params)
			throws IOException;

	/** ユーザテンプレートのお気に入り登録 */
	@FormUrlEncoded
	@POST("favorite.php")
	FavoriteResponse favorite(@FieldMap Map<String, String> params)
			throws IOException;

	/** ユーザテンプレートの登録 */
	@FormUrlEncoded
	@POST("user_template.php")
	UserTemplateResponse userTemplate(@FieldMap Map<String, String> params)
			throws IOException;

	/** ユーザーテンプレートリスト取得 */
	@FormUrlEncoded
	@POST("user_template_list.php")
	UserTemplateListResponse userTemplateList(
			@FieldMap Map<String, String> params) throws IOException;

	/** ユーザーテンプレート削除 */
	@FormUrlEncoded
	@POST("delete_user_template.php")
	BasicStatefulResponse deleteUserTemplate(
			@FieldMap Map<String, String> params) throws IOException;

	/** アプリバージョンチェック */
	@GET("check_app_version_and.php")
	CheckAppVersionAndResponse checkAppVersionAnd() throws IOException;

	/** テンプレートバージョンチェック */
	@GET("check_version_and.php")
	CheckVersionAndResponse checkVersionAnd() throws IOException;

	/** 自分で印刷ログ */
	@FormUrlEncoded
	@POST("log_home_print.php")
	BasicStatefulResponse logHomePrint(@FieldMap Map<String, String> params)
			throws IOException;

	/** ユーザー印形(スタンプ)登録 */
	@POST("user_stamp.php")
	@Headers("Content-Type: application/json")
	UserStampResponse userStamp(@Body RequestBody payload) throws IOException;

	/** ユーザー印形(スタンプ)リスト取得 */
	@FormUrlEncoded
	@POST("user_stamp_list.php")
	UserStampListResponse userStampList(@FieldMap Map<String, String> params)
			throws IOException;

	/** ユーザー手形登録 */
	@POST("user_handprint.php")
	@Headers("Content-Type: application/json")
	UserHandprintResponse userHandprint(@Body RequestBody payload)
			throws IOException;

	/** ユーザー手形リスト取得 */
	@FormUrlEncoded
	@POST("user_handprint_list.php")
	UserHandprintListResponse userHandprintList(@FieldMap Map<String, String> params)
			throws IOException;

	/**
	 * Fetches any URL and returns the raw ResponseBody without conversion. An absolute URL
	 * bypasses the base URL, while a relative one resolves against it. Because the return type is
	 * ResponseBody, Retrofit skips the JSON converter, so this suits binary or non-JSON downloads.
	 * The caller owns the body and must close it, for example with try-with-resources, or the
	 * underlying connection is not released.
	 */
	@GET
	ResponseBody get(@Url String string) throws IOException;

	/** プリンターリスト取得 */
	@FormUrlEncoded
	@POST("printer.php")
	PrinterResponse printer(@FieldMap Map<String, String> params) throws IOException;

	/** ネットプリントサービス用データ取得 */
	@FormUrlEncoded
	@POST("netprintservice.php")
	NetprintServiceResponse netprintService(@FieldMap Map<String, String> params)
			throws IOException;

	/** パスワード再発行メール送信 */
	@FormUrlEncoded
	@POST("user_forgot_password_notify.php")
	BasicStatefulResponse userForgotPasswordNotify(@FieldMap Map<String, String> params)
			throws IOException;

	/** ユーザ退会 */
	@FormUrlEncoded
	@POST("user_withdrawal.php")
	BasicStatefulResponse userWithdrawal(@FieldMap Map<String, String> params)
			throws IOException;

	/** 手形削除 */
	@FormUrlEncoded
	@POST("delete_user_handprint.php")
	DeleteUserHandprintResponse deleteUserHandprint(@FieldMap Map<String, String> params)
			throws IOException;

	/** 印形削除 */
	@FormUrlEncoded
	@POST("delete_user_stamp.php")
	DeleteUserStampResponse deleteUserStamp(@FieldMap Map<String, String> params)
			throws IOException;

	/** 差し換えたデザインを送信 */
	@FormUrlEncoded
	@POST("send_user_design.php")
	SendUserDesignResponse sendUserDesign(@FieldMap Map<String, String> params)
			throws IOException;

	/** S3へアップロード */
	@PUT
	Void putS3(@Url String url,@Header("Content-Type") String contentType,@Body RequestBody payload)
			throws IOException;

	/** デザインアップロード（Amazon S3） */
	@POST("upload_design_s3.php")
	UploadDesignS3Response uploadDesignS3(@Body RequestBody payload)
			throws IOException;

	/** デザインアップロード完了通知（Amazon S3） */
	@FormUrlEncoded
	@POST("upload_design_s3_complete.php")
	UploadDesignS3CompleteResponse uploadDesignS3Complete(
			@FieldMap Map<String, String> params) throws IOException;
}
