package com.dalvelia.utils;

/**
 * Container for all API defintions at one file.
 *
 */
public class API
{
	/** Root-Path of the commands. Relative to port. */
	public static final String Root               = "/va";
	/** Relative path to root, terminated with / */
	public static final String Servlets           = "/cmd/";
	/** Command for resource CSS-Stylesheet request */
	public static final String ServSylesheet      = "stylesheet";
	/** Command for eventhandler calls */
	public static final String ServEvent          = "event";
	/** Possible parameter for ServEvent */
	public static final String ServEventHandler   = "eventhandler";
	/** Command for WADO Requests */
	public static final String ServWado           = "wado";
	/** Command for img:resource request */
	public static final String ServIcon           = "icon";
	/** Command for resource JS-Control request */
	public static final String ServControl        = "control";
	/** Command for data requests */
	public static final String ServData           = "data";
	/** Extendable binary downloads */
	public static final String ServBarcode        = "barcode";
	/** URL to the calibration page */
	public static final String Calibration        = "calibration.html";
	/** Command for help resource request. Relative path should end with /.
	 * For example ServHelp+"en/annotations.html" */
	public static final String ServHelp           = "help";
}
