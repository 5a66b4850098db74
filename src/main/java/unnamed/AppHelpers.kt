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

@JvmField
@Volatile
var themeWrapperEnabled = true

@JvmField
val sharedLambda = SharedLambda(22)

// Shared buffer for reading matrix values; not thread-safe.
@JvmField
val matrixValues = FloatArray(9)

@JvmField
val NO_THREAD_ELEMENTS = NamedSymbol("NO_THREAD_ELEMENTS", 2)

@JvmField
val countAll = ContextFoldLambda(6)

@JvmField
val findOne = ContextFoldLambda(7)

@JvmField
val updateState = ContextFoldLambda(8)

// Marks the builder read-only and returns it, or the shared empty instance when it holds nothing.
fun buildCollection(builder: CollectionBuilder): CollectionBuilder {
    // The mutability check runs before the flag is set, so a builder that is already read-only is
    // rejected rather than returned again.
    builder.checkIsMutable()
    builder.isReadOnly = true
    if (builder.length > 0) {
        return builder
    }
    // Every empty result is the same shared EMPTY instance, so an empty result is never the
    // builder that was passed in.
    return CollectionBuilder.EMPTY
}

/**
 * Each branch grants the target app read access to the uri (mode 1 is read permission) and returns
 * an intent for it. An unknown printer name is logged and null is returned.
 */
