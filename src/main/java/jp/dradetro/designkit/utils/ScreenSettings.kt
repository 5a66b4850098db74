package jp.dradetro.designkit.utils

import android.app.Activity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * How an activity's window uses the screen. The content is always drawn behind the system bars
 * (the views move clear of them through ActivityViewUtils); [fullScreen] also hides the bars.
 */
class ScreenSettings private constructor(val fullScreen: Boolean) {
    companion object {
        @JvmStatic
        fun of(fullScreen: Boolean): ScreenSettings = ScreenSettings(fullScreen)
    }
}

/** Applies [settings] to this activity's window; called before the content view is set. */
fun Activity.applyScreenSettings(settings: ScreenSettings) {
    WindowCompat.setDecorFitsSystemWindows(window, false)
    val controller = WindowInsetsControllerCompat(window, window.decorView)
    if (settings.fullScreen) {
        controller.hide(WindowInsetsCompat.Type.systemBars())
    } else {
        controller.show(WindowInsetsCompat.Type.systemBars())
    }
}
