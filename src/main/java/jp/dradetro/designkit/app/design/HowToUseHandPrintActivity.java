/*
 * Shows instructions for the hand-print camera. It works either as a plain help screen or, when
 * started with the asFirstTime extra set to true, as a step with a forward button and a
 * don't-show-again checkbox. Forward saves the checkbox choice in default SharedPreferences under
 * designHowToUseHandPrintConfirmed and finishes with RESULT_OK; close finishes with
 * RESULT_CANCELED. On creation it also runs a WebApiCall in the background through
 * task.ApiListTask.
 */
package jp.dradetro.designkit.app.design;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ToggleButton;

import java.io.IOException;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.webapi.WebApiCall;

public class HowToUseHandPrintActivity extends base.BaseActivity implements View.OnClickListener {

    private ToggleButton dontShowAgainToggle;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_design_how_to_use_handprint );

        Intent intent = getIntent();

        // A missing intent or a missing extra means plain help mode, which hides the checkbox and
        // the forward button.
        boolean showForwardButton = intent != null ? intent.getBooleanExtra( "asFirstTime", false ) : false;

        dontShowAgainToggle = (ToggleButton)findViewById( R.id.toggle_dont_show_again );

        View checkboxContainer = findViewById( R.id.layout_checkbox_container );
        View forwardButton = findViewById( R.id.button_forward_bottom );

        if( showForwardButton == true ) {
            boolean confirmed = PreferenceManager.getDefaultSharedPreferences(this).getBoolean( "designHowToUseHandPrintConfirmed", false );

            // Once the preference has been saved the checkbox is hidden, but the forward button is
            // still shown.
            if( confirmed == true ) {
                checkboxContainer.setVisibility( View.GONE );
            }
            else {
                // Tapping the label toggles the checkbox, so the label works as part of the
                // control.
                findViewById( R.id.text_dont_show_again ).setOnClickListener( this );
            }

            forwardButton.setOnClickListener( this );
        }
        else {
            checkboxContainer.setVisibility( View.GONE );
            forwardButton.setVisibility( View.GONE );
        }

        findViewById( R.id.button_close ).setOnClickListener( this );

        // runTask calls WebApiCall with the task's context and options and returns its Boolean.
        new task.ApiListTask<Void, Boolean>( this, getSupportFragmentManager(), null ) {

            @Override
            protected Boolean runTask( Void... args ) throws IOException {
                WebApiCall webApi = new WebApiCall( getTaskContext(), getTaskOption() );
                return webApi.call();
            }

            @Override
            protected void onTaskFinished( Boolean result ) {

            }
        }.execute();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );

        // A result for request code 1 is passed on as this screen's result code before closing.
        if( requestCode == 1 ) {
            setResult( resultCode );
            finish();
            overridePendingTransition( R.anim.stay, R.anim.slide_down );
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition( R.anim.stay, R.anim.slide_down );
    }

    @Override
    public void onClick( View v ) {
        switch( v.getId() ) {
            case R.id.button_close: {
                setResult( RESULT_CANCELED );
                finish();
                overridePendingTransition( R.anim.stay, R.anim.slide_down );
            }
            break;

            case R.id.button_forward_bottom: {
                saveAndFinish();
            }
            break;

            case R.id.text_dont_show_again: {
                dontShowAgainToggle.toggle();
            }
            break;
        }
    }

    private void saveAndFinish() {
        // The preference is only ever set to true here, so leaving the box unchecked never clears
        // an earlier choice. apply writes the value asynchronously.
        if( dontShowAgainToggle.isChecked() == true ) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences( this );
            SharedPreferences.Editor editor = sharedPref.edit();

            editor.putBoolean( "designHowToUseHandPrintConfirmed", true );
            editor.apply();
        }

        setResult( RESULT_OK );
        finish();
        overridePendingTransition( R.anim.stay, R.anim.slide_down );
    }
}
