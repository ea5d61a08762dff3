/*
 * Provides a HASROLE expression function: it reads a numeric role id from the first argument and
 * answers "1.0" when the session person's roles, looked up with the constructor's userId, include
 * that id, otherwise "0.0".
 */
package app.date;

import app.SessionState;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.data.model.NameId;

import g.b.a.a.a_2;

import java.util.ArrayList;

import net.sourceforge.jeval.function.FunctionException;

public class HasRoleFunction extends a_2 {

	public String	userId;

	public HasRoleFunction(String userId) {
		this.userId = userId;
	}

	@Override
	public g.b.a.a.c_2 a(g.b.a.d_2 evaluator,
					 String expression, String arguments) throws FunctionException {
		if (SmartItUtils.loggingEnabled) {
			SmartItUtils.logger.info("HASROLE, execute: " + arguments);
		}
		int roleId = -1;
		try {
			ArrayList args = d.e.a.a.d.d.a.a_2.a(arguments, ',');
			if (args.size() > 0 && args.get(0) != null) {
				roleId = ((Double) args.get(0)).intValue();
			}
		} catch (Exception ee) {
			// argument errors are ignored, the role id stays -1
		}

		ArrayList<NameId> roles = SessionState.getInstance().person.getRoles(userId);
		boolean isMember = false;
		if (roles != null) {
			for (NameId role : roles) {
				// Ids are compared as text, so an argument of 7.0 becomes "7" and matches only a
				// role whose id is exactly "7".
				if (String.valueOf(roleId).equals(role.getId())) {
					isMember = true;
					break;
				}
			}
		}
		// result type 2 is a boolean result
		return new g.b.a.a.c_2(isMember ? "1.0" : "0.0",
			2);
	}

	@Override
	public String getName() {
		return "HASROLE";
	}
}
