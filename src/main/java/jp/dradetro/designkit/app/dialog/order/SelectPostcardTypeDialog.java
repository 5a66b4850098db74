/*
 * Shows postcard names as single-choice rows and reports the id of the tapped row on the event
 * bus. The postcardTypes field is filled in onCreateDialog and indexed again in onClick, so row
 * positions equal list positions.
 */
package jp.dradetro.designkit.app.dialog.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;
import jp.veltevo.nengacore.model.gson.PostcardType;
import org.greenrobot.eventbus.EventBus;
import unnamed.ActionRunnable;
import unnamed.PostcardTypeSelectedEvent;

/**
 * Postcard type chooser. The argument "postcardTypes" lists the types and "selectedPostcardId"
 * marks the current one. The id picked is posted as a PostcardTypeSelectedEvent, and the dialog
 * closes once the checked row has been drawn.
 */
public class SelectPostcardTypeDialog
        extends BaseDialogFragment
        implements DialogInterface.OnClickListener {

    private List<PostcardType> postcardTypes;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = requireArguments();
        postcardTypes = (ArrayList<PostcardType>) arguments.getSerializable("postcardTypes");
        // A missing argument becomes an empty list, so the dialog shows no rows instead of
        // failing.
        if (postcardTypes == null) {
            postcardTypes = new ArrayList<>();
        }
        final String selectedPostcardId = arguments.getString("selectedPostcardId");
        final String[] names = new String[postcardTypes.size()];
        // -1 checks no row, and it stays so when no id matches, e.g. when selectedPostcardId is
        // null.
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            final PostcardType type = postcardTypes.get(i);
            names[i] = type.getPostcardName();
            // A type with a null id never matches; if several types share the id, the last one is
            // checked.
            if (type.getPostcardId() != null && type.getPostcardId().equals(selectedPostcardId)) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(names, checked, this)
                .create();
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        final PostcardTypeSelectedEvent event = new PostcardTypeSelectedEvent();
        // which is the row position; the posted id may be null.
        event.postcardId = postcardTypes.get(which).getPostcardId();
        EventBus.getDefault().post(event);
        // Posted to the main looper, so it runs after this click handler returns.
        new Handler(Looper.getMainLooper()).post(new ActionRunnable(this, 27));
    }
}
