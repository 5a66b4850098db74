/*
 * Shows the user's saved designs as a swipeable pager of preview thumbnails and runs the edit,
 * print, share-or-save and delete actions for whichever page is current. Each action starts from a
 * button click and often opens a child dialog. The action then continues when that dialog's
 * selection arrives through EventBus on one of the @Subscribe methods, and those only receive
 * events between onResume and onPause. Edit, print, share and save first fetch the full Document
 * through downloadDocument on the IO-bound scope. Print, share and save then render it to a JPEG
 * with SaveDocumentTask and continue on Main with the saved file. Every action reads the current
 * page from mViewPager and mAdapter, so both must already be set up by onCreateView.
 */
package jp.dradetro.designkit.app.dialog

import org.greenrobot.eventbus.Subscribe

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import org.greenrobot.eventbus.EventBus

import com.bumptech.glide.Glide

import unnamed.MainDatabaseHelper as DatabaseHelper

import unnamed.Document2 as DocumentEntity
import unnamed.EntityTable

import event.DocumentPositionEvent

import image.PostcardImageTarget

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import jp.dradetro.designkit.R
import jp.dradetro.designkit.app.activity.design.EditDesignActivity
import jp.dradetro.designkit.app.activity.design.HowToOtherSnsActivity
import jp.dradetro.designkit.app.activity.design.NetPrintActivity
import jp.dradetro.designkit.app.activity.design.PrinterAppIntroduceActivity
import jp.dradetro.designkit.app.dialog.ConfirmDeleteDocumentDialog.ConfirmDeleteDocumentSelection
import jp.dradetro.designkit.app.dialog.design.ConfirmShareLineDialog
import jp.dradetro.designkit.app.dialog.design.ConfirmShareLineDialog.ConfirmShareLineSelection
import jp.dradetro.designkit.app.dialog.design.DocumentSavedToGalleryDialog
import jp.dradetro.designkit.app.dialog.design.EpsonAppNotInstalledDialog
import jp.dradetro.designkit.app.dialog.design.NetPrintServiceClosedDialog
import jp.dradetro.designkit.app.dialog.design.NetPrintServiceClosedDialog.NetPrintServiceClosedSelection
import jp.dradetro.designkit.app.dialog.design.NetPrintServicePhotoPaperDialog
import jp.dradetro.designkit.app.dialog.design.NetPrintServicePhotoPaperDialog.NetPrintServicePhotoPaperSelection
import jp.dradetro.designkit.app.dialog.design.SelectEpsonAppDialog
import jp.dradetro.designkit.app.dialog.design.SendPrinterDialog
import jp.dradetro.designkit.app.dialog.design.SendPrinterDialog.SendPrinterSelection
import unnamed.Label
import jp.dradetro.designkit.app.dialog.design.ShareOrSaveDialog
import jp.dradetro.designkit.app.dialog.design.ShareOrSaveDialog.ShareOrSaveSelection
import jp.dradetro.designkit.app.fragment.MyDesignFragment
import jp.dradetro.designkit.service.DocumentSyncService
import jp.dradetro.designkit.utils.LineShareUtils
import jp.veltevo.nengacore.model.Document
import jp.veltevo.nengacore.model.DocumentImageStore
import jp.veltevo.nengacore.retrofit.request.LogHomePrintRequest
import jp.veltevo.nengacore.retrofit.request.PrinterRequest
import jp.veltevo.nengacore.webapi.DesignApi
import jp.veltevo.nengacore.webapi.WebApiClient
import jp.veltevo.nengacore.widget.PostcardImageView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.AppLog as Logger

import printer.PrinterIntents

/**
 * A dialog fragment that also acts as the single click listener for all of its buttons; onClick
 * picks the action by view id.
 */
class DocumentDetailDialog : BaseDialogFragment(), View.OnClickListener {

    /**
     * Its currentItem index is how every action finds the current document, through
     * mAdapter.getDocument.
     */
    private lateinit var mViewPager: ViewPager
    private lateinit var mAdapter: DocumentPagerAdapter

    /**
     * Each action has an enabled view and a disabled view; onPageSelected keeps exactly one of
     * each pair visible, so a click always reaches one of the two ids handled in onClick.
     */
    private lateinit var mButtonEdit: View
    private lateinit var mButtonEditDisabled: View
    private lateinit var mButtonPrint: View
    private lateinit var mButtonPrintDisabled: View
    private lateinit var mButtonShareOrSave: View
    private lateinit var mButtonShareOrSaveDisabled: View

