package unnamed;

import jp.talveren.marketing.data.Event;

/**
 * A stored marketing event for any url but the analytics endpoint: just the url and its JSON
 * payload, sent as it is.
 */
public final class PlainEvent extends Event {
}
