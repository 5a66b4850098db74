// Library bodies that R8 merged into FutureHolder: AppCompat menu presenter and cascading-menu
// callbacks, core ContentInfoCompat and EdgeEffect helpers, window-insets and accessibility
// bridges, Material calendar item styles, drawer collapse, protobuf-lite byte readers and writers
// from the datastore copy, flow collectors and lock-free slot lists. They reach members the served
// libraries keep private or libraries that are not served, and nothing builds these forms, so they
// stay out of the build; the app's parts (the section index, the scroll-to-top request and the
// contacts query) are in FutureHolder.java. (FutureHolder.2.java is another class.)
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.ContentInfo;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.EditText;

import androidx.appcompat.widget.ActionMenuView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import jp.dradetro.designkit.app.activity.order.EditSenderAddressActivity;
import jp.dradetro.designkit.app.activity.order.SelectContactsActivity;

/**
 * Each instance plays one role, chosen by its constructor, and keeps the object that role works on
 * in target. Every method casts target to the type it needs, so a method called on an instance
 * built for another role fails with a ClassCastException. For example, readByte needs an
 * InputStream and pushNode needs an AtomicSlot.
 */
public class FutureHolder implements MenuPresenterCallback, MenuHoverListener, InsetsListener, PreviewSizeChangedListener, MenuModeCallback, ContentBuilderCompat, ContentCompat, SectionListener, ScrollRequestListener, FlowSource , PresenterFactory, ByteReader, InstanceProvider, HolderCallback, HolderListener {
	public static volatile FutureHolder instance;
	/**
	 * Fallback message info source for the type-1 constructor when the descriptor factory cannot
	 * be looked up.
	 */
	public static final InfoFactories defaultFactory = new InfoFactories(1);

	/**
	 * The type code picks what target holds: 1 a composite message info source, 2 a node provider
	 * bridge back to this instance, 7 an AtomicInteger at 0, 20 an AtomicSlot holding
	 * SlotEntries.EMPTY, 21 a Dispatcher(23). Any other code leaves target unassigned.
	 */
	public FutureHolder(int type){
		switch (type){
			case 1:
				ProtobufRuntime runtime = ProtobufRuntime.INSTANCE;
				MessageInfoSource factory;
				try {

					// Reflective lookup; any exception, such as the class being absent, falls back
					// to defaultFactory.
					final Class<?> factoryClass = Class.forName("androidx.datastore.preferences.protobuf.DescriptorMessageInfoFactory");
					final Method m = factoryClass.getDeclaredMethod("getInstance");
					factory = (MessageInfoSource) m.invoke(null);
				} catch (Exception e) {
					factory = defaultFactory;
				}
				// GENERATED sits at index 0 and the found or fallback factory at index 1 of the
				// sources array.
				MessageInfoSource[] factories = new MessageInfoSource[]{InfoFactories.GENERATED, factory};
				CompositeInfoSource composite = new CompositeInfoSource();
				composite.sources = factories;
				Charset utf8 = ByteUtil.UTF8;
				target  = composite;


				break;
			case 2:
				target = new NodeProviderBridge(this);
				break;
			case 7:
				target = new AtomicInteger(0);
				break;
			case 20:
				target = new AtomicSlot(SlotEntries.EMPTY);
				break;
			case 21:

				target = new Dispatcher(23);
				break;
		}
	}

	/**
	 * EdgeEffect only exposes its distance from API 31, so older devices report 0.
	 */
	public static float getDistance(EdgeEffect effect) {
		if (Build.VERSION.SDK_INT >= 31) {
			return EdgeEffectApi31.getDistance(effect);
		}
		return 0.0F;
	}

	/**
	 * On API 31 and up this returns the distance the effect actually consumed. Older devices call
	 * plain onPull and return deltaDistance unchanged, so a pull of 0.2 reports 0.2.
	 */
	public static float onPull(EdgeEffect effect, float deltaDistance, float displacement) {
		if (Build.VERSION.SDK_INT >= 31) {
			return EdgeEffectApi31.onPullDistance(effect, deltaDistance, displacement);
		}
		EdgeEffectApi21.onPull(effect, deltaDistance, displacement);
		return deltaDistance;
	}

