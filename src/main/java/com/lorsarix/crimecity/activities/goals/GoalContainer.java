/*
 * Plain holder for a goal, a source code and an arrow type, both starting at -1, and a removal
 * flag.
 */
package com.lorsarix.crimecity.activities.goals;

import com.lorsarix.crimecity.datamodel.CCGoal;

public class GoalContainer {
	
	/*
	 *  PROPERTIES
	 */
	
	public CCGoal mGoal;
	public int mSource = -1;			
	public int mArrowType = -1;
	public boolean mRemoveFromGoalsMap = false;
	
	
	/*
	 *  FUNCTIONS
	 */
	
	public GoalContainer() {
		
	}	
	
}
