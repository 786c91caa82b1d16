/*
 * Holds one named body part's position, scale, rotation and alpha, parsing each number from a
 * string; a malformed number string makes construction throw NumberFormatException.
 */
package unnamed;

public final class BodyPartTransform {
	public String partName;
	public float x, y, scaleX, scaleY, rotation, alpha;

	public BodyPartTransform(String pPartName, String pX, String pY, String pScaleX, String pScaleY, String pRotation, String pAlpha) {
		this.partName = pPartName;
		this.x = Float.parseFloat(pX);
		this.y = Float.parseFloat(pY);
		this.scaleX = Float.parseFloat(pScaleX);
		this.scaleY = Float.parseFloat(pScaleY);
		this.rotation = Float.parseFloat(pRotation);
		this.alpha = Float.parseFloat(pAlpha);
	}
}
