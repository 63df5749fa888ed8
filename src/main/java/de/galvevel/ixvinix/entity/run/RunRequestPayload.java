/*
 * Holds one Action as a request body; the no-argument constructor leaves it null until setAction
 * fills it in.
 */
package de.galvevel.ixvinix.entity.run;

import de.galvevel.ixvinix.entity.validate.Action;
import de.galvevel.ixvinix.entity.validate.ActionAttribute;
import de.galvevel.ixvinix.entity.validate.ObjectDs;

import java.util.List;

public class RunRequestPayload {

	private Action action;

	public RunRequestPayload() {
	}
	
	/**
	 * Passes all nine values unchanged, in this order, straight to the Action constructor; nothing
	 * is checked here.
	 */
	public RunRequestPayload(String actionName, long sqtsActionId, String actionType, String actionSQL, String moduleType, String moduleCommand, List<ActionAttribute> attributes, List<ObjectDs> sources, List<ObjectDs> targets) {
		this.action = new Action(actionName, sqtsActionId, actionType, actionSQL, moduleType, moduleCommand, attributes, sources, targets);
	}
	
	public Action getAction() {
		return action;
	}
	public void setAction(Action action) {
		this.action = action;
	}
	
}
