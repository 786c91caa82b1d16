package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import unnamed.Game;

/**
 * 
 * Node defines a place on the war map to deploy to. A node can also be a hotspot for a limited time.
 *
 */
public final class Node {
	
	/** ID ( identify ) of Node. */
	@JsonProperty("node_id")
	public int id;
	
	/** ID ( identify ) of Map. */
	@JsonProperty("map_id")
	public String mapId;
	
	/** Full name of node. */
	@JsonProperty("node_name")
	public String name;
	
	/** Description of nodes. */
	@JsonProperty("description")
	public String description;
	
	/** Duration of the hotspot in minutes. */
	@JsonProperty("duration_minutes")
	public long duration;
	
	/** Number of minimum deploy points to participate. */
	@JsonProperty("min_participation_deploy_points")
	public long minParticipationPoints;
	
	/** Current position of Node show on map. ( first number). */
	@JsonProperty("node_position_x")
	public int positionX;
	
	/** Current position of Node show on map. ( second number). */
	@JsonProperty("node_position_y")
	public int positionY;

	/** Hot spot date time. */
	@JsonProperty("start_time")
	public Date startTime;
	
	/**
	 * Set only by War.setHotspotNodes; all hotspot checks below require it.
	 */
	@JsonIgnore
	public boolean isHotspot = false;
	
	/**
	 * @return True if the hotspot has started and not yet ended
	 */
	public boolean isHotspotActive() {
		if (isHotspot && duration > 0 && startTime != null) {
			long now = Game.getStore().getServerTime();
			// The window is half-open: active from the start time up to, but not including, the
			// end time.
			return now < getEndTime() && now >= startTime.getTime();
		}
		return false;
	}

	/**
	 * @return True if marker icon was show on the Map
	 */
	public boolean isHotspotVisible() {
		// Unlike isHotspotActive this has no end check, so the marker stays visible after the
		// hotspot ends.
		return isHotspot && duration > 0 && startTime != null && Game.getStore().getServerTime() >= startTime.getTime();
	}
	
	/**
	 * @return End time of the hotspot in milliseconds, or 0 if there is none
	 */
	public long getEndTime() {
		long endTime = 0;
		if (isHotspot && duration > 0 && startTime != null) {
			// Minutes to milliseconds, for example 30 minutes adds 1,800,000 ms to the start time.
			endTime = startTime.getTime() + (duration * 60 * 1000);
		}
		return endTime;
	}
}
