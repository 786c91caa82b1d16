/*
 * Contract shared by field and setter descriptions: first collect needed imports, then append
 * generated code.
 */
package com.lorsarix.crimecity.util.marshalling;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public interface MemberMetaData
{
  void addImports(final Set<String> names);

  void appendCode(final StringBuilder b, final AtomicInteger counter);
}
