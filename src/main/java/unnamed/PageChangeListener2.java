package unnamed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import jp.dradetro.designkit.app.dialog.MyDesignDialog;
import jp.dradetro.designkit.app.dialog.design.SelectHandPrintDialog;

/**
 * Page listener of the pagers of several screens, tagged by owner. Kind 0 (MyDesignDialog): the
 * edit, print and share buttons are offered only while the shown design's template is available,
 * otherwise their disabled variants. Kinds 2 (SelectHandPrintDialog) and 3
 * (StampSelectionFragment): the page indicator follows. Kind 4 (TemplatePreviewDialog): the title
 * and favourite mark follow the shown template.
 */
public final class PageChangeListener2 implements ViewPager.OnPageChangeListener {
    public final Object owner;
    public final int kind;

    public PageChangeListener2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onPageSelected(int position) {
        switch (kind) {
            case 0: {
                MyDesignDialog dialog = (MyDesignDialog) owner;
                Document2 record = dialog.adapter.getRecordAt(position);
                if (record == null) {
                    return;
                }
                // The server's display flag of the design: off once its template is withdrawn.
                boolean available = record.displayFlag;
                dialog.editButton.setVisibility(available ? View.VISIBLE : View.GONE);
                dialog.editDisabledButton.setVisibility(available ? View.GONE : View.VISIBLE);
                dialog.printButton.setVisibility(available ? View.VISIBLE : View.GONE);
                dialog.printDisabledButton.setVisibility(available ? View.GONE : View.VISIBLE);
                dialog.shareOrSaveButton.setVisibility(available ? View.VISIBLE : View.GONE);
                dialog.shareOrSaveDisabledButton.setVisibility(available ? View.GONE : View.VISIBLE);
                break;
            }
            case 2:
                ((SelectHandPrintDialog) owner).pageIndicator.setCurrentItem(position);
                break;
            case 3:
                ((StampSelectionFragment) owner).pageIndicator.setCurrentItem(position);
                break;
            case 4:
                ((TemplatePreviewDialog) owner).updateFavoriteState();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
