/*
 * Stand-in for the HListView library's HListView, written for this project: a horizontal list
 * that lays out every view of its ListAdapter in a row inside a HorizontalScrollView, fills the
 * row again whenever the adapter's data changes, and reports a click on an item to the
 * OnItemClickListener.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends AdapterView<ListAdapter> {

	private final LinearLayout mRow;
	private ListAdapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		HorizontalScrollView scroll = new HorizontalScrollView(context);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		scroll.addView(mRow);
		addView(scroll);
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (mAdapter != null)
			mAdapter.registerDataSetObserver(mObserver);
		fill();
	}

	private void fill() {
		mRow.removeAllViews();
		if (mAdapter == null)
			return;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			// convertView is always null, so nothing is recycled, unlike the library, which reuses
			// scrapped item views.
			View item = mAdapter.getView(i, null, mRow);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(v, position, mAdapter.getItemId(position));
				}
			});
			mRow.addView(item);
		}
	}
}
