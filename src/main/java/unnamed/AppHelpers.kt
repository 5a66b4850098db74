/*
 * Helpers that build print-app intents, fill a Bundle, compute view matrices, build cookie
 * strings, map palette indexes and rewrite query strings. createPrintIntent and
 * createPrinterCheckIntent branch on the same four printer keys and build matching intent shapes.
 * createPrintIntent also grants the receiving package access to the content Uri, while
 * createPrinterCheckIntent only fills placeholders. getMatrixScale reads through the shared
 * matrixValues buffer. removeWebViewCookie uses buildExpiredCookie for both cookie variants.
 */
@file:JvmName("AppHelpers")

package unnamed

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import android.view.View
import android.webkit.CookieManager
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.Executor

// Shared buffer for reading matrix values; not thread-safe.
@JvmField
val matrixValues = FloatArray(9)

/**
 * Builds the launch intent for the printer app named by printer, carrying uri as the content to
 * print, or logs an argument error and returns null for an unknown key; scheme is used only by the
 * two branches that build a scheme URI.
 */
@JvmName("buildPrintIntent")
fun createPrintIntent(context: Context, printer: String, scheme: String?, paperType: Int, uri: Uri): Intent? {
    // The first two branches use a custom action and pass the content in an extras list; they
    // differ in the action, the extra key, the list element type and the package granted access.
    if ("epson_smart_panel" == printer) {
        val intent = Intent("com.epson.epsonsmart.print.photo.v1")
        intent.putExtra("FILE_TYPE", 2)
        // This branch stores the content as a string list under FILE_NAME, whereas the next branch
        // stores the Uri object itself under FILE_URI.
        val list = ArrayList<Any?>()
        list.add(uri.toString())
        intent.putExtra("FILE_NAME", list)
        intent.putExtra("MEDIA_SIZE", 16)
        intent.putExtra("MEDIA_TYPE", 27)
        // paperType 0 selects LAYOUT_TYPE 2 and any other value selects 1, so only 0 is special
        // here.
        if (paperType == 0) {
            intent.putExtra("LAYOUT_TYPE", 2)
        } else {
            intent.putExtra("LAYOUT_TYPE", 1)
        }
        intent.putExtra("PACKAGE_NAME", context.packageName)
        // The grant is made to a fixed package so that the target app can read uri once launched.
        context.grantUriPermission("com.epson.epsonsmart", uri, 1)
        intent.setFlags(268435456)
        intent.setFlags(134217728)
        return intent
    }
    if ("epson_iprint" == printer) {
        val intent = Intent("com.epson.iprint.photo")
        intent.putExtra("FILE_TYPE", 2)
        val list = ArrayList<Any?>()
        list.add(uri)
        intent.putExtra("FILE_URI", list)
        intent.putExtra("MEDIA_SIZE", 16)
        intent.putExtra("MEDIA_TYPE", 27)
        if (paperType == 0) {
            intent.putExtra("LAYOUT_TYPE", 2)
        } else {
            intent.putExtra("LAYOUT_TYPE", 1)
        }
        intent.putExtra("PACKAGE_NAME", context.packageName)
        context.grantUriPermission("epson.print", uri, 1)
        intent.setFlags(268435456)
        return intent
    }
    if ("canon" == printer) {
        val launchUri = Uri.parse("$scheme://").buildUpon().appendQueryParameter("app_name", "hagakidesignkit")
            .appendQueryParameter("paper_type", Integer.toString(paperType)).build()
        val intent = Intent("android.intent.action.VIEW", launchUri)
        // Here the content travels as the stream extra, not inside the launch URI.
        intent.putExtra("android.intent.extra.STREAM", uri)
        intent.setFlags(268435456)
        context.grantUriPermission("jp.co.canon.bsd.ad.pixmaprint", uri, 1)
        return intent
    }
    if ("brother" == printer) {
        // Unlike the previous branch, the content Uri is appended as the file_uri query parameter
        // and no stream extra is set.
        val launchUri = Uri.parse("$scheme://").buildUpon().appendQueryParameter("app_name", "hagakidesignkit")
            .appendQueryParameter("paper_type", Integer.toString(paperType))
            .appendQueryParameter("file_uri", uri.toString()).build()
        val intent = Intent("android.intent.action.VIEW", launchUri)
        intent.setFlags(268435456)
        context.grantUriPermission("com.brother.mfc.nenga", uri, 1)
        return intent
    }
    Logger3.argumentError(Encoding.concat("Unknown printer specified:", printer))
    return null
}

