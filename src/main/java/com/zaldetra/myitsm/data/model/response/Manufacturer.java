/*
 * Declares an empty class with no fields or methods.
 */
package com.zaldetra.myitsm.data.model.response;

public class Manufacturer {
}
