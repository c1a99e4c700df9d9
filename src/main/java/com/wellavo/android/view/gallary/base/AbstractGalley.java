package com.wellavo.android.view.gallary.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.wellavo.android.common.BookSetting;
import com.wellavo.android.core.utils.BitmapUtils;

import java.util.ArrayList;

/**
 * A row of the snapshot images of one section, in page order; a tap goes to the item click
 * listener BookController sets. While its info shows, the selected page's number is written over
 * it ("2 / 5").
 */
public abstract class AbstractGalley extends Gallery {

	private ArrayList<String> snapshots = new ArrayList<String>();
	/** -1 until snapshots of a section are set, so the first opening loads them. */
	private int currentSectionIndex = -1;
	private int selection;
	private boolean isShowInfor;
	private final Paint inforPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return snapshots.size();
		}

		public Object getItem(int position) {
			return snapshots.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			int width = BookSetting.SCREEN_WIDTH / 4;
			int height = BookSetting.SCREEN_HEIGHT / 4;
			ImageView image = new ImageView(getContext());
			image.setLayoutParams(new Gallery.LayoutParams(width, height));
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			// A page without a snapshot has an empty id and shows a grey frame.
			image.setBackgroundColor(Color.LTGRAY);
			image.setImageBitmap(BitmapUtils.getBitMap(snapshots.get(position), getContext(), width, height));
			return image;
		}
	};

	public AbstractGalley(Context context) {
		super(context);
		setSpacing(BookSetting.SCREEN_WIDTH / 40);
		setBackgroundColor(0x99000000);
		inforPaint.setColor(Color.WHITE);
		inforPaint.setTextAlign(Paint.Align.CENTER);
		inforPaint.setTextSize(BookSetting.SCREEN_HEIGHT / 30);
		setAdapter(adapter);
	}

	public void setSnapshots(ArrayList<String> snapshots) {
		this.snapshots = snapshots;
		adapter.notifyDataSetChanged();
		// The selection asked for before the snapshots came is kept.
		super.setSelection(selection);
	}

	public int getCurrentSectionIndex() {
		return currentSectionIndex;
	}

	public void setCurrentSectionIndex(int currentSectionIndex) {
		this.currentSectionIndex = currentSectionIndex;
	}

	/**
	 * Selects the page's snapshot and shows its info.
	 */
	@Override
	public void setSelection(int position) {
		selection = position;
		super.setSelection(position);
		isShowInfor = true;
		invalidate();
	}

	public void hideGalleryInfor() {
		isShowInfor = false;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isShowInfor && getCount() > 0) {
			canvas.drawText((getSelectedItemPosition() + 1) + " / " + getCount(), getWidth() / 2,
					inforPaint.getTextSize(), inforPaint);
		}
	}
}
