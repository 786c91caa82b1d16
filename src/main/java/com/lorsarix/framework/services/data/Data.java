/*
 * Base class for records built from a DataSource and written back out through writeTo.
 */
package com.lorsarix.framework.services.data;

import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;

public abstract class Data {

	/**
	 * The source is not kept here, so subclasses must read it themselves.
	 */
	public Data(DataSource dataSource) {

	}

	public abstract void writeTo(DataOutputSource dataOutputSource, String predicate);

}
