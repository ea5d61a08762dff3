/*
 * Serializable type with no fields or behaviour; its instances carry no data.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;

public class EmptyObjectModel implements Serializable {
}
