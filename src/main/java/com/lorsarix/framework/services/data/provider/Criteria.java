package com.lorsarix.framework.services.data.provider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds the selection, its arguments and the sort order of a provider query. Conditions are
 * joined with AND; startOr() joins the following conditions of the current level with OR instead.
 * startSubCriteria() opens a parenthesized level, endSubCriteria() closes it. Every value is passed
 * as a selection argument, booleans as 1 or 0.
 */
public class Criteria {

	private final StringBuilder mWhere = new StringBuilder();
	private final List<String> mParams = new ArrayList<String>();
	private final StringBuilder mOrder = new StringBuilder();
	/** One entry per open level: whether it holds a condition yet, and its joiner. */
	private final LinkedList<Level> mLevels = new LinkedList<Level>();

	private static class Level {
		boolean empty = true;
		String joiner = " AND ";
	}

	public Criteria() {
		mLevels.push(new Level());
	}

	public Criteria(ColumnMetadata column, Object value) {
		this();
		addEq(column, value);
	}

	public Criteria addEq(ColumnMetadata column, Object value) {
		return addCondition(column.getColumnName() + " = ?", value);
	}

	public Criteria addNe(ColumnMetadata column, Object value) {
		return addCondition(column.getColumnName() + " <> ?", value);
	}

	public Criteria addLt(ColumnMetadata column, Object value, boolean inclusive) {
		return addCondition(column.getColumnName() + (inclusive ? " <= ?" : " < ?"), value);
	}

	public Criteria addGt(ColumnMetadata column, Object value, boolean inclusive) {
		return addCondition(column.getColumnName() + (inclusive ? " >= ?" : " > ?"), value);
	}

	public Criteria addInList(ColumnMetadata column, Collection<?> values) {
		StringBuilder in = new StringBuilder(column.getColumnName()).append(" IN (");
		for (int i = 0; i < values.size(); i++) {
			in.append(i == 0 ? "?" : ", ?");
		}
		join();
		mWhere.append(in).append(')');
		for (Object value : values) {
			mParams.add(toParam(value));
		}
		return this;
	}

	public Criteria startSubCriteria() {
		join();
		mWhere.append('(');
		mLevels.push(new Level());
		return this;
	}

	public Criteria endSubCriteria() {
		if (mLevels.size() > 1) {
			mLevels.pop();
			mWhere.append(')');
		}
		return this;
	}

	public Criteria startOr() {
		mLevels.peek().joiner = " OR ";
		return this;
	}

	public Criteria addSortOrder(ColumnMetadata column, boolean ascending) {
		if (mOrder.length() > 0) {
			mOrder.append(", ");
		}
		mOrder.append(column.getColumnName()).append(ascending ? " ASC" : " DESC");
		return this;
	}

	/**
	 * @return the selection, with a "?" for each value, or null when there is no condition
	 */
	public String getWhereClause() {
		if (mWhere.length() == 0) {
			return null;
		}
		StringBuilder where = new StringBuilder(mWhere);
		for (int i = 1; i < mLevels.size(); i++) {
			where.append(')');
		}
		return where.toString();
	}

	public String[] getWhereParams() {
		return mParams.isEmpty() ? null : mParams.toArray(new String[mParams.size()]);
	}

	public String getOrderClause() {
		return mOrder.length() == 0 ? null : mOrder.toString();
	}

	private Criteria addCondition(String condition, Object value) {
		join();
		mWhere.append(condition);
		mParams.add(toParam(value));
		return this;
	}

	private void join() {
		Level level = mLevels.peek();
		if (!level.empty) {
			mWhere.append(level.joiner);
		}
		level.empty = false;
	}

	private static String toParam(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value) ? "1" : "0";
		}
		return String.valueOf(value);
	}
}
