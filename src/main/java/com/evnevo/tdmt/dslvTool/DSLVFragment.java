package com.evnevo.tdmt.dslvTool;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * List of names that the user reorders by dragging. Each drop moves the row in the list and is
 * reported to the DragOver listener with positions counted without the header rows. The header
 * rows show the number of names over the limit.
 */
public class DSLVFragment extends ListFragment {

	/**
	 * Called only after names has moved the row, so the host can move its own entries the same
	 * way.
	 */
	public interface DragOver {
		public void onDragOver(int from, int to);
	}

	/** Read when the view is made; set them before the fragment is added. */
	public int dragStartMode = DragSortController.ON_DOWN;
	public boolean removeEnabled = false;
	public int removeMode = DragSortController.FLING_REMOVE;
	public boolean sortEnabled = true;
	public boolean dragEnabled = true;

	private DragSortController mController;
	private DragOver dragOver;
	private ArrayList<String> names;
	private ArrayAdapter<String> adapter;

	/**
	 * ids are kept with the arguments only; the host keeps its own entries in the same order
	 * through onDragOver.
	 */
	public static DSLVFragment newInstance(int headers, int footers, String[] names,
			String[] ids, int max) {
		DSLVFragment f = new DSLVFragment();
		Bundle args = new Bundle();
		args.putInt("headers", headers);
		args.putInt("footers", footers);
		args.putStringArray("names", names);
		args.putStringArray("ids", ids);
		args.putInt("max", max);
		f.setArguments(args);
		return f;
	}

	public void setDragOver(DragOver dragOver) {
		this.dragOver = dragOver;
	}

	public DragSortController getController() {
		return mController;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DragSortListView dslv = new DragSortListView(getActivity(), null);
		// ListFragment finds its list by this id
		dslv.setId(android.R.id.list);
		// Made before the view is returned, so getController works once onCreateView has run. It
		// is both float view manager and touch listener, so drags start by its mode.
		mController = new DragSortController(dslv);
		mController.setDragInitMode(dragStartMode);
		mController.setRemoveEnabled(removeEnabled);
		mController.setRemoveMode(removeMode);
		mController.setSortEnabled(sortEnabled);
		dslv.setFloatViewManager(mController);
		dslv.setOnTouchListener(mController);
		dslv.setDragEnabled(dragEnabled);
		return dslv;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		// Copied into an ArrayList because Arrays.asList is fixed-size, and the drop listener
		// removes and inserts.
		names = new ArrayList<String>(Arrays.asList(args.getStringArray("names")));
		DragSortListView dslv = (DragSortListView) getListView();
		for (int i = 0; i < args.getInt("headers"); i++) {
			TextView header = new TextView(getActivity());
			// 10 dp in pixels, e.g. 20 px at density 2.0.
			int pad = (int) (10 * getResources().getDisplayMetrics().density);
			header.setPadding(pad, pad, pad, pad);
			// Set once when the view is made, e.g. "12/10" for 12 names and max 10.
			header.setText(names.size() + "/" + args.getInt("max"));
			// Not selectable, so a tap on a header does nothing.
			dslv.addHeaderView(header, null, false);
		}
		for (int i = 0; i < args.getInt("footers"); i++) {
			// Blank rows that cannot be selected.
			dslv.addFooterView(new View(getActivity()), null, false);
		}
		// The adapter works on names itself, so a change to names shows after
		// notifyDataSetChanged.
		adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, names);
		dslv.setDropListener(new DragSortListView.DropListener() {

			@Override
			public void drop(int from, int to) {
				// A drop back in place changes nothing and is not reported.
				if (from != to) {
					// Remove first, then insert at to: moving 0 to 2 in [a, b, c] gives [b, c, a].
					names.add(to, names.remove(from));
					adapter.notifyDataSetChanged();
					// With no listener set, the move stays within this list.
					if (dragOver != null)
						dragOver.onDragOver(from, to);
				}
			}
		});
		// Set after the headers and footers are added; older Android versions take headers only
		// before setAdapter.
		setListAdapter(adapter);
	}
}