    /**
     * Created in onCreate on the main thread. Used to defer work to the main looper after
     * permission results, and to dismiss the dialog after the edit screen starts.
     */
    private lateinit var mHandler: Handler

    /**
     * Coroutines launched here start on Dispatchers.IO, so every launch below switches to
     * Dispatchers.Main with withContext before it touches views, dialogs or activities.
     */
    val scope: CoroutineScope = createCoroutineScope(Dispatchers.IO)

    companion object {
        // Request codes that onRequestPermissionsResult uses to decide which action to run again
        // once access is granted.
        private const val PERMISSION_REQUEST_FOR_PRINT = 1
        private const val PERMISSION_REQUEST_FOR_SAVE = 2
        private const val PERMISSION_REQUEST_FOR_EDIT_IMAGE = 3
    }

    /**
     * Provides one page per row returned by EntityTable(2).listActive. Each page's object key is
     * its own root view, which is why isViewFromObject compares by identity.
     */
    private class DocumentPagerAdapter(c1: Context?) : PagerAdapter() {

        /**
         * Assigned in init through notifyDataSetChanged before the pager can call getCount, and
         * replaced with a fresh list on every later call.
         */
        protected lateinit var mDocumentEntities: List<DocumentEntity>

        private var context: Context? = c1
        private val inflater: LayoutInflater = LayoutInflater.from(c1)

        /**
         * Property initializers run first in declaration order, so context is already set when
         * this reload runs. Without this call, getCount would hit an uninitialized lateinit list.
         */
        init {
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return mDocumentEntities.size
        }

        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view === o
        }

        /**
         * Reloads the whole list synchronously from the readable database on the calling thread,
         * then lets PagerAdapter notify the pager.
         */
        override fun notifyDataSetChanged() {
            val db = DatabaseHelper.getInstance(context).readableDatabase
            mDocumentEntities = EntityTable(2).listActive(db) as List<DocumentEntity>
            super.notifyDataSetChanged()
        }

