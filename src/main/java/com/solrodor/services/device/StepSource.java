/*
 * Lists the sources a step count can come from, one constant for each.
 */
package com.solrodor.services.device;

public enum StepSource {
	SPARKBAND,
	PHONE,
	JAWBONE,
	FITBIT,
	GARMIN,
	GOOGLEFIT,
	MOCK,
	FITPOLO;

}
