/*
 * Shows the stored design in a DocumentLayout with tappable frames. Frame taps and the dialogs'
 * answers arrive as EventBus posts, so the fragment is registered only between onResume and
 * onPause. placeholderId carries the chosen frame from the tap, through the dialogs, to
 * AdjustPhotoActivity. cameraUri holds the pending camera entry while the camera app is open. Both
 * values go into the instance state, because the fragment may be recreated while another app is in
 * front. Each change to the document is followed by posting OkButtonChangedAction.CHANGED.
 */
package scene;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.activity.design.AdjustPhotoActivity;
import jp.dradetro.designkit.app.activity.design.EditDesignActivity;
import jp.dradetro.designkit.app.dialog.design.EditPhotoDialog;
import jp.dradetro.designkit.app.dialog.design.SelectPhotoDialog;
import jp.veltevo.nengacore.model.Document;
import jp.veltevo.nengacore.model.ImagePlaceholder;

import unnamed.ActivateForwardButtonsRunnable;
import unnamed.ClickEvent;
import unnamed.DocumentFragment;
import unnamed.DocumentLayout;
import unnamed.ImagePlaceholderView;

/**
 * The editor's first scene for templates with photo frames: the design with its frames tappable.
 * An empty frame offers camera or gallery (SelectPhotoDialog), a filled one adjust, replace or
 * remove (EditPhotoDialog); the chosen photo is fitted in AdjustPhotoActivity. The scene can be
 * left forward once every frame holds a photo; until then the OK button leads to the first empty
 * frame.
 */
public class StampSceneFragment extends DocumentFragment {
    /**
     * onActivityResult uses these codes to tell which started activity is answering, so the three
     * must differ.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_ADJUST = 3;

    public DocumentLayout editor;
    /**
     * -1 means no frame has been chosen yet. A tap or onDocumentUnloaded sets it before any dialog
     * opens.
     */
    public long placeholderId = -1;
    /**
     * The gallery entry the camera app writes into. It is kept until the result arrives, so the
     * entry can be deleted if the shot is cancelled.
     */
    public Uri cameraUri;

    @Override
    public String getScreenName() {
        return "/template/photo/";
    }

    @Override
    public String getEventName() {
        return "select_photo";
    }

    @Override
    public int getToolbarTitleId() {
        return R.string.title_select_photo;
    }

    @Override
    public int getContentLayoutId() {
        return R.string.button_next_scene;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored here so that a result arriving after recreation still finds the chosen
            // frame and the camera entry.
            placeholderId = savedInstanceState.getLong("placeholderId", -1);
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_design_photo, container, false);
        // The layout is built from the stored document on each view creation, so it shows what was
        // last saved.
        editor = new DocumentLayout(getActivity());
        editor.setLayoutVerticalOffset((int) getResources().getDimension(R.dimen.edit_design_vertical_offset));
        editor.setDocument(loadDocument());
        // Lets the photo frames be tapped; onClickObject handles those taps.
        editor.setImagePlaceholderClickable(true);
        ((FrameLayout) view.findViewById(R.id.editor_layout)).addView(editor, -1, -1);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("placeholderId", placeholderId);
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    public void onStart() {
        super.onStart();
        editor.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; EventBus throws when the same subscriber
        // registers twice.
        EventBus.getDefault().register(this);
        editor.onResume();
        // As the other scenes do once they are shown, the forward buttons open again.
        new Handler().postDelayed(new ActivateForwardButtonsRunnable(), 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        editor.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // When loaded is set, the editor's stop is left to onDestroy instead.
        if (!loaded) {
            editor.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // editor is null when no view was ever created. It is cleared afterwards so the destroyed
        // fragment keeps no layout.
        if (loaded && editor != null) {
            editor.onStop();
        }
        editor = null;
    }

    /**
     * Forward only once every photo frame is filled.
     */
    @Override
    public boolean shouldPersist() {
        // The stored document is read on each call, so frames filled on the photo screen count. A
        // missing document counts as not ready.
        Document document = loadDocument();
        return document != null && document.isFillAllImagePlaceHolders();
    }

    /**
     * Asked while forward is closed: leads to the first frame without a photo.
     */
    @Override
    public void onDocumentUnloaded() {
        Document document = loadDocument();
        if (document == null) {
            return;
        }
        // Frames are checked in template order, and the first empty one is offered. When none is
        // empty, nothing happens.
        for (ImagePlaceholder placeholder : document.getTemplate().getImagePlaceholders()) {
            if (document.getEmbedImage(placeholder.getId()) == null) {
                placeholderId = placeholder.getId();
                new SelectPhotoDialog().showSafely(getChildFragmentManager(), "SelectPhotoDialog");
                return;
            }
        }
    }

    @Subscribe
    public void onClickObject(ClickEvent event) {
        if (!(event.item instanceof ImagePlaceholderView)) {
            return;
        }
        placeholderId = ((ImagePlaceholderView) event.item).getImagePlaceholder().getId();
        Document document = loadDocument();
        // An empty frame goes straight to choosing a source, while a filled one first asks what to
        // do with its photo.
        if (document.getEmbedImage(placeholderId) == null) {
            new SelectPhotoDialog().showSafely(getChildFragmentManager(), "SelectPhotoDialog");
        } else {
            new EditPhotoDialog().showSafely(getChildFragmentManager(), "EditPhotoDialog");
        }
    }

    @Subscribe
    public void onEnterSelectPhotoDialog(SelectPhotoDialog.SelectImageSelection selection) {
        switch (selection) {
            case CAMERA: {
                // The camera app writes the photo into a new gallery entry, which is then adjusted
                // like a picked one.
                ContentValues values = new ContentValues();
                // The current time in milliseconds gives each shot its own display name.
                values.put(MediaStore.Images.Media.DISPLAY_NAME, "HDK_" + System.currentTimeMillis() + ".jpg");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // The entry is created before the camera starts, so the camera app has a URI to
                // write the photo into.
                cameraUri = requireActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intent, REQUEST_CAMERA);
                return;
            }
            case GALLERY: {
                // Any app that offers images may answer; the chosen URI comes back in
                // data.getData().
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_GALLERY);
                return;
            }
            default:
        }
    }