	/**
	 * The style must be non-zero. Colours, stroke width, insets and text appearances are read from
	 * the MaterialCalendarItem attributes, and the shape model from the ShapeAppearance attributes
	 * of the text appearance theme.
	 */
	public static FutureHolder fromStyle(Context context, int calendarItemStyle) {
		CollectionHashes.checkArgument(
				"Cannot create a CalendarItemStyle with a styleResId of 0", calendarItemStyle != 0);

		TypedArray attributes =
				context.obtainStyledAttributes(calendarItemStyle, Styleables.MaterialCalendarItem);
		// The inset indices are not in left-top-right-bottom order: 0 is left, 2 top, 1 right, 3
		// bottom.
		int insetLeft = attributes.getDimensionPixelOffset(0, 0);
		int insetTop = attributes.getDimensionPixelOffset(2, 0);
		int insetRight = attributes.getDimensionPixelOffset(1, 0);
		int insetBottom = attributes.getDimensionPixelOffset(3, 0);
		Rect itemInsets = new Rect(insetLeft, insetTop, insetRight, insetBottom);

		ColorStateList itemFillColor = EventBus2.getColorStateList(context, attributes, 4);
		ColorStateList itemTextColor = EventBus2.getColorStateList(context, attributes, 9);
		ColorStateList itemStrokeColor = EventBus2.getColorStateList(context, attributes, 7);

		int itemStrokeWidth = attributes.getDimensionPixelSize(8, 0);

		int todayDateTextAppearance = attributes.getResourceId(5, 0);
		int selectedDateTextAppearance = attributes.getResourceId(6, 0);

		FixedCornerSize shapeAppearanceBuilder = new FixedCornerSize(0.0F);
		// The today appearance is the base theme. When the selected appearance is set it is
		// layered on top with force true, so its values win.
		Context appearanceContext = new ContextThemeWrapper(context, todayDateTextAppearance);
		if (selectedDateTextAppearance != 0) {
			appearanceContext.getTheme().applyStyle(selectedDateTextAppearance, true);
		}
		TypedArray shapeAttributes =
				appearanceContext.obtainStyledAttributes(Styleables.ShapeAppearance);
		ShapeModel shapeAppearanceModel =  ShapeModel.fromAttributes(shapeAttributes, shapeAppearanceBuilder).build();

		// Recycled only after every value has been read, because a recycled TypedArray must not be
		// read again.
		attributes.recycle();
		return new FutureHolder(
				itemFillColor,itemTextColor,itemStrokeColor, itemStrokeWidth, shapeAppearanceModel, itemInsets);
	}

	/**
	 * Type 9: each inset goes through checkNonNegative, and target keeps the shape model.
	 */
	public FutureHolder(ColorStateList itemFillColor, ColorStateList itemTextColor, ColorStateList itemStrokeColor, int itemStrokeWidth, ShapeModel shapeAppearanceModel, Rect itemInsets) {
		this.type = 9;
		CollectionHashes.checkNonNegative(itemInsets.left);
		CollectionHashes.checkNonNegative(itemInsets.top);
		CollectionHashes.checkNonNegative(itemInsets.right);
		CollectionHashes.checkNonNegative(itemInsets.bottom);

		this.target = shapeAppearanceModel;

	}

	/**
	 * Type 27: target is a fresh EdgeEffect for the given context.
	 */
	public FutureHolder(Context context) {

		this.type = 27;
		this.target= new EdgeEffect(context);

	}

	/**
	 * No accessibility action is handled; this always returns false.
	 */
	public boolean performCommand(int virtualViewId, int action, Bundle arguments) {
		return false;
	}

