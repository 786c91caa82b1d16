// Stand-in for the New Relic agent's Trace: one traced unit of work (this stand-in records nothing).
package com.newrelic.agent.android.tracing;

public class Trace {
}
