/*
 * Base fragment that reports screen views and click events through its host BaseActivity and logs
 * events to Firebase Analytics. onCreate pushes the screen view named by getScreenName and then
 * obtains the analytics instance. onResume logs the event named by getEventName each time the
 * fragment resumes. Each hook does nothing while its name method returns null.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import jp.dradetro.designkit.app.activity.BaseActivity;

public class AnalyticsFragment
	extends Fragment
{
	/**
	 * Null until onCreate runs with an attached activity; logEvent drops events while it is null.
	 */
	public FirebaseAnalytics analytics;

	public String getScreenName() {
		return null;
	}

	public String getEventName() {
		return null;
	}

	public final void logEvent(String event, Bundle args) {
		FirebaseAnalytics ourAnalytics = this.analytics;
		if (ourAnalytics != null)
			ourAnalytics.logEvent(event, args);
	}

	public final void forwardToActivity(String name, String value) {
		// The cast requires the host activity to be a BaseActivity; any other host throws
		// ClassCastException.
		BaseActivity activity = (BaseActivity)getActivity();
		if (activity != null)
			activity.pushClickEvent(name, "click", value);
		else
			Logger3.illegalState("Activity is not attached");
	}

	@Override
	public void onCreate(Bundle bundle) {
		String title;

		super.onCreate(bundle);
		title = this.getScreenName();
		if (title != null) {
			BaseActivity activity = (BaseActivity)this.getActivity();
			if (activity != null) {
				activity.pushScreenView(title);
			}
			else {
				Logger3.illegalState("Activity is not attached");
				// If Logger3.illegalState returns, onCreate stops here and skips getInstance
				// below, so analytics stays null and later logEvent calls do nothing.
				return;
			}
		}
		FragmentActivity activity = this.getActivity();
		if (activity != null)
			analytics = FirebaseAnalytics.getInstance(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		String eventName = this.getEventName();
		if (eventName != null)
			logEvent(eventName, null);
	}
}