fun createPrintIntent(context: Context, printer: String, scheme: String, paperType: Int, uri: Uri): Intent? {
    // Epson Smart Panel takes the uri as a string inside a list under FILE_NAME. Epson iPrint
    // takes Uri objects under FILE_URI.
    if ("epson_smart_panel" == printer) {
        val intent = Intent("com.epson.epsonsmart.print.photo.v1")
        intent.putExtra("FILE_TYPE", 2)
        val list = ArrayList<Any?>()
        list.add(uri.toString())
        intent.putExtra("FILE_NAME", list)
        intent.putExtra("MEDIA_SIZE", 16)
        intent.putExtra("MEDIA_TYPE", 27)
        // Paper type 0 selects layout 2, and every other paper type selects layout 1.
        if (paperType == 0) {
            intent.putExtra("LAYOUT_TYPE", 2)
        } else {
            intent.putExtra("LAYOUT_TYPE", 1)
        }
        intent.putExtra("PACKAGE_NAME", context.packageName)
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
    // Canon gets the content as a stream extra. Brother gets it only as the file_uri query
    // parameter.
    if ("canon" == printer) {
        val launchUri = Uri.parse("$scheme://").buildUpon().appendQueryParameter("app_name", "hagakidesignkit")
            .appendQueryParameter("paper_type", Integer.toString(paperType)).build()
        val intent = Intent("android.intent.action.VIEW", launchUri)
        intent.putExtra("android.intent.extra.STREAM", uri)
        intent.setFlags(268435456)
        context.grantUriPermission("jp.co.canon.bsd.ad.pixmaprint", uri, 1)
        return intent
    }
    if ("brother" == printer) {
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
    // These intents carry the same actions and query parameters as createPrintIntent, but with
    // fixed values and no content. This lets app resolution match the real launch without granting
    // any uri permission.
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

@Suppress("UNCHECKED_CAST")
fun bundleOf(vararg pairs: ValuePair): Bundle {
    val bundle = Bundle(pairs.size)
    for (pair in pairs) {
        val key = pair.first as String
        val value = pair.second
        // Order matters. Bundle is checked before Parcelable, and typed arrays before
        // Serializable, because arrays are Serializable. A later, broader case would otherwise
        // capture them. A null value is stored as a null String.
        when (value) {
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
                // The component type decides the array put. For example, an Array<Int> has Integer
                // components, which are Serializable, so it is stored with putSerializable.
                val componentType = value.javaClass.componentType!!
                if (Parcelable::class.java.isAssignableFrom(componentType)) {
                    bundle.putParcelableArray(key, value as Array<Parcelable>)
                } else if (String::class.java.isAssignableFrom(componentType)) {
                    bundle.putStringArray(key, value as Array<String>)
                } else if (CharSequence::class.java.isAssignableFrom(componentType)) {
                    bundle.putCharSequenceArray(key, value as Array<CharSequence>)
                } else {
                    // An array whose component type is neither Parcelable, CharSequence nor
                    // Serializable is rejected.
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

// Walks the view and its descendants and checks the listener holder stored in each view's tag.
fun clearViewTagLists(view: View) {
    val block: SequenceBlock = ViewDescendantsBlock(view, null)
    val iterator = SequenceIteratorBuilder()
    iterator.nextStep = block.create(iterator, iterator)
    while (iterator.hasNext()) {
        val child = iterator.next() as View
        // A view without a holder gets an empty one, so every visited view ends up tagged.
        var holder = child.getTag(R.id.parent_tree) as ListenerHolder?
        if (holder == null) {
            holder = ListenerHolder()
            child.setTag(R.id.parent_tree, holder)
        }
        val listeners = holder.listeners
        val last = listeners.size - 1
        // This holds when the holder has at least one listener.
        if (-1 < last) {
            throw ListenerErrors.create(last, listeners)
        }
    }
}

// Scales the content to cover the view and centers it.
fun centerCropMatrix(viewWidth: Int, viewHeight: Int, contentWidth: Int, contentHeight: Int): Matrix {
    val matrix = Matrix()
    val width = viewWidth.toFloat()
    val srcWidth = contentWidth.toFloat()
    val height = viewHeight.toFloat()
    val srcHeight = contentHeight.toFloat()
    // The larger ratio makes the content cover both dimensions. For example, a 100x100 view with
    // 200x100 content gives scale max(0.5, 1) = 1 and a translation of (-50, 0). A zero content
    // size gives an infinite or NaN scale.
    val scale = Math.max(width / srcWidth, height / srcHeight)
    matrix.setScale(scale, scale)
    matrix.postTranslate((width - srcWidth * scale) / 2.0f, (height - srcHeight * scale) / 2.0f)
    return matrix
}

fun buildExpiredCookie(name: String, secure: Boolean): String {
    val sb = StringBuilder(Encoding.append(name, "="))
    // A negative max-age makes the cookie expire at once.
    sb.append("; max-age=-86400000")
    if (secure) {
        sb.append("; secure")
    }
    return sb.toString()
}

fun restoreStateMap(restoredState: Bundle?, defaultState: Bundle?): SavedStateMap? {
    if (restoredState == null) {
        if (defaultState == null) {
            return SavedStateMap()
        }
        val map = HashMap<String, Any?>()
        for (key in defaultState.keySet()) {
            map[key] = defaultState.get(key)
        }
        return SavedStateMap(map)
    }
    // "keys" and "values" are parallel lists. If either is missing or their sizes differ, the
    // state is rejected. A non-String key fails the cast.
    val parcelableArrayList = restoredState.getParcelableArrayList<Parcelable>("keys")
    val parcelableArrayList2 = restoredState.getParcelableArrayList<Parcelable>("values")
    if (parcelableArrayList != null && parcelableArrayList2 != null && parcelableArrayList.size == parcelableArrayList2.size) {
        // LinkedHashMap keeps the restored keys in their saved order.
        val map = LinkedHashMap<String, Any?>()
        val size = parcelableArrayList.size
        for (i in 0 until size) {
            val key: Any = parcelableArrayList[i]!!
            map[key as String] = parcelableArrayList2[i]
        }
        return SavedStateMap(map)
    }
    Logger3.stateError("Invalid bundle passed as restored state")
    return null
}

// Maps a color index to an ARGB color; unknown indexes are black.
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

fun getDrawableCompat(
    context: Context,
    resourceContext: Context,
    id: Int,
    theme: Resources.Theme?,
): Drawable? {
    try {
        // After one NoClassDefFoundError, the themed path is switched off for every later call
        // through the shared volatile flag.
        if (themeWrapperEnabled) {
            return getThemedDrawable(resourceContext, id, theme)
        }
    } catch (e: NoClassDefFoundError) {
        themeWrapperEnabled = false
    } catch (e: IllegalStateException) {
        // A failure for this app's own resources is rethrown. For another package's resources, the
        // drawable is loaded without the theme.
        if (context.packageName.equals(resourceContext.packageName)) {
            throw e
        }
        return resourceContext.getDrawable(id)
    } catch (e: Resources.NotFoundException) {
        // falls back to loading from the resources below
    }
    val t = theme ?: resourceContext.theme
    val r = resourceContext.resources
    @Suppress("UNUSED_VARIABLE")
    val typedValueCache = ResourceHelper.typedValueCache
    return r.getDrawable(id, t)
}

fun getMatrixScale(matrix: Matrix): Float {
    val values = matrixValues
    matrix.getValues(values)
    // values[0] is the x scale and values[3] the y skew, so this gives the length of the
    // transformed x axis, which stays correct under rotation. For example, a 2x scale rotated 90
    // degrees gives values 0 and 2, and the result is 2.
    val pow = Math.pow(values[0].toDouble(), 2.0)
    matrix.getValues(values)
    return Math.sqrt(Math.pow(values[3].toDouble(), 2.0) + pow).toFloat()
}

suspend fun invokeSafely(collector: ValueCollector, action: CauseHandler, cause: Throwable?) {
    try {
        action.invoke(collector, cause)
    } catch (e: Throwable) {
        // The original cause is attached to the new exception so neither is lost. A throwable is
        // never added to itself.
        if (cause != null && cause !== e) {
            ThrowableUtils.addSuppressed(e, cause)
        }
        throw e
    }
}

fun singletonListOf(element: Any?): List<Any?> {
    return Collections.singletonList(element)
}

fun getThemedDrawable(
    context: Context,
    id: Int,
    theme: Resources.Theme?,
): Drawable? {
    var wrappedContext = context
    if (theme != null) {
        val wrapper = ThemedContextWrapper(context)
        wrapper.wrapperTheme = theme
        val cfg = theme.resources.configuration
        if (wrapper.cachedResources != null) {
            Logger3.stateError("getResources() or getAssets() has already been called")
            return null
        }
        if (wrapper.overrideConfig != null) {
            Logger3.stateError("Override configuration has already been set")
            return null
        }
        // The theme's configuration is copied into the wrapper as an override, so the drawable
        // resolves against the resources that the theme belongs to.
        wrapper.overrideConfig = Configuration(cfg)
        wrappedContext = wrapper
    }
    return BitmapUtil.getDrawable(wrappedContext, id)
}

// Text encoding

fun String?.toUrl(): String? {
    if (this == null) {
        return null
    }
    // Without a "?", indexOf gives -1, so the prefix is empty and the whole string is treated as
    // the query.
    val prefix = substring(0, indexOf("?") + 1)
    val str = substring(indexOf("?") + 1)
    // Only queries escaped with "&amp;" are rewritten. Anything else is returned unchanged.
    if (!str.contains("&amp;")) {
        return this
    }
    val parameters = str.split("&amp;").dropLastWhile { it.isEmpty() }
    val sb = StringBuilder()
    return try {
        for (parameter in parameters) {
            // Every parameter must contain "=". Otherwise substring(0, -1) throws.
            val key = parameter.substring(0, parameter.indexOf("="))
            val value = parameter.substring(parameter.indexOf("=") + 1)
            if (sb.length != 0) sb.append('&')
            // Each value is decoded and then encoded again, so mixed escaping becomes uniform. For
            // example, "y=a b" becomes "y=a+b".
            sb.append(key).append("=").append(URLEncoder.encode(URLDecoder.decode(value, "UTF-8"), "UTF-8"))
        }
        prefix + sb.toString()
    } catch (e: UnsupportedEncodingException) {
        CryptoLogger.logException(e)
        null
    }
}

// Keeps a single element as is and collects several elements in a list.
@Suppress("UNCHECKED_CAST")
fun appendElement(current: Any?, element: Any?): Any? {
    if (current == null) {
        return element
    }
    // Any ArrayList held in current is taken as the collected list and is changed in place. A
    // single element that is itself an ArrayList cannot be told apart from such a list.
    if (current is ArrayList<*>) {
        (current as ArrayList<Any?>).add(element)
        return current
    }
    val list = ArrayList<Any?>(4)
    list.add(current)
    list.add(element)
    return list
}

fun wrapExecutor(executor: Executor, bitmapEditor: AbstractCallHandler): Executor {
    // The direct executor is returned as is, without a wrapper.
    return if (executor === DirectExecutor.INSTANCE) {
        executor
    } else {
        PropagatingExecutor(executor, bitmapEditor)
    }
}

// Expires the cookie both with and without the secure attribute.
fun removeWebViewCookie(cm: CookieManager, url: String, name: String) {
    val secureCookie = buildExpiredCookie(name, true)
    Logger2.debug("removeWebViewCookie:$secureCookie")
    cm.setCookie(url, secureCookie)
    val plainCookie = buildExpiredCookie(name, false)
    Logger2.debug("removeWebViewCookie:$plainCookie")
    cm.setCookie(url, plainCookie)
}

fun restoreThreadContext(context: JobContext, oldState: Any?) {
    // The sentinel means there were no thread elements, so there is nothing to restore.
    if (oldState !== NO_THREAD_ELEMENTS) {
        if (oldState !is ThreadStateHolder) {
            context.fold(null, findOne)!!
            CryptoLogger.fail()
            return
        }
        val elements = oldState.elements
        val last = elements.size - 1
        if (last >= 0) {
            @Suppress("UNUSED_VARIABLE")
            val element = elements[last]
            throw NullPointerException()
        }
    }
}

fun threadContextElements(context: JobContext): Any {
    return context.fold(0, countAll)!!
}

fun updateThreadContext(context: JobContext, countOrElement: Any?): Any? {
    var state = countOrElement
    if (state == null) {
        state = threadContextElements(context)
    }
    // The identity check relies on boxed small integers being cached, so a count of 0 is the same
    // object as Integer.valueOf(0).
    if (state === Integer.valueOf(0)) {
        return NO_THREAD_ELEMENTS
    }
    if (state is Int) {
        // The count sizes the holder that updateState fills while folding over the context.
        return context.fold(ThreadStateHolder((state as Number).toInt(), context), updateState)
    }
    CryptoLogger.fail()
    return null
}
