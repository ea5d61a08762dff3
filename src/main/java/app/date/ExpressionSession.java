package app.date;

import android.text.TextUtils;

import com.zaldetra.myitsm.data.model.Action;
import com.zaldetra.myitsm.data.model.ProviderActionExpressions;
import com.zaldetra.myitsm.expression.ExpressionEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*
 * Keeps the expression loaders of a form session together with the sets of
 * fields referenced by actions and the set of changed fields.
 * The "which" argument selects 1 = primary (detail), 0 = secondary (item).
 */
public class ExpressionSession {


	public ExpressionEvaluationLoader				primaryLoader;

	public ExpressionEvaluationLoader				secondaryLoader;

	public HashMap<Integer, List<ExpressionEntry>> executableEntries;



	// Maintains set of field being referenced in actions of the current detail
	public HashSet<String> detailFields = new HashSet<>();

	// Maintains set of field being referenced in actions of the current record
	public HashSet<String> itemFields = new HashSet<>();

	public HashSet<String> changedFields = new HashSet<>();

	public ExpressionSession() {
		this.executableEntries = new HashMap<>();

	}

	/**
	 * Any selector other than 1 or 0 returns null. containsField returns false for it, and
	 * addField, setLoader and removeFields ignore it.
	 */
	public HashSet<String> getFields(int which) {

		if (which == 1) {

			return detailFields;
		}
		if (which == 0) {
			return itemFields;
		}
		return null;
	}

	// Function to check if the list contains given field
	public boolean containsField(int which, String field) {

		if (which == 1) {

			return detailFields.contains(field);
		}
		if (which == 0) {
			return itemFields.contains(field);
		}
		return false;
	}

	// Function to add field in hashset
	public void addField(int which, String field) {

		// Null or empty names are never recorded.
		if (TextUtils.isEmpty(field)) {
			return;
		}
		if (which == 1) {
			detailFields.add(field);
			return;
		}
		if (which == 0) {
			itemFields.add(field);
		}
	}

	public ExpressionEvaluationLoader getLoader(int which) {

		if (which == 1) {
			return primaryLoader;
		}
		if (which == 0) {
			return secondaryLoader;
		}
		return null;
	}

	public void setLoader(
			int which,
			ExpressionEvaluationLoader loader) {

		if (which == 1) {
			primaryLoader = loader;
		} else if (which == 0) {
			secondaryLoader = loader;
		}
	}

	public void removeFields(int which, Set<String> fieldsperAction) {

		if (which == 1) {
			removeAll(detailFields, fieldsperAction);
		} else if (which == 0) {
			removeAll(itemFields, fieldsperAction);
		}
	}

	/**
	 * fieldsperAction must not be null. Empty names in it are skipped.
	 */
	public final void removeAll(HashSet<String> referencedfields,
			Set<String> fieldsperAction) {

		for (String field : fieldsperAction) {
			if (TextUtils.isEmpty(field)) {
				continue;
			}

			if (referencedfields.contains(field)) {
				referencedfields.remove(field);
			}

		}
	}

	/*
	 * This method build Expression Entries from provided actions
	 */

	public ArrayList<ExpressionEntry> buildExpressionEntries(
			Collection<Action> actions,
			ProviderActionExpressions.ExecutionType exp_type) {
		// Null actions yield null, not an empty list. Actions with no expressions of the requested
		// execution type contribute nothing.
		if (actions == null) {
			return null;
		}
		ArrayList<ExpressionEntry> expressions = new ArrayList<>();

		for (Action action : actions) {

			List<ProviderActionExpressions> actionExpressions = action
					.getExpressions();
			if (actionExpressions == null) {
				continue;
			}
			for (ProviderActionExpressions act : actionExpressions) {
				if (exp_type != act.getExecutionType()) {
					continue;
				}
				// The field id carries the expression's own sequence number as text, while sorting
				// uses the action's sequence number.
				ExpressionEntry expressionEntry = new ExpressionEntry(act.getCondition(),
						String.valueOf(act.getSequenceNo()), ExpressionEntry.EXPRESSION_TYPE.EXP_ALL);
				expressionEntry.setActionId(action.getId());
				expressionEntry.setSequenceNo(action.getSequenceNo());
				expressions.add(expressionEntry);
			}

		}

		// Ascending by action sequence number. The sort is stable, so the expressions of one
		// action keep their order.
		Collections.sort(expressions, new Comparator<ExpressionEntry>() {
			@Override
			public int compare(ExpressionEntry entry1, ExpressionEntry entry2) {
				return entry1.getSequenceNo() - entry2.getSequenceNo();
			}
		});

		return expressions;
	}

	/**
	 * The match ignores case and the first match wins. A null actionId never matches.
	 */
	public Action findAction(Collection<Action> actions, String actionId) {
		for (Action action : actions) {
			if (action.getId().equalsIgnoreCase(actionId))
				return action;
		}
		return null;
	}

	// keeps the entries that were evaluated with a true result
	public void storeExecutable(int transactionId, List<ExpressionEntry> entries) {
		// The map is written only when some entry qualifies. An all-false run leaves any earlier
		// list for that transaction id in place.
		List<ExpressionEntry> rvalue = new ArrayList<>();
		for (ExpressionEntry current : entries) {
			if (current.isEvaluated() && current.isEvaluationResult()) {
				rvalue.add(current);
			}
		}

		if (!rvalue.isEmpty()) {
			executableEntries.put(transactionId, rvalue);
		}
	}

	// add the fieldname in hashset changedFields if not present
	public void addChangedFields(Set<String> changedFields) {
		// Merges into the session's own set. Null or empty input changes nothing.
		if (changedFields != null && !changedFields.isEmpty()) {
			for (String field : changedFields) {
				if (!this.changedFields.contains(field)) {
					this.changedFields.add(field);
				}
			}
		}

	}

}
