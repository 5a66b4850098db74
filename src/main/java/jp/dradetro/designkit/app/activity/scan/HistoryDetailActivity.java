package jp.dradetro.designkit.app.activity.scan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import jp.dradetro.designkit.app.dialog.scan.ScanImageViewerDialog;
import jp.veltevo.nengacore.model.gson.ScanHistoryDetail;

import unnamed.ActivityHost;
import unnamed.ApiTask;
import unnamed.PlaceholderStrings;

// 登録詳細画面
public class HistoryDetailActivity extends ActivityHost implements View.OnClickListener {

    /**
     * Null until the API task fills it.
     */
    public ScanHistoryDetail detail;


    // 値が空なら行を非表示にする
    public final void setOptionalText(int textViewId, int rowId, String value) {
        if (!TextUtils.isEmpty(value)) {
            this.setHighlightedText(textViewId, value);
        } else {
            this.findViewById(rowId).setVisibility(View.GONE);
        }
    }

    /**
     * Only the first two entries of placeholders are checked. Text containing either gets the
     * highlight colour. A null value sets empty text in the normal colour.
     */
    public final void setHighlightedText(int textViewId, String value) {
        boolean hasPlaceholder = false;
        if (value != null) {
            for (int i = 0; i < 2; i++) {
                if (value.contains(PlaceholderStrings.placeholders[i])) {
                    hasPlaceholder = true;
                    break;
                }
            }
        }
        TextView tv = (TextView) this.findViewById(textViewId);
        tv.setText(value);
        if (hasPlaceholder) {
            tv.setTextColor(this.getResources().getColor(2131100668));
        } else {
            tv.setTextColor(this.getResources().getColor(2131100659));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131296389:
                this.finish();
                break;
            case 2131296453:
                Intent intent = new Intent(this, HelpActivity.class);
                // 3 selects the "#history" anchor in HelpActivity.
                intent.putExtra("anchor", 3);
                this.startActivity(intent);
                this.overridePendingTransition(jp.dradetro.designkit.R.anim.slide_right_enter, jp.dradetro.designkit.R.anim.stay);
                break;
            case 2131296768:
                // Taps before the detail has loaded do nothing.
                if (this.detail != null) {
                    ScanImageViewerDialog dialog = new ScanImageViewerDialog();
                    Bundle arguments = new Bundle();
                    arguments.putInt("fileId", this.detail.getFileId());
                    arguments.putString("fileUrl", this.detail.getFileUrl());
                    dialog.setArguments(arguments);
                    dialog.show(this.getSupportFragmentManager(), "ServerScannedImageDialog");
                }
                break;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131492952);

        // ID指定
        int detailId = -1;

        Intent intent = this.getIntent();
        if (intent != null) {
            detailId = intent.getIntExtra("fileId", -1);
        }

        // 見つからないなら即座に終了
        if (detailId == -1) {
            this.finish();
        }

        // ID指定で詳細データ読み込み
        (new ApiTask(this, this, this.getSupportFragmentManager(), 3)).execute(detailId);

        // View取得
        this.findViewById(2131296389).setOnClickListener(this);
        this.findViewById(2131296453).setOnClickListener(this);
        this.findViewById(2131296768).setOnClickListener(this);
    }
}
