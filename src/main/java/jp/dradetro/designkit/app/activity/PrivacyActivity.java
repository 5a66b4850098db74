/*
 * Shows the privacy page in a web view under the drawer menu. It also acts as the web view
 * callback, so any link tapped in the page opens in another app instead of in place. Drawer
 * actions come in as EventBus events only between onResume and onPause, and each resume refreshes
 * the badge count.
 */
package jp.dradetro.designkit.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.webapi.APIConstants;

import unnamed.BasicAuthCredentials;
import unnamed.ErrorHandler;
import jp.dradetro.designkit.app.activity.DrawerMenuActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.WebViewHelper;
import unnamed.WebViewCallback;

public class PrivacyActivity extends DrawerMenuActivity implements 
		View.OnClickListener
		,WebViewCallback {
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		
		showMenuFragment();
		
		{			
			
			WebViewHelper helper = new WebViewHelper((WebView)findViewById(R.id.web_view));
			helper.setProgressView(findViewById(R.id.progress_bar));
			helper.addHttpAuth("", BasicAuthCredentials.defaultCredential);
			helper.javaScriptEnabled = true;
			helper.errorHandler = new ErrorHandler(17);
			// Registering as the callback is what sends page navigation through
			// shouldOverrideUrlLoading below.
			helper.callback = this;
			
			APIConstants.WebViewURLPath path = APIConstants.WebViewURLPath.PRIVACY;
			// A null query loads the PRIVACY path with no parameters.
			String query = null;
			helper.load(path, query);
		}
		
		findViewById(R.id.button_menu).setOnClickListener(this);
		
	}
	
	@Override
	public final void onPause() {
		super.onPause();
		
		// Paired with the register call in onResume; EventBus throws on a second registration of
		// the same object.
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
		refreshBadgeCount();
		
		
	}
	
	@Override
	public void onClick(View view)
	{
		if(view.getId() == R.id.button_menu) openDrawer();
	}
	
	@Subscribe
	@Override
	public void onEnterDrawerMenuAction(DrawerMenuActivity.DrawerMenuAction action)
	{
		// Only the three listed actions are handled; any other value has no effect.
		switch(action)
		{
			case OPEN_MENU :
				openDrawer();
				break;
			
			case CLOSE_MENU :
				closeDrawer();
				break;
			
			case GOTO_HOME :
				openHome();
				break;
		}
	}
	
	
	@Override
	public final void onPageStarted(WebView webView, String url){
	}

	@Override
	public final void onPageFinished(WebView webView, String url){
	}

	// リンクは外部アプリで開く
	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url){
		
		// Every URL, whatever its scheme, is handed to ACTION_VIEW. Returning true stops the web
		// view from loading it, so the privacy page stays on screen even when no app accepts the
		// link.
		Intent blog_link = new Intent(Intent.ACTION_VIEW);
		blog_link.setData(Uri.parse(url));
		try {
			startActivity(blog_link);
		} catch (ActivityNotFoundException e) {
			// No installed app handles this link; leave the page as it is.
		}
		
		return true;
	}
	
	
}
