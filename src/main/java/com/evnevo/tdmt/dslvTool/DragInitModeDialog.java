package com.evnevo.tdmt.dslvTool;

/**
 * Holds the callback for a change of the drag start mode of a drag-sort list.
 */
public class DragInitModeDialog {

	/**
	 * The list's owner implements this to receive the chosen start mode.
	 */
	public interface DragOkListener {
		/** dragStartMode is one of DragSortController.ON_DOWN, ON_DRAG or ON_LONG_PRESS. */
		public void onDragOkClick(int dragStartMode);
	}
}
