/*
 * Fills files from the app's "scan" directory when the view is created, and that one list backs
 * both the adapter and the delete button. Deleting takes the entry out of the list, deletes the
 * file, posts the change and refreshes the pager; deleting the last image closes the dialog
 * instead. onDismiss reports the page shown at that moment.
 */
package jp.dradetro.designkit.app.dialog.scan;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.dradetro.designkit.app.R;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;
import org.greenrobot.eventbus.EventBus;
import unnamed.DataSetChangedEvent;
import unnamed.PageSelectedEvent;

/**
 * Full-screen pager over the scanned images not yet sent, newest first as in the grid, opened at
 * the image "filePath". The delete button removes the image shown and posts a
 * DataSetChangedEvent. When it closes, the page shown is posted as a PageSelectedEvent.
 */
public class ScanImagePagerDialog extends BaseDialogFragment implements View.OnClickListener {

    private final List<File> files = new ArrayList<>();
    private ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final File[] list = requireActivity().getDir("scan", 0).listFiles();
        if (list != null) {
            // Sorted by path in ascending order, then each file is inserted at index 0, which
            // reverses the order: a, b, c become c, b, a.
            Arrays.sort(list);
            for (File file : list) {
                files.add(0, file);
            }
        }
        final View view = inflater.inflate(R.layout.dialog_scan_image_pager, container, false);
        view.findViewById(R.id.scan_image_pager_close).setOnClickListener(this);
        view.findViewById(R.id.scan_image_pager_delete).setOnClickListener(this);
        pager = view.findViewById(R.id.scan_image_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return files.size();
            }

            @Override
            public boolean isViewFromObject(View page, Object object) {
                return page == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // Every page reports POSITION_NONE, so notifyDataSetChanged rebuilds all pages and
                // none keeps showing a deleted file.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup parent, int position) {
                final ImageView imageView = new ImageView(parent.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // With no disk or memory cache, each page decodes the file as it is on disk now.
                Glide.with(ScanImagePagerDialog.this).load(files.get(position))
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imageView);
                parent.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup parent, int position, Object object) {
                parent.removeView((View) object);
            }
        });
        // When no path matches, for example when filePath is null, the pager stays on page 0.
        final String filePath = requireArguments().getString("filePath");
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getPath().equals(filePath)) {
                pager.setCurrentItem(i, false);
                break;
            }
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // The close button, or delete on an empty list, falls through to dismiss.
        if (view.getId() == R.id.scan_image_pager_delete && !files.isEmpty()) {
            final File file = files.remove(pager.getCurrentItem());
            file.delete();
            // Posted before the refresh or the close, so other views hear of the deletion in
            // either case.
            EventBus.getDefault().post(new DataSetChangedEvent());
            if (!files.isEmpty()) {
                // Rebuilds the pages from the shortened list.
                pager.getAdapter().notifyDataSetChanged();
                return;
            }
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // pager is null when no view was ever created, and then no position is posted.
        if (pager != null) {
            EventBus.getDefault().post(new PageSelectedEvent(pager.getCurrentItem()));
        }
    }
}