// Builds an intent without content, used to check whether the printer app can handle it.
fun createPrinterCheckIntent(context: Context, printer: String, scheme: String): Intent? {
    // Builds each branch like createPrintIntent, but with empty content lists, LAYOUT_TYPE 2 or
    // paper_type 0, and no permission grant, since there is no content Uri to share.
    if ("epson_smart_panel" == printer) {
        val intent = Intent("com.epson.epsonsmart.print.photo.v1")
        intent.putExtra("FILE_TYPE", 2)
        intent.putExtra("FILE_NAME", ArrayList<Any?>())
        intent.putExtra("MEDIA_SIZE", 16)
        intent.putExtra("MEDIA_TYPE", 27)
        intent.putExtra("LAYOUT_TYPE", 2)
        intent.putExtra("PACKAGE_NAME", context.packageName)
        return intent
    }
    if ("epson_iprint" == printer) {
        val intent = Intent("com.epson.iprint.photo")
        intent.putExtra("FILE_TYPE", 2)
        intent.putExtra("FILE_URI", ArrayList<Any?>())
        intent.putExtra("MEDIA_SIZE", 16)
        intent.putExtra("MEDIA_TYPE", 27)
        intent.putExtra("LAYOUT_TYPE", 2)
        intent.putExtra("PACKAGE_NAME", context.packageName)
        return intent
    }
    if ("canon" == printer) {
        val uri = Uri.parse(scheme + "://").buildUpon().appendQueryParameter("app_name", "hagakidesignkit")
            .appendQueryParameter("paper_type", Integer.toString(0)).build()
        val intent = Intent("android.intent.action.VIEW", uri)
        intent.setFlags(268435456)
        return intent
    }
    if ("brother" == printer) {
        val uri = Uri.parse(scheme + "://").buildUpon().appendQueryParameter("app_name", "hagakidesignkit")
            .appendQueryParameter("paper_type", Integer.toString(0)).appendQueryParameter("file_uri", "dummy")
            .build()
        val intent = Intent("android.intent.action.VIEW", uri)
        intent.setFlags(268435456)
        return intent
    }
    Logger3.argumentError("Unknown printer specified:" + printer)
    return null
}

/**
 * Copies each key/value pair into a new Bundle, choosing the typed put method by the runtime type
 * of the value and throwing IllegalArgumentException for a type it cannot store.
 */
