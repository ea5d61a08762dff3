package com.zaldetra.myitsm.util;

import app.util2.EmptyPlaceholder;

public class MyITSMConstants extends EmptyPlaceholder {

	public static boolean enabled = true;

	/** Sends incident, work order, change and task calls to the v3 paths. */
	public static boolean newApiEnabled = false;

	/** Opens SBE requests in their own screen. */
	public static boolean SBE_REQUEST_ENABLED = true;

	/** Which of the two feed menu entries (smart_it_1/2) is checked. */
	public static boolean useSecondSmartIt = false;

	/**
	 * Kinds of editor a field can be shown with.
	 */
	public static enum EditViewType {
		EDIT_VIEW_DATE, EDIT_VIEW_NUMERIC, EDIT_VIEW_NUMERIC_WITH_UNIT, EDIT_VIEW_QUERYMENU, EDIT_VIEW_SPINNER_METADATA, EDIT_VIEW_PLAIN
	};

	public static enum ChunkInfoKey {
		ASSIGNED_SG_CHUNK_KEY, ASSIGNED_SG_PERSON_CHUNK_KEY, ASSIGNED_COMPANY_CHUNK_KEY, ASSIGNED_SG_ORGNAZATION_CHUNK_KEY
	};

}
