package com.quaravo.app.models.gplus;

import com.google.gson.annotations.Expose;

/**
 * Gson model for an age range; only the lower bound is mapped, and it stays 0 when the JSON omits
 * it.
 */
public class AgeRange {

	@Expose
	private int min;

	/**
	 * 
	 * @return The min
	 */
	public int getMin() {
		return min;
	}

	/**
	 * 
	 * @param min
	 *            The min
	 */
	public void setMin(int min) {
		this.min = min;
	}
}
