/*
 * FrameLayout that renders a Document as a stack of child views. setDocument builds views for the
 * template's image and text placeholders and for the document's text areas, stamps and hand
 * prints. It also adds a page border, a template image and an overlay when views with their ids
 * are not already present. onMeasure sizes the TemplateImageView from the view size and
 * displayScale, then passes that content size to the other children. onLayout centres the image,
 * border and overlay, stores the image bounds in templateRect, and maps each ActualRectProvider
 * into that rect. The flag setters push their state into the children and rebuild the touch
 * handler from the children that are interactive at that moment.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import jp.veltevo.nengacore.model.Document;
import jp.veltevo.nengacore.model.EmbedHandPrint;
import jp.veltevo.nengacore.model.EmbedImage;
import jp.veltevo.nengacore.model.EmbedStamp;
import jp.veltevo.nengacore.model.ImagePlaceholder;
import jp.veltevo.nengacore.model.Template;
import jp.veltevo.nengacore.model.TextArea;
import jp.veltevo.nengacore.model.TextPlaceholder;

public final class DocumentLayout extends FrameLayout implements ElementHost {
   /**
    * Bounds of the TemplateImageView inside this layout. They are written in onLayout's first loop
    * and read by its second loop, so that loop order must stay.
    */
   public final Rect templateRect;
   public Document document;
   public TextPlaceholderClickListener textPlaceholderClickListener;
   /**
    * Sizes taken from the measure specs of the last onMeasure. onLayout uses them to centre this
    * view with a translation.
    */
   public int viewWidth;
   public int viewHeight;
   /**
    * Measured size of the first TemplateImageView. This is 0 before measuring or when there is no
    * such child, and then no child receives a content size.
    */
   public int contentWidth;
   public int contentHeight;
   public float displayScale;
   public int layoutVerticalOffset;
   public boolean imagePlaceholderClickable;
   public boolean textAreaFocusable;
   public boolean embedStampFocusable;
   public boolean embedHandPrintFocusable;
   /**
    * When non-null, onLayout uses this translation instead of centring. setDisplayScale resets it
    * to null.
    */
   public PointF translation;

   public DocumentLayout(FragmentActivity context) {
      super(context);
      this.viewWidth = 0;
      this.viewHeight = 0;
      this.contentWidth = 0;
      this.contentHeight = 0;
      this.templateRect = new Rect();
      this.displayScale = 1.0F;
      this.layoutVerticalOffset = 0;
      this.imagePlaceholderClickable = false;
      this.textAreaFocusable = false;
      this.embedStampFocusable = false;
      this.embedHandPrintFocusable = false;
      this.translation = null;
   }

   /**
    * Every matching ElementView is scheduled, not just the first, because the scan does not stop
    * on a match.
    */
   public final void notifyElementChanged(AnimatableElement element, long timeMillis) {
      int childCount = this.getChildCount();

      for(int i = 0; i < childCount; ++i) {
         View child = this.getChildAt(i);
         if (child instanceof ElementView) {
            ElementView elementView = (ElementView)child;
            if (elementView.matchesModel(element)) {
               elementView.scheduleAnimation(timeMillis);
            }
         }
      }

   }

   /**
    * Every ElementView is forced to mode 1. Image placeholder clicks are turned off and the text
    * placeholder listener is set to null. After this call, updateFocusModes has no effect until
    * some view leaves mode 1.
    */
   public final void clearFocusModes() {
      int childCount = this.getChildCount();

      for(int i = 0; i < childCount; ++i) {
         View child = this.getChildAt(i);
         if (child instanceof ElementView) {
            ElementView elementView = (ElementView)child;
            if (elementView.getFocusMode() != 1) {
               elementView.setFocusMode(1);
            }
         }
      }

      this.setImagePlaceholderClickable(false);
      this.setOnTextPlaceholderClickListener((TextPlaceholderClickListener)null);
   }

   /**
    * Views in mode 1 are left unchanged. Each other view gets mode 3 if it matches selectedModel
    * and mode 2 otherwise, so at most the matching views end up in mode 3.
    */
   public final void updateFocusModes(Object selectedModel) {
      int childCount = this.getChildCount();

      for(int i = 0; i < childCount; ++i) {
         View child = this.getChildAt(i);
         if (child instanceof ElementView) {
            ElementView elementView = (ElementView)child;
            if (elementView.getFocusMode() != 1) {
               if (elementView.matchesModel(selectedModel)) {
                  elementView.setFocusMode(3);
               } else {
                  elementView.setFocusMode(2);
               }
            }
         }
      }

   }

   /**
    * The list is built from the children that are interactive right now. Callers run this again
    * after adding children or changing their flags so that the handler receives a fresh list.
    */
   public final void updateTouchListener() {
      ArrayList<ClickableObject> clickableObjects = new ArrayList();
      int childCount = this.getChildCount();

      for(int i = 0; i < childCount; ++i) {
         View child = this.getChildAt(i);
         if (child instanceof ClickableObject) {
            ClickableObject clickable = (ClickableObject)child;
            if (clickable.isInteractive()) {
               clickableObjects.add(clickable);
            }
         }
      }

      this.setOnTouchListener(new TouchGestureHandler(this, this.getContext(), clickableObjects));
   }

   public final void findOverlay() {
      if (this.document != null && this.document.getPaperType() == 1) {
         OverlayView overlayView = (OverlayView)this.findViewById(2131297331);
      }

   }

   public float getDisplayScale() {
      return this.displayScale;
   }

   public Document getDocument() {
      return this.document;
   }

   @Override
   public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      float x;
      float y;
      // Without a fixed translation, the layout is centred on the space it was offered. Integer
      // division happens before the float cast. For example, viewWidth 1080 with a laid-out width
      // of 1248 gives (1080 - 1248) / 2 = -84.
      if (this.translation == null) {
         x = (float)((this.viewWidth - (right - left)) / 2);
         y = (float)((this.viewHeight - (bottom - top)) / 2);
         this.setTranslationX(x);
         this.setTranslationY(y);
      } else {
         this.setTranslationX(this.translation.x);
         this.setTranslationY(this.translation.y);
      }

      int childCount = this.getChildCount();

      int i;
      View child;
      int viewWidth;
      int viewHeight;
      for(i = 0; i < childCount; ++i) {
         child = this.getChildAt(i);
         if (child instanceof TemplateImageView || child instanceof PageBorderView || child instanceof OverlayView) {
            viewWidth = child.getMeasuredWidth();
            viewHeight = child.getMeasuredHeight();
            // The child is centred within this view's measured size and then shifted down by
            // layoutVerticalOffset. For example, a measured size of 1248x2000 and a child of
            // 1200x1700 give x = 24 and y = 150 + offset.
            x = (float)((this.getMeasuredWidth() - viewWidth) / 2);
            y = (float)((this.getMeasuredHeight() - viewHeight) / 2 + this.layoutVerticalOffset);
            child.layout((int)x, (int)y, viewWidth + (int)x, viewHeight + (int)y);
            if (child instanceof TemplateImageView) {
               this.templateRect.left = child.getLeft();
               this.templateRect.top = child.getTop();
               this.templateRect.right = child.getRight();
               this.templateRect.bottom = child.getBottom();
            }
         }
      }

      // setDocument must have run before layout, because document is dereferenced here without a
      // null check.
      Template template = this.document.getTemplate();

      for(i = 0; i < childCount; ++i) {
         child = this.getChildAt(i);
         if (child instanceof ActualRectProvider) {
            ActualRectProvider rectProvider = (ActualRectProvider)child;
            Rect actualRect = rectProvider.getActualRect();
            viewWidth = this.templateRect.left;
            viewHeight = actualRect.left;
            // Template coordinates are scaled into pixels and offset by templateRect. For example,
            // left 24, contentWidth 1200, template width 2400 and actualRect.left 300 give 24 +
            // 0.5 * 300 = 174.
            x = (float)viewWidth + (float)this.contentWidth / template.getWidth() * (float)viewHeight;
            viewWidth = this.templateRect.top;
            viewHeight = actualRect.top;
            y = (float)viewWidth + (float)this.contentHeight / template.getHeight() * (float)viewHeight;
            LayoutMargin margin = rectProvider.getLayoutMargin();
            // The offset is added to the bounds the child already has from super.onLayout. Left
            // and top are floored and right and bottom are ceiled, so the child never shrinks from
            // rounding.
            viewWidth = (int)Math.floor((double)(x + (float)child.getLeft()));
            // A null layout margin stops the layout here with a NullPointerException.
            Objects.requireNonNull(margin);
            viewHeight = (int)Math.floor((double)(y + (float)child.getTop()));
            int viewRight = (int)Math.ceil((double)(x + (float)child.getRight()));
            int viewBottom = (int)Math.ceil((double)(y + (float)child.getBottom()));
            child.layout(viewWidth, viewHeight, viewRight, viewBottom);
         }

         // This receives the rect computed in the first loop of this same pass.
         if (child instanceof TemplateAwareView) {
            ((TemplateAwareView)child).setTemplateLayoutRect(this.templateRect);
         }
      }

   }

   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
      this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
      // The content size is reset so that a layout without a TemplateImageView skips the child
      // sizing below.
      this.contentWidth = 0;
      this.contentHeight = 0;
      int childCount = this.getChildCount();

      int i;
      for(i = 0; i < childCount; ++i) {
         View child = this.getChildAt(i);
         if (child instanceof TemplateImageView) {
            // Integer.MIN_VALUE is MeasureSpec.AT_MOST. For example, 1080x1920 at scale 0.5 with
            // offset 100 caps the image at 540 wide and (1920 - 200) * 0.5 = 860 high. Only the
            // first TemplateImageView is measured here.
            child.measure(MeasureSpec.makeMeasureSpec((int)((float)this.viewWidth * this.displayScale), Integer.MIN_VALUE), MeasureSpec.makeMeasureSpec((int)((float)(this.viewHeight - Math.abs(this.layoutVerticalOffset * 2)) * this.displayScale), Integer.MIN_VALUE));
            this.contentWidth = child.getMeasuredWidth();
            this.contentHeight = child.getMeasuredHeight();
            break;
         }
      }

      int w = this.viewWidth;
      int h = this.viewHeight;
      Resources resources = this.getResources();
      // When the content is larger than the offered size, the measured size grows to the content
      // plus twice the scaled dimension resource. For example, content 1200, a dimension of 16 and
      // scale 1.5 give 1200 + 48 = 1248. Otherwise the spec size is kept.
      if (w < this.contentWidth) {
         w = (int)((float)this.contentWidth + resources.getDimension(2131166349) * this.displayScale * 2.0F);
      }

      if (h < this.contentHeight) {
         h = (int)((float)this.contentHeight + resources.getDimension(2131166349) * this.displayScale * 2.0F);
      }

      if (this.contentWidth != 0) {
         for(i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            if (child instanceof TemplateAwareView) {
               TemplateAwareView awareView = (TemplateAwareView)child;
               awareView.setContentSize(this.contentWidth, this.contentHeight);
               // Mode 0 is MeasureSpec.UNSPECIFIED, so these children are measured against the
               // full width and height without a limit.
               child.measure(MeasureSpec.makeMeasureSpec(w, 0), MeasureSpec.makeMeasureSpec(h, 0));
            } else {
               // The children with these two ids are cast by id alone, so each must be of the cast
               // type or a ClassCastException is thrown.
               if (child.getId() == 2131297333) {
                  PageBorderView pageBorderView = (PageBorderView)child;
                  pageBorderView.contentWidth = this.contentWidth;
                  pageBorderView.contentHeight = this.contentHeight;
                  child.measure(MeasureSpec.makeMeasureSpec(w, 0), MeasureSpec.makeMeasureSpec(h, 0));
               } else if (child.getId() == 2131297331) {
                  OverlayView overlayView = (OverlayView)child;
                  overlayView.contentWidth = this.contentWidth;
                  overlayView.contentHeight = this.contentHeight;
                  if (overlayView.paint != null) {
                     // The stroke scales with the larger content side. For example, 874x600 gives
                     // 874 / 1748 * 60 = 30.
                     overlayView.paint.setStrokeWidth((float)Math.max(overlayView.contentWidth, overlayView.contentHeight) / 1748.0F * 60.0F);
                  }

                  child.measure(MeasureSpec.makeMeasureSpec(w, 0), MeasureSpec.makeMeasureSpec(h, 0));
               }
            }
         }
      }

      this.setMeasuredDimension(w, h);
   }

   /**
    * This and the following three lifecycle methods forward the call to each ElementHost child, in
    * child order.
    */
   @Override
   public final void onPause() {
      int childCount = this.getChildCount();

      for(int i = 0; i < childCount; ++i) {
         View view = this.getChildAt(i);
         if (view instanceof ElementHost) {
            ((ElementHost)view).onPause();
         }
      }

   }

   @Override
   public final void onResume() {
      int childCount = this.getChildCount();

      for(int i = 0; i < childCount; ++i) {
         View view = this.getChildAt(i);
         if (view instanceof ElementHost) {
            ((ElementHost)view).onResume();
         }
      }

   }

   @Override
   public final void onStart() {
      int childCount = this.getChildCount();

      for(int i = 0; i < childCount; ++i) {
         View view = this.getChildAt(i);
         if (view instanceof ElementHost) {
            ((ElementHost)view).onStart();
         }
      }

   }

   @Override
   public final void onStop() {
      int childCount = this.getChildCount();

      for(int i = 0; i < childCount; ++i) {
         View view = this.getChildAt(i);
         if (view instanceof ElementHost) {
            ((ElementHost)view).onStop();
         }
      }

   }

   /**
    * The scale is only stored here and takes effect on the next measure pass. Clearing translation
    * makes the next onLayout centre the view again.
    */
   public void setDisplayScale(float displayScale) {
      if (this.displayScale != displayScale) {
         this.displayScale = displayScale;
         this.translation = null;
      }
   }

   public void setDocument(Document doc) {
      // The loop runs backwards so that removeViewAt does not shift the children that have not yet
      // been visited.
      for(int i = this.getChildCount() - 1; i >= 0; --i) {
         View child = this.getChildAt(i);
         if (child != null && child instanceof TemplateAwareView) {
            this.removeViewAt(i);
         }
      }

      this.document = doc;
      // doc must be non-null, because its template is read immediately.
      Template template = doc.getTemplate();
      Iterator imagePlaceholderIterator = template.getImagePlaceholders().iterator();

      while(imagePlaceholderIterator.hasNext()) {
         ImagePlaceholder imagePlaceholder = (ImagePlaceholder)imagePlaceholderIterator.next();
         Context context = this.getContext();
         ImagePlaceholderView imagePlaceholderView = new ImagePlaceholderView(context, (AttributeSet)null, R.attr.imagePlaceholderViewStyle);
         imagePlaceholderView.image = null;
         imagePlaceholderView.contentWidth = 0;
         imagePlaceholderView.contentHeight = 0;
         imagePlaceholderView.pendingImage = null;
         imagePlaceholderView.imageLoaded = false;
         // The layout resource comes from the style attribute. The TypedArray is recycled before
         // it is inflated.
         TypedArray typedArray = context.obtainStyledAttributes((AttributeSet)null, R.styleable.ImagePlaceholderView, R.attr.imagePlaceholderViewStyle, 0);
         int layoutId = typedArray.getResourceId(0, 0);
         typedArray.recycle();
         View.inflate(imagePlaceholderView.getContext(), layoutId, imagePlaceholderView);
         imagePlaceholderView.contentView = imagePlaceholderView.findViewById(2131296763);
         imagePlaceholderView.setTemplate(template);
         imagePlaceholderView.setImagePlaceholder(imagePlaceholder);
         EmbedImage image = doc.getEmbedImage(imagePlaceholder.getId());
         if (image != null) {
            imagePlaceholderView.setEmbedImage(image);
         }

         // This copies the last measured content size so the new view starts with it. Before the
         // first measure it stays 0.
         if (this.contentWidth != 0) {
            imagePlaceholderView.contentWidth = this.contentWidth;
            imagePlaceholderView.contentHeight = this.contentHeight;
         }

         imagePlaceholderView.setElementClickable(this.imagePlaceholderClickable);
         // Each image placeholder is inserted at index 0. It therefore sits below everything added
         // so far, and the last placeholder in the list ends up lowest.
         this.addView(imagePlaceholderView, 0);
      }

      View boardView = this.findViewById(2131297333);
      int[] attrs = R.styleable.DocumentView;
      int variedFrames;
      // The page border is created only when no view with its id is found. Its drawable and border
      // width come from the document view style.
      if (boardView == null) {
         Context context = this.getContext();
         PageBorderView pageBorderView = new PageBorderView(context, (AttributeSet)null, R.attr.documentViewStyle);
         pageBorderView.contentWidth = 0;
         pageBorderView.contentHeight = 0;
         TypedArray typedArray = context.obtainStyledAttributes((AttributeSet)null, attrs, R.attr.documentViewStyle, 0);
         pageBorderView.setBackgroundDrawable(typedArray.getDrawable(3));
         pageBorderView.borderWidth = typedArray.getDimension(4, 0.0F);
         typedArray.recycle();
         pageBorderView.setId(2131297333);
         this.addView(pageBorderView, new LayoutParams(-2, -2));
      }

      // The template image is looked up by id and created only if missing. Its padding is the same
      // dimension resource that onMeasure adds around oversized content.
      if (this.findViewById(2131297332) == null) {
         Context context = this.getContext();
         TemplateImageView imageView = new TemplateImageView(context);
         imageView.mPadding = 0.0F;
         imageView.mPadding = context.getResources().getDimension(2131166349);
         imageView.setScaleType(ImageView.ScaleType.FIT_XY);
         imageView.setTemplate(template);
         imageView.setId(2131297332);
         this.addView(imageView, new LayoutParams(-2, -2));
      }

      Iterator textPlaceholderIterator = template.getTextPlaceholders().iterator();

      while(textPlaceholderIterator.hasNext()) {
         TextPlaceholder placeholder = (TextPlaceholder)textPlaceholderIterator.next();
         // A placeholder whose text area has already been created gets no placeholder view.
         if (!placeholder.isTextAreaCreated()) {
            Context context = this.getContext();
            TextPlaceholderView placeholderView = new TextPlaceholderView(context, (AttributeSet)null, R.attr.textPlaceholderViewStyle);
            placeholderView.contentWidth = 0;
            placeholderView.contentHeight = 0;
            placeholderView.pendingShow = false;
            TypedArray typedArray = context.obtainStyledAttributes((AttributeSet)null, R.styleable.TextPlaceholderView, R.attr.textPlaceholderViewStyle, 0);
            int layoutId = typedArray.getResourceId(0, 0);
            typedArray.recycle();
            View.inflate(placeholderView.getContext(), layoutId, placeholderView);
            placeholderView.setTemplate(template);
            placeholderView.setTextPlaceholder(placeholder);
            // The listener is copied onto the new view only when one is stored.
            if (this.textPlaceholderClickListener != null) {
               placeholderView.setOnTextPlaceholderClickListener(this.textPlaceholderClickListener);
            }

            if (this.contentWidth != 0) {
               placeholderView.contentWidth = this.contentWidth;
               placeholderView.contentHeight = this.contentHeight;
            }

            this.addView(placeholderView);
         }
      }

      Iterator designElementIterator = doc.getDesignElements().iterator();

      while(designElementIterator.hasNext()) {
         AnimatableElement sticking = (AnimatableElement)designElementIterator.next();
         if (sticking instanceof TextArea) {
            TextArea textArea = (TextArea)sticking;
            TextAreaSelectionView selectionView = new TextAreaSelectionView(this.getContext());
            selectionView.setTemplate(template);
            selectionView.setTextArea(textArea);
            // An element starts in mode 2 when its kind is focusable and in mode 1 otherwise.
            // Visibility 4 is View.INVISIBLE and 0 is View.VISIBLE, so hidden elements still get a
            // view. Design elements of any other type get no view.
            int mode = 1;
            if (this.textAreaFocusable) {
               mode = 2;
            }

            selectionView.setFocusMode(mode);
            variedFrames = 4;
            if (textArea.isVisible()) {
               variedFrames = 0;
            }

            selectionView.setVisibility(variedFrames);
            this.addView(selectionView, new LayoutParams(-1, -1));
         } else if (sticking instanceof EmbedStamp) {
            EmbedStamp stamp = (EmbedStamp)sticking;
            EmbedStampView embedStampView = new EmbedStampView(this.getContext());
            embedStampView.setTemplate(template);
            embedStampView.setEmbedStamp(stamp);
            embedStampView.setPaperType(this.document.getPaperType());
            byte mode = 1;
            if (this.embedStampFocusable) {
               mode = 2;
            }

            embedStampView.setFocusMode(mode);
            variedFrames = 4;
            if (stamp.isVisible()) {
               variedFrames = 0;
            }

            embedStampView.setVisibility(variedFrames);
            this.addView(embedStampView, new LayoutParams(-1, -1));
         } else if (sticking instanceof EmbedHandPrint) {
            EmbedHandPrint handPrint = (EmbedHandPrint)sticking;
            HandPrintView handPrintView = new HandPrintView(this.getContext());
            handPrintView.setTemplate(template);
            handPrintView.setEmbedHandPrint(handPrint);
            handPrintView.setPaperType(this.document.getPaperType());
            byte mode = 1;
            if (this.embedHandPrintFocusable) {
               mode = 2;
            }

            handPrintView.setFocusMode(mode);
            variedFrames = 4;
            if (handPrint.isVisible()) {
               variedFrames = 0;
            }

            handPrintView.setVisibility(variedFrames);
            this.addView(handPrintView, new LayoutParams(-1, -1));
         }
      }

      // An existing overlay is brought to the front so it stays above the views just added. A new
      // overlay is added last, which also puts it on top.
      OverlayView turnedOverlayView = (OverlayView)this.findViewById(2131297331);
      if (turnedOverlayView == null) {
         Context context = this.getContext();
         OverlayView view = new OverlayView(context, (AttributeSet)null, R.attr.documentViewStyle);
         view.contentWidth = 0;
         view.contentHeight = 0;
         view.paint = null;
         TypedArray a = context.obtainStyledAttributes((AttributeSet)null, attrs, R.attr.documentViewStyle, 0);
         int color = a.getColor(1, 0);
         a.getInt(2, 255);
         a.getInt(0, 1800);
         Paint paint = new Paint();
         view.paint = paint;
         paint.setStyle(Paint.Style.STROKE);
         paint.setColor(color);
         // The stroke width stays 0 until onMeasure computes it from the content size.
         paint.setStrokeWidth(0.0F);
         a.recycle();
         view.setId(2131297331);
         this.addView(view, new LayoutParams(-2, -2));
      } else {
         this.bringChildToFront(turnedOverlayView);
      }

      // The touch handler is rebuilt because the set of children has just changed.
      this.updateTouchListener();
      this.invalidate();
   }

   /**
    * This does nothing when the value is unchanged. Enabling keeps mode 3 views as they are and
    * moves the rest to 2, while disabling forces mode 1. The stamp and text area setters below
    * follow the same rule.
    */
   public void setEmbedHandPrintFocusable(boolean focusable) {
      if (this.embedHandPrintFocusable != focusable) {
         this.embedHandPrintFocusable = focusable;
         int childCount = this.getChildCount();

         for(int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            if (child instanceof HandPrintView) {
               HandPrintView handPrintView = (HandPrintView)child;
               if (this.embedHandPrintFocusable) {
                  if (handPrintView.getFocusMode() != 3) {
                     handPrintView.setFocusMode(2);
                  }
               } else {
                  handPrintView.setFocusMode(1);
               }
            }
         }

         this.updateTouchListener();
      }

   }

   public void setEmbedStampFocusable(boolean focusable) {
      if (this.embedStampFocusable != focusable) {
         this.embedStampFocusable = focusable;
         int childCount = this.getChildCount();

         for(int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            if (child instanceof EmbedStampView) {
               EmbedStampView embedStampView = (EmbedStampView)child;
               if (this.embedStampFocusable) {
                  if (embedStampView.getFocusMode() != 3) {
                     embedStampView.setFocusMode(2);
                  }
               } else {
                  embedStampView.setFocusMode(1);
               }
            }
         }

         this.updateTouchListener();
      }

   }

   /**
    * Existing image placeholders are updated here. Placeholders created later read the stored flag
    * in setDocument.
    */
   public void setImagePlaceholderClickable(boolean clickable) {
      if (this.imagePlaceholderClickable != clickable) {
         this.imagePlaceholderClickable = clickable;
         int childCount = this.getChildCount();

         for(int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            if (child instanceof ImagePlaceholderView) {
               ImagePlaceholderView targetView = (ImagePlaceholderView)child;
               targetView.setElementClickable(this.imagePlaceholderClickable);
            }
         }

         this.updateTouchListener();
      }

   }

   /**
    * The offset is only stored. It narrows the image's height limit in onMeasure and shifts the
    * centred children in onLayout.
    */
   public void setLayoutVerticalOffset(int verticalOffset) {
      this.layoutVerticalOffset = verticalOffset;
   }

   /**
    * Unlike the other setters, this always runs. A null listener is also pushed to existing
    * placeholders, which is how clearFocusModes detaches them.
    */
   public void setOnTextPlaceholderClickListener(TextPlaceholderClickListener listener) {
      this.textPlaceholderClickListener = listener;
      int childCount = this.getChildCount();

      for(int i = 0; i < childCount; ++i) {
         View child = this.getChildAt(i);
         if (child instanceof TextPlaceholderView) {
            TextPlaceholderView targetView = (TextPlaceholderView)child;
            targetView.setOnTextPlaceholderClickListener(listener);
         }
      }

   }

   public void setTextAreaFocusable(boolean focusable) {
      if (this.textAreaFocusable != focusable) {
         this.textAreaFocusable = focusable;
         int childCount = this.getChildCount();

         for(int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            if (child instanceof TextAreaSelectionView) {
               TextAreaSelectionView selectionView = (TextAreaSelectionView)child;
               if (this.textAreaFocusable) {
                  if (selectionView.getFocusMode() != 3) {
                     selectionView.setFocusMode(2);
                  }
               } else {
                  selectionView.setFocusMode(1);
               }
            }
         }

         this.updateTouchListener();
      }

   }
}
