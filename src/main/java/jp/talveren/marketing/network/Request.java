/*
 * Holds a target URL, an endpoint configuration and a mutable list of events to send together.
 */
package jp.talveren.marketing.network;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.marketing.data.Event;

import org.json.JSONObject;

import unnamed.Endpoints;

public abstract class Request {

	public final String url;
	public final Endpoints config;
	public List<Event> events = new ArrayList<Event>();

	public Request(String url, Endpoints config) {
		this.url = url;
		this.config = config;
	}
	
	/**
	 * By default any event is admitted and toJson returns null, unless a subclass overrides them.
	 */
	public boolean accepts(Event event) {
		return true;
	}
	
	public JSONObject toJson() {
		return null;
	}

	@Override
	public String toString() {
		return new StringBuilder().append(url).toString();
	}
}