	/**
	 * Lock-free update of the AtomicSlot in target. The loop reads the current entry, where
	 * NULL_MARKER stands for a stored null, and picks the entry to store. A sealed or empty entry
	 * is replaced. A ranked entry is replaced only by a strictly higher rank, so rank 3 over rank
	 * 5 keeps 5, and equal ranks keep the old entry. A fixed entry stays. Any other entry type
	 * throws ViewModelException. If another thread changed the slot in between, compareAndSet
	 * fails and the loop reruns.
	 */
	public void pushNode(SlotEntry entry) {
		// Forces a NullPointerException for a null entry before the slot is touched.
		entry.getClass();
		AtomicSlot slot = (AtomicSlot) target;
		Object marker, current;
		do {
			marker = AtomicHelper.NULL_MARKER;
			current = UnsafeAccess.UNSAFE.getObjectVolatile(slot, AtomicSlot.VALUE_OFFSET);
			if (current == marker) {
				current = null;
			}
			SlotEntry next = (SlotEntry) current;

			// Sealed or empty slots take the new entry; ranked ones keep the higher rank.
			if (next instanceof SealedEntry || Logger2.areEqual(next, SlotEntries.EMPTY)) {
				next = entry;
			} else if (next instanceof RankedEntry) {
				if (entry.rank > next.rank) {
					next = entry;
				}
			} else if (!(next instanceof FixedEntry)) {
				throw new ViewModelException();
			}
			// A null read is turned back into the marker, so the compare matches what is actually
			// stored.
			if (current == null) {
				current = marker;
			}
			if (next != null) {
				marker = next;
			}
		} while (!slot.compareAndSet(current, marker));
	}

	/**
	 * Writes the message as a protobuf group: a start-group tag (wire type 3), the body through
	 * the schema using the wrapper set by the type-12 constructor, then an end-group tag (wire
	 * type 4) with the same field number.
	 */
	public void writeMessage(int fieldNumber, Object obj, SchemaSerializer schema) throws IOException {
		CodedOutputWriter output = (CodedOutputWriter) target;
		MessageBase message = (MessageBase) obj;
		output.writeTag(fieldNumber, 3);
		schema.writeTo(message, output.wrapper);
		output.writeTag(fieldNumber, 4);
	}

	/**
	 * Always null; this holder provides no node info.
	 */
	public NodeInfo getItem(int index){
		return null;
	}

	public NodeInfo getHeader(int index){
		return null;
	}

	/**
	 * Non-blocking volatile read of the slot. The marker is reported as null, so an empty slot
	 * returns null.
	 */
	public SlotEntry peekHead() {
		AtomicSlot slot = (AtomicSlot) target;
		Sentinel marker = AtomicHelper.NULL_MARKER;
		Object current = UnsafeAccess.UNSAFE.getObjectVolatile(slot, AtomicSlot.VALUE_OFFSET);
		if (current == marker) {
			current = null;
		}
		return (SlotEntry) current;
	}

	/**
	 * Type 12 links both ways: target is the writer and the writer's wrapper is this instance,
	 * which writeMessage relies on.
	 */
	public FutureHolder(CodedOutputWriter output) {
		this.type = 12;
		Charset utf8 = ByteUtil.UTF8;
		target = output;
		output.wrapper = this;
	}

	/**
	 * Type 6: target is an AtomicBoolean starting at z.
	 */
	public FutureHolder(boolean z) {
		this.type = 6;
		target =new AtomicBoolean(z);
	}

	/**
	 * Type 15: target is a ContentInfo builder. build, setExtras, setFlags and setLinkUri need
	 * this type.
	 */
	public FutureHolder(ClipData clip, int source) {
		this.type = 15;
		target = ContentInfoApi31.newBuilder(clip,source);
	}

	/**
	 * Type 16: the getClass call rejects null up front. getClipData, getFlags, getSource and
	 * unwrap need this type.
	 */
	public FutureHolder(ContentInfo contentInfo) {
		this.type = 16;
		contentInfo.getClass();
		target = (ContentInfo) contentInfo;
	}

	/**
	 * Type 29: target is CursorResult(editText, 19), which collect reads from.
	 */
	public FutureHolder(EditText editText) {
		this.type = 29;
		target = new CursorResult(editText,19);
	}

	/**
	 * For a submenu, the whole menu tree from its parent's root is closed first. The change is
	 * then forwarded to the presenter's callback when one is set.
	 */
	@Override
	public void onMenuChanged(MenuBuilder menuBuilder, boolean allMenusAreClosing) {

		if (menuBuilder instanceof MenuContainer) {
			((MenuContainer) menuBuilder).parentMenu.getRootMenu().close(false);
		}
		MenuPresenterBase presenter = (MenuPresenterBase) target;
		MenuPresenterCallback callback = presenter.callback;
		if (callback != null){
			callback.onMenuChanged(menuBuilder,allMenusAreClosing);
		}
	}

	@Override
    public ClipData getClipData() {

        return ((ContentInfo) target).getClip();

	}

	@Override

