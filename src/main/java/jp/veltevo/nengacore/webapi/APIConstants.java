/*
 * Collects the login, cookie and server path constants shared by the web API calls and the in-app
 * browser screens. The String arrays hold login URLs and cookie names, several values per setting.
 * WebViewURLPath and APIPath each pair a path with an absolute flag: entries built with the
 * one-argument constructor hold a path without scheme or host, and those built with the flag set
 * to true hold a complete URL. Callers read both through getPath and isAbsolute.
 */
package jp.veltevo.nengacore.webapi;

/**
 * APIやURLの共通設定など.
 */
public interface APIConstants {
    /** ログイン認証に使うURL. */
    public static final String[] LOGIN_AUTHN_URLS = {
        "https://auth-t1.example/aew/authnSinfonex",
        "https://auth.example/aew/authnSinfonex",
    };

    /** 自動的にログインするために、ログイン成功後取得するクッキー. */
    public static final String[] AUTO_LOGIN_COOKIE_NAMES = {
        "cookie.autologin.login",
        "cookie.autologin.user.id",
        "cookie.autologin.hash",
    };

    /** ログインの際にベースとなるURL. */
    public static final String[] LOGIN_BASE_URLS = {
        "https://auth-t1.example/",
        "https://auth-h2.example/",
        "https://auth.example/",
    };
    /**
     * A one-element array, so it can be looped over like the other cookie-name lists.
     */
    public static final String[] JSESSION_COOKIE_NAMES = { "JSESSIONID" };
    /**
     * Mixes names from a SAML library's session handling with the standard PHP session cookie.
     */
    public static final String[] SESSION_COOKIE_NAMES  = {
        // for "simplesamlphp"
        "sid",
        "SimpleSAMLSessionID",
        "SimpleSAMLAuthToken",
        "PHPSESSID",
    };

    /**
     * Nested enums in an interface are implicitly public and static, so they are reached as
     * APIConstants.WebViewURLPath.
     */
    enum WebViewURLPath {
        /**
         * Most relative paths here start without a slash; those naming a directory end with one,
         * the others name a .php file.
         */
        NEWS_DETAIL("apps/hdk/news/news_detail.php"),
        ABOUT("apps/hdk/about/"),
        SCHEDULE("apps/hdk/printservice/"),
        FAQ("apps/hdk/faq/"),
        CONTACT("/apps/hdk/contact/"),
        /**
         * The only WebViewURLPath built with the absolute flag, holding a full URL instead of a
         * path.
         */
        PRIVACY("https://www.service.example/privacy.html", true),
        LAW("apps/hdk/law/"),
        HOWTO_PAPER("apps/hdk/howto/paper/"),
        HOWTO_OTHER_SNS("apps/hdk/about/snsdm/index.php"),
        TERMS("apps/hdk/terms/"),

        // スキャンサービス関連
        SCAN_HOWTO("apps/hdk/scan/howto/"),
        SCAN_AD("apps/hdk/scan/ad/"),
        SCAN_HELP("apps/hdk/scan/help/"),
        SCAN_INFO("apps/hdk/scan/info/"),

        // 印刷・投函サービス
        PRINTSERVICE_TERMS("apps/hdk/terms/print/index.php"),
        PRINTSERVICE_SEVEN_PRINT("apps/hdk/printservice/seven_print/"),
        HOWTO_ORDER("apps/hdk/howto/order/"),

        // 外部SNSへのログインURL
        TWITTER_LOGIN("util/twitter_login.php"),
        FACEBOOK_LOGIN("util/facebook_login.php"),
        MIXI_LOGIN("util/mixi_login.php"),

        // SNSからのコールバックURL
        TWITTER_BACK_URL("apps/sns/address_twitter.php"),
        FACEBOOK_BACK_URL("apps/sns/address_facebook.php"),
        MIXI_BACK_URL("apps/sns/address_mixi.php"),

        PAYMENT("apps/hdk/"),
        HISTORY("apps/hdk/history/"),

