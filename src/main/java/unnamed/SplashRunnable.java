package unnamed;

import android.content.Intent;
import android.widget.Toast;

import jp.dradetro.designkit.app.activity.HomeActivity;
import jp.dradetro.designkit.app.activity.SplashActivity;

public final class SplashRunnable implements Runnable {

    public final int action;
    public final SplashActivity activity;

    // Action 0 shows a toast; any other action opens the home screen, passing on a template id if present.
    @Override
    public final void run() {
        switch (action) {
            case 0:
                // Action 0 only shows the toast and starts nothing.
                Toast.makeText(activity, 2131821355, 1).show();
                break;
            default:
                Intent intent = new Intent(activity, HomeActivity.class);
                Intent intent2 = activity.getIntent();
                long qsTemplateId;

                if (intent2 != null) {
                    // -1 marks an absent template id, so the extra is forwarded only when one was
                    // given. A real id of -1 is not forwarded.
                    qsTemplateId = intent2.getLongExtra("qsTemplateId", -1L);
                } else {
                    qsTemplateId = -1L;
                }

                if (qsTemplateId != -1L) {
                    intent.putExtra("qsTemplateId", qsTemplateId);
                }

                activity.startActivity(intent);
                // Called right after startActivity so the custom animation applies to that
                // transition.
                activity.overridePendingTransition(jp.dradetro.designkit.R.anim.fade_in, jp.dradetro.designkit.R.anim.fade_out);
        }
    }

    /**
     * Argument order is the activity first, then the action.
     */
    public SplashRunnable(SplashActivity splashactivity, int i) {
        action = i;
        activity = splashactivity;
    }
}
