/*
 * Dialog that lets the user pick one of two printing apps for a design and reports the choice over
 * the default EventBus rather than through a callback. Companion.newInstance packs paper type,
 * file path, URI and design id into the fragment arguments, which survive recreation. A click
 * reads these back and posts an EpsonLaunchRequest tagged with the chosen app key. The cancel
 * button, or cancelling by back press or outside touch, posts CANCEL instead. Only subscribers
 * registered at posting time receive either event.
 */
package jp.dradetro.designkit.app.dialog.design;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import jp.dradetro.designkit.R;

public final class SelectEpsonAppDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Factory holder: build the dialog through companion.newInstance rather than the bare
     * constructor, so the arguments that onClick requires are present.
     */
    public static final class Companion {
        private Companion() {
        }

        public final SelectEpsonAppDialog newInstance(int paperType, String filePath, String uri, long designId) {
            Bundle args = new Bundle();
            args.putInt("paperType", paperType);
            args.putString("filePath", filePath);
            args.putString("uri", uri);
            args.putLong("designId", designId);

            SelectEpsonAppDialog dialog = new SelectEpsonAppDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }

    /**
     * Single-value event posted when the user leaves without choosing an app.
     */
    public enum SelectEpsonAppSelection {
        CANCEL,
    }

    /**
     * Immutable event carrying the chosen app key plus the print inputs copied from the arguments.
     */
    public static final class EpsonLaunchRequest {
        public final int paperType;
        public final String filePath;
        public final String uri;
        public final long designId;
        public final String app;

        public EpsonLaunchRequest(String app, int paperType, String filePath, String uri, long designId) {
            this.app = app;
            this.paperType = paperType;
            this.filePath = filePath;
            this.uri = uri;
            this.designId = designId;
        }
    }

    public static final Companion companion = new Companion();

    /**
     * The framework recreates fragments through this public no-arg constructor and restores the
     * argument bundle set by newInstance.
     */
    public SelectEpsonAppDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's title area.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TransparentAlertDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_epson_app, container, false);
        view.findViewById(R.id.epson_iprint).setOnClickListener(this);
        view.findViewById(R.id.epson_smart_panel).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width is set in onStart because the dialog window exists only by then. The height
        // wraps the inflated content.
        int width = getResources().getDimensionPixelSize(R.dimen.dialog_width);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        EventBus.getDefault().post(SelectEpsonAppSelection.CANCEL);
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View view) {
        int paperType;
        String filePath;
        String uri;
        // Arguments are read before checking which view was clicked, so a null file path or URI
        // throws NullPointerException even when the cancel button is pressed.
        final Bundle args = requireArguments();
        paperType = args.getInt("paperType");
        filePath = args.getString("filePath");
        Objects.requireNonNull(filePath);
        uri = args.getString("uri");
        Objects.requireNonNull(uri);
        long designId = args.getLong("designId");

        // Every branch posts its event before calling dismiss(), so subscribers get the choice
        // even though the dialog closes straight away.
        switch (view.getId()) {
            case R.id.epson_iprint:
                EventBus.getDefault().post(new EpsonLaunchRequest("epson_iprint", paperType, filePath, uri, designId));
                dismiss();
                break;
            case R.id.epson_smart_panel:
                EventBus.getDefault().post(new EpsonLaunchRequest("epson_smart_panel", paperType, filePath, uri, designId));
                dismiss();
                break;
            case R.id.cancel:
                EventBus.getDefault().post(SelectEpsonAppSelection.CANCEL);
                dismiss();
                break;
        }
    }
}
