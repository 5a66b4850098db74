/*
 * Runs a design editing screen as a scene machine: currentScene 1 shows StampSceneFragment, 2
 * shows EditDesignFragment and 3 shows PreviewDesignFragment inside R.id.fragment_container. The
 * back and OK buttons move between scenes behind an animated title. Pressing OK on scene 3 uploads
 * the document, records the server's design id and order flags, and starts a chain of dialogs
 * whose choices come back as EventBus events to the @Subscribe methods. Those handlers are
 * registered only from onResume to onPause. The flow flags are written in onSaveInstanceState and
 * read back in onCreate, so a recreated activity keeps its scene and save state.
 */
package jp.dradetro.designkit.app.activity.design;

import scene.StampSceneFragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import task.ApiPostTask;
import task.ApiTask;
import task.LoadingTask;

import printer.PrinterIntents;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.activity.HomeActivity;
import jp.dradetro.designkit.app.dialog.DefaultErrorDialog;
import jp.dradetro.designkit.app.dialog.NetworkErrorDialog;
import jp.dradetro.designkit.app.dialog.OrderDisabledDialog;
import jp.dradetro.designkit.app.dialog.ServiceClosedDialog;
import jp.dradetro.designkit.app.dialog.design.ConfirmDestroyDocumentDialog;
import jp.dradetro.designkit.app.dialog.design.DesignCreatedDialog;
import jp.dradetro.designkit.app.dialog.design.DocumentSavedDialog;
import jp.dradetro.designkit.app.dialog.design.DocumentSavedToGalleryDialog;
import jp.dradetro.designkit.app.dialog.design.NetPrintServiceClosedDialog;
import jp.dradetro.designkit.app.dialog.design.NetPrintServicePhotoPaperDialog;
import jp.dradetro.designkit.app.dialog.design.SendPrinterDialog;
import jp.dradetro.designkit.app.dialog.design.ShareOrSaveDialog;
import jp.dradetro.designkit.app.fragment.design.PreviewDesignFragment;
import jp.dradetro.designkit.service.DocumentSyncService;
import jp.veltevo.nengacore.model.Document;
import jp.veltevo.nengacore.model.Template;
import jp.veltevo.nengacore.model.TextArea;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.WebAPIException;
import jp.veltevo.nengacore.widget.AttentionMaskLayer;

import org.greenrobot.eventbus.Subscribe;

import unnamed.MainDatabaseHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import query.PhraseHistoryQuery;

import org.greenrobot.eventbus.EventBus;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;
import unnamed.StoragePermissionErrorDialog;

import unnamed.AppLog;

import unnamed.ApiClient;
import unnamed.DesignMessageHost;
import unnamed.DocumentDataSynchronizer;
import unnamed.DocumentFragment;
import unnamed.DocumentStorage;
import unnamed.EditDesignFragment;
import unnamed.EditDesignHelpCallback;
import unnamed.LayerTransition;
import unnamed.SubmitResult;
import unnamed.Label;
import unnamed.SceneApplyAction;
import unnamed.TaskDispatcher;
import unnamed.TextAnimatorListener;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

/**
 * デザイン編集画面
 */
public class EditDesignActivity extends DesignMessageHost implements View.OnClickListener {

    private interface TransitionCallback {
        void onTransitionEnd();
    }

    /**
     * Receives the server design id from saveDocument, either at once when the document is already
     * saved or from the upload's success path.
     */
    private interface DesignIdCallback {
        void onDesignIdReady(long designId);
    }

    public enum HelpLayerDismissAction {
        CHANGE_PHOTONUM,
        STAMP,
        TEXT
    }

    /**
     * Posted on the EventBus to ask onShowHelpLayer for a help overlay; only STAMP and TEXT open
     * one, and PHOTO_NUM reaches the default branch and does nothing.
     */
    public enum ShowHelpLayerAction {
        PHOTO_NUM,
        STAMP,
        TEXT
    }

    /**
     * Created in onCreate on the main thread, so every runnable posted to it (the delayed dialog
     * dispatch, the permission follow-up and the fullscreen flag reapply) runs on the UI thread.
     */
    private Handler handler;

    /**
     * Scene shown in the container: 1 stamp, 2 edit, 3 preview. The value -1 means no scene has
     * been chosen yet, which makes onCreate pick the first scene and show its fragment.
     */
    private int currentScene = -1;
    /**
     * まだデータベース（サーバ）に保存されていない場合は{@code -1}
     */
    public long designId = -1;
    /**
     * Whether ordering is allowed, as reported by the last successful save; passed to
     * DesignCreatedDialog as orderFlag and true until a save says otherwise.
     */
    private boolean orderFlag = true;
    /**
     * Set from the save result together with orderFlag; null until a save succeeds.
     */
    public String orderDisableMessage = null;
    /**
     * True once the current document has been uploaded. Together with designId it lets
     * saveDocument skip a second upload, and goBack from the preview clears it so later edits are
     * saved again.
     */
    private boolean documentSaved = false;
    /**
     * True while a save was started for the PC preview, so onResume does not reopen the
     * design-created menu in that case.
     */
    private boolean saveForPreviewPc = false;
    /**
     * Set when a storage permission request is issued; onResume skips the design-created menu once
     * while it is set and then clears it.
     */
    private boolean requestingPermissionForPrinter = false;
    /**
     * プリンター出力時に保存する画像ファイルパス
     */
    private File lastSavedImagePath = null;
    /**
     * Display width in pixels, read in onCreate; the title slide distance is half of this plus the
     * title width.
     */
    private int screenWidth;
    /**
     * Whether the template has image placeholders. Without them the stamp scene is skipped, so the
     * flow starts at scene 2 and back from scene 2 asks to discard the document.
     */
    private boolean hasImageSlots = true;
    private View backButton;
    public Button okButton;
    /**
     * Created in onCreate on the IO dispatcher.
     */
    public CoroutineScope coroutineScope;
    /**
     * Overlay over the OK area; updateButtonStates makes it visible exactly when OK is disabled,
     * and its taps go to onClick.
     */
    private View okTransferButton;

