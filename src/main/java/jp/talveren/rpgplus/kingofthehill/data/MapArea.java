package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 
 * KingOfTheHill WS. data of a map ( map name, and map image name )
 *
 */
public final class MapArea {
	
	/** ID ( identify ) of Map. */
	@JsonProperty("id")
	public Integer id;
	
	/** Map name. */
	@JsonProperty("name")
	public String name;
	
	/** Image name of map. */
	@JsonProperty("image_name")
	public String imageName;
}
