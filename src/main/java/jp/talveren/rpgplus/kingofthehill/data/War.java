package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;

public class War {
	
	@SuppressWarnings("unused")
	private static final String TAG = War.class.getSimpleName();
	
	/** ID ( identify ) of War. */
	@JsonProperty("war_id")
	public String id;
	
	/** ID ( identify ) of Event. */
	@JsonProperty("event_id")
	public String eventId;
	
	/** Start date. */
	@JsonProperty("war_start_time")
	public Date startDate;
	
	/** Duration By minute. */
	@JsonProperty("war_duration_minutes")
	public Integer duration;
	
	/** Map area of the war. */
	@JsonProperty("map")
	public MapArea mapArea;
	
	/** Battle fight between guild. */
	@JsonProperty("battles")
	public List<Battle> battles = new ArrayList<Battle>();
	
	/** Information of guild war. */
	@JsonProperty("guilds")
	public List<GuildInfo> guildInfos = new ArrayList<GuildInfo>();
	
	/** Points of all guild. */
	@JsonIgnore
	public Map<String, Integer> guildPoints = new HashMap<String, Integer>();
	
	/** Guilds of the war. */
	@JsonProperty("kh_guilds")
	public List<Guild> guilds = new ArrayList<Guild>();
	
	/** True when war ended. */
	@JsonProperty("war_ended")
	public boolean warEnded;
	
	/** ID of the winning guild. */
	@JsonProperty("winner")
	public Long winningGuildId;
	
	/** Nodes of the war by ID. */
	@JsonIgnore
	public Map<Integer, Node> nodes = new HashMap<Integer, Node>();
	
	@JsonIgnore
	public Map<Integer, Node> hotspotNodes = new HashMap<Integer, Node>();
	
	@JsonSetter("points")
	public void setGuildsDeployPointsMap(Object deployPoints) {
		try {
			// If the value cannot be converted, the previous points map stays.
			guildPoints = RPGPlusApplication.getObjectMapper().convertValue(deployPoints, new TypeReference<Map<String, Integer>>() {});
		} catch (IllegalArgumentException e) {
			// Keep the current points if the value is not a Map<String, Integer>
		}
	}
	
	@JsonSetter("nodes")
	public void setNodes(Object inputNodes) {
		Map<Integer, Node> nodes = null;
		try {
			// A failed conversion leaves nodes null so the existing map is kept below.
			nodes = RPGPlusApplication.getObjectMapper().convertValue(inputNodes, new TypeReference<Map<Integer, Node>>() {});
		} catch (IllegalArgumentException e) {
			// nodes value is invalid
		}
		
		// Keep the current map if the value could not be converted.
		if (null != nodes) {
			this.nodes = nodes;
		} 
	}
	
	@JsonProperty("hotspot_nodes")
	public void setHotspotNodes(Object inputHotspots) {
		Map<Integer, Node> hotspotNodes = null;
		try {
			// The nodes here are separate instances from those in the nodes map, so flagging them
			// does not mark the nodes map.
			hotspotNodes = RPGPlusApplication.getObjectMapper().convertValue(inputHotspots, new TypeReference<Map<Integer, Node>>() {});
		} catch (IllegalArgumentException e) {
			// hotspot_nodes value is invalid
		}
		
		// Keep the current map if the value could not be converted.
		if (null != hotspotNodes) {
			this.hotspotNodes = hotspotNodes;
		}
		
		// This marks every node in the map, including the kept map when conversion failed, so
		// isHotspot is set for all entries whatever the outcome.
		for (Node hotspot : this.hotspotNodes.values()) {
			hotspot.isHotspot = true;
		}
	}
}
