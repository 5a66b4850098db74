package jp.dradetro.designkit.app.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import jp.dradetro.designkit.R
import jp.veltevo.nengacore.model.Document
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.MutableHolder

/**
 * The body of [SaveDocumentTask.execute], run on the task's scope: the design is written as a JPEG
 * "HDK_yyyyMMddHHmmss.jpg" in the app's Pictures folder, then, on the main thread, the task hears
 * onSaveFinished and either onFileSaved or, after an IOException, the error dialog. The written
 * file is kept in result.
 */
fun saveDocumentBlock(task: SaveDocumentTask, document: Document, result: MutableHolder): suspend CoroutineScope.() -> Unit = {
    val dateTimeFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN)
    try {
        val fileName = "HDK_" + dateTimeFormat.format(Date()) + ".jpg"
        val picturesDir = task.fragment.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val file = File(picturesDir, fileName)
        // Cropped to the print area for plain paper (paper type 0) only.
        document.saveAsImageFile(task.fragment, file, Bitmap.CompressFormat.JPEG, 100, document.paperType == 0)
        result.value = file
    } catch (e: IOException) {
        task.error = e
    }
    withContext(Dispatchers.Main) {
        task.onSaveFinished()
        if (task.error != null) {
            val notice = DefaultErrorDialog()
            val args = Bundle()
            args.putInt("messageId", R.string.design_share_or_save_error)
            notice.arguments = args
            notice.showSafely(task.fragmentManager, "DefaultErrorDialog")
        } else {
            task.onFileSaved(result.value as File)
        }
    }
}
