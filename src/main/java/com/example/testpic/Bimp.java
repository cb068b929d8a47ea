package com.example.testpic;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared list of picture paths: the photo screens fill it, the grids and
 * PhotoDetailActivity read it.
 */
public class Bimp {

	/** Paths (local files or URLs) of the pictures currently chosen. */
	public static List<String> drr = new ArrayList<String>();

	/**
	 * Starts a new selection: empties the list.
	 * 
	 * @param max
	 *            how many pictures the calling screen takes; its own views keep that limit
	 */
	public static void init(int max) {
		// Cleared in place rather than replaced, so code holding this same list object sees it
		// empty too.
		drr.clear();
	}
}
