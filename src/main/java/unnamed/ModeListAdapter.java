/*
 * Serves three list screens from one BaseAdapter, selected by the constructor used and stored in
 * mode. Mode 0 lists files from the app's private scan directory. Mode 1 lists News rows from the
 * database, with fixFlag 1 rows on a separate view type. Mode 2 shows DeliverySchedule entries as
 * reformatted date and time lines. The untyped fields source, items and dateFormat hold different
 * objects per mode and are cast at each use, so every method switches on mode first. Modes 0 and 1
 * fill items only in notifyDataSetChanged.
 */
package unnamed;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.dradetro.designkit.app.activity.NewsListActivity;
import jp.veltevo.nengacore.model.gson.DeliverySchedule;
import jp.veltevo.nengacore.widget.PostcardAspectRatioImageView;

public final class ModeListAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    /**
     * Set to 0, 1 or 2 by the constructor used. Any value other than 0 or 1 takes the mode-2
     * branches.
     */
    public final int mode;
    /**
     * Mode 1: the NewsListActivity used as Context and as database owner. Mode 2: the List of
     * DeliverySchedule. Mode 0: read as a Context.
     */
    public Object source;
    /**
     * Modes 0 and 1: the ArrayList shown. Mode 2: the SimpleDateFormat that parses incoming dates.
     */
    public Object items;
    /**
     * Modes 1 and 2: the output SimpleDateFormat. Mode 0: cast to ScanImageLoader when binding a
     * row.
     */
    public Object dateFormat;

    /**
     * Mode 2 parses incoming dates as yyyy/MM/dd and reformats them with a pattern from a string
     * resource, both in the Japanese locale.
     */
    public ModeListAdapter(androidx.fragment.app.FragmentActivity fragmentActivity, ArrayList arrayList) {
        this.mode = 2;
        this.inflater = LayoutInflater.from(fragmentActivity);
        this.source = arrayList;
        Locale locale = Locale.JAPANESE;
        this.items = new SimpleDateFormat("yyyy/MM/dd", locale);
        this.dateFormat = new SimpleDateFormat(fragmentActivity.getString(2131820927), locale);
    }

    public ModeListAdapter() {
        this.mode = 0;
    }

    /**
     * Mode 1 starts with an empty list, so nothing is shown until notifyDataSetChanged queries the
     * database.
     */
    public ModeListAdapter(NewsListActivity activity) {
        this.mode = 1;
        this.source = activity;
        this.inflater = LayoutInflater.from(activity);
        this.dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.JAPAN);
        this.items = new ArrayList<>();
    }

    @Override
    public final int getCount() {
        switch (this.mode) {
            case 0:
                return ((ArrayList) this.items).size();
            case 1:
                return ((ArrayList) this.items).size();
            default:
                return ((List) this.source).size();
        }
    }

    /**
     * Modes 0 and 1 return null for an out-of-range position, while mode 2 does no range check
     * before List.get.
     */
    @Override
    public final Object getItem(int position) {
        switch (this.mode) {
            case 0:
                if (position < 0 || position >= ((ArrayList) this.items).size()) {
                    return null;
                }
                return ((ArrayList) this.items).get(position);
            case 1:
                if (position < 0 || position >= ((ArrayList) this.items).size()) {
                    return null;
                }
                return ((ArrayList) this.items).get(position);
            default:
                break;
        }
        return ((List) this.source).get(position);
    }

    /**
     * Mode 1 uses the News row id and returns -1 outside the range. The other modes use the
     * position.
     */
    @Override
    public final long getItemId(int position) {
        switch (this.mode) {
            case 0:
                return position;
            case 1:
                if (position < 0 || position >= ((ArrayList) this.items).size()) {
                    return -1L;
                }
                return ((News) ((ArrayList) this.items).get(position)).id;
            default:
                break;
        }
        return position;
    }

    /**
     * Rows with fixFlag 1 get type 1 and all others type 0, matching the two layouts inflated in
     * getView.
     */
    @Override
    public int getItemViewType(int position) {
        switch (this.mode) {
            case 1:
                if (position < 0 || position >= ((ArrayList) this.items).size()) {
                    return 0;
                }
                if (((News) ((ArrayList) this.items).get(position)).fixFlag != 1) break;
                return 1;
            default:
                return super.getItemViewType(position);
        }
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (this.mode) {
            case 0: {
                FileEntry item = (FileEntry) this.getItem(position);
                ScanViewHolder holder;
                // A recycled view reuses its ScanViewHolder, so findViewById runs only when a view
                // is first inflated.
                if (convertView == null) {
                    convertView = this.inflater.inflate(2131493024, parent, false);
                    holder = new ScanViewHolder();
                    holder.imageView = (PostcardAspectRatioImageView) convertView.findViewById(R.id.scannedImageView);
                    holder.imageView.setOrientation(1);
                    convertView.setTag(holder);
                } else {
                    holder = (ScanViewHolder) convertView.getTag();
                }
                ((ScanImageLoader) this.dateFormat).load(holder.imageView, item.file.getPath());
                return convertView;
            }
            case 1: {
                Context context = (NewsListActivity) this.source;
                News item = (News) this.getItem(position);
                NewsViewHolder holder;
                if (convertView == null) {
                    // The layout depends on fixFlag. Recycling keeps the right layout because
                    // getItemViewType separates the same two cases.
                    if (item.fixFlag == 1) {
                        convertView = this.inflater.inflate(2131493036, parent, false);
                    } else {
                        convertView = this.inflater.inflate(2131493035, parent, false);
                    }
                    holder = new NewsViewHolder();
                    holder.profileImage = (ImageView) convertView.findViewById(R.id.newsProfileView);
                    holder.titleText = (TextView) convertView.findViewById(R.id.titleTextView);
                    holder.dateText = (TextView) convertView.findViewById(R.id.dateTextView);
                    holder.divider = convertView.findViewById(R.id.divider);
                    convertView.setTag(holder);
                } else {
                    holder = (NewsViewHolder) convertView.getTag();
                    // Clearing the pending Glide load on a recycled view keeps an earlier row's
                    // image from landing in this row.
                    com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(context);
                    requestManager.clear(holder.profileImage);
                }
                View divider = holder.divider;
                ImageView profileImage = holder.profileImage;
                TextView dateText = holder.dateText;
                TextView titleText = holder.titleText;
                titleText.setText(item.subject);
                Calendar publishDate = item.publishDate;
                // With no publish date, the date text is cleared.
                if (publishDate != null) {
                    dateText.setText(((SimpleDateFormat) this.dateFormat).format(publishDate.getTime()));
                } else {
                    dateText.setText("");
                }
                // The old image is removed first, so a row without an imageUrl shows no picture.
                profileImage.setImageDrawable(null);
                if (!TextUtils.isEmpty(item.imageUrl)) {
                    com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(context)
                            .load(item.imageUrl + "?_id=" + item.id);
                    DrawableTransitionOptions options = new DrawableTransitionOptions();
                    options.crossFade(200);
                    request.transition(options).into(profileImage);
                }
                // Unconfirmed items are drawn bold (style 1) with a colored divider. Confirmed
                // ones go back to normal style and a transparent divider. Text color is set only
                // for rows whose fixFlag is not 1.
                if (!item.confirmed) {
                    titleText.setTypeface(null, 1);
                    if (item.fixFlag != 1) {
                        titleText.setTextColor(context.getResources().getColor(2131100658));
                    }
                    dateText.setTypeface(null, 1);
                    divider.setBackgroundColor(context.getResources().getColor(2131099715));
                } else {
                    titleText.setTypeface(null, 0);
                    if (item.fixFlag != 1) {
                        titleText.setTextColor(context.getResources().getColor(2131100659));
                    }
                    dateText.setTypeface(null, 0);
                    divider.setBackgroundColor(0);
                }
                return convertView;
            }
            default: {
                if (convertView == null) {
                    convertView = this.inflater.inflate(2131493049, parent, false);
                }
                DeliverySchedule schedule = (DeliverySchedule) ((List) this.source).get(position);
                String date = schedule.getDate();
                // If parsing fails, the raw date string is kept and the error is logged. The line
                // shown is the date, two spaces, then the time.
                try {
                    date = ((SimpleDateFormat) this.dateFormat).format(((SimpleDateFormat) this.items).parse(schedule.getDate()));
                } catch (ParseException e) {
                    AppLog.error(e.getMessage(), e);
                }
                ((TextView) convertView).setText(date + "  " + schedule.getTime());
                return convertView;
            }
        }
    }

    /**
     * Mode 1 declares two view types for its two row layouts, and the other modes keep the
     * default.
     */
    @Override
    public int getViewTypeCount() {
        switch (this.mode) {
            case 1: {
                return 2;
            }
        }
        return super.getViewTypeCount();
    }

    @Override
    public void notifyDataSetChanged() {
        switch (this.mode) {
            case 0: {
                File dir = ((Context) this.source).getDir("scan", 0);
                ArrayList arrayList = new ArrayList<>();
                File[] files = dir.listFiles();
                // listFiles returns null when the directory cannot be listed, and the list is then
                // left empty.
                if (files != null) {
                    // Sorting is by path. Each file is then inserted at position 0 while index
                    // counts in sorted order, so files a, b, c become c(2), b(1), a(0).
                    Arrays.sort(files);
                    int index = 0;
                    for (File file : files) {
                        // newest entries first
                        arrayList.add(0, new FileEntry(index, file));
                        index++;
                    }
                }
                this.items = arrayList;
                // The base notification runs only after items is replaced, so the list redraws
                // from the new data.
                super.notifyDataSetChanged();
                break;
            }
            case 1: {
                SQLiteDatabase database = MainDatabaseHelper.getInstance((NewsListActivity) this.source).getReadableDatabase();
                // Rows are sorted by fix_flag and then publish_date, both descending, so flagged
                // rows come first and newer rows lead within each group.
                this.items = new EntityTable(6).queryList(database, null, null, "fix_flag desc, publish_date desc");
                super.notifyDataSetChanged();
                break;
            }
            default: {
                super.notifyDataSetChanged();
            }
        }
    }
}
