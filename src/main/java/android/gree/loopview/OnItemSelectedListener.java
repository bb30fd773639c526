package android.gree.loopview;

/**
 * Interface for listening to LoopView.
 */

public interface OnItemSelectedListener {

	/**
	 * index is passed through as given; no range is checked at this level.
	 */
	void onItemSelected(int index);
}
