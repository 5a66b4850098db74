/*
 * Supplies the endpoint URLs, a logging switch and optional basic-auth credentials for the HTTP
 * client.
 */
package jp.veltevo.nengacore.retrofit;

public interface APIConfig {
	String getAuthenticationBaseUrl();
	String getBaseUrl();
	boolean isEnableLogging();
	/**
	 * Basic auth counts as enabled as soon as the user name is non-null; the password is not
	 * checked and may still be null.
	 */
	default boolean isBasicAuthenticationEnabled() {
		return getBasicAuthenticationUser() != null;
	}
	String getBasicAuthenticationUser();
	String getBasicAuthenticationPassword();
}
