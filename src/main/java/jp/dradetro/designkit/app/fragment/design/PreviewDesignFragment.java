/*
 * Shows the stored document in a PreviewView with a zoom toggle and a button that forwards to a PC
 * preview. onCreate restores the animationStarted flag, and onCreateView reads it. onCreateView
 * reads the document, builds the preview, and, while the creation animation is still pending,
 * disables both buttons and listens for the animation's end. Clicks either switch the preview
 * scale between 1.0 and 2.0 or forward to the PC flow and post a command on the default EventBus.
 * The fragment is registered with EventBus only between onResume and onPause, and onDocumentLoaded
 * puts the preview back to fit-to-page.
 */
package jp.dradetro.designkit.app.fragment.design;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.design.PreviewDesignDialog;
import jp.veltevo.nengacore.model.Document;

import unnamed.DocumentFragment;
import org.greenrobot.eventbus.EventBus;
import unnamed.OnCompleteAnimationEndListener;
import unnamed.OnScaleChangedListener;
import unnamed.PreviewView;
import org.greenrobot.eventbus.Subscribe;

public class PreviewDesignFragment extends DocumentFragment implements OnScaleChangedListener, OnCompleteAnimationEndListener, View.OnClickListener {
    /**
     * Argument key; when it is true, onCreateView hides the PC button with GONE.
     */
    private static final String ARG_HIDE_PREVIEW_PC_BUTTON = "hidePreviewPcButton";

    /**
     * Posted on the default EventBus when the PC button is clicked.
     */
    public enum PreviewByPCCommand {
        PREVIEW
    }

    /**
     * Saved-state key under which animationStarted survives recreation.
     */
    private static final String ARG_ANIMATION_STARTED = "animationStarted";

    public PreviewView preview;
    public Handler handler;

    public View zoomButton;
    public View pcButton;

    /**
     * True means the preview is at scale 1.0; false means the zoom click put it at 2.0.
     */
    public boolean fitToPage = true;
    /**
     * Stays -1 until onCreateView copies the loaded document's paper type.
     */
    public int paperType = -1;

    /**
     * When true, onCreateView and onResume turn the creation animation off and leave the buttons
     * enabled.
     */
    public boolean animationStarted = false;

    @Override
    public final String getScreenName() {
        return "/template/check/";
    }

    @Override
    public final String getEventName() {
        return "confirm_design";
    }

    @Override
    public final boolean shouldPersist() {
        // Reports false before the view exists and while the zoom button is disabled, which is the
        // case while the animation is pending.
        View view = zoomButton;
        if (view == null) {
            return false;
        }
        return view.isEnabled();
    }

    @Override
    public final int getToolbarTitleId() {
        return R.string.title_confirm_design;
    }

    @Override
    public final int getContentLayoutId() {
        return 2131821288;
    }

    /**
     * Shows the document as now stored.
     */
    public final void refresh() {
        // The preview is null before onCreateView and after onDestroy, so a refresh then does
        // nothing.
        if (preview != null) {
            preview.setDocument(loadDocument());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview_design, container, false);
        Resources res = getResources();

        Document d = loadDocument();

        paperType = d.getPaperType();

        preview = new PreviewView(getActivity());
        preview.setLayoutVerticalOffset((int) res.getDimension(R.dimen.preview_layout_vertical_offset));
        preview.setDocument(d);

        preview.setOnScaleChangedListener(this);

        // A restored animationStarted flag skips the creation animation; otherwise the fragment
        // listens for its end.
        if (animationStarted) {
            preview.setDoAnimateAsCreated(false);
        } else {
            preview.setOnCompleteAnimationEndListener(this);
            preview.setDoAnimateAsCreated(true);
        }

        FrameLayout previewContainer = (FrameLayout) view.findViewById(R.id.preview_container);
        previewContainer.addView(preview, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        zoomButton = view.findViewById(R.id.previewZoom);
        pcButton = view.findViewById(R.id.previewPC);

        // Both buttons start disabled while the animation is pending.
        if (!animationStarted) {
            zoomButton.setEnabled(false);
            pcButton.setEnabled(false);
        }

        zoomButton.setOnClickListener(this);
        pcButton.setOnClickListener(this);

        Bundle args = getArguments();
        // A missing arguments bundle or missing key counts as false and leaves the PC button
        // visible.
        if (args != null && args.getBoolean(ARG_HIDE_PREVIEW_PC_BUTTON, false)) {
            pcButton.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.previewZoom: {
                // The state before the toggle decides both the new scale and the selection. From
                // fit: scale 2.0, fitToPage false, button selected; the next click gives 1.0,
                // true, unselected.
                boolean willFit = this.fitToPage;
                if (willFit) {
                    preview.setScale(2.0f);
                    this.fitToPage = false;
                } else {
                    preview.setScale(1.0f);
                    this.fitToPage = true;
                }

                View view = zoomButton;
                if (willFit) {
                    view.setSelected(true);
                } else {
                    view.setSelected(false);
                }
                break;
            }
            case R.id.previewPC: {
                // Forwards, then logs, then posts PREVIEW on the EventBus.
                forwardToActivity("template_check", "pc");
                logEvent("check_PC", null);

                EventBus.getDefault().post(PreviewByPCCommand.PREVIEW);
                break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        if (savedInstanceState != null) {
            // With no saved flag the default false makes the animation play again.
            animationStarted = savedInstanceState.getBoolean(ARG_ANIMATION_STARTED, false);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Paired with unregister in onPause; EventBus rejects registering the same subscriber
        // twice.
        EventBus.getDefault().register(this);

        if (animationStarted) {
            preview.setDoAnimateAsCreated(false);
        }
    }

    @Subscribe
    public void onEnterPreviewDesignDialog(PreviewDesignDialog.PreviewDesignSelection selection) {
    }

    @Override
    public final void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dropping the preview makes later refresh calls no-ops.
        preview = null;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(ARG_ANIMATION_STARTED, animationStarted);
    }

    @Override
    public final void onDocumentLoaded() {
        // Returns early when no view exists, because the preview and buttons are set only in
        // onCreateView.
        if (getView() == null) {
            return;
        }

        // INVISIBLE keeps the button's layout space, unlike the GONE used for the argument.
        pcButton.setVisibility(View.INVISIBLE);

        // Resets to the fit state so the scale, fitToPage and the zoom button's selection agree.
        preview.setScale(1.0f);
        this.fitToPage = true;
        preview.setShowPrintableAreaAlert(false);
        zoomButton.setSelected(false);
    }

}
