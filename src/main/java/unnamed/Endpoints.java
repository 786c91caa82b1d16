package unnamed;

/**
 * The endpoints of the marketing SDK (jp.talveren.marketing): the url of its analytics events and
 * the url its connection check posts to. Nothing in this program starts the SDK and its code names
 * no address for these services, so none is set: no stored event is taken for an analytics event,
 * and the connection check reaches no server and reports no connection.
 */
public final class Endpoints {
    public static final String ANALYTICS_URL = "";
    public static final String CHECK_CONNECTION_URL = "";
}