        /**
         * For an out-of-range position, the inflated view is returned without being added to the
         * container. Otherwise the orientation is set before Glide delivers the thumbnail through
         * PostcardImageTarget.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = this.inflater.inflate(R.layout.fragment_document_detail_page, container, false)
            val documentEntity = getDocument(position) ?: return view
            val imageView = view.findViewById<PostcardImageView>(R.id.documentPreview)
            imageView.setOrientation(documentEntity.orientation)
            // The non-null assertion requires that the adapter was built with a non-null context;
            // onCreateView passes the current activity.
            Glide.with(this.context!!).load(documentEntity.thumbnailUrl).into(PostcardImageTarget(imageView))
            container.addView(view)
            return view
        }

        /**
         * Clears the preview bitmap before removing the page, so the detached view no longer holds
         * the decoded image.
         */
        override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
            val v = o as View
            val imageView = v.findViewById<PostcardImageView>(R.id.documentPreview)
            imageView.setImageBitmap(null)
            container.removeView(v)
        }

        /**
         * Returns null for any index outside the list, for example 0 when the list is empty or the
         * -1 from indexOfDocumentId. Callers use ?: return to skip the action.
         */
        fun getDocument(position: Int): DocumentEntity? {
            if (position < 0 || position >= mDocumentEntities.size) {
                return null
            }
            return mDocumentEntities[position]
        }

        /**
         * Linear scan that returns the first index whose id matches, or -1 when none does. With
         * ids [5, 9, 12], looking up 9 returns 1.
         */
        fun indexOfDocumentId(documentId: Long): Int {
            for (a in mDocumentEntities.indices) {
                if (mDocumentEntities[a].id == documentId) return a
            }
            return -1
        }
    }

    /**
     * Callback that downloadDocument calls on the main thread once the full Document has loaded.
     */
    interface DocumentListener {
        fun onDocumentReady(document: Document)
    }

    /**
     * Renders one Document to a JPEG on the given scope and reports the result on Main. The call
     * order is onSaveStarted on the caller's thread, then the save, then onSaveFinished, then
     * either showErrorDialog or onFileSaved. Only the first vararg element is used.
     */
    private abstract class SaveDocumentTask(private val scope: CoroutineScope, protected val context: Context, private val fragmentManager: FragmentManager) {
        /**
         * Holds an IOException caught during the save; whether it is set decides between the error
         * dialog and onFileSaved.
         */
        private var error: Exception? = null

        fun execute(vararg params: Document) {
            onSaveStarted()
            val document = params[0]

            scope.launch {
                // The pattern gives 14 digits from year to second, so the name is HDK_ plus those
                // digits plus .jpg. Two saves within the same second produce the same file name.
                val dateTimeFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN)
                var resultPath: File? = null
                try {
                    val fileName = "HDK_" + dateTimeFormat.format(Date()) + ".jpg"
                    val picturesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

                    val file = File(picturesDir, fileName)
                    // A paperType of 0 passes true as the last argument of saveAsImageFile, and
                    // any other value passes false.
                    val isGwPrint: Boolean = document.paperType == 0
                    // JPEG at quality 100, written to the app-specific pictures directory.
                    document.saveAsImageFile(context, file, Bitmap.CompressFormat.JPEG, 100, isGwPrint)
                    // Set only after saveAsImageFile returns, so resultPath is non-null whenever
                    // error is still null, and the !! below holds.
                    resultPath = file
                } catch (e: IOException) {
                    error = e
                }

                // The callbacks show or dismiss dialogs, so they run on the main thread.
                withContext(Dispatchers.Main) {
                    onSaveFinished()
                    if (error != null) {
                        showErrorDialog()
                    } else {
                        onFileSaved(resultPath!!)
                    }
                }
            }
        }

        open fun onSaveFinished() {}

        open fun onSaveStarted() {}

        protected abstract fun onFileSaved(file: File)

        /**
         * Shown on the fragment manager passed at construction, which is the detail dialog's child
         * manager in every caller here.
         */
        fun showErrorDialog() {
            val notice = DefaultErrorDialog()
            val args = Bundle()
            args.putInt("messageId", R.string.design_share_or_save_error)
            notice.arguments = args
            notice.showSafely(fragmentManager, "DefaultErrorDialog")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_Dialog)
        // Handler() binds to the looper of the thread running onCreate, which is the main thread
        // for a fragment.
        mHandler = Handler()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_document_detail, container, false)
        mButtonEdit = view.findViewById(R.id.buttonEditDesign)
        mButtonEditDisabled = view.findViewById(R.id.buttonEditDesignDisabled)
        mButtonPrint = view.findViewById(R.id.buttonSendPrinter)
        mButtonPrintDisabled = view.findViewById(R.id.buttonSendPrinterDisabled)
        mButtonShareOrSave = view.findViewById(R.id.buttonShareOrSave)
        mButtonShareOrSaveDisabled = view.findViewById(R.id.buttonShareOrSaveDisabled)
        mViewPager = view.findViewById(R.id.viewPager)
        // offscreenPageLimit 2 keeps two pages on each side of the current one instantiated, so
        // their thumbnails stay loaded while the user swipes.
        mViewPager.pageMargin = resources.getDimension(R.dimen.document_detail_page_margin).toInt()
        mViewPager.offscreenPageLimit = 2
        // Building the adapter reads the document list from the database right away on the main
        // thread.
        mAdapter = DocumentPagerAdapter(activity)

        val pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {

            }

            override fun onPageScrollStateChanged(arg0: Int) {
            }

            // Documents with orderFlag false get all three enabled buttons hidden and their
            // disabled versions shown. A tap on a disabled version opens
            // TemplateDiscontinuedDialog. Every other document shows the enabled buttons.
            override fun onPageSelected(index: Int) {
                val documentEntity = mAdapter.getDocument(index) ?: return
                if (!documentEntity.orderFlag) {
                    mButtonEdit.visibility = View.GONE
                    mButtonEditDisabled.visibility = View.VISIBLE
                    mButtonPrint.visibility = View.GONE
                    mButtonPrintDisabled.visibility = View.VISIBLE
                    mButtonShareOrSave.visibility = View.GONE
                    mButtonShareOrSaveDisabled.visibility = View.VISIBLE

                } else if (!documentEntity.displayFlag) {
                    mButtonEdit.visibility = View.VISIBLE
                    mButtonEditDisabled.visibility = View.GONE
                    mButtonPrint.visibility = View.VISIBLE
                    mButtonPrintDisabled.visibility = View.GONE
                    mButtonShareOrSave.visibility = View.VISIBLE
                    mButtonShareOrSaveDisabled.visibility = View.GONE

                } else {
                    mButtonEdit.visibility = View.VISIBLE
                    mButtonEditDisabled.visibility = View.GONE
                    mButtonPrint.visibility = View.VISIBLE
                    mButtonPrintDisabled.visibility = View.GONE
                    mButtonShareOrSave.visibility = View.VISIBLE
                    mButtonShareOrSaveDisabled.visibility = View.GONE
                }

            }
        }
        // The listener is added before the adapter so that it is already in place when the initial
        // page is selected below.
        mViewPager.addOnPageChangeListener(pageChangeListener)
        mViewPager.adapter = mAdapter

        val args = requireArguments()
        // -1 means no document was requested. If the id is absent or not in the list,
        // onPageSelected is never called here, and the buttons keep their layout defaults.
        val documentId = args.getLong("documentId", -1)
        if (documentId != -1L) {
            val index = mAdapter.indexOfDocumentId(documentId)
            if (index != -1) {
                mViewPager.currentItem = index
                // Called directly because setting currentItem to the index the pager already shows
                // (for example 0) dispatches no selection, and the buttons would not be updated
                // for that page.
                pageChangeListener.onPageSelected(index)
            }
        }

        // All eight views share this fragment as their listener, and onClick separates them by id.
        view.findViewById<View>(R.id.buttonClose).setOnClickListener(this)
        mButtonEdit.setOnClickListener(this)
        mButtonEditDisabled.setOnClickListener(this)
        mButtonPrint.setOnClickListener(this)
        mButtonPrintDisabled.setOnClickListener(this)
        mButtonShareOrSave.setOnClickListener(this)
        mButtonShareOrSaveDisabled.setOnClickListener(this)
        view.findViewById<View>(R.id.buttonDelete).setOnClickListener(this)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the anonymous listener, which holds the button views, so the pager no longer
        // calls into views of a destroyed layout.
        this.mViewPager.clearOnPageChangeListeners()
    }

    /**
     * Posts CHANGED so the list screen refreshes. It also posts the current index when the user
     * ended on a different document than the one the dialog opened with. For example, if the
     * dialog opened on id 7 at index 2 and the user swiped to index 4, it posts
     * DocumentPositionEvent(4). Without a documentId argument, the comparison is against -1.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        //MyDesignFragmentに変更があったことを通知する
        EventBus.getDefault().post(MyDesignFragment.DocumentDataSetChangedAction.CHANGED)

        val args = requireArguments()
        val documentId = args.getLong("documentId", -1)
        val documentEntity = mAdapter.getDocument(mViewPager.currentItem)
        if (documentEntity == null) {
            return
        }

        if (documentEntity.id != documentId) {
            EventBus.getDefault().post(DocumentPositionEvent(mViewPager.currentItem))
        }

    }

    override fun onResume() {
        super.onResume()
        // Registering only while resumed means selections from child dialogs are delivered only
        // while this dialog is in the foreground.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEnterNetPrintServicePhotoPaperDialog(selection: NetPrintServicePhotoPaperSelection) {
        showSendPrinterDialog()
    }

    @Subscribe
    fun onEnterNetPrintServiceClosedDialog(selection: NetPrintServiceClosedSelection) {
        showSendPrinterDialog()
    }

    override fun onClick(v: View) {
        // Child dialogs go on this dialog's own child fragment manager.
        val manager = childFragmentManager
        when (v.id) {
            R.id.buttonEditDesign -> {
                logEvent("edit_mydesign", null)
                openEditDocument()
            }

            // All three disabled views lead to the same notice.
            R.id.buttonEditDesignDisabled, R.id.buttonSendPrinterDisabled, R.id.buttonShareOrSaveDisabled -> {
                val templateDiscontinuedDialog = TemplateDiscontinuedDialog()
                templateDiscontinuedDialog.show(manager, "TemplateDiscontinuedDialog")
            }

            R.id.buttonSendPrinter -> {
                //印刷する ボタン
                logEvent("select_printer_mydesign", null)
                showSendPrinterDialogIfAttached()
            }

            R.id.buttonClose -> {
                //閉じる ボタン
                dismiss()
            }

            R.id.buttonDelete -> {
                logEvent("delete_mydesign", null)
                ConfirmDeleteDocumentDialog().show(manager, "ConfirmDeleteDocumentDialog")
            }

            R.id.buttonShareOrSave -> {
                //送る ボタン
                logEvent("select_send_mydesign", null)
                showShareOrSaveDialog()
            }
        }
    }

    /**
     * Handles the delete confirmation. It flags the current document as deleted in the local
     * database and starts DocumentSyncService. Then it tells the list screen to refresh and closes
     * the dialog. It does nothing if the fragment is detached or the selection is not OK. When no
     * current entity exists, the service start, the post and the dismiss still happen.
     */
    @Subscribe
    fun onEnterConfirmDeleteDialog(id: ConfirmDeleteDocumentSelection) {
        val activity = activity ?: return

        if (id != ConfirmDeleteDocumentSelection.OK) {
            return
        }

        //写真の削除が確定されたときの処理　ローカルのみ削除フラグ降っておく
        val documentEntity = mAdapter.getDocument(mViewPager.currentItem)
        if (documentEntity != null) {
            val db = DatabaseHelper.getInstance(activity).writableDatabase
            // Reloads the row from the writable database instead of changing the adapter's copy.
            // The non-null cast requires that findById returns a row for this id.
            val docutmentEntityDb = EntityTable(2).findById(db, documentEntity.id) as DocumentEntity
            docutmentEntityDb.deleted = true
            docutmentEntityDb.save(db)

        }
        //削除の場合削除通信する。
        val intent = Intent(activity, DocumentSyncService::class.java)
        activity.startService(intent)
        EventBus.getDefault().post(MyDesignFragment.DocumentDataSetChangedAction.CHANGED)
        dismiss()
    }

    @Subscribe
    fun onEnterShareOrSaveDialog(selection: ShareOrSaveSelection) {
        // SHARE asks for confirmation first, SAVE writes to the gallery, HOW_TO_OTHER_SNS opens a
        // help screen with a horizontal slide, and CANCEL does nothing.
        when (selection) {
            ShareOrSaveSelection.SHARE -> {
                //Lineならば（共有）のための確認ダイアログを出す。
                ConfirmShareLineDialog.newInstance().show(childFragmentManager, "ConfirmShareLineDialog")
            }
            ShareOrSaveSelection.SAVE -> {
                //ギャラリーへ保存　処理
                saveToGalleryIfAttached()
            }
            ShareOrSaveSelection.HOW_TO_OTHER_SNS -> {
                //他のSNSへの共有方法ページへ飛ぶ
                val reqActivity = requireActivity()
                startActivity(Intent(reqActivity, HowToOtherSnsActivity::class.java))
                reqActivity.overridePendingTransition(R.anim.activity_horizontal_enter, R.anim.activity_horizontal_exit)
            }
            ShareOrSaveSelection.CANCEL -> {

            }
        }

    }

    @Subscribe
    fun onEnterConfirmShareLineDialog(selection: ConfirmShareLineSelection) {
        // OK continues to save and share the image. CANCEL reopens the share-or-save dialog so the
        // user goes back one step.
        when (selection) {
            ConfirmShareLineSelection.OK -> {
                //共有　処理
                saveAndOpenImageIfAttached()
            }
            ConfirmShareLineSelection.CANCEL -> {
                //戻る　処理
                showShareOrSaveDialog()
            }
        }
    }

    @Subscribe
    fun onEnterSendPrinterDialog(command: Label) {
        val sendCanon = ("canon" == command.text)
        if (sendCanon) {
            logEvent("select_canon_mydesign", null)
        } else if ("epson" == command.text) {
            logEvent("select_epson_mydesign", null)
        } else if ("brother" == command.text) {
            logEvent("select_brother_mydesign", null)
        }
        val documentEntity = mAdapter.getDocument(mViewPager.currentItem) ?: return

        downloadDocument(documentEntity, object : DocumentListener {
            override fun onDocumentReady(document: Document) {

                val paperType = document.paperType
                val task = object : SaveDocumentTask(scope, requireActivity(), childFragmentManager) {
                    override fun onSaveStarted() {
                        super.onSaveStarted()
                        showProgressDialogWithMessage(R.string.design_share_or_save_saving)
                    }

                    override fun onSaveFinished() {
                        super.onSaveFinished()
                        dismissProgressDialog()
                    }

                    override fun onFileSaved(file: File) {
                        // The returned content Uri must be non-null for the !! in the next line.
                        // The cached data for the downloaded document is removed after the printer
                        // step has been started.
                        val contentUri: Uri? = DocumentImageStore.insertImage(requireContext(), file)

                        prepareSendToPrinter(command.text, paperType, file, contentUri!!)
                        DocumentImageStore(activity).deleteCache(document)
                    }
                }
                task.execute(document)
            }
        }, R.string.design_load_preview_message)
    }

    private fun showSendPrinterDialog() {
        // Passes the current document's paperType so the picker can offer options for that paper.
        // If no page is current, the picker is not shown.
        val documentEntity = mAdapter.getDocument(mViewPager.currentItem) ?: return
        //プリンター選択　選択した場合の処理
        val notice = SendPrinterDialog()
        val args = Bundle()
        args.putInt("paperType", documentEntity.paperType)
        notice.arguments = args
        notice.showSafely(childFragmentManager, "SendPrinterDialog")
    }


    private fun showSendPrinterDialogIfAttached() {
        // A null context means the fragment is detached, and the picker would need a fragment
        // manager that is no longer usable.
        context ?: return
        showSendPrinterDialog()
    }


    @Subscribe
    fun onEnterSelectEpsonAppDialog(command: SelectEpsonAppDialog.EpsonLaunchRequest) {
        val context = requireContext()

        val file = File(command.filePath)
        val contentUri: Uri = Uri.parse(command.uri)
        if ("epson_iprint" == command.app) {
            val intent = PrinterIntents.createPrintIntent(context, "epson_iprint", null, command.paperType, file, contentUri)

            startPrinterAppWithLog(intent!!, "epson", command.designId)
        } else if ("epson_smart_panel" == command.app) {
            val intent = PrinterIntents.createPrintIntent(context, "epson_smart_panel", null, command.paperType, file, contentUri)

            startPrinterAppWithLog(intent!!, "epson", command.designId)
        }

    }


    @Subscribe
    fun onEnterSendPrinterMyDesignDialog(selection: SendPrinterSelection) {
        // SEND_NETPRINT opens NetPrintActivity. The closed and photo-paper cases show notices
        // whose selections reopen the printer picker, and CANCEL does nothing.
        when (selection) {
            SendPrinterSelection.SEND_NETPRINT -> {
                logEvent("select_seveneleven_mydesign", null)
                openNetPrint()
            }
            SendPrinterSelection.SEND_NETPRINT_DISABLED -> {
                //7-Elevenに繋がるとこで、サービス無い場合の処理
                val dialog = NetPrintServiceClosedDialog()
                dialog.show(childFragmentManager, "NetPrintServiceClosedDialog")

            }

            SendPrinterSelection.CANCEL -> {
            }
            SendPrinterSelection.SEND_NETPRINT_PHOTO_PAPER -> {
                val dialog = NetPrintServicePhotoPaperDialog()
                dialog.show(childFragmentManager, "NetPrintServicePhotoPaperDialog")
            }
        }
    }

    private fun showShareOrSaveDialog() {
        //送る処理　ダイアログ
        val notice = ShareOrSaveDialog.newInstance(true)
        // Unlike most dialogs here, this one is shown on the parent fragment manager.
        notice.show(parentFragmentManager, "ShareOrSaveDialog")
    }

    private fun openEditDocument() {
        // Loads the full Document before editing. A failed load shows the error dialog from
        // downloadDocument, and the editor never opens.
        val documentEntity = mAdapter.getDocument(mViewPager.currentItem) ?: return

        downloadDocument(documentEntity, object : DocumentListener {
            override fun onDocumentReady(document: Document) {
                openEditDesign(document, documentEntity)
            }
        }, R.string.design_load_edit_error)
    }

    /**
     * Starts the editor with the local document id and the server design id, then closes this
     * dialog 2000 ms later from the handler. dismissAllowingStateLoss is used because by then the
     * host may have saved its state, which makes a plain dismiss throw.
     */
    private fun openEditDesign(document: Document, documentEntity: DocumentEntity) {

        val activity = activity ?: return

        val intent = Intent(activity, EditDesignActivity::class.java)
        intent.putExtra("documentId", document.id)
        intent.putExtra("designId", documentEntity.apiDesignId)
        startActivity(intent)

        mHandler.postDelayed(Runnable { this@DocumentDetailDialog.dismissAllowingStateLoss() }, 2000)
    }

    /**
     * Asks the server how to reach the named printer's app. A non-empty customUrlScheme is handed
     * to chooseEpsonApp for one printer name. For any other name, a print intent is built and
     * launched if some installed activity resolves it. In every remaining case, a non-empty
     * introduceApp URL opens the app introduction screen. For example, if a scheme comes back but
     * no app handles the intent, the user sees the introduction page. If both values are empty,
     * nothing happens.
     */
    private fun prepareSendToPrinter(printerName: String, paperType: Int, file: File, contentUri: Uri) {
        val documentEntity = mAdapter.getDocument(mViewPager.currentItem) ?: return

        showProgressDialog()

        scope.launch {
            // The request runs on the IO scope, and the progress dialog shown just before stays up
            // until the Main block below.
            val api = getApiClient()
            val request = PrinterRequest()
            request.printer = printerName
            request.site_identifier = "ANDROID"
            val response = api.printer(request)

            withContext(Dispatchers.Main) {
                dismissProgressDialog()
                val activity = requireActivity()

                val appLinkUrl = response.customUrlScheme
                val introduceAppUrl = response.introduceApp
                if (!TextUtils.isEmpty(appLinkUrl)) {
                    val pm = activity.packageManager
                    if ("epson" == printerName) {
                        chooseEpsonApp(appLinkUrl!!, paperType, file, contentUri, documentEntity.apiDesignId)
                        return@withContext
                    }

                    val intent = PrinterIntents.createPrintIntent(context, printerName, appLinkUrl, paperType, file, contentUri)
                    val acts = pm.queryIntentActivities(intent, 0)
                    if (acts.size > 0) {
                        startPrinterAppWithLog(intent!!, printerName, documentEntity.apiDesignId)
                        return@withContext
                    }
                }

                if (!TextUtils.isEmpty(introduceAppUrl)) {
                    showPrinterAppIntroduce(printerName, introduceAppUrl!!)
                }
            }
        }
    }

    /**
     * Checks which of two printer apps resolve an intent. Each check variable is true when nothing
     * resolves, that is, when isEmpty() is true. If both apps resolve, the user picks one in
     * SelectEpsonAppDialog. If only one resolves, its print intent starts directly. If neither
     * resolves, a not-installed dialog appears.
     */
    private fun chooseEpsonApp(appLinkUrl: String, paperType: Int, file: File, contentUri: Uri, designId: Long) {
        val context = requireContext()
        val epsonIntent = PrinterIntents.createAppIntent(context, "epson_iprint", appLinkUrl)
        val smartPanelIntent = PrinterIntents.createAppIntent(context, "epson_smart_panel", appLinkUrl)
        val pm = context.packageManager
        val epsonActs = pm.queryIntentActivities(epsonIntent, 0)
        val smartPanelActs = pm.queryIntentActivities(smartPanelIntent, 0)

        // どっちも入ってる場合選択ダイアログ
        val checkEpsonInstalled = epsonActs.isEmpty()
        val checkEpsonSPInstalled = smartPanelActs.isEmpty()
        if (!checkEpsonInstalled && !checkEpsonSPInstalled) {
            // Only strings and numbers are passed to the dialog, so the file and Uri are sent as a
            // path and a Uri string and rebuilt in onEnterSelectEpsonAppDialog.
            SelectEpsonAppDialog.companion.newInstance(paperType, file.path, contentUri.toString(), designId)
                    .show(parentFragmentManager, "SelectEpsonAppDialog")
            return
        }

        if (!checkEpsonInstalled) {
            val intent = PrinterIntents.createPrintIntent(context, "epson_iprint", appLinkUrl, paperType, file, contentUri)
            startPrinterAppWithLog(intent!!, "epson", designId)
            return
        } else if (!checkEpsonSPInstalled) {
            val intent = PrinterIntents.createPrintIntent(context, "epson_smart_panel", appLinkUrl, paperType, file, contentUri)
            startPrinterAppWithLog(intent!!, "epson", designId)
            return
        }

        EpsonAppNotInstalledDialog.newInstance().show(parentFragmentManager, "EpsonAppNotInstalledDialog")
    }

    /**
     * Opens a screen that introduces the printer's app with the server-provided URL and slides in
     * horizontally. It does nothing once detached.
     */
    private fun showPrinterAppIntroduce(printerName: String, appIntroduceUrl: String) {
        val activity = activity ?: return
        val intent = Intent(activity, PrinterAppIntroduceActivity::class.java)
        intent.putExtra("printer", printerName)
        intent.putExtra("printerAppUrl", appIntroduceUrl)
        startActivity(intent)
        activity.overridePendingTransition(R.anim.activity_horizontal_enter, R.anim.activity_horizontal_exit)
    }

    private fun saveToGalleryIfAttached() {
        // Skips the save when the fragment is no longer attached, because the save needs a context
        // and fragment managers.
        context ?: return
        saveToGallery()
    }

    /**
     * Downloads the current design, writes it as a JPEG, adds it to the device image store, shows
     * a saved notice and drops the document's cache. No progress dialog covers the save step
     * itself, because onSaveStarted is not overridden here.
     */
    private fun saveToGallery() {
        logEvent("save_device_mydesign", null)
        val documentEntity = mAdapter.getDocument(mViewPager.currentItem) ?: return

        downloadDocument(documentEntity, object : DocumentListener {
            override fun onDocumentReady(document: Document) {
                val task = object : SaveDocumentTask(scope, requireActivity(), childFragmentManager) {
                    override fun onFileSaved(file: File) {
                        DocumentImageStore.insertImage(requireContext(), file)
                        DocumentSavedToGalleryDialog().showSafely(childFragmentManager, "DocumentSavedToGalleryDialog")

                        DocumentImageStore(activity).deleteCache(document)
                    }
                }
                task.execute(document)
            }
        }, R.string.design_load_preview_message)

    }

    /**
     * The progress dialog is shown on the caller's thread and dismissed on Main before the
     * listener runs. A design that could not be loaded shows an error instead.
     */
    private fun downloadDocument(documentEntity: DocumentEntity, listener: DocumentListener, messageId: Int) {
        // messageId only sets the progress text; a failed load always shows
        // design_load_edit_error, whatever text was used for the progress.
        showProgressDialogWithMessage(messageId)
        scope.launch {
            val api = DesignApi(activity, WebApiClient(activity))
            // A null result is the failure signal checked on Main below.
            val document: Document? = api.getDocument(documentEntity.apiDesignId)

            withContext(Dispatchers.Main) {
                dismissProgressDialog()
                if (document == null) {
                    val notice = DefaultErrorDialog()
                    val args = Bundle()
                    args.putInt("messageId", R.string.design_load_edit_error)
                    notice.arguments = args
                    notice.showSafely(childFragmentManager, "DefaultErrorDialog")
                    return@withContext
                }
                listener.onDocumentReady(document)
            }
        }
    }

    private fun saveAndOpenImageIfAttached() {
        // Skips the share when the fragment is detached, since saving needs an activity.
        context ?: return

        saveAndOpenImage()
    }

    /**
     * Saves the current design as a JPEG, adds it to the device image store and hands its content
     * Uri to LineShareUtils.share. If no activity can handle the share, the
     * ActivityNotFoundException is only logged and the user sees nothing.
     */
    private fun saveAndOpenImage() {
        val documentEntity = mAdapter.getDocument(mViewPager.currentItem) ?: return

        downloadDocument(documentEntity, object : DocumentListener {
            override fun onDocumentReady(document: Document) {
                val task = object : SaveDocumentTask(scope, requireActivity(), childFragmentManager) {
                    override fun onFileSaved(file: File) {
                        val contentUri = DocumentImageStore.insertImage(requireActivity(), file)
                        try {
                            LineShareUtils.share(activity!!, contentUri!!)
                        } catch (e: ActivityNotFoundException) {
                            Logger.error("DocumentDetailDialog", e)
                        }

                    }
                }
                task.execute(document)
            }
        }, R.string.design_load_preview_message)
    }

    /**
     * Sends the home-print log request on the IO scope first, and the printer app starts on Main
     * only after logHomePrint has returned.
     */
    private fun startPrinterAppWithLog(intent: Intent, printerName: String, designId: Long) {
        scope.launch {
            val api = getApiClient()
            val request = LogHomePrintRequest()
            request.printer = printerName
            request.design_id = designId

            api.logHomePrint(request)

            withContext(Dispatchers.Main) {
                startActivity(intent)
            }
        }
    }

    private fun openNetPrint() {
        val activity = activity ?: return
        val documentEntity = mAdapter.getDocument(mViewPager.currentItem) ?: return
        // The server design id is all that NetPrintActivity receives.
        val intent = Intent(context, NetPrintActivity::class.java)
        intent.putExtra("designId", documentEntity.apiDesignId)
        startActivity(intent)
        activity.overridePendingTransition(R.anim.activity_horizontal_enter, R.anim.activity_horizontal_exit)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Counts as granted only when the first result is granted; an empty result array, which is
        // possible if the request is interrupted, counts as denied.
        val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        if (requestCode == PERMISSION_REQUEST_FOR_PRINT) {
            if (granted) {
                // Posting runs the action after this callback returns instead of inside it.
                mHandler.post { showSendPrinterDialog() }
            } else {
                // The storage error dialog appears only when the system reports that no rationale
                // should be shown.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionErrorExternalStorageDialog().showSafely(childFragmentManager, "PermissionErrorExternalStorageDialog")
                }
            }
        } else if (requestCode == PERMISSION_REQUEST_FOR_SAVE || requestCode == PERMISSION_REQUEST_FOR_EDIT_IMAGE) {
            if (granted) {
                // PERMISSION_REQUEST_FOR_SAVE retries the gallery save, and
                // PERMISSION_REQUEST_FOR_EDIT_IMAGE retries the save-and-share path.
                if (requestCode == PERMISSION_REQUEST_FOR_SAVE) {
                    mHandler.post { saveToGallery() }
                } else{
                    mHandler.post { saveAndOpenImage() }
                }
            } else {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionErrorExternalStorageDialog().showSafely(childFragmentManager, "PermissionErrorExternalStorageDialog")
                }
            }
        }
    }

}
