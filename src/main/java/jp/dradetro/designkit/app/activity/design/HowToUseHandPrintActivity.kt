/*
 * Shows a usage guide for hand printing in one of two modes, chosen by the "asFirstTime" boolean
 * extra. In first-time mode the OK button finishes with RESULT_OK. If the "don't show again"
 * toggle is checked at that point, OK also saves a confirmation flag in the default shared
 * preferences, and later first-time openings then hide the toggle row. Outside first-time mode
 * only the cancel button stays usable, and it finishes with RESULT_CANCELED. Each creation also
 * starts a background sync of the handprint list on an IO-dispatched scope.
 */
package jp.dradetro.designkit.app.activity.design

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.ToggleButton
import jp.dradetro.designkit.R
import jp.dradetro.designkit.utils.ActivityViewUtils
import kotlinx.coroutines.launch
import unnamed.ActionCallback
import unnamed.ApiClient
import jp.dradetro.designkit.app.activity.BaseActivity
import kotlinx.coroutines.CoroutineScope
import unnamed.HandprintSynchronizer
import kotlinx.coroutines.Dispatchers

class HowToUseHandPrintActivity : BaseActivity(), View.OnClickListener {

    /**
     * Scope is created by BaseActivity on the IO dispatcher and carries the handprint sync
     * launched in onCreate.
     */
    private val coroutineScope: CoroutineScope = createCoroutineScope(Dispatchers.IO) as CoroutineScope

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A child result with request code 1 is passed on unchanged as this screen's own result,
        // and the screen closes.
        if (requestCode == 1) {
            setResult(resultCode)
            finish()
            overridePendingTransition(R.anim.slide_fade_in_from_right, R.anim.slide_out_to_left)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Tapping anywhere on the row flips the toggle; this listener is attached only in
            // first-time mode while the confirmation flag is still unset.
            R.id.hit_for_checkbox_layout -> mToggleDontShowAgain.toggle()

            R.id.ok_button -> {
                if (mToggleDontShowAgain.isChecked) {
                    val shared = PreferenceManager.getDefaultSharedPreferences(this)
                    val editor = shared.edit()
                    // onCreate reads this key; once it is true, the toggle row stays hidden in
                    // first-time mode.
                    editor.putBoolean("designHowToUseHandPrintConfirmed", true)
                    editor.apply()
                }

                setResult(Activity.RESULT_OK)
                finish()
                overridePendingTransition(R.anim.slide_fade_in_from_right, R.anim.slide_out_to_left)
            }

            R.id.cancel_button -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
                overridePendingTransition(R.anim.slide_fade_in_from_right, R.anim.slide_out_to_left)
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_how_to_use_hand_print)

        val toolBar = findViewById<View>(R.id.toolbar)
        val backButton = findViewById<View>(R.id.back_button)

        ActivityViewUtils.setupToolbar(this, toolBar)
        ActivityViewUtils.setupBackButton(this, backButton)

        val intent = intent
        // A missing intent or a missing extra both count as not first time, which hides the OK
        // button and the toggle row.
        val asFirstTime = intent != null && intent.getBooleanExtra("asFirstTime", false)

        mToggleDontShowAgain = findViewById<View>(R.id.hit_for_toggle) as ToggleButton
        val dontShowAgainLayout = findViewById<View>(R.id.dont_show_again_layout)!!
        val okButton = findViewById<View>(R.id.ok_button)!!

        if (asFirstTime) {
            val shared = PreferenceManager.getDefaultSharedPreferences(this)
            if (shared.getBoolean("designHowToUseHandPrintConfirmed", false)) {
                dontShowAgainLayout.visibility = View.GONE
            } else {
                findViewById<View>(R.id.hit_for_checkbox_layout)!!.setOnClickListener(this)
            }
            okButton.setOnClickListener(this)
        } else {
            dontShowAgainLayout.visibility = View.GONE
            okButton.visibility = View.GONE
        }

        val cancelButton = findViewById<View>(R.id.cancel_button)!!
        cancelButton.setOnClickListener(this)

        onBackPressedDispatcher.addCallback(
            this,
            ActionCallback(this, 20)
        )

        // The sync is started without waiting for it, so the screen is usable while it runs.
        coroutineScope.launch {
            val apiClient = ApiClient(this@HowToUseHandPrintActivity)
            HandprintSynchronizer(this@HowToUseHandPrintActivity, apiClient).syncHandprintList()
        }
    }

    /**
     * Assigned in onCreate before any click listener is attached, so onClick never sees it
     * uninitialised.
     */
    private lateinit var mToggleDontShowAgain: ToggleButton

}
