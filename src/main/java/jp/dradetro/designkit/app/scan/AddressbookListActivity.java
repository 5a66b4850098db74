/*
 * Shows the scan address-book list screen, using the layout named by getLayoutResId. Every click
 * first goes to the base class's onClick, and a click on the back button then closes the activity.
 */
package jp.dradetro.designkit.app.scan;

import android.os.Bundle;
import android.view.View;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.DrawerMenuActivity;

import s4.AddressbookBaseActivity;

public class AddressbookListActivity extends AddressbookBaseActivity  {

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_scan_addressbook_list;
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The activity is its own listener, so onClick below is where this button's close action
		// happens.
		findViewById(R.id.button_back).setOnClickListener(this);		
	}

	/**
	 * Drawer menu actions are ignored on this screen.
	 */
	@Override
	public void onEnterDrawerMenuAction(DrawerMenuActivity.DrawerMenuAction menuAction) {

	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.button_back) {
			finish();			
		} 
	}
}
