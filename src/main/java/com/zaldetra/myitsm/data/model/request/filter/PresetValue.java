/*
 * Mirrors one entry of a saved preset: the filter and option names, their type, and a nested
 * option whose criteria carry the actual values. All three classes have getters only, so only
 * their public fields or a deserializer fill them.
 */
package com.zaldetra.myitsm.data.model.request.filter;

/**
 * One filter value of a saved preset, as the preference JSON stores it.
 */
public class PresetValue {

    public String filter;
    public String option;
    public String type;
    /**
     * Null when absent; callers check it and its criteria before reaching the values.
     */
    public RealOption realOption;

    public String getFilter() {
        return filter;
    }

    public String getOption() {
        return option;
    }

    public String getType() {
        return type;
    }

    public RealOption getRealOption() {
        return realOption;
    }

    /**
     * The option with its name and the criteria whose values hold the real filter value.
     */
    public static class RealOption {
        public String name;
        public OptionCriteria criteria;

        public String getName() {
            return name;
        }

        public OptionCriteria getCriteria() {
            return criteria;
        }
    }

    /**
     * The named criterion inside a RealOption, holding the values themselves.
     */
    public static class OptionCriteria {
        public String name;
        /**
         * Object elements, so callers must check each element's runtime type before casting it.
         */
        public Object[] value;

        public String getName() {
            return name;
        }

        public Object[] getValue() {
            return value;
        }
    }
}
