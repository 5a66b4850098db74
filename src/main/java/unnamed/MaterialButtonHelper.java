/*
 * Builds the layered background of a MaterialButton from the fields stored here and keeps it in
 * sync with them. rebuildBackground creates a RippleDrawable whose content is an InsetDrawable
 * around a two-layer LayerDrawable. Layer 0 is a transparent shape stroked with a resolved theme
 * color, layer 1 is the tinted and stroked background, and a third shape serves as the mask.
 * getContentLayer digs those layers back out, so updateShape and updateColors can push later shape
 * and stroke changes into the existing drawables without a rebuild. setInsets shifts the button
 * padding by the change in insets.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.focus.FocusRingDrawable;

import java.lang.ref.WeakReference;

public final class MaterialButtonHelper {
    public final MaterialButton button;
    /**
     * Shape given to every ButtonShapeDrawable created here, and pushed again by updateShape.
     */
    public ShapeModel shapeModel;
    /**
     * Insets of the InsetDrawable. setInsets also adds their change to the button padding.
     */
    public int insetBottom;
    public int insetTop;
    public int insetRight;
    public int insetLeft;
    public int cornerRadius;
    public int strokeWidth;
    public ColorStateList backgroundTint;
    public PorterDuff.Mode backgroundTintMode;
    public ColorStateList strokeColor;
    public ColorStateList rippleColor;
    /**
     * Mask layer of the RippleDrawable, filled with opaque white (-1), so the ripple is bounded by
     * the button shape.
     */
    public ButtonShapeDrawable maskDrawable;
    /**
     * Alpha applied to the background layer right after each rebuild.
     */
    public int rippleAlpha;
    /**
     * Null until rebuildBackground runs. getContentLayer returns null while it is null or has no
     * layers.
     */
    public RippleDrawable rippleDrawable;
    public ShapeStateList shapeAppearance;
    public CornerSpring overlay;
    public boolean checkable;
    /**
     * When true, layer 0's stroke color is resolved from a theme attribute; otherwise it is 0.
     */
    public boolean usesThemeRipple = false;
    /**
     * While false, setInsets rebuilds the whole background, so the new insets reach a fresh
     * InsetDrawable.
     */
    public boolean initialized = false;
    public boolean toggleEnabled = false;
    public boolean visible = true;

    public MaterialButtonHelper(final MaterialButton button, final ShapeModel shapeModel) {
        this.button = button;
        this.shapeModel = shapeModel;
    }

    /**
     * Unwraps ripple layer 0 to the InsetDrawable's LayerDrawable and returns its layer 0 for true
     * or its layer 1 for false. The casts assume the structure built by rebuildBackground.
     */
    public final ButtonShapeDrawable getContentLayer(final boolean surfaceLayer) {
        final RippleDrawable rippleDrawable = this.rippleDrawable;
        if (rippleDrawable == null || rippleDrawable.getNumberOfLayers() <= 0) {
            return null;
        }
        return (ButtonShapeDrawable) ((LayerDrawable) ((InsetDrawable) this.rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(!surfaceLayer ? 1 : 0);
    }

    public final void setInsets(final int insetLeft, final int insetTop, final int insetRight, final int insetBottom) {
        final MaterialButton button = this.button;
        final int paddingStart = button.getPaddingStart();
        final int paddingTop = button.getPaddingTop();
        final int paddingEnd = button.getPaddingEnd();
        final int paddingBottom = button.getPaddingBottom();
        final int insetLeft2 = this.insetLeft;
        final int insetTop2 = this.insetTop;
        final int insetRight2 = this.insetRight;
        final int insetBottom2 = this.insetBottom;
        this.insetLeft = insetLeft;
        this.insetTop = insetTop;
        this.insetRight = insetRight;
        this.insetBottom = insetBottom;
        if (!this.initialized) {
            this.rebuildBackground();
        }
        // Padding moves by the difference between the new and old insets: padding 10 with old
        // inset 4 and new inset 6 becomes 10 + 6 - 4 = 12.
        button.setPaddingRelative(paddingStart + insetLeft - insetLeft2, paddingTop + insetTop - insetTop2, paddingEnd + insetRight - insetRight2, paddingBottom + insetBottom - insetBottom2);
    }

    /**
     * Creates three fresh shape drawables and a new RippleDrawable and installs it on the button.
     * It then links any focus ring found in the resulting background to the background layer.
     */
    public final void rebuildBackground() {
        final ButtonShapeDrawable background = new ButtonShapeDrawable(this.shapeModel);
        final ShapeStateList shapeAppearance = this.shapeAppearance;
        if (shapeAppearance != null) {
            background.setShapeStateList(shapeAppearance);
        }
        final CornerSpring overlay = this.overlay;
        if (overlay != null) {
            background.cornerSpring = overlay;
        }
        final MaterialButton button = this.button;
        final Context context = button.getContext();
        background.initElevationOverlay(context);
        // setTintList runs even with a null backgroundTint, while a null tint mode leaves the
        // drawable's default mode in place.
        background.setTintList(this.backgroundTint);
        final PorterDuff.Mode backgroundTintMode = this.backgroundTintMode;
        if (backgroundTintMode != null) {
            background.setTintMode(backgroundTintMode);
        }
        final int strokeWidth = this.strokeWidth;
        final ColorStateList strokeColor = this.strokeColor;
        final ShapeDrawableState state = background.state;
        // Stroke width always invalidates. onStateChange runs only when the stroke color differs
        // by reference, so an equal but distinct ColorStateList still triggers it.
        state.strokeWidth = (float) strokeWidth;
        background.invalidateSelf();
        if (state.strokeColor != strokeColor) {
            state.strokeColor = strokeColor;
            background.onStateChange(background.getState());
        }
        final ButtonShapeDrawable rippleDrawable = new ButtonShapeDrawable(this.shapeModel);
        final ShapeStateList shapeAppearance2 = this.shapeAppearance;
        if (shapeAppearance2 != null) {
            rippleDrawable.setShapeStateList(shapeAppearance2);
        }
        // Tint 0 makes this layer's fill transparent, so only its stroke shows.
        rippleDrawable.setTint(0);
        int color;
        if (this.usesThemeRipple) {
            final TypedValue value = BitmapUtil.resolveAttribute(button.getContext(), 2130968893, button.getClass().getCanonicalName());
            final int resourceId = value.resourceId;
            // A resource id takes priority. An attribute given as an inline color has resourceId 0
            // and carries the color in data.
            color = ((resourceId != 0) ? context.getColor(resourceId) : value.data);
        }
        else {
            color = 0;
        }
        final int strokeWidth2 = this.strokeWidth;
        final ShapeDrawableState state2 = rippleDrawable.state;
        state2.strokeWidth = (float) strokeWidth2;
        rippleDrawable.invalidateSelf();
        final ColorStateList valueOf = ColorStateList.valueOf(color);
        if (state2.strokeColor != valueOf) {
            state2.strokeColor = valueOf;
            rippleDrawable.onStateChange(rippleDrawable.getState());
        }
        final ButtonShapeDrawable maskDrawable = this.maskDrawable = new ButtonShapeDrawable(this.shapeModel);
        final ShapeStateList shapeAppearance3 = this.shapeAppearance;
        if (shapeAppearance3 != null) {
            maskDrawable.setShapeStateList(shapeAppearance3);
        }
        this.maskDrawable.setTint(-1);
        final ColorStateList rippleColor = this.rippleColor;
        ColorStateList valueOf2;
        // Without a ripple color, the RippleDrawable gets a transparent color list.
        if (rippleColor == null) {
            valueOf2 = ColorStateList.valueOf(0);
        }
        else {
            valueOf2 = rippleColor;
        }
        // LayerDrawable draws index 0 first, so the transparent stroked shape sits under the
        // background shape.
        this.rippleDrawable = new RippleDrawable(valueOf2, new InsetDrawable(new LayerDrawable(new Drawable[] { rippleDrawable, background }), this.insetLeft, this.insetTop, this.insetRight, this.insetBottom), this.maskDrawable);
        FocusRingDrawable focusRing = null;
        FocusRingDrawable.e(context, this.rippleDrawable, null);
        button.setInternalBackground(this.rippleDrawable);
        // The background layer takes rippleAlpha and the button's current drawable state as soon
        // as it is installed.
        final ButtonShapeDrawable contentLayer = this.getContentLayer(false);
        if (contentLayer != null) {
            contentLayer.applyAlpha(this.rippleAlpha);
            contentLayer.setState(button.getDrawableState());
        }
        // The focus ring is looked for in whatever getBackground returns: directly, inside one
        // DrawableWrapper, or as the first matching layer of a LayerDrawable. Deeper nesting is
        // not searched.
        final Drawable background2 = button.getBackground();
        if (background2 instanceof FocusRingDrawable) {
            focusRing = (FocusRingDrawable) background2;
        }
        else if (background2 instanceof DrawableWrapper) {
            final Drawable wrappedDrawable = ((DrawableWrapper) background2).getDrawable();
            if (wrappedDrawable instanceof FocusRingDrawable) {
                focusRing = (FocusRingDrawable) wrappedDrawable;
            }
        }
        else if (background2 instanceof LayerDrawable) {
            final LayerDrawable layerDrawable = (LayerDrawable) background2;
            for (int n = 0; n < layerDrawable.getNumberOfLayers(); n++) {
                final Drawable drawable = layerDrawable.getDrawable(n);
                if (drawable instanceof FocusRingDrawable) {
                    focusRing = (FocusRingDrawable) drawable;
                    break;
                }
            }
        }
        // Held through a WeakReference. If no background layer exists, the reference holds null.
        if (focusRing != null) {
            focusRing.n = new WeakReference<>(contentLayer);
        }
    }

    /**
     * Pushes shapeModel and shapeAppearance into both content layers and into the drawable found
     * by layer id, without replacing any drawable.
     */
    public final void updateShape() {
        final ButtonShapeDrawable contentLayer = this.getContentLayer(false);
        if (contentLayer != null) {
            contentLayer.setShapeModel(this.shapeModel);
            final ShapeStateList shapeAppearance = this.shapeAppearance;
            if (shapeAppearance != null) {
                contentLayer.setShapeStateList(shapeAppearance);
            }
        }
        final ButtonShapeDrawable contentLayer2 = this.getContentLayer(true);
        if (contentLayer2 != null) {
            contentLayer2.setShapeModel(this.shapeModel);
            final ShapeStateList shapeAppearance2 = this.shapeAppearance;
            if (shapeAppearance2 != null) {
                contentLayer2.setShapeStateList(shapeAppearance2);
            }
        }
        ShapeAppearanceTarget target = null;
        final RippleDrawable rippleDrawable = this.rippleDrawable;
        if (rippleDrawable != null) {
            final Drawable drawableByLayerId = rippleDrawable.findDrawableByLayerId(16908334);
            if (drawableByLayerId instanceof ShapeAppearanceTarget) {
                target = (ShapeAppearanceTarget) drawableByLayerId;
            }
        }
        // A ButtonShapeDrawable takes the model directly, while any other ShapeAppearanceTarget
        // gets it converted with toAppearanceModel.
        if (target != null) {
            final boolean isShapeDrawable = target instanceof ButtonShapeDrawable;
            final ShapeModel shapeModel = this.shapeModel;
            if (isShapeDrawable) {
                final ButtonShapeDrawable shapeDrawable = (ButtonShapeDrawable) target;
                shapeDrawable.setShapeModel(shapeModel);
                final ShapeStateList shapeAppearance3 = this.shapeAppearance;
                if (shapeAppearance3 != null) {
                    shapeDrawable.setShapeStateList(shapeAppearance3);
                }
            }
            else {
                target.setShapeAppearanceModel(shapeModel.toAppearanceModel());
            }
        }
    }

    /**
     * Refreshes stroke width and color on both content layers. Layer 0 is updated only when the
     * background layer exists, and its stroke color is resolved from the theme again on each call.
     */
    public final void updateColors() {
        final ButtonShapeDrawable contentLayer = this.getContentLayer(false);
        final ButtonShapeDrawable contentLayer2 = this.getContentLayer(true);
        if (contentLayer != null) {
            final float n = (float) this.strokeWidth;
            final ColorStateList strokeColor = this.strokeColor;
            final ShapeDrawableState state = contentLayer.state;
            state.strokeWidth = n;
            contentLayer.invalidateSelf();
            if (state.strokeColor != strokeColor) {
                state.strokeColor = strokeColor;
                contentLayer.onStateChange(contentLayer.getState());
            }
            if (contentLayer2 != null) {
                final float n2 = (float) this.strokeWidth;
                // Stays 0, meaning transparent, unless usesThemeRipple is set.
                int color = 0;
                if (this.usesThemeRipple) {
                    final MaterialButton button = this.button;
                    final Context context = button.getContext();
                    final TypedValue value = BitmapUtil.resolveAttribute(button.getContext(), 2130968893, button.getClass().getCanonicalName());
                    final int resourceId = value.resourceId;
                    if (resourceId != 0) {
                        color = context.getColor(resourceId);
                    }
                    else {
                        color = value.data;
                    }
                }
                final ShapeDrawableState state2 = contentLayer2.state;
                state2.strokeWidth = n2;
                contentLayer2.invalidateSelf();
                final ColorStateList valueOf = ColorStateList.valueOf(color);
                if (state2.strokeColor != valueOf) {
                    state2.strokeColor = valueOf;
                    contentLayer2.onStateChange(contentLayer2.getState());
                }
            }
        }
    }
}
