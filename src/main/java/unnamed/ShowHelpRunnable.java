/*
 * Enables the design editor's forward buttons, then shows the first help layer the user has not
 * yet confirmed, with stamp help before text help. Confirmation flags are read from the default
 * shared preferences. Once both are confirmed, the fragment's pending text areas are shown
 * instead.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.dradetro.designkit.app.activity.design.EditDesignActivity;

public final class ShowHelpRunnable
        implements Runnable
{
    public final EditDesignFragment fragment;

    public ShowHelpRunnable(EditDesignFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void run()
    {
        EventBus.getDefault().post(EditDesignActivity.ActivateForwardButtonsAction.ACTIVATE);

        EditDesignFragment f = fragment;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(f.getActivity());

        // A missing key counts as not confirmed, so on first use the stamp help is shown and the
        // method stops there.
        boolean confirmedStamp = pref.getBoolean("helpDesignStampConfirmed", false);
        if (!confirmedStamp)
        {
            EventBus.getDefault().post(EditDesignActivity.ShowHelpLayerAction.STAMP);
            return;
        }

        boolean confirmedText = pref.getBoolean("helpDesignTextConfirmed", false);
        if (!confirmedText)
        {
            EventBus.getDefault().post(EditDesignActivity.ShowHelpLayerAction.TEXT);
            return;
        }

        f.showPendingTextAreas();
    }
}
