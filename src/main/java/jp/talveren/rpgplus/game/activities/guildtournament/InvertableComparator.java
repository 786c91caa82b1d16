package jp.talveren.rpgplus.game.activities.guildtournament;

import java.util.Comparator;

/*
 * {@link Comparator} which allows for simply inverting the result of
 * <code> compare </code> by setting <code> inverted </code>.
 * Subclasses implement <code> invertableCompare(lhs, rhs) </code>.
 */
public abstract class InvertableComparator<T> implements Comparator<T>{
	boolean inverted = false;
	
	public abstract int invertableCompare(T lhs, T rhs);
	
	@Override
	public int compare(final T lhs, final T rhs){
		return inverted ? invertableCompare(rhs, lhs) : invertableCompare(lhs, rhs);
	}
}