    @Subscribe
    public void onEnterEditPhotoDialog(EditPhotoDialog.EditImageSelection selection) {
        switch (selection) {
            case ADJUST:
                // Source type 3 adjusts the frame's present photo, so no URI is passed.
                startAdjustPhoto(3, null);
                return;
            case REPLACE:
                // placeholderId stays unchanged, so the newly picked photo is adjusted for the
                // same frame.
                new SelectPhotoDialog().showSafely(getChildFragmentManager(), "SelectPhotoDialog");
                return;
            case REMOVE: {
                Document document = loadDocument();
                // The removal is saved first, and the editor is then given the saved document, so
                // the screen and storage agree, and shouldPersist now sees the frame as empty.
                document.removeEmbedImage(placeholderId);
                saveDocument(document);
                editor.setDocument(document);
                EventBus.getDefault().post(EditDesignActivity.OkButtonChangedAction.CHANGED);
                return;
            }
            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // Only a successful shot with a known entry is adjusted. Otherwise the entry inserted
            // before the shot is deleted, so no empty picture stays in the gallery.
            if (resultCode == Activity.RESULT_OK && cameraUri != null) {
                startAdjustPhoto(2, cameraUri);
            } else if (cameraUri != null) {
                requireActivity().getContentResolver().delete(cameraUri, null, null);
                cameraUri = null;
            }
        } else if (requestCode == REQUEST_GALLERY) {
            // A cancelled pick, or one without a URI, does nothing, and the frame stays as it was.
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                startAdjustPhoto(2, data.getData());
            }
        } else if (requestCode == REQUEST_ADJUST) {
            // The photo screen has stored the document; the frames show it as stored.
            editor.setDocument(loadDocument());
            // This runs for any result code, so a cancelled adjustment also reloads the frames and
            // posts the change.
            EventBus.getDefault().post(EditDesignActivity.OkButtonChangedAction.CHANGED);
        }
    }

    /**
     * sourceType 2 adjusts a new photo from a content URI, 3 the frame's present photo.
     */
    public final void startAdjustPhoto(int sourceType, Uri uri) {
        Intent intent = new Intent(getActivity(), AdjustPhotoActivity.class);
        // documentId and placeholderId tell the photo screen which stored document and which frame
        // to work on.
        intent.putExtra("documentId", documentId);
        intent.putExtra("placeholderId", placeholderId);
        intent.putExtra("sourceType", sourceType);
        if (uri != null) {
            intent.putExtra("uri", uri);
        }
        startActivityForResult(intent, REQUEST_ADJUST);
        // Called right after the start, so the photo screen slides in from the right while this
        // screen stays in place.
        requireActivity().overridePendingTransition(R.anim.slide_right_enter, R.anim.stay);
    }
}
