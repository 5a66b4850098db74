/*
 * Screen built on AddressbookBaseActivity that supplies its layout id, routes one view's clicks to
 * this activity and finishes when that view is tapped; drawer menu actions are accepted and
 * ignored.
 */
package jp.dradetro.designkit.app.activity.scan;

import android.os.Bundle;
import android.view.View;

import jp.dradetro.designkit.app.activity.DrawerMenuActivity;
import unnamed.AddressbookBaseActivity;

import jp.dradetro.designkit.app.activity.DrawerMenuActivity;

public class AddressbookListActivity extends AddressbookBaseActivity {

    @Override
    public final int getLayoutId() {
        return 2131492948;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ActionListeners
        this.findViewById(2131296389).setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // The base class handles every click first, and only then does this switch decide whether
        // to finish.
        super.onClick(v);
        switch (v.getId()) {
            case 2131296389:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onEnterDrawerMenuAction(final DrawerMenuActivity.DrawerMenuAction action) {
    }
}
