/*
 * Lists scanned files in a grid through ModeListAdapter, shows their count against a fixed maximum
 * of 100, and opens a pager dialog for a tapped item. The adapter is refreshed and the counts are
 * redrawn on every resume and on each DataSetChangedEvent. EventBus delivery, including the
 * PageSelectedEvent scrolling, is active only between onResume and onPause.
 */
package jp.dradetro.designkit.app.activity.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import jp.dradetro.designkit.app.dialog.scan.ScanImagePagerDialog;

import jp.dradetro.designkit.app.activity.BaseActivity;
import unnamed.DataSetChangedEvent;
import org.greenrobot.eventbus.EventBus;
import unnamed.FileEntry;
import unnamed.ModeListAdapter;
import unnamed.PageData;
import unnamed.PageDataCallback;
import unnamed.PageSelectedEvent;
import org.greenrobot.eventbus.Subscribe;

public class ConfirmScannedImagesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public GridView gridView;
    public ModeListAdapter adapter;

    /**
     * The count comes from the adapter and is 0 before one exists; the upload button is enabled
     * only when at least one item is listed. The literal 100 equals CameraActivity's
     * REGISTRATION_MAX_SIZE.
     */
    public final void updateCounts() {
        TextView text = (TextView) this.findViewById(2131297257);
        TextView maximum = (TextView) this.findViewById(2131297256);

        int count = this.adapter != null ? this.adapter.getCount() : 0;
        text.setText(this.getString(2131820933, count));
        maximum.setText(this.getString(2131820932, 100)); // 決め打ち
        this.findViewById(2131296514).setEnabled(count > 0);
    }

    @Subscribe
    public void onChangeListSelection(PageSelectedEvent event) {
        // Scrolls the grid so the event's position is selected.
        this.gridView.setSelection(event.position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131296389:
                this.finish();
                break;
            case 2131296514:
                this.startActivity(new Intent(this, UploadScannedImagesActivity.class));
                break;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131492950);

        // View取得
        this.gridView = (GridView) this.findViewById(2131296709);

        // 保存済みファイルをリストに張り付ける
        ModeListAdapter adapter = new ModeListAdapter();
        // All adapter fields are set before the first notifyDataSetChanged and before the grid
        // receives the adapter.
        adapter.source = this;
        adapter.inflater = LayoutInflater.from(this);
        adapter.dateFormat = new PageData(this, new PageDataCallback(22));
        adapter.notifyDataSetChanged();
        this.adapter = adapter;
        this.gridView.setAdapter(adapter);

        this.gridView.setOnItemClickListener(this);

        // View取得
        this.findViewById(2131296389).setOnClickListener(this);
        this.findViewById(2131296514).setOnClickListener(this);
    }

    @Subscribe
    public void onDataSetChanged(DataSetChangedEvent event) {
        // The adapter is refreshed before updateCounts because the count is read from the adapter.
        this.adapter.notifyDataSetChanged();
        this.updateCounts();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is cast to FileEntry, and only its file's path is passed to the dialog, under
        // the key filePath.
        FileEntry info = (FileEntry) this.adapter.getItem(position);
        ScanImagePagerDialog dialog = new ScanImagePagerDialog();

        Bundle arguments = new Bundle();
        arguments.putString("filePath", info.file.getPath());
        dialog.setArguments(arguments);

        dialog.show(this.getSupportFragmentManager(), "ScannedImageDetailDialog");
    }

    @Override
    public final void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        // リストを更新する
        this.adapter.notifyDataSetChanged();
        this.updateCounts();
    }

    @Override
    public final String getScreenName() {
        return "/scan/check/";
    }
}
