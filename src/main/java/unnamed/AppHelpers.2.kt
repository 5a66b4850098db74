// Library bodies that R8 merged into the AppHelpers file facade (kotlinx-coroutines thread
// context, collection builders, saved-state maps, themed drawables, executors). They stay out
// of the build: the app's helpers are in AppHelpers.kt.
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

/**
 * Once a NoClassDefFoundError in getDrawableCompat clears this flag, every later call skips the
 * themed path; it is volatile so other threads see the change.
 */
@JvmField
@Volatile
var themeWrapperEnabled = true

@JvmField
val sharedLambda = SharedLambda(22)

/**
 * A sentinel that updateThreadContext returns when the context holds no counted elements;
 * restoreThreadContext tests for it by identity, so it must stay a single shared instance.
 */
@JvmField
val NO_THREAD_ELEMENTS = NamedSymbol("NO_THREAD_ELEMENTS", 2)

/**
 * The fold operations given to JobContext.fold: countAll starts from 0 in threadContextElements,
 * findOne from null in restoreThreadContext, and updateState from a ThreadStateHolder in
 * updateThreadContext.
 */
@JvmField
val countAll = ContextFoldLambda(6)

@JvmField
val findOne = ContextFoldLambda(7)

@JvmField
val updateState = ContextFoldLambda(8)

// Marks the builder read-only and returns it, or the shared empty instance when it holds nothing.
fun buildCollection(builder: CollectionBuilder): CollectionBuilder {
    builder.checkIsMutable()
    builder.isReadOnly = true
    // An empty builder is dropped for the shared EMPTY instance, so callers must keep the returned
    // value rather than the builder they passed in.
    if (builder.length > 0) {
        return builder
    }
    return CollectionBuilder.EMPTY
}

// Walks the view and its descendants and checks the listener holder stored in each view's tag.
fun clearViewTagLists(view: View) {
    val block: SequenceBlock = ViewDescendantsBlock(view, null)
    val iterator = SequenceIteratorBuilder()
    iterator.nextStep = block.create(iterator, iterator)
    while (iterator.hasNext()) {
        val child = iterator.next() as View
        // A view without a holder in its tag gets a new empty one, so every visited view ends up
        // carrying a holder.
        var holder = child.getTag(R.id.parent_tree) as ListenerHolder?
        if (holder == null) {
            holder = ListenerHolder()
            child.setTag(R.id.parent_tree, holder)
        }
        val listeners = holder.listeners
        val last = listeners.size - 1
        // last is size - 1, so the check holds only for a non-empty list; with two listeners last
        // is 1, and that index goes to ListenerErrors.create.
        if (-1 < last) {
            throw ListenerErrors.create(last, listeners)
        }
    }
}

fun restoreStateMap(restoredState: Bundle?, defaultState: Bundle?): SavedStateMap? {
    // Without restored state the defaults are copied entry by entry into a new map; with neither
    // bundle the map starts empty.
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
    val parcelableArrayList = restoredState.getParcelableArrayList<Parcelable>("keys")
    val parcelableArrayList2 = restoredState.getParcelableArrayList<Parcelable>("values")
    // keys and values are parallel lists; with 3 keys and 2 values the state is rejected, logged
    // and null is returned. The LinkedHashMap keeps the saved order.
    if (parcelableArrayList != null && parcelableArrayList2 != null && parcelableArrayList.size == parcelableArrayList2.size) {
        val map = LinkedHashMap<String, Any?>()
        val size = parcelableArrayList.size
        for (i in 0 until size) {
            // A null key fails here, and each key must be a String.
            val key: Any = parcelableArrayList[i]!!
            map[key as String] = parcelableArrayList2[i]
        }
        return SavedStateMap(map)
    }
    Logger3.stateError("Invalid bundle passed as restored state")
    return null
}

fun getDrawableCompat(
    context: Context,
    resourceContext: Context,
    id: Int,
    theme: Resources.Theme?,
): Drawable? {
    try {
        // The themed path is tried first. An IllegalStateException is rethrown for the app's own
        // package; for another package the drawable is loaded plainly from that package's context.
        if (themeWrapperEnabled) {
            return getThemedDrawable(resourceContext, id, theme)
        }
    } catch (e: NoClassDefFoundError) {
        themeWrapperEnabled = false
    } catch (e: IllegalStateException) {
        if (context.packageName.equals(resourceContext.packageName)) {
            throw e
        }
        return resourceContext.getDrawable(id)
    } catch (e: Resources.NotFoundException) {
        // falls back to loading from the resources below
    }
    // Without a theme, the resource context's own theme is used.
    val t = theme ?: resourceContext.theme
    val r = resourceContext.resources
    @Suppress("UNUSED_VARIABLE")
    val typedValueCache = ResourceHelper.typedValueCache
    return r.getDrawable(id, t)
}

suspend fun invokeSafely(collector: ValueCollector, action: CauseHandler, cause: Throwable?) {
    try {
        action.invoke(collector, cause)
    } catch (e: Throwable) {
        // The original cause is attached as suppressed to the new exception, unless both are the
        // same object, and the new exception is rethrown.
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
    // With a theme, the context is wrapped and given a copy of the theme's configuration as its
    // override; if that wrapper already has resources or an override, null is returned instead of
    // a drawable.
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
        wrapper.overrideConfig = Configuration(cfg)
        wrappedContext = wrapper
    }
    return BitmapUtil.getDrawable(wrappedContext, id)
}

// Keeps a single element as is and collects several elements in a list.
@Suppress("UNCHECKED_CAST")
fun appendElement(current: Any?, element: Any?): Any? {
    // null becomes the element itself; an ArrayList is extended in place; any other single value
    // is paired with the new element in a new list.
    if (current == null) {
        return element
    }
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
    // The direct executor is returned unwrapped; any other executor is wrapped together with the
    // handler.
    return if (executor === DirectExecutor.INSTANCE) {
        executor
    } else {
        PropagatingExecutor(executor, bitmapEditor)
    }
}

fun restoreThreadContext(context: JobContext, oldState: Any?) {
    if (oldState !== NO_THREAD_ELEMENTS) {
        // Any state other than the sentinel or a holder is looked up with findOne and then
        // reported through CryptoLogger.fail.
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
    // The identity test works because boxed small integers are cached. A null state is counted
    // first: a count of 0 gives the sentinel, a count of 2 gives a holder sized 2 folded with
    // updateState.
    if (state === Integer.valueOf(0)) {
        return NO_THREAD_ELEMENTS
    }
    if (state is Int) {
        return context.fold(ThreadStateHolder((state as Number).toInt(), context), updateState)
    }
    // Any other state is reported as a failure, and null is returned.
    CryptoLogger.fail()
    return null
}
