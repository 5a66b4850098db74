/*
 * Base dialog fragment that applies a fixed style on creation and lets subclasses open a
 * paper-type picker for the template that getTemplate returns.
 */
package unnamed;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;
import android.os.Bundle;
import android.view.View;

public abstract class TemplateDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    @Override
    public final void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setStyle(1, 2131887112);
    }

    public final void showSelectPaperTypeDialog() {

        // getTemplate must not return null here; its templateId reaches the picker under the
        // "templateId" argument.
        TemplateEntity template = getTemplate();
        Bundle arguments = new Bundle();
        arguments.putLong("templateId", template.templateId);
        SelectPaperTypeDialog dialog = new SelectPaperTypeDialog();
        dialog.setArguments(arguments);
        // Shown through the child fragment manager, so the picker belongs to this dialog.
        dialog.show(getChildFragmentManager(), "SelectPaperTypeDialog");
    }

    public abstract TemplateEntity getTemplate();
}
