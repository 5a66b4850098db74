/*
 * Runs the design editing screen. It hosts a DocumentLayout editor and, when a document has no
 * design ID, turns template placeholders that have default values into hidden text areas. EventBus
 * events, FAB clicks and dialog selections add, edit or remove text areas, stamps and hand prints.
 * Each change is saved with saveDocument and pushed back into the editor with setDocument. Text
 * input and hand print capture happen in other activities started for a result. onActivityResult
 * routes those results by request code: 1 and 2 for text, 3 for the how-to screen, 4 for the
 * camera or adjustment screen, and 5 for a gallery pick.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.dradetro.designkit.app.activity.design.EditDesignActivity;
import jp.dradetro.designkit.app.activity.design.HandPrintAdjustmentActivity;
import jp.dradetro.designkit.app.activity.design.HandPrintCameraActivity;
import jp.dradetro.designkit.app.activity.design.HowToUseHandPrintActivity;
import jp.dradetro.designkit.app.activity.design.InputTextActivity;
import jp.dradetro.designkit.app.dialog.design.SelectHandPrintDialog;
import jp.dradetro.designkit.app.dialog.design.SelectTextDirectionDialog;
import jp.dradetro.designkit.app.dialog.design.TakeOrSelectHandPrintPhotoDialog;
import jp.veltevo.nengacore.model.Document;
import jp.veltevo.nengacore.model.EmbedHandPrint;
import jp.veltevo.nengacore.model.EmbedStamp;
import jp.veltevo.nengacore.model.HandPrint;
import jp.veltevo.nengacore.model.Stamp;
import jp.veltevo.nengacore.model.TextArea;
import jp.veltevo.nengacore.model.TextPlaceholder;
import androidx.core.content.ContextCompat;

public class EditDesignFragment extends DocumentFragment
        implements View.OnClickListener, TextPlaceholderClickListener {

    /**
     * Created in onCreateView and set to null in onDestroy. Lifecycle methods and event handlers
     * use it directly in between.
     */
    public DocumentLayout editor;

    // 新規追加されたテキストのリスト
    public ArrayList newTextAreas;

    @Override
    public final String getScreenName() {
        return "/template/editor/";
    }

    @Override
    public final String getEventName() {
        return "edit_design";
    }

    @Override
    public final int getToolbarTitleId() {
        return 2131820604;
    }

    @Override
    public final int getContentLayoutId() {
        return 2131821281;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created before the design-ID early return, so showPendingTextAreas can
        // always read it.
        newTextAreas = new ArrayList();
        Document doc = loadDocument();
        List<TextPlaceholder> placeholders = doc.getTemplate().getTextPlaceholders();

        // 既にコンテンツが存在する場合はプレースホルダをテキストエリアに変更しない
        boolean changed = false;
        boolean hasDesignId = doc.hasDesignId();
        if (hasDesignId) {
            return;
        }
        // The inner loop skips placeholders that already have a text area, and continue skips
        // those without a default value. The document is saved only when the iterator runs out,
        // and only if at least one text area was added.
        Iterator iterator = placeholders.iterator();
        do {
            TextPlaceholder placeholder;
            do {
                if (!iterator.hasNext()) {
                    if (changed) {
                        saveDocument(doc);
                    }
                    return;
                }
                placeholder = (TextPlaceholder) iterator.next();
            } while (placeholder.isTextAreaCreated());
            boolean hasDefaultValue = placeholder.hasDefaultValue();
            if (!hasDefaultValue) {
                continue;
            }
            TextArea textArea = placeholder.createTextArea(getActivity(), doc);
            // New areas start invisible and are remembered in newTextAreas; showPendingTextAreas
            // later notifies them one at a time.
            textArea.setVisible(false);
            doc.addDesignElement(textArea);
            newTextAreas.add(textArea);
            changed = true;
        } while (true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view2 = inflater.inflate(2131493013, container, false);
        editor = new DocumentLayout(getActivity());
        editor.setLayoutVerticalOffset((int) getResources().getDimension(2131165342));
        editor.setDocument(loadDocument());
        editor.setOnTextPlaceholderClickListener(this);
        DocumentLayout _editor = editor;
        // Only direct children of the editor are checked. Each TextPlaceholderView among them gets
        // pendingShow set.
        int childCount = _editor.getChildCount();
        int i = 0;
        for (; i <childCount; i++) {
            View childAt = _editor.getChildAt(i);
            if (childAt instanceof TextPlaceholderView) {
                ((TextPlaceholderView) childAt).pendingShow = true;
            }
        }
        DocumentLayout editor2 = editor;
        // Text areas, stamps and hand prints are all made focusable, so clicks on them can move
        // the editor's focus.
        editor2.setTextAreaFocusable(true);
        editor.setEmbedStampFocusable(true);
        editor.setEmbedHandPrintFocusable(true);
        ((FrameLayout) view2.findViewById(R.id
                .editor_layout)).addView(editor, -1, -1);

        view2.findViewById(R.id
                .fab_text_entry).setOnClickListener(this);
        view2.findViewById(R.id
                .fab_add_stamp).setOnClickListener(this);
        view2.findViewById(R.id
                .btn_zoom_text).setOnClickListener(this);
        return view2;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // onStop calls editor.onStop only when loaded is false; this method calls it only when
        // loaded is true.
        if (loaded) {
            editor.onStop();
        }
        editor = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Events are delivered only between onResume and onPause. The editor's document is saved
        // on every pause.
        EventBus.getDefault().unregister(this);
        editor.onPause();
        editor.findOverlay();
        saveDocument(editor.getDocument());
    }

    @Override
    public final void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        editor.onResume();
        // Every resume posts ShowHelpRunnable 500 ms later, on a Handler bound to the current
        // thread's Looper.
        new Handler().postDelayed(new ShowHelpRunnable(this), 500);
    }

    @Override
    public final void onStart() {
        super.onStart();
        editor.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (!loaded) {
            editor.onStop();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermission = false;
        // Code 2 matches the requestPermissions call made for the hand print camera. The request
        // counts as granted only if the result arrays are non-empty, equal in length, and every
        // entry is 0 (PERMISSION_GRANTED). An empty result counts as not granted.
        if (requestCode == 2) {
            int length = grantResults.length;
            if (length != 0 && permissions.length == length) {
                hasPermission = true;
                for (int i : grantResults) {
                    boolean b = i == 0;
                    if (!b) {
                        hasPermission = false;
                        break;
                    }
                }
            }
            if (hasPermission) {
                startActivityForResult(new Intent(getActivity(), HandPrintCameraActivity.class), 4);
                getActivity().overridePendingTransition(jp.dradetro.designkit.R.anim.slide_right_enter, jp.dradetro.designkit.R.anim.stay);
                return;
            }

            // Permissions are checked in the order camera, read storage, write storage, media
            // images. The first one reported not granted, with
            // shouldShowRequestPermissionRationale returning false, gets an error dialog, and the
            // method returns. If each denied permission still has a rationale, no dialog is shown.
            boolean isCameraDenied = !PermissionUtils.isGranted(permissions, grantResults, "android.permission.CAMERA");
            if (isCameraDenied && !shouldShowRequestPermissionRationale("android.permission.CAMERA")) {
                new CameraPermissionDialog().showSafely(getChildFragmentManager(), "PermissionErrorCameraDialog");
                return;
            }

            boolean isExternalStorageDenied = !PermissionUtils.isGranted(permissions, grantResults, "android.permission.READ_EXTERNAL_STORAGE");
            if (isExternalStorageDenied && !shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                new StoragePermissionErrorDialog().showSafely(getChildFragmentManager(), "PermissionErrorExternalStorageDialog");
                return;
            }

            boolean isExternalStorageWriteDenied = !PermissionUtils.isGranted(permissions, grantResults, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (isExternalStorageWriteDenied && !shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                new StoragePermissionErrorDialog().showSafely(getChildFragmentManager(), "PermissionErrorExternalStorageDialog");
                return;
            }

            boolean isMediaImageRequestDenied = !PermissionUtils.isGranted(permissions, grantResults, "android.permission.READ_MEDIA_IMAGES");
            if (isMediaImageRequestDenied && !shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_IMAGES")) {
                new StoragePermissionErrorDialog().showSafely(getChildFragmentManager(), "PermissionErrorExternalStorageDialog");
            }
        }
    }

    @Override
    public final void onDocumentLoaded() {
        // Returns early when the fragment has no view. Otherwise both FABs are hidden, a zoomed
        // editor is set back to scale 1.0 with the zoom button deselected, and focus modes are
        // cleared.
        View fragmentView = getView();
        if (fragmentView == null) {
            return;
        }
        View fabTextEntry = fragmentView.findViewById(R.id.fab_text_entry);
        fabTextEntry.setVisibility(View.INVISIBLE);
        View fabAddStamp = fragmentView.findViewById(R.id.fab_add_stamp);
        fabAddStamp.setVisibility(View.INVISIBLE);
        float scale = editor.getDisplayScale();
        if (scale != 1.0F) {
            editor.setDisplayScale(1.0F);
                editor.requestLayout();
                View btnZoomText = fragmentView.findViewById(R.id.btn_zoom_text);
                btnZoomText.setSelected(false);

        }
        editor.clearFocusModes();
        editor.findOverlay();
    }

    @Subscribe
    public void onClickObject(ClickEvent event) {
        ClickableObject clickedObject = event.item;
        // Only clicks on an ElementView move the editor's focus, to that view's model object.
        if (!(clickedObject instanceof ElementView))
            return;
        editor.updateFocusModes(((ElementView) clickedObject).getModelObject());
    }

    @Subscribe
    public void onEditTextArea(EditTextAreaEvent event) {
        Intent intent = new Intent(getActivity(), InputTextActivity.class);
        // Target 2 with request code 2 opens the input screen for an existing text area; the
        // result comes back through onActivityResult.
        intent.putExtra("documentId", documentId);
        intent.putExtra("target", 2);
        intent.putExtra("textAreaId", event.textArea.getId());
        startActivityForResult(intent, 2);
        getActivity().overridePendingTransition(jp.dradetro.designkit.R.anim.slide_right_enter, jp.dradetro.designkit.R.anim.stay);
    }

    @Subscribe
    public void onRemoveTextArea(RemoveTextAreaEvent event) {
        // Each remove handler follows the same steps: remove the element from the editor's current
        // document, save it, then call setDocument so the layout drops the element.
        Document doc = editor.getDocument();
        doc.removeTextArea(event.textArea);
        saveDocument(doc);
        editor.setDocument(doc);
    }

    @Subscribe
    public void onRemoveEmbedStamp(RemoveStampEvent event) {
        Document doc = editor.getDocument();
        doc.removeEmbedStamp(event.embedStamp);
        saveDocument(doc);
        editor.setDocument(doc);
    }

    @Subscribe
    public void onRemoveEmbedHandPrint(RemoveHandPrintEvent event) {
        Document doc = editor.getDocument();
        doc.removeEmbedHandPrint(event.embedHandPrint);
        saveDocument(doc);
        editor.setDocument(doc);
    }

    @Subscribe
    public void onAddStamp(AddStampEvent event) {
        StampRecord stampRecord = event.stamp;
        ImageStorage imageStorage = new ImageStorage(getActivity());
        // isExist is true when the stamp file does not exist yet. In that case ImageImportTask in
        // mode 0 is started with this fragment; otherwise the stamp is added at once from its
        // stored file.
        boolean isExist = !imageStorage.getStampFile(stampRecord).exists();
        if (isExist) {
            (new ImageImportTask(this, getActivity(), getChildFragmentManager(), imageStorage, 0)).execute(new StampRecord[]{stampRecord});
        } else {
           addStamp(stampRecord.toStamp(imageStorage.getStampFile(stampRecord)));
        }
    }

    @Subscribe
    public void onAddHandPrint(AddHandPrintEvent event) {
        HandPrintRecord handPrintRecord = event.record;
        ImageStorage imageStorage = new ImageStorage(getActivity());
        // Same flow as onAddStamp, but for hand print files, with ImageImportTask in mode 1.
        boolean isExist = !imageStorage.getHandPrintFile(handPrintRecord).exists();
        if (isExist) {
            (new ImageImportTask(this, getActivity(), getChildFragmentManager(), imageStorage, 1)).execute(new HandPrintRecord[]{handPrintRecord});
        } else {
            addHandPrint(handPrintRecord.toHandPrint(imageStorage.getHandPrintFile(handPrintRecord)));
        }
    }

    @Subscribe
    public void onEnterDialogSelectTextDirection(SelectTextDirectionDialog.SelectTextDirectionSelection selection) {
        // The first time through (preference designHowToUseHandPrintConfirmed still false),
        // HANDPRINT opens the how-to screen with request code 3. After that it goes straight to
        // the hand print selection dialog.
        if (selection == SelectTextDirectionDialog.SelectTextDirectionSelection.HANDPRINT) {
            forwardToActivity("template", "writing");
            boolean isConfirmHowtToUseHandPrint = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("designHowToUseHandPrintConfirmed", false);
            if (!isConfirmHowtToUseHandPrint) {
                Intent intent = new Intent(getActivity(), HowToUseHandPrintActivity.class);
                intent.putExtra("asFirstTime", true);
                startActivityForResult(intent, 3);
                getActivity().overridePendingTransition(jp.dradetro.designkit.R.anim.slide_right_enter, jp.dradetro.designkit.R.anim.stay);
                return;
            }
            new SelectHandPrintDialog().show(getChildFragmentManager(), "SelectHandPrintDialog");
            return;
        }
        // Text areas are capped. A count of 4 still opens the input screen; 5 or more shows the
        // limit dialog instead.
        boolean isOverTextAreaLimit = editor.getDocument().getTextAreaCount() >= 5;
        if (isOverTextAreaLimit) {
            new TextAreaLimitDialog().show(getChildFragmentManager(), "NumOfTextAreasLimitDialog");
            return;
        }
        Intent intent = new Intent(getActivity(), InputTextActivity.class);
        intent.putExtra("documentId", documentId);
        intent.putExtra("target", 2);
        // HORIZONTAL sends direction 1. Any other non-handprint selection sends 0.
        intent.putExtra("textAreaDirection", (selection == SelectTextDirectionDialog.SelectTextDirectionSelection.HORIZONTAL) ? 1 : 0);
        startActivityForResult(intent, 2);
        getActivity().overridePendingTransition(jp.dradetro.designkit.R.anim.slide_right_enter, jp.dradetro.designkit.R.anim.stay);
    }

    @Subscribe
    public void onEnterSelectHandPrintDialog(SelectHandPrintDialog.SelectHandPrintSelection selection) {
        // Only ADD_HANDPRINT leads anywhere; every other selection is ignored.
        switch (selection) {
            case ADD_HANDPRINT:
                (new TakeOrSelectHandPrintPhotoDialog()).show(getChildFragmentManager(), "TakeOrSelectHandPrintPhotoDialog");
                break;
        }
    }

    @Subscribe
    public void onEnterTakeOrSelectHandPrintDialog(TakeOrSelectHandPrintPhotoDialog.TakeOrSelectHandPrintPhotoSelection selection) {
        Context context;
        switch (selection) {
            case CAMERA: {
                context = getContext();
                if (context == null) {
                    return;
                }

                // The camera permission plus one storage permission: READ_MEDIA_IMAGES on API 33
                // and above, READ_EXTERNAL_STORAGE below that.
                List<String> permission = new ArrayList<>();
                permission.add("android.permission.CAMERA"); // permissionOfCameras
                if (Build.VERSION.SDK_INT >= 33) {
                    // permissionStorageByBuild33andOver
                    permission.add("android.permission.READ_MEDIA_IMAGES");
                } else {
                    // permissionStorage
                    permission.add("android.permission.READ_EXTERNAL_STORAGE");
                }

                String permissions[] = (String[]) permission.toArray(new String[0]);
                boolean hasPermission = false;
                for (String permission1 : permissions) {
                    int checkSelfPermission = ContextCompat.checkSelfPermission(context, permission1);
                    // hasPermission here is true when a permission is missing. On the first
                    // missing one, the whole set is requested with code 2, to be answered in
                    // onRequestPermissionsResult. If every permission is granted, the camera opens
                    // with request code 4.
                    hasPermission = checkSelfPermission != PackageManager.PERMISSION_GRANTED;
                    if (hasPermission) {
                        requestPermissions(permissions, 2);
                        return;
                    }
                }
                { // startActivityByHandPrintCamera
                    startActivityForResult(new Intent(getActivity(), HandPrintCameraActivity.class), 4);
                    getActivity().overridePendingTransition(jp.dradetro.designkit.R.anim.slide_right_enter, jp.dradetro.designkit.R.anim.stay);
                    return;
                }
            }
            case GALLERY: {
                // Any image type can be picked through GET_CONTENT; the result returns with
                // request code 5.
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("image/*");
                startActivityForResult(intent,  5);
                return;
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 and 2 fall through to the text area handling below. Codes 3, 4 and 5 are handled
        // here, and any other code returns.
        if (requestCode != 1 && requestCode != 2) {
            if (requestCode == 3) {
                // -1 is Activity.RESULT_OK. After the how-to screen, OK opens hand print
                // selection; any other result goes back to the text direction dialog.
                if (resultCode == -1) {
                    (new SelectHandPrintDialog()).show(getChildFragmentManager(), "SelectHandPrintDialog");
                } else {
                    (new SelectTextDirectionDialog()).show(getChildFragmentManager(), "SelectTextDirectionDialog");
                }

                return;
            }

            // Code 4 reopens hand print selection whatever the result code is.
            if (requestCode == 4) {
                (new SelectHandPrintDialog()).show(getChildFragmentManager(), "SelectHandPrintDialog");
                return;
            }

            if (requestCode == 5) {
                // The picked image's URI goes to the adjustment screen with sourceType 2. Its
                // result returns as code 4.
                if (resultCode == -1) {
                    Intent intent = new Intent(getActivity(), HandPrintAdjustmentActivity.class);
                    intent.putExtra("sourceType", 2);
                    intent.putExtra("uri", data.getData());
                    startActivityForResult(intent, 4);
                    getActivity().overridePendingTransition(jp.dradetro.designkit.R.anim.slide_right_enter, jp.dradetro.designkit.R.anim.stay);
                    return;
                }
                return;
            }
            return;
        }

        if (resultCode != -1) {
            return;
        }

        // The document is reloaded with loadDocument instead of taking the editor's copy, and the
        // text area is looked up by the ID in the result. A missing extra gives -1.
        long textAreaId = data.getLongExtra("textAreaId", -1);
        boolean isNew = data.getBooleanExtra("new", false);
        Document document = loadDocument();
        TextArea textArea = (TextArea) document.getDesignElementById(textAreaId);
        // If the text is empty, the area is removed and the editor is refreshed with nothing
        // focused. Otherwise the area gets focus and, when the result marks it as new, is notified
        // with zero delay.
        boolean isTextEmpty = TextUtils.isEmpty(textArea.getTextValue());

        if (isTextEmpty) {
            document.removeTextArea(textArea);
            textArea = null;
        }

        editor.setDocument(document);

        if (textArea == null)
            return;

        editor.updateFocusModes(textArea);

        if (!isNew)
            return;

        editor.notifyElementChanged(textArea, 0);
    }

    public final void editPlaceholder(TextPlaceholder placeholder) {
        Intent intent = new Intent(getActivity(), InputTextActivity.class);
        intent.putExtra("documentId", documentId);
        intent.putExtra("target", 1);
        intent.putExtra("placeholderId", placeholder.getId());
        // Target 1 with request code 1 edits a template placeholder; its result takes the same
        // path as code 2.
        startActivityForResult(intent, 1);
        getActivity().overridePendingTransition(jp.dradetro.designkit.R.anim.slide_right_enter, jp.dradetro.designkit.R.anim.stay);
    }

    public final void showPendingTextAreas() {
        // Hidden text areas are revealed 200 ms apart; three areas get delays of 0, 200 and 400.
        // Focus then moves to the last one, and the list is cleared, so a second call does
        // nothing.
        if (newTextAreas.size() > 0) {
            Iterator iterator = newTextAreas.iterator();
            long delay = 0;

            while (iterator.hasNext()) {
                AnimatableElement animatableElement = (AnimatableElement) iterator.next();
                editor.notifyElementChanged(animatableElement, delay);
                delay += 200;
            }

            DocumentLayout documentLayout = editor;
            ArrayList textAreaList = newTextAreas;
            AnimatableElement animatableElement2 = (AnimatableElement) textAreaList.get(textAreaList.size() - 1);
            documentLayout.updateFocusModes(animatableElement2);
            newTextAreas.clear();
        }
    }

    @Override
    public final void onClick(View view) {
        float displayScale;
        switch (view.getId()) {
            // The zoom button toggles between 1.0 and 2.0. Any scale other than exactly 1.0 goes
            // back to 1.0. The button is selected while zoomed.
            case R.id.btn_zoom_text:
                displayScale = editor.getDisplayScale();
                boolean isNormal = (displayScale == 1.0F);

                float scale = isNormal ? 2.0F : 1.0F;
                editor.setDisplayScale(scale);
                editor.requestLayout();
                view.setSelected(isNormal);
                return;
            case R.id.fab_text_entry:
                // The current document is saved before each dialog opens.
                saveDocument(editor.getDocument());
                SelectTextDirectionDialog dialog = new SelectTextDirectionDialog();
                dialog.show(getChildFragmentManager(), "SelectTextDirectionDialog");
                return;
            case R.id.fab_add_stamp:
                saveDocument(editor.getDocument());
                StampSelectionFragment fragment = new StampSelectionFragment();
                fragment.show(getChildFragmentManager(), "dialog");
                logEvent("add_stamp_original", null);
                return;
            default:
        }
    }

    @Subscribe
    public void onDismissHelpLayer(EditDesignActivity.HelpLayerDismissAction action) {
        // Only the TEXT dismissal action reveals the pending text areas.
        if (action == EditDesignActivity.HelpLayerDismissAction.TEXT)
            showPendingTextAreas();
    }

    /**
     * The stamp is added invisible, saved, focused, then notified with zero delay, the same steps
     * showPendingTextAreas uses for new text areas.
     */
    public final void addStamp(Stamp stamp) {
        Document document = editor.getDocument();
        EmbedStamp embedStamp = document.createEmbedStamp(stamp);
        embedStamp.setVisible(false);
        document.addDesignElement(embedStamp);
        saveDocument(document);
        editor.setDocument(document);
        editor.updateFocusModes(embedStamp);
        editor.notifyElementChanged(embedStamp, 0);
    }

    /**
     * Mirrors addStamp for hand prints: the element is added invisible, saved, focused, then
     * notified with zero delay.
     */
    public final void addHandPrint(HandPrint handPrint) {
        Document document = editor.getDocument();
        EmbedHandPrint embedHandPrint = document.createEmbedHandPrint(handPrint);
        embedHandPrint.setVisible(false);
        document.addDesignElement(embedHandPrint);
        saveDocument(document);
        editor.setDocument(document);
        editor.updateFocusModes(embedHandPrint);
        editor.notifyElementChanged(embedHandPrint, 0);
    }
}
