/*
 * Shows the user's saved designs in a swipeable pager and offers edit, print, share or save, and
 * delete for the design on the current page. Button taps open follow-up dialogs, and their choices
 * come back as EventBus events to the @Subscribe methods. Those methods only receive events
 * between onResume (register) and onPause (unregister). Every action that needs the design file
 * goes through downloadDocument, which shows a progress dialog and runs a download block on the IO
 * coroutine scope, then hands the outcome to a callback object. The scope is cancelled in
 * onDestroy, and dismissal posts change events for whoever listens.
 */
package jp.dradetro.designkit.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.io.File;

import jp.dradetro.designkit.app.activity.design.HowToOtherSnsActivity;
import jp.dradetro.designkit.app.activity.design.NetPrintActivity;
import jp.dradetro.designkit.app.dialog.design.ConfirmShareLineDialog;
import jp.dradetro.designkit.app.dialog.design.NetPrintServiceClosedDialog;
import jp.dradetro.designkit.app.dialog.design.NetPrintServicePhotoPaperDialog;
import jp.dradetro.designkit.app.dialog.design.SendPrinterDialog;
import jp.dradetro.designkit.app.dialog.design.ShareOrSaveDialog;
import jp.dradetro.designkit.app.fragment.MyDesignFragment;
import jp.dradetro.designkit.service.DocumentSyncService;

import unnamed.AppHelpers;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;
import kotlin.Pair;
import unnamed.BundleFactory;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import unnamed.Label;
import kotlinx.coroutines.CoroutineScopeKt;
import unnamed.DocumentCallback;
import unnamed.DocumentSelectionHandler;
import unnamed.DocumentTaskCallback;
import unnamed.EntityTable;
import jp.dradetro.designkit.app.dialog.design.SelectEpsonAppDialog.EpsonLaunchRequest;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBus;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;
import unnamed.MainDatabaseHelper;
import unnamed.MyDesignPagerAdapter;
import unnamed.MyDesignRunnable;
import unnamed.PageChangeListener2;
import unnamed.PageSelectedEvent;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import unnamed.StoragePermissionErrorDialog;
import org.greenrobot.eventbus.Subscribe;
import unnamed.Document2;

