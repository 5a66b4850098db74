/*
 * Shows the schedule page in a web view under the drawer menu, with JavaScript and HTTP auth
 * enabled. The menu button opens the drawer, and EventBus drawer actions open it, close it or go
 * home. Those events are received only between onResume and onPause, and each resume also
 * refreshes the badge count.
 */
package jp.dradetro.designkit.app.activity;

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

/**
 * スケジュールを表示するActivity
 */
public class ScheduleActivity extends DrawerMenuActivity implements View.OnClickListener {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);

		showMenuFragment();
		
		WebViewHelper helper = new WebViewHelper((WebView)findViewById(R.id.web_view));
		helper.setProgressView(findViewById(R.id.progress_bar));
		helper.addHttpAuth("", BasicAuthCredentials.defaultCredential);
		helper.javaScriptEnabled = true;
		helper.errorHandler = new ErrorHandler(24);

		APIConstants.WebViewURLPath path = APIConstants.WebViewURLPath.SCHEDULE;
		// A null query loads the SCHEDULE path with no parameters.
		String query = null;
		helper.load(path, query);
		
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
	public final String getScreenName() {
		// A fixed name reported for this screen; editing the string changes what is reported.
		return "/apps/sdn/schdule/";
	}
	
}
