/*
 * Runs the order step where the user picks a font face and a postcard type for the current cart
 * item. Tapping the font or postcard label opens a selection dialog, and the dialog's choice comes
 * back as an EventBus event. Events arrive only between onResume and onPause, because registration
 * happens there. Each event stores the choice in fontFace or postcardId, then redraws the matching
 * label and the preview image. Every resume disables the submit button and starts an ApiLoadTask;
 * tapping submit starts SaveFontAndTypeTask. Both choices survive activity recreation through the
 * saved instance state.
 */
package jp.dradetro.designkit.app.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.dradetro.designkit.app.dialog.order.ConfirmBackToSelectOrderTypeDialog;
import jp.dradetro.designkit.app.dialog.order.SelectPostcardTypeDialog;
import jp.dradetro.designkit.widget.OrderPageIndicator;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.gson.PostcardType;

import unnamed.ApiLoadTask;
import unnamed.BackNavigationAction;
import unnamed.BaseOrderActivity;
import unnamed.FinishActivityListener;
import unnamed.FontSelectedEvent;
import unnamed.PostcardTypeSelectedEvent;
import unnamed.SaveFontAndTypeTask;
import unnamed.SelectFontDialog;
import androidx.fragment.app.FragmentManager;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class SelectFontAndTypeActivity extends BaseOrderActivity implements View.OnClickListener {

    public static final int DEFAULT_VALUE;

    /**
     * -1 means no font is chosen. updateFontButton and updatePreviewImage treat any value outside
     * 0..4 as no choice, and onSaveInstanceState does not store -1.
     */
    public int fontFace = -1;
    /**
     * Null means no type is chosen. It is matched against PostcardType ids for the label and
     * against "1", "2", "3", "4" and "--" for the preview background.
     */
    public String postcardId = null;
    /**
     * Raw list of PostcardType entries, in which null entries are skipped. onClick casts it to
     * ArrayList to pass it to the dialog, so it must be an ArrayList instance.
     */
    public List postcardTypes;
    public View submitButton;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Does nothing when no fragment has the tag or the fragment is not a DialogFragment.
     * executePendingTransactions applies the dismissal at once, before the caller shows the next
     * dialog.
     */
    public static void dismissDialogByTag(FragmentManager fragmentManager, String str) {
        Fragment fragment = fragmentManager.findFragmentByTag(str);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismiss();
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Returns null for order types that have no screen name here. These include direct_mixi,
     * direct_facebook and direct_sms, which getScreenName still maps.
     */
    @Override
    public final String getResumeScreenName() {
        String orderTypeId = getCartItem().getOrderTypeId();
        if ("delivery_address".equals(orderTypeId)) {
            return "set_address_delivery_address";
        }
        if ("delivery_noaddress".equals(orderTypeId)) {
            return "set_address_delivery_noaddress";
        }
        if ("direct_address".equals(orderTypeId)) {
            return "set_address_direct";
        }
        if ("direct_twitter".equals(orderTypeId)) {
            return "set_address_twitter";
        }
        if ("direct_email".equals(orderTypeId)) {
            return "set_address_mail";
        }
        return null;
    }

    /**
     * Only delivery_noaddress asks for confirmation first; its OK answer arrives later as an event
     * in onEnterConfirmBackToSelectOrderType. Every other order type finishes at once.
     */
    public final void handleBackPress() {
        if ("delivery_noaddress".equals(getCartItem().getOrderTypeId())) {
            new ConfirmBackToSelectOrderTypeDialog().show(getSupportFragmentManager(), "ConfirmBackToSelectOrderTypeDialog");
        } else {
            finish();
        }
    }

    /**
     * When neither the addressee nor the sender is printed, the font does not apply, so the label
     * gets fixed text and is disabled. Otherwise a font face of 0..4 shows its icon with empty
     * text and a selected state, and any other value shows placeholder text unselected.
     */
    public final void updateFontButton() {
        CartItem cartItem = getCartItem();
        TextView textView = (TextView) findViewById(2131297074);
        boolean noPrint = false;
        if (!cartItem.isPrintAddressee()) {
            if (!cartItem.isPrintSender()) {
                noPrint = true;
            }
        }
        if (noPrint) {
            textView.setText(2131820963);
            textView.setEnabled(false);
            return;
        }
        // font face codes: 0 kaisho, 1 mincho, 2 gothic, 3 design, 4 tegaki
        int drawableId = 0;
        switch (this.fontFace) {
            case 0:
                drawableId = 2131231478;
                break;
            case 1:
                drawableId = 2131231480;
                break;
            case 2:
                drawableId = 2131231476;
                break;
            case 3:
                drawableId = 2131231474;
                break;
            case 4:
                drawableId = 2131231482;
                break;
        }
        if (drawableId != 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
            textView.setText("");
            textView.setSelected(true);
            return;
        }
        textView.setText(2131820967);
        textView.setSelected(false);
    }

    public final void updatePostcardLabel() {
        TextView textView = (TextView) findViewById(2131297080);
        String postcardName = null;
        if (this.postcardId != null) {
            // The loop does not break, so if several entries share the id, the last match supplies
            // the name.
            Iterator it = this.postcardTypes.iterator();
            while (it.hasNext()) {
                PostcardType postcardType = (PostcardType) it.next();
                // Reduces to: a non-null entry whose id equals postcardId.
                if (!(postcardType == null || !this.postcardId.equals(postcardType.getPostcardId()) || postcardType == null)) {
                    postcardName = postcardType.getPostcardName();
                }
            }
        }
        // A null name, either from no choice or from an id missing from the list, falls back to
        // placeholder text.
        if (postcardName != null) {
            textView.setText(postcardName);
            textView.setSelected(true);
            return;
        }
        textView.setText(2131820967);
        textView.setSelected(false);
    }

    /**
     * The foreground drawable name is the font's base name plus _full, _addressee or _sender from
     * the print flags, plus _lottery unless postcardId is "2". For example, fontFace 1 with both
     * flags and postcardId "1" gives sample_fg_postcard_mincho_full_lottery. getIdentifier returns
     * 0 for an unknown name, and resource 0 clears the image.
     */
    public final void updatePreviewImage() {
        int drawableId;
        CartItem cartItem = getCartItem();
        ImageView imageView = (ImageView) findViewById(2131296765);
        int fontFace = this.fontFace;
        boolean isPrintAddressee = cartItem.isPrintAddressee();
        boolean isPrintSender = cartItem.isPrintSender();
        String currentPostcardId = this.postcardId;
        String drawableName = null;
        switch (fontFace) {
            case 0:
                drawableName = "sample_fg_postcard_kaisho";
                break;
            case 1:
                drawableName = "sample_fg_postcard_mincho";
                break;
            case 2:
                drawableName = "sample_fg_postcard_gothic";
                break;
            case 3:
                drawableName = "sample_fg_postcard_design";
                break;
            case 4:
                drawableName = "sample_fg_postcard_tegaki";
                break;
        }
        if (drawableName == null) {
            drawableId = 0;
        } else {
            // postcard type "2" has no lottery variant of the sample image
            if (isPrintAddressee && isPrintSender) {
                drawableName = drawableName + "_full";
                if (!"2".equals(currentPostcardId))
                    drawableName = drawableName + "_lottery";
                drawableId = getResources().getIdentifier(drawableName, "drawable", getPackageName());
            } else if (isPrintAddressee) {
                drawableName = drawableName + "_addressee";
                if (!"2".equals(currentPostcardId))
                    drawableName = drawableName + "_lottery";
                drawableId = getResources().getIdentifier(drawableName, "drawable", getPackageName());
            } else if (isPrintSender) {
                drawableName = drawableName + "_sender";
                if (!"2".equals(currentPostcardId))
                    drawableName = drawableName + "_lottery";
                drawableId = getResources().getIdentifier(drawableName, "drawable", getPackageName());
            } else
                drawableId = 0;
        }
        imageView.setImageResource(drawableId);
        String selectedPostcardId = this.postcardId;

        // The background is chosen separately, from postcardId alone; an unmatched or null id
        // gives 0, which clears it.
        drawableId = 0;

        if ("1".equals(selectedPostcardId))
            drawableId = 2131231421;
        else if ("2".equals(selectedPostcardId))
            drawableId = 2131231422;
        else if ("4".equals(selectedPostcardId))
            drawableId = 2131231418;
        else if ("--".equals(selectedPostcardId))
            drawableId = 2131231420;
        else if ("3".equals(selectedPostcardId))
            drawableId = 2131231424;
        imageView.setBackgroundResource(drawableId);
    }

    @Override
    public void onClick(View view) {
        // Four click targets: the font label, the postcard label, back, and submit.
        int id = view.getId();
        if (id == 2131297074) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Both dialogs are dismissed before either is shown, so at most one selection dialog
            // is open.
            dismissDialogByTag(fragmentManager, "SelectFontDialog");
            dismissDialogByTag(fragmentManager, "SelectPostcardTypeDialog");
            SelectFontDialog selectFontDialog = new SelectFontDialog();
            Bundle bundle = new Bundle();
            // The dialog receives the current font value, which may be -1.
            bundle.putInt("fontFace", this.fontFace);
            selectFontDialog.setArguments(bundle);
            selectFontDialog.show(fragmentManager, "SelectFontDialog");
            fragmentManager.executePendingTransactions();
        } else if (id == 2131297080) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            dismissDialogByTag(fragmentManager, "SelectFontDialog");
            dismissDialogByTag(fragmentManager, "SelectPostcardTypeDialog");
            SelectPostcardTypeDialog selectPostcardTypeDialog = new SelectPostcardTypeDialog();
            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("postcardTypes", (ArrayList) this.postcardTypes);
            bundle2.putString("selectedPostcardId", this.postcardId);
            selectPostcardTypeDialog.setArguments(bundle2);
            selectPostcardTypeDialog.show(fragmentManager, "SelectPostcardTypeDialog");
            fragmentManager.executePendingTransactions();
        } else if (id == 2131296389) {
            handleBackPress();
        } else if (id == 2131296415) {
            // Disabled before the save task starts, so a second tap cannot start another save.
            this.submitButton.setEnabled(false);
            new SaveFontAndTypeTask(this, this, getSupportFragmentManager()).execute(new Void[0]);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131492943);
        findViewById(2131297074).setOnClickListener(this);
        findViewById(2131297080).setOnClickListener(this);
        findViewById(2131296389).setOnClickListener(this);
        this.submitButton = findViewById(2131296415);
        this.submitButton.setOnClickListener(this);
        CartItem cartItem = getCartItem();
        // With nothing printed, the font is reset to -1; a restored bundle below still overrides
        // this.
        if (!cartItem.isPrintAddressee() && !cartItem.isPrintSender()) {
            this.fontFace = -1;
        }
        if (bundle != null) {
            // Defaults of -1 and null match what onSaveInstanceState omits.
            this.fontFace = bundle.getInt("fontFace", -1);
            this.postcardId = bundle.getString("postcardId", null);
        }
        getOnBackPressedDispatcher().addCallback(this, new BackNavigationAction(this, 4));
        // Only the font button is refreshed here; the postcard label and preview are refreshed
        // when selection events arrive.
        updateFontButton();
    }

    @Subscribe
    public void onEnterConfirmBackToSelectOrderType(ConfirmBackToSelectOrderTypeDialog.ConfirmBackToSelectOrderTypeSelection confirmBackToSelectOrderTypeSelection) {
        // Any answer other than OK leaves the cart item in place and stays on this screen.
        if (confirmBackToSelectOrderTypeSelection != ConfirmBackToSelectOrderTypeDialog.ConfirmBackToSelectOrderTypeSelection.OK) {
            return;
        }

        // Deletes the cart item; FinishActivityListener is passed as the completion listener.
        this.deleteCartItem(new FinishActivityListener(this));
    }

    @Subscribe
    public void onEnterSelectFont(FontSelectedEvent event) {
        // Stores the chosen face and redraws both views that depend on it.
        this.fontFace = event.fontFace;
        this.updateFontButton();
        this.updatePreviewImage();
    }

    @Subscribe
    public void onEnterSelectPostcardType(PostcardTypeSelectedEvent event) {
        // The preview is redrawn too, because both the lottery suffix and the background depend on
        // the postcard id.
        this.postcardId = event.postcardId;
        this.updatePostcardLabel();
        this.updatePreviewImage();
    }

    @Override
    public final void onPause() {
        super.onPause();
        EventBus eventBus = EventBus.getDefault();
        // Pairs with register in onResume, so dialog events reach only a resumed activity.
        eventBus.unregister(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        EventBus eventBus = EventBus.getDefault();
        eventBus.register(this);
        OrderPageIndicator orderPageIndicator = (OrderPageIndicator) findViewById(2131297329);
        orderPageIndicator.setCurrentPage(3);
        orderPageIndicator.refresh();
        // Submit stays disabled on every resume while ApiLoadTask (code 15) runs.
        this.submitButton.setEnabled(false);
        new ApiLoadTask(this, this, getSupportFragmentManager(), findViewById(2131296874), 15).execute(new Void[0]);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // -1 and a null or empty postcardId are not stored, so a restore falls back to -1 and
        // null.
        if (this.fontFace != -1) {
            bundle.putInt("fontFace", this.fontFace);
        }
        if (TextUtils.isEmpty(this.postcardId)) {
            return;
        }

        bundle.putString("postcardId", this.postcardId);
    }

    @Override
    public final String getScreenName() {
        // Maps eight order types to screen paths and returns null for any other type.
        String orderTypeId = this.getCartItem().getOrderTypeId();
        if ("delivery_address".equals(orderTypeId)) {
            return "/delivery/print/front/";
        }
        if ("delivery_noaddress".equals(orderTypeId)) {
            return "/delivery/noprint/front/";
        }
        if ("direct_address".equals(orderTypeId)) {
            return "/direct/front/";
        }
        if ("direct_twitter".equals(orderTypeId)) {
            return "/twitter/front/";
        }
        if ("direct_mixi".equals(orderTypeId)) {
            return "/mixi/front/";
        }
        if ("direct_facebook".equals(orderTypeId)) {
            return "/facebook/front/";
        }
        if ("direct_sms".equals(orderTypeId)) {
            return "/tel/front/";
        }
        if ("direct_email".equals(orderTypeId)) {
            return "/mail/front/";
        }
        return null;
    }
}
