package com.evnevo.tdmt.dslvTool;

/**
 * Holds the callback for switching dragging, sorting and removing of a drag-sort list on or off.
 */
public class EnablesDialog {

	/**
	 * All three flags arrive together; true turns that feature on.
	 */
	public interface EnabledOkListener {
		public void onEnabledOkClick(boolean drag, boolean sort, boolean remove);
	}
}
