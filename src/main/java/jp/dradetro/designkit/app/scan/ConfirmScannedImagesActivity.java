/*
 * Lists every stored scanned image in a grid and lets the user open one in a detail dialog or go
 * on to upload them. The adapter re-reads the image list from a new ScanDataStore on every
 * notifyDataSetChanged. onResume and each DataSetChangedEvent refresh the grid together with the
 * count text. A ListSelectionEvent scrolls the grid to a position, and bus events are handled only
 * while the activity is resumed. The send button is enabled only when at least one image is
 * stored.
 */
package jp.dradetro.designkit.app.scan;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import e5.ImageLoader;
import e5.ImageLoader.BitmapDecoder;

import java.util.List;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.scan.ScannedImageDetailDialog;
import jp.veltevo.nengacore.widget.PostcardAspectRatioImageView;

import c5.DataSetChangedEvent;
import c5.ListSelectionEvent;

import l4.Subscribe;

import r4.BaseActivity;
import r5.EventBus;

import s5.ScanDataStore;
import s5.ScannedImage;

public class ConfirmScannedImagesActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	//
	// Fields
	//
	
	private GridView gridView;
	
	/**
	 * Created in onCreate; updateCountViews treats a missing adapter as zero images.
	 */
	private ScannedImageAdapter adapter;
	
	
	//
	// Own
	//
	
	/**
	 * 画像の枚数を表示するテキストを更新する
	 */
	private void updateCountViews() {
		TextView countText = (TextView)findViewById(R.id.text_scanned_images_count);
		TextView limitText = (TextView)findViewById(R.id.text_scan_limit);
		
		// The count comes from the adapter's freshly loaded list, so it matches what the grid
		// shows.
		int count = 0;
		if (adapter != null) {
			count = adapter.getCount();
		}		
		countText.setText(getString(R.string.format_scanned_images, count));
		// The limit shown is the same 100 at which the camera screen disables its shutter.
		limitText.setText(getString(R.string.format_scan_limit, 100));
		
		View sendButton = findViewById(R.id.button_send);
		sendButton.setEnabled(count > 0);
	}
	
	@Subscribe
	public void onChangeListSelection(ListSelectionEvent d) {
		// Scrolls the grid to the position carried by the event.
		gridView.setSelection(d.position);
	}

	/**
	 * 戻る／送信
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.button_send:
			startActivity(new Intent(this, UploadScannedImagesActivity.class));
			break;
		}
	}
	
	@Override
	protected String getCheckPath() {
		return "/scan/check/";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_confirm_scanned_images);

		gridView = (GridView)findViewById(R.id.gridview);
		
		adapter = new ScannedImageAdapter(this);
		// The adapter loads the images in its constructor, so the grid is filled as soon as it is
		// attached.
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		
		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.button_send).setOnClickListener(this);
	}

	@Subscribe
	public void onDataSetChanged(DataSetChangedEvent d) {
		adapter.notifyDataSetChanged();
		updateCountViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)  {
		// Only the image's file path is passed to the dialog, under the argument key "filePath".
		ScannedImage image = (ScannedImage)adapter.getItem(position);
		
		ScannedImageDetailDialog dialog = new ScannedImageDetailDialog();
		Bundle bundle = new Bundle();
		bundle.putString("filePath", image.getFilePath());
		dialog.setArguments(bundle);
		dialog.show(getDialogFragmentManager(), "ScannedImageDetailDialog");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getInstance().unregister(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getInstance().register(this);
		
		// Images may have changed while another screen was in front, so the list and counts are
		// reloaded on every resume.
		adapter.notifyDataSetChanged();
		updateCountViews();
	}	

	private static class ImageViewHolder {
		public PostcardAspectRatioImageView image;
	}
	
	/**
	 * Backs the grid with the stored images and loads each thumbnail through an ImageLoader keyed
	 * by file path.
	 */
	private static class ScannedImageAdapter extends BaseAdapter {
		
		//
		// Fields
		//
		
		private Context context;
		private LayoutInflater inflater;
		private List<ScannedImage> items;
		private ImageLoader<String> imageLoader;
		
		//
		// Constructors
		//
		
		public ScannedImageAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			imageLoader = new ImageLoader<String>(this.context,
					new BitmapDecoder<String>() {
						@Override
						public Bitmap decode(String key, int width, int height) {
							BitmapFactory.Options opts = new BitmapFactory.Options();
							// A sample size of 2 halves each side, and RGB_565 uses 2 bytes per
							// pixel. For example, a 2000x3000 file decodes to 1000x1500, about 3
							// MB.
							opts.inSampleSize = 2;
							opts.inPreferredConfig = Bitmap.Config.RGB_565;
							Bitmap bmp = BitmapFactory.decodeFile(key, opts);
							return bmp;
						}
					});
			// items is null until this first reload; getCount would throw without it.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions outside the list return null instead of throwing.
			if (position < 0 || items.size() <= position) {
				return null;
			}
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ScannedImage image = (ScannedImage)getItem(position);
			View view;
			ImageViewHolder holder;
			// New views are inflated with a holder and set to portrait once. Recycled views reuse
			// the holder stored in their tag.
			if (convertView == null) {
				view = inflater.inflate(R.layout.griditem_scanned_image, parent, false);
				holder = new ImageViewHolder();
				holder.image = (PostcardAspectRatioImageView)view.findViewById(R.id.image_scanned_image);
				holder.image.setOrientation(Configuration.ORIENTATION_PORTRAIT);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ImageViewHolder)view.getTag();
			}
			
			// A load is started on every bind, so a recycled view is given the image for its new
			// position.
			imageLoader.loadImage(holder.image, image.getFilePath(), null);
			
			return view;
		}
		
		@Override
		public void notifyDataSetChanged() {
			// Each call builds a new store and replaces the whole list, so the grid always
			// reflects what is currently stored.
			items = new ScanDataStore(context).getImages();
			super.notifyDataSetChanged();
		}
	}
}
