/*
 * Bottom sheet that offers two paper types for one template. onCreateView needs a "templateId"
 * argument, loads that template from the main database and enables each paper option only when the
 * template has paper of that type, showing its price. Picking an option posts an IntWrapper with
 * the paper type, 0 or 1, on EventBus and dismisses the dialog. The about entry opens
 * AboutPaperTypeActivity and leaves the dialog open.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.dradetro.designkit.app.activity.design.AboutPaperTypeActivity;

public class SelectPaperTypeDialog extends BottomDialogFragment implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // Any id not listed, the cancel button included, falls through to dismiss without posting;
        // about_papertype returns early so the dialog stays open.
        switch (view.getId()) {
            case R.id.wagami:
                EventBus.getDefault().post(new IntWrapper(0));
                break;
            case R.id.nagaoka_raido:
                EventBus.getDefault().post(new IntWrapper(1));
                break;
            case R.id.about_papertype:
                Intent intent = new Intent(requireActivity(), AboutPaperTypeActivity.class);
                startActivity(intent);
                requireActivity().overridePendingTransition(R.anim.slide_right_enter, R.anim.hold_only_leave);
                return;
        }
        dismiss();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View v = layoutInflater.inflate(R.layout.dialog_paper_type, viewGroup, false);
        SQLiteOpenHelper databaseHelper = MainDatabaseHelper.getInstance(getActivity());
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // -1 stands for a missing "templateId"; requireArguments throws if the dialog has no
        // arguments bundle at all.
        long templateId = requireArguments().getLong("templateId", -1);
        if (templateId != -1) {
            // A null result means no template row has this id; it is logged and no view is
            // returned.
            TemplateEntity template = (TemplateEntity) new EntityTable(13).findById(db, templateId);
            if (template != null) {
                View wagami = v.findViewById(R.id.wagami);
                View nagaokaRaido = v.findViewById(R.id.nagaoka_raido);
                TextView wagamiQuantity = (TextView) v.findViewById(R.id.wagami_quantity);
                TextView nagaokaRaidoQuantity = (TextView) v.findViewById(R.id.nagaoka_raido_quantity);
                // Paper types 0 and 1 match the IntWrapper values posted in onClick, so each row
                // posts the type it was enabled for.
                PaperEntity jpp = template.queryByPaperType(db, 0);
                PaperEntity nagaoka = template.queryByPaperType(db, 1);
                if (jpp != null) {
                    wagami.setEnabled(true);
                    wagamiQuantity.setText(getString(R.string.journal_item_quantity, jpp.price));
                } else {
                    wagami.setEnabled(false);
                }
                if (nagaoka != null) {
                    nagaokaRaido.setEnabled(true);
                    nagaokaRaidoQuantity.setText(getString(R.string.journal_item_quantity, nagaoka.price));
                } else {
                    nagaokaRaido.setEnabled(false);
                }
                // Listeners are set on disabled rows too; a disabled view does not deliver clicks,
                // so those rows post nothing.
                wagami.setOnClickListener(this);
                nagaokaRaido.setOnClickListener(this);
                v.findViewById(R.id.about_papertype).setOnClickListener(this);
                v.findViewById(R.id.cancel).setOnClickListener(this);
                return v;
            } else {
                Logger3.error("TemplateEntity not found.");
                return null;
            }
        }
        else {
            Logger3.error("Argument templateId is not specified");
            return null;
        }
    }
}
