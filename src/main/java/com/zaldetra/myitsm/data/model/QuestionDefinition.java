/*
 * Describes one catalog question: its label, format, flags, limits and choice options. Boxed flags
 * read as false when null. Choice options are copied from the options array on first request and
 * kept in choiceOptions. Related question ids are split from a pipe-separated string once and
 * cached in a transient field, which Java serialization skips and getRelatedQuestionIds rebuilds
 * after deserialization.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class QuestionDefinition implements Serializable {
	/**
	 * Declared explicitly so changes to the class do not alter the serialized form's version id.
	 */
	public static final long serialVersionUID = 4180117245867587179L;

	public static final String MOCK_QUESTION_ID = "";

	/**
	 * Final and assigned only in the no-argument constructor shown.
	 */
	public final String id;

	public String questionDefinitionId;

	public String label;
	public CatalogQuestionFormat format;
	public String instructions;
	public Integer weight;
	public String validationExpression;
	public String questionnaireId;
	public String defaultValue;
	public Boolean isRequired;
	public Boolean isReadOnly;
	public Boolean isHidden;
	public String company;
	/**
	 * Mutable list built lazily from the options array; once set, it no longer follows changes to
	 * options.
	 */
	public ArrayList<ServiceRequestQuestionChoiceOption> choiceOptions;
	public ServiceRequestQuestionChoiceOption[] options;
	public long createDate;
	public long modifiedDate;
	public String srdIdForNullCheck;
	public String relatedQuestions;
	public String minLabel;
	public String maxLabel;
	public Integer sortOrder;
	public Map<String, String> categorizationTiers;

	/**
	 * These limits are final and start at 0; getRangeMinValue, getRangeMaxValue, getNumLines and
	 * getMaxChars return them.
	 */
	public final Integer minValue = 0;
	public final Integer maxValue = 0;
	public final Integer numLines = 0;
	public final Integer maxChars = 0;

	/**
	 * Cache for getRelatedQuestionIds; transient, so it is null after deserialization and parsed
	 * again on next use.
	 */
	public transient String[] relatedQuestionsParsed;

	public QuestionDefinition() {
		id = "";
	}

	public Map<String, String> getCategorizations() {
		return categorizationTiers;
	}

	/**
	 * If choice options were not loaded, they will be. But {@link #options}
	 * array must be not null
	 */
	public ArrayList<ServiceRequestQuestionChoiceOption> getChoiceOptions() {
		// Arrays.asList throws NullPointerException when options is null, so options must be set
		// before the first call. The copy into an ArrayList makes the list resizable.
		if (choiceOptions == null)
			choiceOptions = new ArrayList<ServiceRequestQuestionChoiceOption>(
					Arrays.asList(options));
		return choiceOptions;
	}

	public String getCompany() {
		return company;
	}

	public long getCreateDate() {
		return createDate;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * @return question format as {@link CatalogQuestionFormat} enumeration
	 *         constant
	 *
	 * @see CatalogQuestionFormat
	 */
	public CatalogQuestionFormat getFormat() {
		return format;
	}

	public String getId() {
		return id;
	}

	public String getInstructions() {
		return instructions;
	}

	public String getLabel() {
		return label;
	}

	public Integer getMaxChars() {
		return maxChars;
	}

	/**
	 * @return timestamp of the last modification
	 */
	public long getModifiedDate() {
		return modifiedDate;
	}

	public Integer getNumLines() {
		return numLines;
	}

	public String getQuestionDefinitionId() {
		return questionDefinitionId;
	}

	public String getQuestionnaireId() {
		return questionnaireId;
	}

	public Integer getRangeMaxValue() {
		return maxValue;
	}

	public String getRangeMaxValueLabel() {
		return maxLabel;
	}

	public Integer getRangeMinValue() {
		return minValue;
	}

	public String getRangeMinValueLabel() {
		return minLabel;
	}

	/**
	 * @return string array with values of related question ids
	 */
	public String[] getRelatedQuestionIds() {

		// The pipe is escaped because split takes a regex. For example, "q1|q2|q3" gives
		// {"q1","q2","q3"}, and Java's split drops trailing empty entries, so "q1|" gives {"q1"}.
		// For a null or empty string nothing is parsed and null is returned.
		if (relatedQuestionsParsed == null && relatedQuestions != null && !relatedQuestions.isEmpty()) {
			relatedQuestionsParsed = relatedQuestions.split("\\|");
		}

		return relatedQuestionsParsed;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	/**
	 * @return question definition ID of the dependent question
	 *
	 * @see CatalogQuestionFormat
	 */
	public String getSrdIdForNullCheck() {
		return srdIdForNullCheck;
	}

	public String getValidationExpression() {
		return validationExpression;
	}

	public Integer getWeight() {
		return weight;
	}

	public Boolean isHidden() {
		// A null flag reads as false; the same rule applies to isReadOnly and isRequired.
		return isHidden != null ? isHidden : false;
	}

	public Boolean isReadOnly() {
		return isReadOnly != null ? isReadOnly : false;
	}

	public Boolean isRequired() {
		return isRequired != null ? isRequired : false;
	}

	/**
	 * Stores under categorizationTiers, the field getCategorizations reads.
	 */
	public void setCategorizations(Map<String, String> categorizations) {
		this.categorizationTiers = categorizations;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setHidden(boolean hidden) {
		isHidden = hidden;
	}

	public void setQuestionnaireId(String questionnaireId) {
		this.questionnaireId = questionnaireId;
	}

	public void setValidationExpression(String validationExpression) {
		this.validationExpression = validationExpression;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}
}
