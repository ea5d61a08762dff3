/*
 * Keeps per-session data in one shared object whose public fields (a history list of strings,
 * session info, the current person and a pending request) callers read and write directly.
 */
package app;

import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.SessionInfo;

import java.util.ArrayList;

public class SessionState {

	// ----------------------------------------------------
	// instance members
	public ArrayList<String> history;
	public SessionInfo sessionInfo;
	public Person person;
	public Object pendingRequest;

	// ----------------------------------------------------
	// static instance
	public static SessionState instance = null;

	// ----------------------------------------------------
	// methods

	public SessionState() {
		// The history list starts empty so callers can append without a null check.
		history = new ArrayList<String>();
	}

	/**
	 * Creates the shared instance on the first call; every later call returns that same object.
	 */
	public static SessionState getInstance() {
		if (instance == null)
			instance = new SessionState();
		return instance;
	}

	public Person getPerson() {
		return this.person;
	}

}