@Suppress("UNCHECKED_CAST")
fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle {
    val bundle = Bundle(pairs.size)
    for (pair in pairs) {
        val key = pair.first as String
        val value = pair.second
        // Order matters: Bundle is matched before Parcelable, CharSequence before Parcelable, and
        // typed arrays before the Serializable branch, so the most specific put method wins.
        when (value) {
            // A null value is stored as a null String under the key.
            null -> bundle.putString(key, null)
            is Boolean -> bundle.putBoolean(key, value)
            is Byte -> bundle.putByte(key, value)
            is Char -> bundle.putChar(key, value)
            is Double -> bundle.putDouble(key, value)
            is Float -> bundle.putFloat(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Short -> bundle.putShort(key, value)
            is Bundle -> bundle.putBundle(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            is BooleanArray -> bundle.putBooleanArray(key, value)
            is ByteArray -> bundle.putByteArray(key, value)
            is CharArray -> bundle.putCharArray(key, value)
            is DoubleArray -> bundle.putDoubleArray(key, value)
            is FloatArray -> bundle.putFloatArray(key, value)
            is IntArray -> bundle.putIntArray(key, value)
            is LongArray -> bundle.putLongArray(key, value)
            is ShortArray -> bundle.putShortArray(key, value)
            is Array<*> -> {
                // The array's element class decides the put method; String is tested before
                // CharSequence so a String[] is stored as a string array.
                val componentType = value.javaClass.componentType!!
                if (Parcelable::class.java.isAssignableFrom(componentType)) {
                    bundle.putParcelableArray(key, value as Array<Parcelable>)
                } else if (String::class.java.isAssignableFrom(componentType)) {
                    bundle.putStringArray(key, value as Array<String>)
                } else if (CharSequence::class.java.isAssignableFrom(componentType)) {
                    bundle.putCharSequenceArray(key, value as Array<CharSequence>)
                } else {
                    // An object array whose element class is none of the above is accepted only
                    // when that class is Serializable, and the whole array is then stored as one
                    // Serializable.
                    if (!Serializable::class.java.isAssignableFrom(componentType)) {
                        val canonicalName = componentType.canonicalName
                        throw IllegalArgumentException("Illegal value array type $canonicalName for key \"$key\"")
                    }
                    bundle.putSerializable(key, value as Serializable)
                }
            }
            is Serializable -> bundle.putSerializable(key, value)
            is IBinder -> bundle.putBinder(key, value)
            is Size -> bundle.putSize(key, value)
            is SizeF -> bundle.putSizeF(key, value)
            else -> {
                val canonicalName = value.javaClass.canonicalName
                throw IllegalArgumentException("Illegal value type $canonicalName for key \"$key\"")
            }
        }
    }
    return bundle
}

// Scales the content to cover the view and centers it.
@JvmName("createFitMatrix")
fun centerCropMatrix(viewWidth: Int, viewHeight: Int, contentWidth: Int, contentHeight: Int): Matrix {
    val matrix = Matrix()
    val width = viewWidth.toFloat()
    val srcWidth = contentWidth.toFloat()
    val height = viewHeight.toFloat()
    val srcHeight = contentHeight.toFloat()
    // Taking the larger of the two ratios makes the scaled content cover the view on both axes;
    // for a 100x200 view and 50x50 content the scale is max(2, 4) = 4.
    val scale = Math.max(width / srcWidth, height / srcHeight)
    matrix.setScale(scale, scale)
    // Centers the overflow: in that example the scaled 200x200 content is shifted by (-50, 0), so
    // 50 pixels are cut on each side horizontally.
    matrix.postTranslate((width - srcWidth * scale) / 2.0f, (height - srcHeight * scale) / 2.0f)
    return matrix
}

/**
 * Returns a cookie string with an empty value and a negative max-age, which tells the cookie store
 * to drop a cookie of that name; secure appends the secure attribute.
 */
fun buildExpiredCookie(name: String, secure: Boolean): String {
    val sb = StringBuilder(Encoding.append(name, "="))
    sb.append("; max-age=-86400000")
    if (secure) {
        sb.append("; secure")
    }
    return sb.toString()
}

// Maps a color index to an ARGB color; unknown indexes are black.
@JvmName("getPaletteColor")
fun colorForIndex(index: Int): Int {
    return when (index) {
        0 -> -1
        1 -> -23040
        2 -> -43415
        3 -> -381137
        4 -> -12284965
        5 -> -16737970
        6 -> -9484032
        else -> -16777216
    }
}

/**
 * Returns the length of the first matrix column, sqrt(values[0]^2 + values[3]^2), so rotation does
 * not change it; a scale of 2 rotated by 90 degrees gives values 0 and 2, and so 2.
 */
fun getMatrixScale(matrix: Matrix): Float {
    val values = matrixValues
    matrix.getValues(values)
    val pow = Math.pow(values[0].toDouble(), 2.0)
    matrix.getValues(values)
    // Writes into the shared matrixValues buffer, so concurrent callers would overwrite each
    // other's values.
    return Math.sqrt(Math.pow(values[3].toDouble(), 2.0) + pow).toFloat()
}

// Text encoding

fun String?.toUrl(): String? {
    // Turns a query whose parameters are separated by "&amp;" into one separated by "&",
    // re-encoding every value as UTF-8; a null receiver gives null.
    if (this == null) {
        return null
    }
    // When there is no "?", indexOf gives -1, so the prefix is empty and the whole string is
    // treated as the query.
    val prefix = substring(0, indexOf("?") + 1)
    val str = substring(indexOf("?") + 1)
    // Only queries escaped with "&amp;" are rewritten. Anything else is returned unchanged.
    if (!str.contains("&amp;")) {
        return this
    }
    // Trailing empty pieces are dropped, so "a=1&amp;" yields only "a=1".
    val parameters = str.split("&amp;").dropLastWhile { it.isEmpty() }
    val sb = StringBuilder()
    return try {
        for (parameter in parameters) {
            // A parameter without "=" is kept as a bare flag.
            if (parameter.indexOf("=") < 0) {
                if (sb.length != 0) sb.append('&')
                sb.append(parameter)
                continue
            }
            val key = parameter.substring(0, parameter.indexOf("="))
            val value = parameter.substring(parameter.indexOf("=") + 1)
            if (sb.length != 0) sb.append('&')
            // Each value is decoded and then encoded again, which normalizes its form; "b%20c"
            // becomes "b+c", so "p?x=1&amp;y=b%20c" returns "p?x=1&y=b+c".
            sb.append(key).append("=").append(URLEncoder.encode(URLDecoder.decode(value, "UTF-8"), "UTF-8"))
        }
        prefix + sb.toString()
    } catch (e: UnsupportedEncodingException) {
        CryptoLogger.logException(e)
        null
    }
}

// Expires the cookie both with and without the secure attribute.
fun removeWebViewCookie(cm: CookieManager, url: String, name: String) {
    // Both variants go to the same url, the secure one first, and each is logged before it is set.
    val secureCookie = buildExpiredCookie(name, true)
    Logger2.debug("removeWebViewCookie:$secureCookie")
    cm.setCookie(url, secureCookie)
    val plainCookie = buildExpiredCookie(name, false)
    Logger2.debug("removeWebViewCookie:$plainCookie")
    cm.setCookie(url, plainCookie)
}