	public ContentInfoCompat build() {

		// The built platform ContentInfo is wrapped in a new type-16 holder, so the result answers
		// the ContentInfo getters.
		return new ContentInfoCompat(new FutureHolder(((ContentInfo.Builder) target).build()));

	}

	@Override

    public boolean collapseDrawer(View child) {

        // Returns true only after b(child) is called, which needs i(child) to be true and f(child)
        // to be other than 2.
        DrawerLayout drawerLayout = (DrawerLayout) target;
        if (DrawerLayout.i(child) && drawerLayout.f(child) != 2) {
            drawerLayout.b(child);
            return true;
        }
        return false;

	}

	@Override
	public void onItemRemoved(MenuBuilder menuBuilder, MenuItem menuItem) {
		// Drops pending hover messages posted with this menu as token, such as those from
		// scheduleItemUpdate.
		CascadingMenuPopup popup = (CascadingMenuPopup) target;
		popup.mSubMenuHoverHandler.removeCallbacksAndMessages(menuBuilder);
	}

	@Override
	public boolean hasItemAction(MenuItem menuItem) {
		// The menu providers are asked in list order and the first that handles the item gives
		// true. With no listener, or no provider handling it, the result is false. A
		// CopyOnWriteArrayList iterates a snapshot, so providers added meanwhile are not asked.
		ActionMenuView menuView = (ActionMenuView) target;
		MenuItemClickHandler clickHandler = menuView.mOnMenuItemClickListener;
		if (clickHandler != null) {
			for (MenuProviderEntry entry : (CopyOnWriteArrayList<MenuProviderEntry>) ((ToolbarCallbacks) clickHandler).toolbar.mMenuHostHelper.mMenuProviders) {
				if (entry.provider.onMenuItemSelected(menuItem)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
    public Object get() {

		// A new PageData is built on every call, from the holder's context, TypedProvider 6 and 1,
		// and code 7.
		Context context = (Context)((ContextHolder)target).context;
		TypedProvider first = new TypedProvider(6);
		TypedProvider second = new TypedProvider(1);
		return new PageData(context, first, second,7);

	}

	@Override

	public void dismissMenu(MenuBuilder menuBuilder) {

		ActionMenuView menuView = (ActionMenuView) target;
		ToolbarCallbacks callbacks = menuView.mMenuBuilderCallback;
		if (callbacks != null) {
			callbacks.dismissMenu(menuBuilder);
		}


	}

	@Override
	public boolean onSubMenuSelected(MenuBuilder menuBuilder) {


		// A selection of the presenter's own menu is not forwarded and gives false. Otherwise the
		// callback's answer is returned, or false when there is no callback.
		MenuPresenterBase presenter = (MenuPresenterBase) this.target;
		if (menuBuilder == presenter.menu) {
			return false;
		} else {
			MenuEntry title = ((MenuContainer) menuBuilder).item;
			MenuPresenterCallback onMenuItemSelected = presenter.callback;
			if (onMenuItemSelected != null) {
				return onMenuItemSelected.onSubMenuSelected(menuBuilder);
			}

		}
        return false;

	}

	@Override

    public Object collect(EmitTarget collector, ContinuationHandle continuation) {

		// COROUTINE_SUSPENDED is passed through so the caller suspends; any finished result
		// becomes Unit.
		CursorResult source = (CursorResult) target;
		Object result = source.collect(new MappingCollector(collector,0), continuation);

		return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : UnitValue.INSTANCE;

	}

	@Override

    public int getFlags() {
        return ((ContentInfo) target).getFlags();

	}

	@Override

	public void setExtras(Bundle bundle) {

        ContentInfoApi31.setExtras((ContentInfo.Builder) target, bundle);

	}

	@Override

	public void setFlags(int flags) {

        ContentInfoApi31.setFlags((ContentInfo.Builder) target, flags);

	}

	@Override
	public int getSource() {
        return ((ContentInfo) target).getSource();

	}

	@Override
	public void setLinkUri(Uri uri) {

        ContentInfoApi31.setLinkUri((ContentInfo.Builder) target, uri);

	}

	/**
	 * InputStream.read may return fewer bytes than asked, so the loop repeats until length bytes
	 * arrive or the stream ends. With 4 bytes left and length 10 this returns 4. With none left it
	 * throws EndOfStreamException, and length 0 returns 0 without reading.
	 */
	@Override

	public int readBytes(byte[] buffer, int length) throws IOException {
		InputStream stream = (InputStream) target;
		int total = 0;
		int read = 0;
		while (total < length) {
			read = stream.read(buffer, total, length - total);
			if (read == -1) {
				break;
			}
			total += read;
		}
		if (total != 0 || read != -1) {
            return total;
		} else {
			throw new EndOfStreamException();
		}
	}

	@Override
	public short readByte() throws IOException {
		InputStream stream = (InputStream) target;
		int read = stream.read();
		if (read != -1) {
            return (short) read;
		} else {
			throw new EndOfStreamException();
		}
	}

	@Override
	public int readInt() throws IOException {
		// Two bytes, big-endian, because the left read runs first: 0x12 then 0x34 give 0x1234,
		// which is 4660. The range is 0 to 65535.
		return (readByte() << 8) | readByte();
	}

	/**
	 * A negative count skips nothing. InputStream.skip may return 0 without the stream having
	 * ended, so a single read tells a stall from the end. The count actually skipped is returned,
	 * so n=10 on 6 remaining bytes gives 6.
	 */
	@Override
	public long skip(long n) throws IOException {
		InputStream stream = (InputStream) target;
		if (n < 0) {
			return 0;
		} else {
			long remaining = n;
			while (remaining > 0) {
				long skipped = stream.skip(remaining);
				if (skipped<=0) {

					if (stream.read() == -1) {
						break;
					}
					skipped = 1;
				}
				remaining-=skipped;
			}
			return n - remaining;
		}
	}

	/**
	 * All pending hover messages are cleared first. If the menu is showing, a HoverRunnable is
	 * posted 200 ms ahead with the next showing entry, or null for the last. It uses the menu as
	 * token, so onItemRemoved can cancel it. A menu that is not showing gets nothing posted.
	 */
	@Override
	public void scheduleItemUpdate(MenuBuilder menuBuilder, MenuEntry menuEntry) {

		CascadingMenuPopup popup = (CascadingMenuPopup) target;
		Handler handler = popup.mSubMenuHoverHandler;
		handler.removeCallbacksAndMessages(null);
		ArrayList entries = popup.mShowingMenus;
		int size = entries.size();
		int i = 0;
		while (true) {
			if (i >= size) {
				i = -1;
				break;
			}
			if (menuBuilder == ((CascadingEntry) entries.get(i)).menu) {
				break;
			}
			i++;
		}
		if (i == -1) {

		} else {
			CascadingEntry nextEntry = null;
			int nextIndex = i + 1;
			if (nextIndex < entries.size()) {
				nextEntry = (CascadingEntry) entries.get(nextIndex);
			}
			handler.postAtTime(new HoverRunnable(this,nextEntry, menuEntry, menuBuilder), menuBuilder, SystemClock.uptimeMillis() + 200);
		}
}

	/**
	 * pageData is not read; the presenter wraps the type-21 Dispatcher.
	 */
	@Override
	public Presenter createPresenter(PageData pageData) {
		return new WrappingPresenter((Dispatcher) target ,1);
	}

	/**
	 * Work happens only when the insets differ from the last ones seen. A top inset above 0 turns
	 * the status bar background on. With no top inset and no background the layout skips drawing.
	 * The insets are returned unchanged.
	 */
	@Override
    public InsetsSnapshot applyInsets(View view, InsetsSnapshot insets) {
        InsetsImpl impl = insets.impl;
        CoordinatorLayout layout = (CoordinatorLayout) target;
        if (!Objects.equals(layout.mLastInsets, insets)) {
            layout.mLastInsets = insets;
            boolean z = insets.getTopInset() > 0;
            layout.mDrawStatusBarBackground = z;
            layout.setWillNotDraw(!z && layout.getBackground() == null);
            if (!impl.isConsumed()) {
                int childCount = layout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = layout.getChildAt(i);
                    int[] actionIds = AnimationUtils2.ACTION_IDS;
                    if (childAt.getFitsSystemWindows() && ((ChildLayoutParams) childAt.getLayoutParams()).behavior != null && impl.isConsumed()) {
                        break;
                    }
                }
            }
            layout.requestLayout();
        }
        return insets;
    }

	/**
	 * Gives back the platform object held by a type-16 holder.
	 */
	@Override
	public ContentInfo unwrap() {
		return (ContentInfo) target;
	}

}
