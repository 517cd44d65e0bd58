package com.yixia.xiaokaxiu.model;

/**
 * Model for progressItems
 * 
 *
 */
public class ProgressItem {
	/**
	 * Public fields with no checks. Callers keep any range.
	 */
	public float progressItemPercentage;
	public int color;
}
