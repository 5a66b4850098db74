/*
 * Groups unrelated helpers whose Object fields hold different types depending on the method. The
 * EGL methods read viewRef as a WeakReference to a GlTextureView and the other fields as EGL
 * objects. getTintList reads egl, eglConfig and eglContext as int arrays of resource ids.
 * putRequestParams reads viewRef as a FirebaseApp and the rest as version, installation and
 * heartbeat providers. For EGL, initEgl must run first to set egl, eglDisplay, eglConfig and
 * eglContext; createSurface then builds a window surface on the view's SurfaceTexture and makes it
 * current, and destroySurface releases it.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.Tasks;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutionException;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public final class EglHelper {
    public Object viewRef;
    public Object eglConfig;
    public Object eglContext;
    public Object eglSurface;
    public Object eglDisplay;
    public Object egl;

    /**
     * Linear scan that returns true at the first equal element; an empty array yields false, and a
     * null array throws NullPointerException from the for-each.
     */
    public static boolean arrayContains(int[] values, int i) {
        for (int value : values) {
            if (value == i) {
                return true;
            }
        }
        return false;
    }

    /**
     * ColorStateList uses the first state set a view's state satisfies, so order matters here.
     * Disabled gets the disabled theme color. Pressed and focused both get the overlay theme color
     * composited over baseColor. The empty set comes last and so acts as the default, giving
     * baseColor.
     */
    public static ColorStateList createTintList(Context context, int baseColor) {
        int overlayColor = TintColors.getThemeAttrColor(context, 2130968851);
        return new ColorStateList(new int[][]{TintColors.DISABLED_STATES, TintColors.PRESSED_STATES, TintColors.FOCUSED_STATES, TintColors.EMPTY_STATES}, new int[]{TintColors.getDisabledThemeAttrColor(context, 2130968846), ItemCache.compositeColors(overlayColor, baseColor), ItemCache.compositeColors(overlayColor, baseColor), baseColor});
    }

    /**
     * Returns background, secondaryProgress and progress layers, each a square bitmap whose side
     * is the pixel size of dimension resource i.
     */
    public static LayerDrawable createProgressDrawable(TintManager tintManager, Context context, int i) {
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(i);
        Drawable progressSource = tintManager.getDrawable(context, 2131230823);
        Drawable secondarySource = tintManager.getDrawable(context, 2131230824);
        BitmapDrawable bitmapDrawable;
        BitmapDrawable tiledDrawable;
        // A source that is already a BitmapDrawable of exactly that size is reused directly; any
        // other drawable is drawn into a new ARGB_8888 bitmap of that size.
        if (progressSource instanceof BitmapDrawable && progressSource.getIntrinsicWidth() == dimensionPixelSize
                && progressSource.getIntrinsicHeight() == dimensionPixelSize) {
            bitmapDrawable = (BitmapDrawable) progressSource;
            // The progress layer gets its own BitmapDrawable over the same bitmap, so setting its
            // tile mode below does not change the background layer.
            tiledDrawable = new BitmapDrawable(bitmapDrawable.getBitmap());
        } else {
            Bitmap createBitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            progressSource.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            progressSource.draw(canvas);
            bitmapDrawable = new BitmapDrawable(createBitmap);
            tiledDrawable = new BitmapDrawable(createBitmap);
        }
        // Only the progress layer repeats horizontally, so the square image is tiled across the
        // bar's width.
        tiledDrawable.setTileModeX(Shader.TileMode.REPEAT);
        BitmapDrawable secondaryDrawable;
        if (secondarySource instanceof BitmapDrawable && secondarySource.getIntrinsicWidth() == dimensionPixelSize
                && secondarySource.getIntrinsicHeight() == dimensionPixelSize) {
            secondaryDrawable = (BitmapDrawable) secondarySource;
        } else {
            Bitmap createBitmap2 = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(createBitmap2);
            secondarySource.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            secondarySource.draw(canvas2);
            secondaryDrawable = new BitmapDrawable(createBitmap2);
        }
        // Array positions 0, 1 and 2 match the ids set below: background, secondary progress,
        // progress.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bitmapDrawable, secondaryDrawable, tiledDrawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    public static void applyTint(Drawable drawable, int color, PorterDuff.Mode mode) {
        // mutate() comes first so the color filter does not spread to other drawables sharing the
        // same constant state; a null mode falls back to TintDrawableHelper.DEFAULT_MODE.
        drawable.mutate().setColorFilter(TintDrawableHelper.getColorFilter(color, mode == null ? TintDrawableHelper.DEFAULT_MODE : mode));
    }

    /**
     * Maps a drawable resource id to a tint list. Some ids load a color resource, some build a
     * list from theme attributes, and ids found in the egl, eglConfig or eglContext arrays load
     * their own resources. Any other id returns null.
     */
    public ColorStateList getTintList(Context context, int resId) {
        ColorStateList loadColorStateList;
        if (resId == 2131230780) {
            return TextJoiner.loadColorStateList(context, 2131099669);
        }
        if (resId == 2131230826) {
            return TextJoiner.loadColorStateList(context, 2131099672);
        }
        if (resId == 2131230825) {
            // Three-state list checked in order: disabled, checked, then the empty set as default.
            int[][] states = new int[3][];
            int[] colors = new int[3];
            ColorStateList colorList = TintColors.getThemeAttrColorStateList(context, 2130968903);
            // When the theme attribute resolves to a stateful list, its disabled and default
            // colors are reused. Otherwise the disabled color comes from the disabled-color helper
            // and the default from the plain theme color. The checked color is the same theme
            // attribute in both branches.
            if (colorList != null && colorList.isStateful()) {
                int[] disabledStates = TintColors.DISABLED_STATES;
                states[0] = disabledStates;
                colors[0] = colorList.getColorForState(disabledStates, 0);
                states[1] = TintColors.CHECKED_STATES;
                colors[1] = TintColors.getThemeAttrColor(context, 2130968850);
                states[2] = TintColors.EMPTY_STATES;
                colors[2] = colorList.getDefaultColor();
            } else {
                states[0] = TintColors.DISABLED_STATES;
                colors[0] = TintColors.getDisabledThemeAttrColor(context, 2130968903);
                states[1] = TintColors.CHECKED_STATES;
                colors[1] = TintColors.getThemeAttrColor(context, 2130968850);
                states[2] = TintColors.EMPTY_STATES;
                colors[2] = TintColors.getThemeAttrColor(context, 2130968903);
            }
            loadColorStateList = new ColorStateList(states, colors);
        } else if (resId == 2131230768) {
            loadColorStateList = createTintList(context, TintColors.getThemeAttrColor(context, 2130968846));
        } else if (resId == 2131230762) {
            // A base color of 0 makes the default-state entry of the list 0.
            loadColorStateList = createTintList(context, 0);
        } else if (resId == 2131230767) {
            loadColorStateList = createTintList(context, TintColors.getThemeAttrColor(context, 2130968844));
        } else {
            // These two ids share one color resource. Every other id goes through the array
            // lookups in order, so an id listed in several arrays takes the first match.
            if (resId != 2131230821 && resId != 2131230822) {
                if (arrayContains((int[]) egl, resId)) {
                    return TintColors.getThemeAttrColorStateList(context, 2130968852);
                }
                if (arrayContains((int[]) eglConfig, resId)) {
                    return TextJoiner.loadColorStateList(context, 2131099668);
                }
                if (arrayContains((int[]) eglContext, resId)) {
                    return TextJoiner.loadColorStateList(context, 2131099667);
                }
                if (resId == 2131230818) {
                    return TextJoiner.loadColorStateList(context, 2131099670);
                }
                return null;
            }
            loadColorStateList = TextJoiner.loadColorStateList(context, 2131099671);
        }
        return loadColorStateList;
    }

    public final boolean createSurface() {
        // Returns false without touching the current surface if initEgl has not yet set egl, the
        // display and the config.
        if (this.egl == null) {
            Logger3.fail("egl not initialized");
            return false;
        }
        if (this.eglDisplay == null) {
            Logger3.fail("eglDisplay not initialized");
            return false;
        }
        if (this.eglConfig == null) {
            Logger3.fail("eglConfig not initialized");
            return false;
        }
        // Any previous surface is released first, so a repeated call does not leave the old window
        // surface alive.
        destroySurface();
        GlTextureView glTextureView = (GlTextureView) ((WeakReference) this.viewRef).get();
        EGLSurface windowSurface = null;
        // If the view has been collected, the surface stays null and the failure branch below
        // returns false.
        if (glTextureView != null) {
            WindowSurfaceFactory windowSurfaceFactory = glTextureView.windowSurfaceFactory;
            EGL10 egl = (EGL10) this.egl;
            EGLDisplay display = (EGLDisplay) this.eglDisplay;
            EGLConfig config = (EGLConfig) this.eglConfig;
            SurfaceTexture surfaceTexture = glTextureView.getSurfaceTexture();
            ((DefaultWindowSurfaceFactory) windowSurfaceFactory).getClass();
            // An IllegalArgumentException from eglCreateWindowSurface is logged and leaves the
            // surface null, which is then handled like any other creation failure.
            try {
                windowSurface = egl.eglCreateWindowSurface(display, config, surfaceTexture, null);
            } catch (IllegalArgumentException e) {
                Log.e("r80", "eglCreateWindowSurface", e);
            }
            this.eglSurface = windowSurface;
        } else {
            this.eglSurface = null;
        }
        EGLSurface surface = (EGLSurface) this.eglSurface;
        // Both null and EGL_NO_SURFACE count as failure; the EGL error is read only to log the
        // bad-native-window case.
        if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
            if (((EGL10) this.egl).eglGetError() == 12299) {
                Log.e("EglHelper", "createWindowSurface returned EGL_BAD_NATIVE_WINDOW.");
            }
            return false;
        }
        // The new surface is bound as both draw and read surface with the context from initEgl; if
        // that fails, the EGL error is logged and false is returned.
        if (!((EGL10) this.egl).eglMakeCurrent((EGLDisplay) this.eglDisplay, surface, surface, (EGLContext) eglContext)) {
            Log.w("EGLHelper", "eglMakeCurrent failed: " + ((EGL10) this.egl).eglGetError());
            return false;
        }
        return true;
    }

    public final void destroySurface() {
        // Does nothing when there is no surface or it is EGL_NO_SURFACE.
        EGLSurface surface = (EGLSurface) this.eglSurface;
        if (surface != null) {
            EGLSurface noSurface = EGL10.EGL_NO_SURFACE;
            // Unbinds the display from every surface and context before destroying, so the surface
            // being released is no longer current.
            if (surface != noSurface) {
                ((EGL10) this.egl).eglMakeCurrent((EGLDisplay) this.eglDisplay, noSurface, noSurface, EGL10.EGL_NO_CONTEXT);
                GlTextureView glTextureView = (GlTextureView) ((WeakReference) this.viewRef).get();
                // The surface is destroyed only while the view is still reachable, but the field
                // is cleared either way.
                if (glTextureView != null) {
                    WindowSurfaceFactory windowSurfaceFactory = glTextureView.windowSurfaceFactory;
                    EGL10 egl = (EGL10) this.egl;
                    EGLDisplay display = (EGLDisplay) this.eglDisplay;
                    EGLSurface currentSurface = (EGLSurface) this.eglSurface;
                    ((DefaultWindowSurfaceFactory) windowSurfaceFactory).getClass();
                    egl.eglDestroySurface(display, currentSurface);
                }
                this.eglSurface = null;
            }
        }
    }

    /**
     * Each failed step is reported through Logger3 and ends the method, leaving the later fields
     * as they were.
     */
    public final void initEgl() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        this.egl = egl;
        EGLDisplay eglGetDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        this.eglDisplay = eglGetDisplay;
        if (eglGetDisplay == EGL10.EGL_NO_DISPLAY) {
            Logger3.fail("eglGetDisplay failed");
            return;
        }
        // eglInitialize writes the major and minor version into the two-slot array, which is then
        // discarded.
        if (!((EGL10) this.egl).eglInitialize(eglGetDisplay, new int[2])) {
            Logger3.fail("eglInitialize failed");
            return;
        }
        GlTextureView glTextureView = (GlTextureView) ((WeakReference) this.viewRef).get();
        EGLContext noContext = EGL10.EGL_NO_CONTEXT;
        EGLContext createdContext;
        if (glTextureView != null) {
            ConfigChooser configChooser = glTextureView.configChooser;
            EGL10 egl2 = (EGL10) this.egl;
            EGLDisplay display = (EGLDisplay) this.eglDisplay;
            SimpleConfigChooser chooser = (SimpleConfigChooser) configChooser;
            int[] configCountOut = new int[1];
            // The first call passes a null array and size 0 only to learn how many configs match
            // configSpec; the second call fills an array of that size.
            if (!egl2.eglChooseConfig(display, (int[]) chooser.configSpec, null, 0, configCountOut)) {
                Logger3.logError("eglChooseConfig failed");
                return;
            }
            int configCount = configCountOut[0];
            if (configCount <= 0) {
                Logger3.logError("No configs match configSpec");
                return;
            }
            EGLConfig[] configs = new EGLConfig[configCount];
            if (!egl2.eglChooseConfig(display, (int[]) chooser.configSpec, configs, configCount, configCountOut)) {
                Logger3.logError("eglChooseConfig#2 failed");
                return;
            }
            int index = 0;
            EGLConfig config;
            // Picks the first config, in EGL's order, whose depth is at least the chooser's
            // depthSize, whose red, green and blue are exactly 8, and whose alpha equals the
            // chooser's alphaSize; any non-negative stencil passes. Example: with depthSize 16 and
            // alphaSize 0, a config reporting depth 24 and RGBA 8/8/8/0 is chosen, while 8/8/8/8
            // is skipped.
            while (true) {
                if (index >= configCount) {
                    config = null;
                    break;
                }
                config = configs[index];
                int depthSize = chooser.getConfigAttr(egl2, display, config, 12325);
                int stencilSize = chooser.getConfigAttr(egl2, display, config, 12326);
                if (depthSize >= chooser.depthSize && stencilSize >= 0) {
                    int redSize = chooser.getConfigAttr(egl2, display, config, 12324);
                    int greenSize = chooser.getConfigAttr(egl2, display, config, 12323);
                    int blueSize = chooser.getConfigAttr(egl2, display, config, 12322);
                    int alphaSize = chooser.getConfigAttr(egl2, display, config, 12321);
                    if (redSize == 8 && greenSize == 8 && blueSize == 8 && alphaSize == chooser.alphaSize) {
                        break;
                    }
                }
                index++;
            }
            if (config == null) {
                Logger3.logError("No config chosen");
                return;
            }
            this.eglConfig = config;
            ContextFactory contextFactory = glTextureView.contextFactory;
            EGL10 egl3 = (EGL10) this.egl;
            EGLDisplay display2 = (EGLDisplay) this.eglDisplay;
            ActionRunnable2 actionRunnable2 = (ActionRunnable2) contextFactory;
            actionRunnable2.getClass();
            // The attribute list carries the view's client version in its middle slot. It is
            // passed only when that version is nonzero; with 0 the context gets a null list and
            // EGL's default version. The context shares nothing, since EGL_NO_CONTEXT is given as
            // share context.
            int[] attribList = new int[3];
            attribList[0] = 12440;
            int clientVersion = attribList[1] = ((GlTextureView) actionRunnable2.view).eglContextClientVersion;
            attribList[2] = 12344;
            createdContext = egl3.eglCreateContext(display2, config, noContext, clientVersion == 0 ? null : attribList);
            this.eglContext = createdContext;
        } else {
            // Without a live view, config and context are cleared and control reaches the
            // createContext failure report below.
            this.eglConfig = null;
            this.eglContext = null;
            createdContext = null;
        }
        // On success the surface field starts out null, ready for createSurface.
        if (createdContext != null && createdContext != noContext) {
            this.eglSurface = null;
            return;
        }
        // Null and EGL_NO_CONTEXT both count as failure: the field is cleared and the EGL error
        // code is reported.
        this.eglContext = null;
        Logger3.fail(BundleFactory.withErrorCode(((EGL10) this.egl).eglGetError(), "createContext failed: "));
    }

    /**
     * Fills a request bundle with the sender, app ids, version strings, a hash of the app name, an
     * optional API key, the installation auth token and id, and, when due, heartbeat headers.
     * Tasks.await blocks until the installation tasks finish and rejects calls made on the main
     * thread.
     */
    public final void putRequestParams(String sender, Bundle bundle, boolean withApiKey) throws InterruptedException, ExecutionException {
        bundle.putString("scope", "*");
        bundle.putString("sender", sender);
        bundle.putString("subtype", sender);
        FirebaseApp firebaseApp = (FirebaseApp) this.viewRef;
        firebaseApp.checkNotDeleted();
        bundle.putString("gmp_app_id", firebaseApp.options.applicationId);
        bundle.putString("gmsv", Integer.toString(((VersionProvider) this.egl).getVersionCode()));
        bundle.putString("osv", Integer.toString(Build.VERSION.SDK_INT));
        bundle.putString("app_ver", ((VersionProvider) this.egl).getVersionName());
        VersionProvider versionProvider = (VersionProvider) this.egl;
        String appVersionName;
        // The app version name is filled on first use under the provider's lock, so only one
        // caller at a time checks and fills it.
        synchronized (versionProvider) {
            if ((String) versionProvider.appVersionName == null) {
                versionProvider.populateAppVersionInfo();
            }
            appVersionName = (String) versionProvider.appVersionName;
        }
        bundle.putString("app_ver_name", appVersionName);
        FirebaseApp firebaseApp2 = (FirebaseApp) this.viewRef;
        firebaseApp2.checkNotDeleted();
        String nameHash = firebaseApp2.name;
        // The app name is sent as a Base64-encoded SHA-1 digest; if SHA-1 is unavailable, the
        // fixed marker [HASH-ERROR] is sent instead.
        try {
            nameHash = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(nameHash.getBytes()), 11);
        } catch (NoSuchAlgorithmException e) {
            nameHash = "[HASH-ERROR]";
        }
        bundle.putString("firebase-app-name-hash", nameHash);
        if (withApiKey) {
            FirebaseApp firebaseApp3 = (FirebaseApp) this.viewRef;
            firebaseApp3.checkNotDeleted();
            bundle.putString("Goog-Api-Key", firebaseApp3.options.apiKey);
        }
        // A failed or interrupted token fetch is only logged and an empty token only warned about,
        // so the bundle is still filled, just without the auth header.
        try {
            String token = ((AuthToken) Tasks.await(((InstallationsClient) (FirebaseInstallationsHolder) this.eglContext).getAuthTokenTask())).token;
            if (!TextUtils.isEmpty(token)) {
                bundle.putString("Goog-Firebase-Installations-Auth", token);
            } else {
                Log.w("FirebaseMessaging", "FIS auth token is empty");
            }
        } catch (ExecutionException | InterruptedException e) {
            Log.e("FirebaseMessaging", "Failed to get FIS auth token", e);
        }
        // Unlike the token, a failure to fetch the installation id is not caught and reaches the
        // caller as the declared ExecutionException or InterruptedException.
        bundle.putString("appid", (String) Tasks.await(((InstallationsClient) (FirebaseInstallationsHolder) this.eglContext).getIdTask()));
        bundle.putString("cliv", "fcm-26.0.0");
        HeartbeatInfoHolder heartbeatInfoHolder = (HeartbeatInfoHolder) ((Provider) this.eglConfig).get();
        UserAgentProvider userAgentProvider = (UserAgentProvider) ((Provider) this.eglSurface).get();
        // Heartbeat headers are considered only when both providers return instances.
        if (heartbeatInfoHolder != null && userAgentProvider != null) {
            HeartbeatController controller = (HeartbeatController) heartbeatInfoHolder;
            int logType;
            // Under the controller's lock, asks storage whether a global heartbeat is due at the
            // current time. If so, it records the formatted send date and uses log type 3,
            // otherwise type 1.
            synchronized (controller) {
                long currentTimeMillis = System.currentTimeMillis();
                HeartbeatStorage storage = (HeartbeatStorage) controller.heartbeatStorage.get();
                boolean shouldSend;
                synchronized (storage) {
                    shouldSend = storage.shouldSendHeartbeat(HeartbeatStorage.GLOBAL_KEY, currentTimeMillis);
                }
                if (shouldSend) {
                    synchronized (storage) {
                        String date = HeartbeatStorage.formatDate(System.currentTimeMillis());
                        storage.dataStore.update(new HeartbeatDateWriter(storage, date));
                    }
                    logType = 3;
                } else {
                    logType = 1;
                }
            }
            // Log type 1 adds nothing. Any other type is sent converted by LogTypes.toCode,
            // together with the user agent string.
            if (logType != 1) {
                bundle.putString("Firebase-Client-Log-Type", Integer.toString(LogTypes.toCode(logType)));
                bundle.putString("Firebase-Client", userAgentProvider.getUserAgent());
            }
        }
    }
}