public final class MyDesignDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Every action finds its design through adapter.getRecordAt(viewPager.getCurrentItem()), so
     * this field and viewPager must be set in onCreateView before any click or event handler runs.
     */
    public MyDesignPagerAdapter adapter;
    /**
     * Created in onCreate, so it is bound to the thread running onCreate.
     * onRequestPermissionsResult posts its follow-up work through it, and that work runs after the
     * callback returns.
     */
    public Handler handler;
    /**
     * Each action has an enabled view and a disabled view, and both are wired to onClick. The
     * disabled ones only show TemplateDiscontinuedDialog.
     */
    public View printButton;
    public View printDisabledButton;
    public View shareOrSaveButton;
    public View shareOrSaveDisabledButton;
    public View editButton;
    public View editDisabledButton;
    public ViewPager viewPager;

    /**
     * Scope for the download and printer-app coroutines. It runs them on the IO dispatcher under
     * one job, and errors go to DialogExceptionHandler.
     */
    public final CoroutineScope scope;

    /**
     * A fresh Job per instance means the cancel in onDestroy stops only this dialog's downloads
     * and printer launches.
     */
    public MyDesignDialog() {
        // Reading the field makes sure the dispatcher holder is initialised.
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        CoroutineDispatcher ioDispatcher = Dispatchers.getIO();
        this.scope = CoroutineScopeKt.CoroutineScope(ioDispatcher.plus(JobKt.Job(null)).plus(new DialogExceptionHandler(this)));
    }

    /**
     * Shows a SimpleProgressDialog on the parent fragment manager under the tag "dialogProgress",
     * with a bundle built from messageId, and then launches the download block on scope. The
     * caller's callback decides what happens with the result: edit passes a DocumentTaskCallback
     * with 16, printing one with 15, and saving and LINE sharing pass a DocumentSelectionHandler
     * with 0 or 1.
     */
    public final void downloadDocument(Document2 record, DocumentCallback callback, int messageId) {
        Bundle bundle = BundleFactory.createBundle(messageId, "messageId");
        SimpleProgressDialog simpleProgressDialog = new SimpleProgressDialog();
        simpleProgressDialog.setArguments(bundle);
        FragmentManager parentFragmentManager = getParentFragmentManager();
        simpleProgressDialog.show(parentFragmentManager, "dialogProgress");

        kotlin.jvm.functions.Function2 block = MyDesignBlocksKt.downloadDocumentBlock(this, record, callback);
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
    }

    @Override
    public final void onClick(View view) {
        // Follow-up dialogs opened from here go on the child manager, so they belong to this
        // dialog.
        FragmentManager childFragmentManager = getChildFragmentManager();
        switch (view.getId()) {
            case 2131296401:
                dismiss();
                break;
            // Only asks for confirmation. The row is deleted later in onEnterConfirmDeleteDialog,
            // when the OK selection arrives over EventBus.
            case 2131296417:
                logEvent("delete_mydesign", null);
                ConfirmDeleteDocumentDialog confirmDeleteDocumentDialog = new ConfirmDeleteDocumentDialog();
                confirmDeleteDocumentDialog.show(childFragmentManager, "ConfirmDeleteDocumentDialog");
                break;
            // This id is the one stored as editButton. If the current page has no record, nothing
            // happens after the log call.
            case 2131296428:
                logEvent("edit_mydesign", null);
                Document2 record = this.adapter.getRecordAt(this.viewPager.getCurrentItem());
                if (record != null) {
                    downloadDocument(record, new DocumentTaskCallback(this, record, 16, false), 2131820790);
                }
                break;
            // These are the ids stored as editDisabledButton, printDisabledButton and
            // shareOrSaveDisabledButton.
            case 2131296430:
            case 2131296497:
            case 2131296523:
                TemplateDiscontinuedDialog templateDiscontinuedDialog = new TemplateDiscontinuedDialog();
                templateDiscontinuedDialog.show(childFragmentManager, "TemplateDiscontinuedDialog");
                break;
            // The print button. The context check guards showSendPrinterDialog, which builds and
            // shows fragments.
            case 2131296495:
                logEvent("select_printer_mydesign", null);
                if (getContext() != null) {
                    showSendPrinterDialog();
                }
                break;
            // The choice made in ShareOrSaveDialog returns through onEnterShareOrSaveDialog.
            case 2131296522:
                logEvent("select_send_mydesign", null);
                showShareOrSaveDialog();
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, 2131887112);
        this.handler = new Handler();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // index doubles as the search result and ends as -1 when no record matches.
        int index = 0;
        View view = inflater.inflate(2131492992, container, false);

        this.editButton = view.findViewById(2131296428);
        this.editDisabledButton = view.findViewById(2131296430);
        this.printButton = view.findViewById(2131296495);
        this.printDisabledButton = view.findViewById(2131296497);
        this.shareOrSaveButton = view.findViewById(2131296522);
        this.shareOrSaveDisabledButton = view.findViewById(2131296523);
        this.viewPager = (ViewPager) view.findViewById(2131297330);
        this.viewPager.setPageMargin((int) getResources().getDimension(2131166359));
        // A limit of 2 keeps two pages on each side of the current one created.
        this.viewPager.setOffscreenPageLimit(2);

        this.adapter = new MyDesignPagerAdapter(getActivity());
        // Kept in a local so the code below can call it directly.
        PageChangeListener2 pageChangeListener = new PageChangeListener2(this, 0);
        this.viewPager.addOnPageChangeListener(pageChangeListener);
        this.viewPager.setAdapter(this.adapter);

        BaseBundle arguments = requireArguments();
        // -1 means no document was requested, and the pager stays on page 0. For example, records
        // with ids [7, 12, 30] and documentId 12 stop the loop at index 1, so the pager opens on
        // the second page. A documentId of 99 ends with index -1 and the pager does not move.
        long documentId = arguments.getLong("documentId", -1L);
        if (documentId != -1L) {
            // Open the pager on the page of the requested document.
            int size = this.adapter.getRecords().size();
            while (true) {
                if (index >= size) {
                    index = -1;
                    break;
                }
                if (((Document2) this.adapter.getRecords().get(index)).id == documentId) {
                    break;
                }
                index++;
            }

            if (index != -1) {
                this.viewPager.setCurrentItem(index);
                // Called by hand because ViewPager dispatches onPageSelected only when the item
                // changes. A target of page 0, which is already current, would otherwise never
                // reach the listener.
                pageChangeListener.onPageSelected(index);
            }
        }

        view.findViewById(2131296401).setOnClickListener(this);
        this.editButton.setOnClickListener(this);
        this.editDisabledButton.setOnClickListener(this);
        this.printButton.setOnClickListener(this);
        this.printDisabledButton.setOnClickListener(this);
        this.shareOrSaveButton.setOnClickListener(this);
        this.shareOrSaveDisabledButton.setOnClickListener(this);
        view.findViewById(2131296417).setOnClickListener(this);
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Removes PageChangeListener2, which holds this dialog, from the pager once the view is
        // gone.
        this.viewPager.clearOnPageChangeListeners();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Coroutines launched into the scope after this are cancelled at once, so the scope serves
        // the fragment only once.
        CoroutineScopeKt.cancel(this.scope, null);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted on every dismissal, whatever action the user took.
        EventBus.getDefault().post(MyDesignFragment.DocumentDataSetChangedAction.CHANGED);

        // A PageSelectedEvent goes out only when the user left on a different design than the one
        // opened. For example, opened with id 12 on page 1 and dismissed on page 2, whose id is
        // 30, posts an event carrying 2. Opened without an id (-1), any record whose id is not -1
        // counts as different.
        BaseBundle arguments = requireArguments();
        long documentId = arguments.getLong("documentId", -1L);
        Document2 record = this.adapter.getRecordAt(this.viewPager.getCurrentItem());
        if (record != null && record.id != documentId) {
            EventBus eventBus = EventBus.getDefault();
            int currentItem = this.viewPager.getCurrentItem();
            eventBus.post(new PageSelectedEvent(currentItem));
        }
    }

    @Subscribe
    public final void onEnterConfirmDeleteDialog(ConfirmDeleteDocumentDialog.ConfirmDeleteDocumentSelection selection) {
        Context activity = getActivity();
        // Any selection other than OK, or a detached fragment, does nothing.
        if (activity == null || selection != ConfirmDeleteDocumentDialog.ConfirmDeleteDocumentSelection.OK) {
            return;
        }

        Document2 record = this.adapter.getRecordAt(this.viewPager.getCurrentItem());
        if (record != null) {
            SQLiteDatabase writableDatabase = MainDatabaseHelper.getInstance(getActivity()).getWritableDatabase();
            // The row is re-read from the database by id and flagged deleted, so the save writes
            // the stored row rather than the adapter's copy. The sync service start, the CHANGED
            // event and the dismissal below run even when the current page has no record.
            Document2 storedRecord = (Document2) new EntityTable(2).findById(writableDatabase, record.id);
            storedRecord.deleted = true;
            storedRecord.save(writableDatabase);
        }

        activity.startService(new Intent(activity, DocumentSyncService.class));
        EventBus.getDefault().post(MyDesignFragment.DocumentDataSetChangedAction.CHANGED);
        dismiss();
    }

    @Subscribe
    public final void onEnterConfirmShareLineDialog(ConfirmShareLineDialog.ConfirmShareLineSelection selection) {
        // OK shares if a context exists. CANCEL reopens ShareOrSaveDialog, stepping the user back
        // one screen.
        switch (selection) {
            case OK:
                if (getContext() == null) {
                    return;
                }
                shareToLine();
                return;
            case CANCEL:
                showShareOrSaveDialog();
                return;
        }
    }

    @Subscribe
    public final void onEnterNetPrintServiceClosedDialog(NetPrintServiceClosedDialog.NetPrintServiceClosedSelection selection) {
        // Whatever the selection, the user returns to the printer choice.
        showSendPrinterDialog();
    }

    @Subscribe
    public final void onEnterNetPrintServicePhotoPaperDialog(NetPrintServicePhotoPaperDialog.NetPrintServicePhotoPaperSelection selection) {
        // Like the closed-service dialog, any selection leads back to the printer choice.
        showSendPrinterDialog();
    }

    @Subscribe
    public final void onEnterSelectEpsonAppDialog(EpsonLaunchRequest event) {
        int paperType = event.paperType;
        long documentId = event.designId;
        Context context = requireContext();
        new File(event.filePath);
        Uri uri = Uri.parse(event.uri);

        String appName = event.app;
        // Only these two app names launch anything, and both are logged as "epson". Any other
        // value is ignored. The print intent uses the parsed uri, not filePath.
        if ("epson_iprint".equals(appName)) {
            startPrinterAppWithLog(AppHelpers.buildPrintIntent(context, "epson_iprint", null, paperType, uri), "epson", documentId);
            return;
        }
        if ("epson_smart_panel".equals(appName)) {
            startPrinterAppWithLog(AppHelpers.buildPrintIntent(context, "epson_smart_panel", null, paperType, uri), "epson", documentId);
        }
    }

    @Subscribe
    public final void onEnterSendPrinterDialog(Label label) {
        String printer = label.text;
        // Unknown printer names log nothing but still go on to the download.
        if ("canon".equals(printer)) {
            logEvent("select_canon_mydesign", null);
        } else if ("epson".equals(printer)) {
            logEvent("select_epson_mydesign", null);
        } else if ("brother".equals(printer)) {
            logEvent("select_brother_mydesign", null);
        }

        Document2 record = this.adapter.getRecordAt(this.viewPager.getCurrentItem());
        if (record == null) {
            return;
        }

        // The label travels in the DocumentTaskCallback, so the print step after the download
        // knows which printer was picked.
        downloadDocument(record, new DocumentTaskCallback(this, label, 15, false), 2131820831);
    }

    @Subscribe
    public final void onEnterSendPrinterMyDesignDialog(SendPrinterDialog.SendPrinterSelection selection) {
        switch (selection) {
            // Needs both an activity and a current record. If either is missing, the case falls to
            // break and does nothing. Otherwise the design's apiDesignId goes to NetPrintActivity.
            case SEND_NETPRINT: {
                logEvent("select_seveneleven_mydesign", null);
                Activity activity = getActivity();
                if (activity == null) {
                    break;
                }

                Document2 record = this.adapter.getRecordAt(this.viewPager.getCurrentItem());
                if (record == null) {
                    break;
                }

                Intent intent = new Intent(getContext(), NetPrintActivity.class);
                intent.putExtra("designId", record.apiDesignId);
                startActivity(intent);
                activity.overridePendingTransition(jp.dradetro.designkit.R.anim.slide_right_enter, jp.dradetro.designkit.R.anim.stay);
                return;
            }
            // This dialog and the photo-paper one below report back through handlers that reopen
            // the printer choice.
            case SEND_NETPRINT_DISABLED: {
                NetPrintServiceClosedDialog closedDialog = new NetPrintServiceClosedDialog();
                FragmentManager childFragmentManager = getChildFragmentManager();
                closedDialog.show(childFragmentManager, "NetPrintServiceClosedDialog");
                return;
            }
            case SEND_NETPRINT_PHOTO_PAPER: {
                NetPrintServicePhotoPaperDialog photoPaperDialog = new NetPrintServicePhotoPaperDialog();
                FragmentManager childFragmentManager = getChildFragmentManager();
                photoPaperDialog.show(childFragmentManager, "NetPrintServicePhotoPaperDialog");
                return;
            }
            case CANCEL:
                break;
        }
    }

    @Subscribe
    public final void onEnterShareOrSaveDialog(ShareOrSaveDialog.ShareOrSaveSelection selection) {
        switch (selection) {
            // Sharing first asks for confirmation. The OK answer reaches
            // onEnterConfirmShareLineDialog, which calls shareToLine.
            case SHARE: {
                ConfirmShareLineDialog confirmShareLineDialog = new ConfirmShareLineDialog();
                FragmentManager childFragmentManager = getChildFragmentManager();
                confirmShareLineDialog.show(childFragmentManager, "ConfirmShareLineDialog");
                return;
            }
            case SAVE:
                if (getContext() == null) {
                    break;
                }
                saveToDevice();
                return;
            case HOW_TO_OTHER_SNS: {
                // requireActivity throws if the fragment is detached, unlike the null checks in
                // the other cases.
                Activity activity = requireActivity();
                startActivity(new Intent(activity, HowToOtherSnsActivity.class));
                activity.overridePendingTransition(jp.dradetro.designkit.R.anim.slide_right_enter, jp.dradetro.designkit.R.anim.stay);
                return;
            }
            case CANCEL:
                break;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Paired with register in onResume. Selections posted while this dialog is paused are not
        // delivered to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes 1, 2 and 3 share one pattern. A grant (grantResults[0] == 0,
        // PERMISSION_GRANTED) posts a MyDesignRunnable with the same code through handler. A
        // denial shows StoragePermissionErrorDialog only when the system would show no rationale.
        // An empty grantResults array counts as a denial, and any other code is ignored.
        if (requestCode != 1) {
            if (requestCode == 2 || requestCode == 3) {
                if (grantResults.length != 0 && grantResults[0] == 0) {
                    if (requestCode == 2) {
                        this.handler.post(new MyDesignRunnable(this, 2));
                        return;
                    }
                    this.handler.post(new MyDesignRunnable(this, 3));
                    return;
                }
                if (!shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    new StoragePermissionErrorDialog().showSafely(getChildFragmentManager(), "PermissionErrorExternalStorageDialog");
                    return;
                }
            }
        } else {
            if (grantResults.length != 0 && grantResults[0] == 0) {
                this.handler.post(new MyDesignRunnable(this, 1));
                return;
            }
            if (!shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                new StoragePermissionErrorDialog().showSafely(getChildFragmentManager(), "PermissionErrorExternalStorageDialog");
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    public final void saveToDevice() {
        // Logs even when the current page has no record.
        logEvent("save_device_mydesign", null);
        Document2 record = this.adapter.getRecordAt(this.viewPager.getCurrentItem());
        if (record == null) {
            return;
        }

        // The handler's second argument, 0 here and 1 in shareToLine, is the only thing that
        // separates these two download paths.
        downloadDocument(record, new DocumentSelectionHandler(this, 0), 2131820831);
    }

    public final void shareToLine() {
        Document2 record = this.adapter.getRecordAt(this.viewPager.getCurrentItem());
        if (record == null) {
            return;
        }

        downloadDocument(record, new DocumentSelectionHandler(this, 1), 2131820831);
    }

    public final void showSendPrinterDialog() {
        Document2 record = this.adapter.getRecordAt(this.viewPager.getCurrentItem());
        if (record == null) {
            return;
        }

        SendPrinterDialog sendPrinterDialog = new SendPrinterDialog();
        Bundle arguments = new Bundle();
        // Passes the current design's paperType to the printer dialog as "paperType".
        arguments.putInt("paperType", record.paperType);
        sendPrinterDialog.setArguments(arguments);
        sendPrinterDialog.showSafely(getChildFragmentManager(), "SendPrinterDialog");
    }

    public final void showShareOrSaveDialog() {
        ShareOrSaveDialog shareOrSaveDialog = new ShareOrSaveDialog();
        Pair[] arguments = new Pair[1];
        arguments[0] = new Pair("fromMyDesign", Boolean.TRUE);
        shareOrSaveDialog.setArguments(AppHelpers.bundleOf(arguments));
        // Unlike the other follow-up dialogs, this one is shown on the parent fragment manager. It
        // is flagged fromMyDesign.
        FragmentManager parentFragmentManager = getParentFragmentManager();
        shareOrSaveDialog.show(parentFragmentManager, "ShareOrSaveDialog");
    }

    /**
     * The printer name and document id go into the launched block together with the intent, and
     * the block runs on scope.
     */
    public final void startPrinterAppWithLog(Intent intent, String printerName, long documentId) {
        kotlin.jvm.functions.Function2 block = MyDesignBlocksKt.startPrinterAppWithLogBlock(this, printerName, documentId,
                intent);
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
    }
}
