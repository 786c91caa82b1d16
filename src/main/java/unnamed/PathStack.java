/*
 * A stack of path nodes backed by a Vector. push appends and peek reads the last element, while
 * removeUntil trims from the front.
 */
package unnamed;

import java.util.Vector;

public final class PathStack {

	protected Vector<PathNode> stack = new Vector<PathNode>();
	
	public final boolean isEmpty(){
		return stack.isEmpty();
	}
	
	public final void push(final PathNode item){
		stack.add(item);
	}
	
	public final PathNode peek() {
		return stack.lastElement();
	}
	
	public final PathNode peekLast() {
		// Same as peek; both throw NoSuchElementException on an empty stack.
		return stack.lastElement();
	}
	
	public final void removeUntil(final PathNode item) {
		while (true) {
			// Drops nodes from the front up to and including the first node equal to item, so
			// [a,b,c] with b leaves [c]. If no node matches, the vector empties and firstElement
			// throws.
			final PathNode path = stack.firstElement();
			if (path.equals(item)) {
				break;
			}
			stack.remove(0);
		}
		if (stack.firstElement().equals(item)) {
			stack.remove(0); // remove the matching node too
		}
		
	}
}