        // ログイン用
        LOGIN_YUBIN_ID("saml/module.php/core/authenticate.php?as=yuubin"),
        LOGIN_DEBUG("sp/login/"),

        /**
         * Registration sits under saml/ like the login path above, but with no query string.
         */
        REGISTER_YUBIN_ID("saml/register.php"),
        /**
         * The lone semicolon ends the constant list; the trailing comma before it is allowed by
         * the language.
         */
        ;


        /**
         * Set once in a constructor; each constant owns one fixed pair of path and flag.
         */
        private final String path;
        private final boolean absolute;

        /**
         * Default form: the flag is false, marking the path as relative.
         */
        WebViewURLPath(String path) {
            this.path     = path;
            this.absolute = false;
        }

        /**
         * In this enum only PRIVACY uses this form; a true flag marks the string as a full URL.
         */
        WebViewURLPath(String path, boolean absolute) {
            this.path     = path;
            this.absolute = absolute;
        }

        public String getPath() { return path; }
        public boolean isAbsolute() { return absolute; }
    }

    /**
     * Endpoint paths for the web API, each naming a PHP script; most constant names mirror the
     * script names in upper case.
     */
    enum APIPath {
        SERVICECHECK("servicecheck.php"),
        SET_DEVICEID("set_deviceid.php"),
        KEEP_ALIVE("keep_alive.php"),
        CHECK_VERSION_AND("check_version_and.php"),
        CHECK_APP_VERSION_AND("check_app_version_and.php"),
        CATEGORY_LIST("category_list.php"),
        TASTE_LIST("taste_list.php"),
        TEMPLATE_LIST("template_list.php"),
        TEMPLATE_HEADER("template_header.php"),
        TEMPLATE("template.php"),
        STAMP_LIST("stamp_list.php"),
        FAVORITE("favorite.php"),
        TEMPLATE_RECOMMEND_LIST("template_recommend_list.php"),
        USER_HANDPRINT("user_handprint.php"),
        USER_HANDPRINT_LIST("user_handprint_list.php"),
        DELETE_USER_HANDPRINT("delete_user_handprint.php"),
        PHRASE_LIST("phrase_list.php"),
        USER_DESIGN("user_design.php"),
        USER_TEMPLATE_LIST("user_template_list.php"),
        USER_TEMPLATE("user_template.php"),
        DELETE_USER_TEMPLATE("delete_user_template.php"),
        USER_ADDRESS_TEMPLATE("user_address_template.php"),
        PRINTER("printer.php"),
        NETPRINTSERVICE("netprintservice.php"),
        LOGIN_CHECK("login_check.php"),
        LOGIN_CHECK_YUUBIN("login_check_yuubin.php"),
        USER_REGISTER_YUUBIN("user_register_yuubin.php"),
        USER_FORGOT_PASSWORD_NOTIFY("user_forgot_password_notify.php"),
        USER_DATA("user_data.php"),
        USER_INFO_UPDATE("user_info_update.php"),
        USER_SENDER_UPDATE("user_sender_update.php"),
        USER_RECEIPT_UPDATE("user_receipt_update.php"),
        LOGOUT("logout.php"),
        /**
         * These as_ script names mix upper and lower case (as_uploadImage.php, for example),
         * unlike the all-lowercase names above, and are kept exactly as written.
         */
        AS_SERVICECHECK("as_servicecheck.php"),
        AS_UPLOADIMAGE("as_uploadImage.php"),
        AS_SCAN_UNCONFIRM_LIST("as_scanUnconfirmList.php"),
        AS_SCAN_UNCONFIRM_DETAIL("as_scanUnconfirmDetail.php"),
        AS_UPDATE_SCAN_UNCONFIRM_DATA("as_updateScanUnconfirmData.php"),
        AS_SCAN_INPUTWAITING_LIST("as_scanInputWaitingList.php"),
        AS_DELETE_SCAN_INPUTWAITING_DATA("as_deleteScanInputWaitingData.php"),
        AS_SCAN_HISTORY("as_scanHistory.php"),
        AS_SCAN_HISTORY_DETAIL("as_scanHistoryDetail.php"),
        ADDRESS_LIST("address_list.php"),
        GET_ADDRESS("get_address.php"),
        ADDRESS_PARSE("address_parse.php"),
        POSTCODE("postcode.php"),
        USER_WITHDRAWAL("user_withdrawal.php"),
        NEWS_LIST("news_list.php"),
        SEND_USER_DESIGN("send_user_design.php"),
        CREATE_CART("create_cart.php"),
        GET_ORDERTYPE_BADGE("get_ordertype_badge.php"),
        SET_ORDERTYPE("set_ordertype.php"),
        ADDRESS_ARRAY_INPUT("address_array_input.php"),
        ADDRESS_SEND_LIST("address_send_list.php"),
        ADDRESS_SEND_PARSE("address_send_parse.php"),
        USER_SENDER("user_sender.php"),
        USER_RECEIPT("user_receipt.php"),
        GET_SENDER("get_sender.php"),
        SET_SENDER("set_sender.php"),
        GET_POSTCARD_TYPE("get_postcard_type.php"),
        SET_FONT_TYPE("set_font_type.php"),
        SET_POSTCARD_TYPE("set_postcard_type.php"),
        SET_CART_DETAIL("set_cart_detail.php"),
        ADDRESS_DIRECT_INPUT("address_direct_input.php"),
        ADDRESS_MAIL_INPUT("address_mail_input.php"),
        ADDRESS_SNS_INPUT("address_sns_input.php"),
        GET_SHIPPING("get_shipping.php"),
        SET_SHIPPING("set_shipping.php"),
        GET_SHIPPING_ENABLE_DATE("get_shipping_enable_date.php"),
        GET_CART("get_cart.php"),
        SET_QUANTITY("set_quantity.php"),
        APPLY_COUPON("apply_coupon.php"),
        GET_CART_DETAIL("get_cart_detail.php"),
        DELETE_ADDRESS_SEND_LIST("delete_address_send_list.php"),
        DELETE_CART_DETAIL("delete_cart_detail.php"),
        UPDATE_MESSAGE("update_message.php"),
        CHECK_CART_QUANTITY("check_cart_quantity.php"),
        USER_CART_CHECK("user_cart_check.php"),
        FIX_CART("fix_cart.php"),
        RELEASE_CART("release_cart.php"),
        CHECK_CART("check_cart.php"),
        TWITTER_FRIENDS("twitter_friends.php"),
        FACEBOOK_FRIENDS("facebook_friends.php"),
        MIXI_FRIENDS("mixi_friends.php"),
        GET_ORDER_HEADER("get_order_header.php"),
        GET_YUUBIN_USER("get_yuubin_user.php"),
        PRESENTATION_LIST("presentation_list.php"),
        /**
         * Relative form of the error report endpoint.
         */
        SEND_ERROR_REPORT("send_error_report.php"),

        /**
         * The only absolute APIPath: a full URL on a separate host that ends in the same script
         * name as SEND_ERROR_REPORT.
         */
        SEND_ERROR_REPORT_DEVEL("http://devel-server.example/ist/cgi-bin/index.cgi/send_error_report.php", true),
        /**
         * Ends the constants; the fields, constructors and getters below match WebViewURLPath.
         */
        ;

        private final String path;
        private final boolean absolute;

        /**
         * The one-argument form marks the path relative, as in WebViewURLPath.
         */
        APIPath(String path) {
            this.path     = path;
            this.absolute = false;
        }

        APIPath(String path, boolean absolute) {
            this.path     = path;
            this.absolute = absolute;
        }

        /**
         * No lookup from a string is defined here; constants are reached by name or through the
         * language's values().
         */
        public String getPath() { return path; }
        public boolean isAbsolute() { return absolute; }
    }
}
