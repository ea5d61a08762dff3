/*
 * Declares PresetCriteriaValue, a class with no fields, constructors or methods of its own.
 */
package com.zaldetra.myitsm.data.model.request.filter;

public class PresetCriteriaValue {
}