    private void openOrderTerms() {
        Document document = getDocument();
        Template template = document.getTemplate();
        Intent intent = new Intent(this, OrderTermsActivity.class);
        intent.putExtra("designId", designId);
        intent.putExtra("templateId", template.getId());
        intent.putExtra("paperType", document.getPaperType());
        intent.putExtra("price", document.getPrice());
        startActivity(intent);
    }

    /**
     * Asks the preview fragment to redraw, but only when it is the fragment currently in the
     * container; any other fragment is left alone.
     */
    private void notifyPreviewFragment() {
        Fragment fragment =
                getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof PreviewDesignFragment) {
            ((PreviewDesignFragment) fragment).refresh();
        }
    }

    /**
     * Moves forward one scene, 1 to 2 and 2 to 3. On scene 3 it saves the design instead and stays
     * on the preview; any other scene value returns without doing anything.
     */
    private void advanceScene() {
        DocumentFragment fragment;
        int scene;
        switch (currentScene) {
            case 1:
                fragment = new EditDesignFragment();
                scene = 2;
                break;
            case 2:
                fragment = new PreviewDesignFragment();
                scene = 3;
                break;
            case 3:
                // On the last scene OK means save. The button is disabled and the overlay shown
                // first, so a second tap cannot start another upload while one is running.
                trackEvent("save_design", null);
                okButton.setEnabled(false);
                okTransferButton.setVisibility(View.VISIBLE);
                // プレビュー画面を最新に
                notifyPreviewFragment();
                // A regular save, so onResume may reopen the design-created menu later.
                saveForPreviewPc = false;
                // Once the id is ready, DocumentSavedDialog is shown; its event reaches
                // onEnterDocumentSaved, which shows the design-created menu and starts the sync
                // service.
                saveDocument(new DesignIdCallback() {
                    @Override
                    public void onDesignIdReady(long designId) {
                        DocumentSavedDialog dialog = new DocumentSavedDialog();
                        dialog.showSafely(getSupportFragmentManager(), "DocumentSavedDialog");
                    }
                });
                return;
            default:
                return;
        }
        // The outgoing fragment is notified before the transition starts.
        pauseCurrentScene();
        final DocumentFragment next = fragment;
        // forward makes the title leave toward negative translation and come back from the
        // positive side; the SceneApplyAction is handed on to the title animation's listener.
        transitionScene(fragment.getToolbarTitleId(), fragment.getContentLayoutId(), true, new SceneApplyAction(this, next, 0));
        // The scene number changes at once, before the slide ends; transitionScene has already
        // disabled both buttons so no press can act on the new value until
        // onActivateForwardButtons restores them.
        currentScene = scene;
    }

    /**
     * Moves back one scene, 3 to 2 and 2 to 1. Scene 1, or scene 2 when the template has no image
     * slots, asks whether to discard the document instead.
     */
    private void goBack() {
        DocumentFragment fragment;
        int scene;
        switch (currentScene) {
            case 1:
                confirmDestroyDocument();
                return;
            case 2:
                if (!hasImageSlots) {
                    confirmDestroyDocument();
                    return;
                }
                fragment = new StampSceneFragment();
                scene = 1;
                break;
            case 3:
                fragment = new EditDesignFragment();
                // Returning from a saved preview resets the save state and duplicates the document
                // in a background LoadingTask. With designId back at -1 and documentSaved false,
                // the next saveDocument uploads again instead of reusing the old id.
                if (documentSaved) {
                    documentSaved = false;
                    saveForPreviewPc = false;
                    lastSavedImagePath = null;
                    designId = -1;
                    new LoadingTask<Integer, Integer, Integer>(getSupportFragmentManager(), R.string.dialog_message_design_duplicate_document) {
                        @Override
                        protected Integer doInBackground(Integer... dummy) {
                            duplicateDocument(getDocument());
                            return null;
                        }

                        @SuppressWarnings("synthetic-access")
                        @Override
                        protected void onPostExecute(Integer result) {
                            super.onPostExecute(result);
                            // Runs goBack again after the duplication; with documentSaved now
                            // false it takes the normal path to the edit scene.
                            goBack();
                        }
                    }.execute();
                    return;
                }
                scene = 2;
                break;
            default:
                return;
        }
        pauseCurrentScene();
        final DocumentFragment next = fragment;
        transitionScene(fragment.getToolbarTitleId(), fragment.getContentLayoutId(), false, new SceneApplyAction(this, next, 1));
        currentScene = scene;
    }

    /**
     * OK follows the current DocumentFragment's shouldPersist, and is enabled for any other
     * fragment or an empty container. The overlay is then made visible exactly when OK is
     * disabled.
     */
    public void updateButtonStates() {
        //現在表示されているフラグメントの状態からmenuを更新する。
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof DocumentFragment) {
            DocumentFragment sceneFragment = (DocumentFragment) fragment;
            okButton.setEnabled(sceneFragment.shouldPersist());
        } else {
            okButton.setEnabled(true);
        }

        okTransferButton.setVisibility(okButton.isEnabled() ? View.GONE : View.VISIBLE);
    }

    /**
     * Slides the title out and back in with two 250 ms animations played one after the other, the
     * first delayed by 100 ms, so about 600 ms in all. Both buttons are disabled and dimmed to 0.4
     * alpha for the slide and are restored in onActivateForwardButtons. buttonTextResId is passed
     * on to the listener as the OK button's new text.
     */
    private void transitionScene(
            final int titleResId,
            final int buttonTextResId,
            boolean forward,
            final SceneApplyAction callback) {
        final TextView titleView = (TextView) findViewById(R.id.text_title);

        // Example: a 1080 px screen and a 300 px wide title give 540 + 300 = 840 px of travel each
        // way.
        int distance = screenWidth / 2 + titleView.getWidth();
        backButton.setEnabled(false);
        backButton.setAlpha(0.4f);
        okButton.setEnabled(false);
        okButton.setAlpha(0.4f);

        // Forward runs 0 to -distance and then +distance back to 0; backward uses the same values
        // with the signs flipped.
        ObjectAnimator animator1 = ObjectAnimator
                .ofFloat(titleView, Property.of(TextView.class, Float.class, "translationX"),
                        0.0f, forward ? -distance : distance);
        animator1.setInterpolator(new AccelerateInterpolator());
        animator1.setDuration(250);
        animator1.setStartDelay(100);

        ObjectAnimator animator2 = ObjectAnimator
                .ofFloat(titleView, Property.of(TextView.class, Float.class, "translationX"),
                        forward ? distance : -distance, 0.0f);
        animator2.setInterpolator(new DecelerateInterpolator());
        animator2.setDuration(250);
        // The title text changes while the view is off screen, at the start of the second half;
        // at its end the next scene is shown and the OK button takes its text.
        animator2.addListener(new TextAnimatorListener(titleView, titleResId, callback, this, buttonTextResId));

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animator1, animator2);
        set.start();
    }

    /**
     * Starts HomeActivity with NEW_TASK and CLEAR_TOP so activities above an existing home
     * instance are closed; myDesign adds the showMyDesign extra.
     */
    public void openHome(boolean myDesign) {
        Intent intent = new Intent(this, HomeActivity.class);
        if (myDesign) {
            intent.putExtra("showMyDesign", true);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_flip_in, R.anim.activity_flip_out);
    }

    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestingPermissionForPrinter = true;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
        } else {
            showSendPrinterDialog();
        }
    }

    /**
     * Calls onDocumentLoaded on the fragment in the container when it is a DocumentFragment;
     * advanceScene and goBack call this just before starting a transition.
     */
    private void pauseCurrentScene() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (current instanceof DocumentFragment) {
            ((DocumentFragment) current).onDocumentLoaded();
        }
    }

    /**
     * Calls onDocumentUnloaded on the current DocumentFragment; reached from a tap on the overlay
     * while OK is disabled.
     */
    private void resumeCurrentScene() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (current instanceof DocumentFragment) {
            ((DocumentFragment) current).onDocumentUnloaded();
        }
    }

    private void sendPreviewByPc(long designId) {
        long templateId = getDocument().getTemplate().getId();

        new ApiTask<Long, String>(EditDesignActivity.this,
                getSupportFragmentManager()) {
            @Override
            protected String requestInBackground(Long... params) {
                ApiClient session = getSession();
                List<NameValuePair> form = new ArrayList<>();
                form.add(new BasicNameValuePair("design_id", Long
                        .toString(params[0])));
                form.add(new BasicNameValuePair("template_id", Long
                        .toString(params[1])));
                form.add(new BasicNameValuePair("dest_device_type", "PC"));
                JSONObject response =
                        session.request(APIConstants.APIPath.SEND_USER_DESIGN, form, -1, -1);
                return response.optString("send_text");
            }

            @SuppressWarnings("synthetic-access")
            @Override
            protected void onSuccess(String sendText) {
                if (TextUtils.isEmpty(sendText)) {
                    return;
                }
                String url = PrinterIntents.createSendUrl(sendText);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EditDesignActivity.this.startActivity(intent);
            }
        }.execute(designId, templateId);
    }

    /**
     * Asks the PRINTER API how to reach the chosen printer, sending its name and an ANDROID site
     * identifier. On success it launches the printer app through the returned custom URL scheme
     * when an installed activity resolves the intent. Otherwise, if an introduce_app URL came
     * back, it opens PrinterAppIntroduceActivity with that URL. With neither field, nothing
     * happens.
     */
    private void sendToPrinter(final String printer, final int paperType, final File file, final Uri uri) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("printer", printer));
        params.add(new BasicNameValuePair("site_identifier", "ANDROID"));
        new ApiPostTask<Void>(this,
                getSupportFragmentManager()) {
            @SuppressWarnings("synthetic-access")
            @Override
            protected void onSuccess(JSONObject result) {
                String customUrlScheme = result.optString("custom_url_scheme");
                String appIntroduceUrl = result.optString("introduce_app");
                if (!TextUtils.isEmpty(customUrlScheme)) {
                    // プリンターアプリが起動できるなら起動
                    Intent intent = PrinterIntents.createPrintIntent(getContext(),
                            printer, customUrlScheme, paperType, file, uri);
                    PackageManager packageManager = EditDesignActivity.this.getPackageManager();
                    // An empty list from queryIntentActivities means no installed app handles the
                    // intent, so the code falls through to the install page.
                    if (packageManager.queryIntentActivities(intent, 0).size() > 0) {
                        EditDesignActivity.this.startActivity(intent);
                        return;
                    }
                }
                if (!TextUtils.isEmpty(appIntroduceUrl)) {
                    // プリンターアプリをインストールさせる
                    Intent intent = new Intent(EditDesignActivity.this, PrinterAppIntroduceActivity.class);
                    intent.putExtra("printer", printer);
                    intent.putExtra("printerAppUrl", appIntroduceUrl);
                    EditDesignActivity.this.startActivity(intent);
                    EditDesignActivity.this.overridePendingTransition(R.anim.slide_up, R.anim.stay);
                }
            }
        }.setPath(APIConstants.APIPath.PRINTER)
                .setParams(params)
                .execute();
    }

    /**
     * Puts a DocumentFragment into the container with the document id as its documentId argument.
     * With animation, the outgoing fragment's loaded flag is set and the fade animations are used.
     * Without it the title is set here, because no slide animation will set it.
     */
    public void showFragment(DocumentFragment fragment, boolean animation) {
        // the arguments should be set before adding the fragment
        Bundle arguments = new Bundle();
        arguments.putLong("documentId", getDocumentId());
        fragment.setArguments(arguments);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (animation) {
            Fragment current =
                    fragmentManager.findFragmentById(R.id.fragment_container);
            if (current instanceof DocumentFragment) {
                ((DocumentFragment) current).loaded = true;
            }
            transaction.setCustomAnimations(R.anim.fragment_fade_in_design, R.anim.fragment_fade_out_design);
        }
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
        if (!animation) {
            ((TextView) findViewById(R.id.text_title)).setText(fragment.getToolbarTitleId());
        }
    }

    /**
     * Writes the document as a JPEG in a background LoadingTask and passes the file to listener.
     * On an IOException SaveFileTask shows an error dialog and the listener is not called. The
     * first call makes a timestamped file; later calls reuse lastSavedImagePath and overwrite it.
     */
    private void saveImageToFile(final SaveFileTask.OnFileSavedListener<File> listener) {
        new SaveFileTask<File>(this, getSupportFragmentManager()) {
            @Override
            protected File writeFile() throws IOException {
                File file;
                if (lastSavedImagePath != null) {
                    file = lastSavedImagePath;
                } else {
                    // The name is HDK_ followed by a 14-digit yyyyMMddHHmmss stamp and .jpg. On
                    // API 29 and above the file goes in the app's own Pictures directory, below
                    // that in the shared DCIM directory.
                    SimpleDateFormat format = new SimpleDateFormat(
                            "yyyyMMddHHmmss", Locale.JAPAN);
                    file = Build.VERSION.SDK_INT >= 29 ?
                            new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "HDK_" + format.format(new Date()) + ".jpg") :
                            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                                    "HDK_" + format.format(new Date())
                                            + ".jpg");
                }
                Document document = getDocument();
                // Paper type 0 is saved with fullsize true; every other type passes false.
                boolean fullsize = document.getPaperType() == 0;
                document.saveAsImageFile(getContext(), file, Bitmap.CompressFormat.JPEG, 100, fullsize);
                // Remembered so the next share or print rewrites this same file instead of
                // creating another.
                lastSavedImagePath = file;
                return file;
            }

            @Override
            protected void onResult(File result) {
                listener.onFileSaved(result);
            }
        }.execute();
    }

    /**
     * Uploads the document unless it is already saved with a known id, in which case callback runs
     * at once. The upload renders one bitmap, writes print and thumbnail files, and submits them
     * with the current designId. On success the returned id and order flags are stored and
     * documentSaved is set. On an IO or API error a network error dialog appears and OK is
     * re-enabled so the user can retry.
     */
    private void saveDocument(final DesignIdCallback callback) {
        // Both conditions are needed: a designId taken from the intent, with documentSaved still
        // false, still leads to an upload.
        if (designId != -1 && documentSaved) {
            callback.onDesignIdReady(designId);
            return;
        }
        new ApiTask<Long, SubmitResult>(EditDesignActivity.this,
                getSupportFragmentManager()) {
            @Override
            protected void onIoError(IOException exception) {
                showNetworkError();
                okButton.setEnabled(true);
                okTransferButton.setVisibility(View.GONE);
            }

            @Override
            protected void onApiError(WebAPIException exception) {
                showNetworkError();
                okButton.setEnabled(true);
                okTransferButton.setVisibility(View.GONE);
            }

            private void showNetworkError() {
                NetworkErrorDialog dialog = new NetworkErrorDialog();
                Bundle args = new Bundle();
                args.putInt("messageId", R.string.dialog_message_design_document_save_error);
                dialog.setArguments(args);
                dialog.showSafely(getSupportFragmentManager(),
                        "NetworkErrorDialog");
            }

            @SuppressWarnings("synthetic-access")
            @Override
            protected SubmitResult requestInBackground(Long... param) throws IOException {
                Document document = getDocument();
                // Each non-empty text is added to the phrase history before the upload, so the
                // phrases are kept even if the upload then fails.
                registerTextAreas(document);
                // One rendered bitmap feeds both the print file and the thumbnail.
                Bitmap bitmap = document.getBitmap(getContext());
                File printFile = document.saveBitmapAsPrintData(bitmap);
                File thumbnailFile = document.saveBitmapAsThumbnail(bitmap);
                return new DocumentDataSynchronizer(getContext(), getSession())
                        .submitDesign(document, param[0], printFile, thumbnailFile);
            }

            @SuppressWarnings("synthetic-access")
            @Override
            protected void onSuccess(SubmitResult result) {
                designId = result.designId;
                orderFlag = result.orderEnabled;
                orderDisableMessage = result.orderDisableMessage;
                documentSaved = true;
                if (callback != null) {
                    callback.onDesignIdReady(designId);
                }
            }
        }
                .setMessage(R.string.dialog_message_design_saving_document)
                .execute(designId);
    }

    /**
     * Adds every non-empty text area value to the phrase history through PhraseHistoryQuery on the
     * writable database; empty or null values are skipped. It runs on the save task's background
     * thread.
     */
    private void registerTextAreas(Document document) {
        MainDatabaseHelper databaseHelper = MainDatabaseHelper.getInstance(this);
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        PhraseHistoryQuery historyQuery = new PhraseHistoryQuery();
        for (TextArea textArea : document.getTextAreas()) {
            if (!TextUtils.isEmpty(textArea.getTextValue())) {
                historyQuery.addPhrase(database, textArea.getTextValue());
            }
        }
    }

    /**
     * Shows the discard confirmation; its choice arrives in onEnterConfirmDestoryDocument.
     */
    private void confirmDestroyDocument() {
        ConfirmDestroyDocumentDialog dialog = new ConfirmDestroyDocumentDialog();
        dialog.show(getSupportFragmentManager(),
                "ConfirmDestroyDocumentDialog");
    }

    /**
     * Closes any open SendPrinterDialog or OrderDisabledDialog so only one menu is on screen, then
     * shows DesignCreatedDialog with orderFlag and the paper type. It uses plain show, so an
     * IllegalStateException, such as one thrown after the activity state is saved, is caught and
     * logged.
     */
    private void showDesignCreatedDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag("SendPrinterDialog");
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = (DialogFragment) fragmentManager.findFragmentByTag("OrderDisabledDialog");
        if (dialog != null) {
            dialog.dismiss();
        }

        final Document document = getDocument();
        DesignCreatedDialog designCreatedDialog = new DesignCreatedDialog();
        Bundle arguments = new Bundle();
        arguments.putBoolean("orderFlag", orderFlag);
        arguments.putInt("paperType", document.getPaperType());
        designCreatedDialog.setArguments(arguments);
        try {
            designCreatedDialog.show(fragmentManager, "DesignCreatedDialog");
        } catch (IllegalStateException e) {
            AppLog.error("EditDesignActivity", e.getMessage(), e);
        }
    }

    /**
     * Shows the printer choice dialog with the document's paper type; its choices come back to the
     * two onEnterSendPrinterDialog handlers.
     */
    public void showSendPrinterDialog() {
        Document document = getDocument();
        SendPrinterDialog dialog = new SendPrinterDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("paperType", document.getPaperType());
        dialog.setArguments(arguments);
        dialog.showSafely(getSupportFragmentManager(),
                "SendPrinterDialog");
    }

    /**
     * Opens NetPrintActivity for the current design id with a slide-up transition.
     */
    private void openNetPrint() {
        Intent intent = new Intent(this, NetPrintActivity.class);
        intent.putExtra("designId", designId);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
    }

    /**
     * Restores both buttons to full alpha and enables them after a transition; OK stays disabled
     * when the current fragment's shouldPersist is false.
     */
    @Subscribe
    public void onActivateForwardButtons(ActivateForwardButtonsAction action) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        boolean ok = true;
        if (current instanceof DocumentFragment) {
            ok = ((DocumentFragment) current).shouldPersist();
        }
        backButton.setAlpha(1.0f);
        backButton.setEnabled(true);
        okButton.setAlpha(1.0f);
        okButton.setEnabled(ok);
    }

    /**
     * Activity状態を戻す
     */
    @Override
    public void onBackPressed() {
        // Does not call super, so the system back key goes through the same scene logic as the
        // back button; scene 1 asks for confirmation instead of closing.
        goBack();
    }

    /**
     * Recomputes the OK button and overlay state whenever OkButtonChangedAction is posted.
     */
    @Subscribe
    public void onChangeOkButtonState(OkButtonChangedAction action) {
        updateButtonStates();
    }

    /**
     * 押下
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.button_back:
                goBack();
                break;
            case R.id.button_ok:
                advanceScene();
                break;
            // The overlay covers the OK area. When OK is enabled the tap is forwarded as an OK
            // click; otherwise the current fragment is notified through resumeCurrentScene.
            case R.id.button_ok_transfer:
                //okボタン非表示の場合はフラグメントでアクションボタンの状態操作
                if (okButton.isEnabled()) {
                    okButton.performClick();
                } else {
                    resumeCurrentScene();
                }
                break;
        }
    }

    /**
     * Takes designId from the intent first, then lets saved state override it and every other flow
     * field. Finishes at once when there is no document. A fresh start picks scene 1 when the
     * template has image placeholders, otherwise scene 2; a recreated activity keeps its scene and
     * leaves the fragment to the fragment manager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_design_edit_design);

        handler = new Handler();
        coroutineScope = createCoroutineScope(Dispatchers.getIO());

        backButton = findViewById(R.id.button_back);
        okButton = (Button) findViewById(R.id.button_ok);
        okTransferButton = findViewById(R.id.button_ok_transfer);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("designId")) {
            designId = intent.getLongExtra("designId", -1);
        }

        // Saved state wins over the intent extra, so an id obtained by saving survives recreation.
        if (savedInstanceState != null) {
            currentScene = savedInstanceState.getInt("currentScene");
            designId = savedInstanceState.getLong("designId", -1);

            orderFlag = savedInstanceState.getBoolean("orderFlag", true);
            orderDisableMessage = savedInstanceState.getString("orderDisableMessage");
            documentSaved = savedInstanceState.getBoolean("documentSaved", false);
            saveForPreviewPc = savedInstanceState.getBoolean("saveForPreviewPc", false);
            requestingPermissionForPrinter = savedInstanceState
                    .getBoolean("requestingPermissionForPrinter");
            lastSavedImagePath = (File) savedInstanceState.getSerializable("lastSavedImagePath");
        }

        Document document = getDocument();
        // Without a document there is nothing to edit, so the activity closes before the template
        // is read.
        if (document == null) {
            finish();
            return;
        }

        hasImageSlots = document.getTemplate().hasImagePlaceholders();

        if (currentScene == -1) {
            DocumentFragment fragment;
            if (hasImageSlots) {
                currentScene = 1;
                fragment = new StampSceneFragment();
            } else {
                currentScene = 2;
                fragment = new EditDesignFragment();
            }
            showFragment(fragment, false);
        }

        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        okTransferButton.setOnClickListener(this);

        // Read here for transitionScene's slide distance.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
    }

    /**
     * On OK the document is destroyed only when it has no design id and was never saved; a saved
     * design is kept, and the activity finishes either way. Other selections do nothing.
     */
    @Subscribe
    public void onEnterConfirmDestoryDocument(
            ConfirmDestroyDocumentDialog.ConfirmDestroyDocumentSelection selection) {
        switch (selection) {
            case OK:
                if (designId == -1 && !documentSaved) {
                    // delete the unsaved document
                    destroyDocument(getDocument());
                }
                finish();
                break;
        }
    }

    /**
     * The choice is handed to TaskDispatcher through the main handler after 150 ms rather than
     * handled immediately.
     */
    @Subscribe
    public void onEnterDesignCreated(final DesignCreatedDialog.DesignCreatedSelection selection) {
        handler.postDelayed(new TaskDispatcher(8, selection, this), 150);
    }

    /**
     * After the saved dialog is acknowledged, shows the design-created menu and starts
     * DocumentSyncService.
     */
    @Subscribe
    public void onEnterDocumentSaved(DocumentSavedDialog.DocumentSavedAction action) {
        showDesignCreatedDialog();
        Intent syncIntent = new Intent(this, DocumentSyncService.class);
        startService(syncIntent);
    }

    /**
     * After a gallery save is confirmed, the user is returned to the design-created menu.
     */
    @Subscribe
    public void onEnterDocumentSavedToGalleryDialog(
            DocumentSavedToGalleryDialog.DocumentSavedToGallerySelection selection) {
        showDesignCreatedDialog();
    }

    /**
     * When net print is closed, the user goes back to the printer choice rather than the main
     * menu.
     */
    @Subscribe
    public void onEnterNetPrintServiceClosedDialog(
            NetPrintServiceClosedDialog.NetPrintServiceClosedSelection selection) {
        showSendPrinterDialog();
    }

    /**
     * Closing the photo paper notice returns to the design-created menu.
     */
    @Subscribe
    public void onEnterNetPrintServicePhotoPaperDialog(
            NetPrintServicePhotoPaperDialog.NetPrintServicePhotoPaperSelection selection) {
        showDesignCreatedDialog();
    }

    /**
     * Closing the order disabled notice returns to the design-created menu.
     */
    @Subscribe
    public void onEnterOrderDisabledDialog(OrderDisabledDialog.OrderDisabledSelection selection) {
        showDesignCreatedDialog();
    }

    /**
     * Sends the design to a PC through SendToPcListener, saving first when there is no id or the
     * document is unsaved. saveForPreviewPc is set before that save so onResume does not push the
     * design-created menu afterwards.
     */
    @Subscribe
    public void onEnterPreviewByPC(PreviewDesignFragment.PreviewByPCCommand command) {
        // ファイルがまだ保存されてない場合
        if (designId == -1 || !documentSaved) {
            saveForPreviewPc = true;
            saveDocument(new DesignIdCallback() {
                @Override
                public void onDesignIdReady(long designId) {
                    new SendToPcListener(EditDesignActivity.this).sendToPc(designId);
                }
            });
        } else {
            new SendToPcListener(this).sendToPc(designId);
        }
    }

    /**
     * SEND_NETPRINT opens net print directly; the photo paper and disabled choices show their
     * notice dialogs, whose handlers lead back to a menu; any other choice returns to the
     * design-created menu.
     */
    @Subscribe
    public void onEnterSendPrinterDialog(SendPrinterDialog.SendPrinterSelection selection) {
        BaseDialogFragment dialog;
        FragmentManager fragmentManager;
        String tag;
        switch (selection) {
            case SEND_NETPRINT:
                trackEvent("select_seveneleven_mydesign", null);
                openNetPrint();
                return;
            case SEND_NETPRINT_PHOTO_PAPER:
                dialog = new NetPrintServicePhotoPaperDialog();
                fragmentManager = getSupportFragmentManager();
                tag = "NetPrintServicePhotoPaperDialog";
                break;
            case SEND_NETPRINT_DISABLED:
                dialog = new NetPrintServiceClosedDialog();
                fragmentManager = getSupportFragmentManager();
                tag = "NetPrintServiceClosedDialog";
                break;
            default:
                showDesignCreatedDialog();
                return;
        }
        dialog.show(fragmentManager, tag);
    }

    /**
     * Saving to the device and sharing are offered from the design menu's share-or-save sheet.
     */
    public void showShareOrSaveDialog() {
        new ShareOrSaveDialog().showSafely(getSupportFragmentManager(), "ShareOrSaveDialog");
    }

    /**
     * SAVE writes the JPEG, adds it to the gallery and confirms; HOW_TO_OTHER_SNS opens a help
     * screen; any other choice returns to the design-created menu.
     */
    @Subscribe
    public void onEnterShareOrSaveDialog(ShareOrSaveDialog.ShareOrSaveSelection selection) {
        switch (selection) {
            case SAVE:
                trackEvent("save_device", null);
                saveImageToFile(new SaveFileTask.OnFileSavedListener<File>() {
                    @SuppressWarnings("synthetic-access")
                    @Override
                    public void onFileSaved(File file) {
                        // 写真アプリ用のURIを取得する
                        DocumentStorage.insertImageToGallery(getBaseContext(), file);
                        new DocumentSavedToGalleryDialog().showSafely(getSupportFragmentManager(), "DocumentSavedToGalleryDialog");
                    }
                });
                return;
            case HOW_TO_OTHER_SNS:
                startActivity(new Intent(this, HowToOtherSnsActivity.class));
                return;
            default:
                showDesignCreatedDialog();
        }
    }

    /**
     * Handles a printer chosen by name. It logs an event for the three known names, then saves the
     * JPEG, inserts it into the gallery for a content Uri and passes the file and Uri to
     * sendToPrinter. Unknown names skip the event but still go on to print.
     */
    @Subscribe
    public void onEnterSendPrinterDialog(final Label selection) {
        if ("canon".equals(selection.text)) {
            trackEvent("select_canon", null);
        } else if ("epson".equals(selection.text)) {
            trackEvent("select_epson", null);
        } else if ("brother".equals(selection.text)) {
            trackEvent("select_brother", null);
        }
        // Read now and carried into the save callback.
        final int paperType = getDocument().getPaperType();
        saveImageToFile(new SaveFileTask.OnFileSavedListener<File>() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void onFileSaved(File file) {
                // プリンターアプリ用のURIを取得する
                Uri uri = DocumentStorage.insertImageToGallery(getBaseContext(), file);
                sendToPrinter(selection.text, paperType, file, uri);
            }
        });
    }

    /**
     * Closing the service closed notice returns to the design-created menu.
     */
    @Subscribe
    public void onEnterServiceClosedDialog(ServiceClosedDialog.ServiceClosedSelection selection) {
        showDesignCreatedDialog();
    }

    /**
     * Unregisters from EventBus so dialog events are not handled while paused; onResume registers
     * again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Request code 3 is the storage request. On grant, the printer dialog is posted to the handler
     * rather than shown inside this callback. On denial, an error dialog is shown when the system
     * says no rationale should be shown; otherwise the request flag is just cleared.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3:
                // プリンターアプリへデータ送付するためパーミッションを要求
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    handler.post(new Runnable() {
                        @SuppressWarnings("synthetic-access")
                        @Override
                        public void run() {
                            showSendPrinterDialog();
                        }
                    });
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        StoragePermissionErrorDialog dialog = new StoragePermissionErrorDialog();
                        dialog.showSafely(getSupportFragmentManager(), "PermissionErrorExternalStorageDialog");
                    } else {
                        requestingPermissionForPrinter = false;
                    }
                }
                break;
        }
    }

    /**
     * Registers for events, refreshes the buttons, and reapplies FLAG_FORCE_NOT_FULLSCREEN with a
     * relayout at 500 ms and again at 1000 ms.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        updateButtonStates();

        handler.postDelayed(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().getDecorView().requestLayout();
            }
        }, 500);
        handler.postDelayed(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().getDecorView().requestLayout();
            }
        }, 1000);

        // A saved design reopens the design-created menu, except after a save for PC preview or
        // right after a permission request returns.
        if (documentSaved && !saveForPreviewPc && !requestingPermissionForPrinter) {
            showDesignCreatedDialog();
        }
        // Cleared on every resume, so the permission flag suppresses the menu only once.
        requestingPermissionForPrinter = false;
    }

    /**
     * Every flow field is written, the image path as a Serializable File, so onCreate can restore
     * the same scene and save state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentScene", currentScene);
        outState.putLong("designId", designId);
        outState.putBoolean("orderFlag", orderFlag);
        outState.putString("orderDisableMessage", orderDisableMessage);
        outState.putBoolean("documentSaved", documentSaved);
        outState.putBoolean("saveForPreviewPc", saveForPreviewPc);
        outState.putBoolean("requestingPermissionForPrinter", requestingPermissionForPrinter);
        outState.putSerializable("lastSavedImagePath", lastSavedImagePath);
    }

    /**
     * Shows the stamp or text help overlay and blocks touches to the highlighted view. Each case
     * sets EditDesignHelpCallback with one mode as the dismiss listener and the other mode as the
     * fade-in provider; any other action, PHOTO_NUM included, shows nothing.
     */
    @Subscribe
    public void onShowHelpLayer(ShowHelpLayerAction action) {
        LayerTransition provider;
        AttentionMaskLayer helpLayer;
        switch (action) {
            case STAMP:
                helpLayer = (AttentionMaskLayer) findViewById(R.id.help_layer_stamp);
                helpLayer.setTransmitHighlightViewTouch(false);
                helpLayer.setOnDismissAttentionMaskLayerListener(new EditDesignHelpCallback(this, 0));
                provider = new EditDesignHelpCallback(this, 1);
                break;
            case TEXT:
                helpLayer = (AttentionMaskLayer) findViewById(R.id.help_layer_text);
                helpLayer.setTransmitHighlightViewTouch(false);
                helpLayer.setOnDismissAttentionMaskLayerListener(new EditDesignHelpCallback(this, 1));
                provider = new EditDesignHelpCallback(this, 0);
                break;
            default:
                return;
        }
        helpLayer.fadeIn(provider);
    }

    /**
     * LoadingTask that runs writeFile in the background under the saving message. An IOException
     * is kept in loadError, and after super.onPostExecute it leads to DefaultErrorDialog instead
     * of onResult; otherwise onResult gets the value. Only IOException is caught here.
     */
    private static abstract class SaveFileTask<Result> extends LoadingTask<Void, Integer, Result> {

        public interface OnFileSavedListener<Result> {
            void onFileSaved(Result result);
        }

        private final Context context;
        private final FragmentManager fragmentManager;
        private Exception loadError;

        public SaveFileTask(Context context, FragmentManager fragmentManager) {
            super(fragmentManager, R.string.dialog_message_design_saving_document);
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        private FragmentManager getFragmentManager() {
            return fragmentManager;
        }

        private void showSaveErrorDialog() {
            DefaultErrorDialog errorDialog = new DefaultErrorDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("messageId", R.string.dialog_message_save_io_error);
            errorDialog.setArguments(bundle);
            errorDialog.showSafely(getFragmentManager(),
                    "DefaultErrorDialog");
        }

        @Override
        protected Result doInBackground(Void... param) {
            try {
                return writeFile();
            } catch (IOException e) {
                loadError = e;
            }
            // Reached only after an IOException; onPostExecute decides by loadError, not by this
            // null result.
            return null;
        }

        protected Context getContext() {
            return context;
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            if (loadError != null) {
                showSaveErrorDialog();
                return;
            }
            onResult(result);
        }

        protected abstract void onResult(Result result);

        protected abstract Result writeFile() throws IOException;
    }

    /**
     * Posted on the EventBus to restore both buttons after a scene transition.
     */
    public enum ActivateForwardButtonsAction {
        ACTIVATE
    }

    /**
     * Posted on the EventBus to make the activity run updateButtonStates.
     */
    public enum OkButtonChangedAction {
        CHANGED
    }
}
