/*
 * Holds daily step totals keyed by LocalDate, kept in date order by the TreeMap. Helpers build a
 * seven-day zero template, fill date gaps with zero days and read keys by position through a
 * cached key list. normalize clears that cache so it gets rebuilt.
 */
package com.solrodor.services.stepsblock;

import android.util.Log;

import java.util.ArrayList;
import java.util.TreeMap;

public class StepSums extends TreeMap<LocalDate, Integer> {

	private static final String TAG = "StepSums";
	/**
	 * Built on the first positional lookup; normalize sets it back to null.
	 */
	private ArrayList<LocalDate> keys = null;
	
	/**
	 * Yields seven zero entries, from six days before today through today.
	 */
	public static StepSums last7DaysPlaceholders() {
		LocalDate now = LocalDate.getToday();
		LocalDate start = now.before(6);
		StepSums arr = new StepSums();
		
		LocalDate cursor = start;
		while(!cursor.equals(now)) {
			Log.i(TAG, "Adding date " + cursor);
			arr.put(cursor, 0);
			cursor = cursor.tomorrow();
		}
		
		arr.put(now, 0);
		
		return arr;
	}
	
	public LocalDate getDateAtIndex(int index) {
		if(this.keys == null) {
			this.keys = this.getKeyList();
		}
		// An index past the end gives null rather than an exception.
		if(this.keys.size() <= index) {
			return null;
		}
		return this.keys.get(index);
	}

	/**
	 * After calling this method, we're guaranteed the following:
	 * 1. Contains an entry for today
	 * 2. Contains an entry for every date from the first key up to the last key,
	 *    missing dates being filled with 0 steps
	 */
	public StepSums normalize() {
		LocalDate today = LocalDate.getToday();
        if(!this.containsKey(today)) {
            this.put(today, 0);
        }
		// Today was added above, so the map is never empty here and firstKey cannot throw.
		LocalDate cursor = this.firstKey();
		LocalDate last = this.lastKey();
		while(!cursor.equals(last)) {
			if(!this.containsKey(cursor)) {
				this.put(cursor, 0);
			}
			cursor = cursor.tomorrow();
		}
		this.keys = null;
		return this;
	}
	
	public ArrayList<LocalDate> getKeyList() {
		return new ArrayList<LocalDate>(this.navigableKeySet());
	}

	/**
	 * Compares sizes, then keys in sorted order together with their values. Because it takes a
	 * StepSums, it is chosen only when the argument's static type is StepSums.
	 */
	public boolean equals(StepSums other) {
		if(this.size() != other.size()) {
			return false;
		}
		ArrayList<LocalDate> mykeys = this.getKeyList();
		ArrayList<LocalDate> otherkeys = other.getKeyList();
		
		for(int i = 0; i < this.size(); i++) {
			if(!mykeys.get(i).equals(otherkeys.get(i))) {
				return false;
			} else {
				LocalDate d = mykeys.get(i);
				if(!this.get(d).equals(other.get(d))) {
					return false;
				}
			}
		}
		
		return true;
	}
}
