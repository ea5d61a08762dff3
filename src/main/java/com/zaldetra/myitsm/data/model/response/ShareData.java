package com.zaldetra.myitsm.data.model.response;

import java.io.Serializable;

/**
 * Has no fields and exists only as a Serializable type.
 */
public class ShareData implements Serializable {}
