/*
 * Decodes a binary mesh block into per-part coordinate sets and vertex buffers. The constructor
 * reads a 12-byte header (a little-endian float version, a type byte and a part count) and sizes
 * the arrays. loadCoords and buildMeshes then read floats into the shared scratch arrays coords
 * and vertices, and copy them into CoordSet and MeshBuffer objects, creating each one on first use
 * and updating it on later calls. Versions 1.0 and 2.0 lay parts out differently. buildMeshes can
 * also widen a caller's bounds rectangle and mirror X or Y.
 */
package unnamed;

import android.graphics.RectF;

public final class MeshParts {

	public byte[] data = null;
	public int type;
	protected int partCount, partSize;
	/**
	 * Each part holds four three-component vertices (12 floats of 4 bytes = 48 bytes) and 8 coord
	 * floats (32 bytes). PART_COORDS works out as 12 / 3 * 2 = 8.
	 */
	public static final int PART_VERTICES_SIZE = 48;
	public static final int PART_COORDS_SIZE = 32;
	public static final int PART_TOTAL_SIZE = PART_VERTICES_SIZE + PART_COORDS_SIZE;
	public static final int PART_VERTICES = 12;
	public static final int PART_COORDS = PART_VERTICES / 3 * 2;
	public MeshBuffer[] meshes;
	public CoordSet[] coordSets;
	public RectF[] bounds;
	
	protected float version;
	public float[] vertices;
	public float[] coords;
	

	public MeshParts(byte[] data) {
		this.data = data;
		this.version = 0.0f;
		this.partCount = 0;
		this.type = 0;
		this.partSize = 0;
		// Null or empty data leaves the version at 0 and the part count at 0, so both loaders loop
		// zero times.
		if (this.data != null && this.data.length > 0) {
			// Reads a little-endian float from bytes 0 to 3. The low bytes are masked with 0xFF so
			// their sign does not spread; the top byte is not masked.
			this.version = Float.intBitsToFloat(this.data[3] << 24 | (this.data[2] & 0xFF) << 16
					| (this.data[1] & 0xFF) << 8 | (this.data[0] & 0xFF));
			this.type = this.data[4];
			// The part count is the single byte at offset 8; bytes 5 to 7 and 9 to 11 are not
			// read.
			this.partCount = this.data[8];
			// This is the span of one image index. Version 1.0 stores coords with each part,
			// giving 80 bytes per part; every other version gives 48. Three parts in version 1.0,
			// for example, take 240 bytes.
			partSize = this.partCount * (this.version == 1.0f ? PART_TOTAL_SIZE : PART_VERTICES_SIZE);
			vertices = new float[PART_VERTICES];
			coords = new float[PART_COORDS];
			meshes = new MeshBuffer[this.partCount];
			coordSets = new CoordSet[this.partCount];
			bounds = new RectF[this.partCount];
		}
	}
	
	/**
	 * Extract coordinates from data
	 * 
	 * @param mimgIndex
	 *            image index
	 * @param coordSets
	 *            the array to receive coords data
	 * @return number of parts
	 */
	public final int loadCoords(final int mimgIndex, final CoordSet[] coordSets) {
		/*
		 * v1: each part holds its vertices followed by its coords; v2: the
		 * coords of all parts come first, followed by the vertices
		 */
		int offset = 0;
		if (version == 1.0f) {
			// Skips the header, the earlier image indices and this part's vertices to reach its
			// coords; each loop step then jumps the 32 coord bytes plus the next part's 48 vertex
			// bytes. Image index 1 with 2 parts starts at 12 + 160 + 48 = 220.
			offset = 12 + partSize * mimgIndex + PART_VERTICES_SIZE;
			for (int i = 0; i < partCount; i++) {
				readFloats(data, offset, coords);
				offset += PART_COORDS_SIZE;
				if (coordSets[i] == null) {
					coordSets[i] = new CoordSet(coords);
				} else {
					coordSets[i].update(coords);
				}
				offset += PART_VERTICES_SIZE;
			}
		} else if (version == 2.0f) {
			// In version 2.0, coords start right after the header and are read for consecutive
			// parts, whatever the image index.
			offset = 12;
			for (int i = 0; i < partCount; i++) {
				readFloats(data, offset, coords);
				offset += PART_COORDS_SIZE;
				if (coordSets[i] == null) {
					coordSets[i] = new CoordSet(coords);
				} else {
					coordSets[i].update(coords);
				}
			}
		}
		// For versions other than 1.0 and 2.0, nothing is read, but partCount is still returned.
		return partCount;
	}

	private static void readFloats(byte[] bytes, int offset, float[] floats) {
		for (int j = 0; j < floats.length; j++) {
			// This is the same little-endian decoding as the header version, applied to each float
			// in turn.
			floats[j] = Float.intBitsToFloat(bytes[offset + 3] << 24
					| (bytes[offset + 2] & 0xFF) << 16 | (bytes[offset + 1] & 0xFF) << 8
					| (bytes[offset] & 0xFF));
			offset += 4;
		}
	}

	/**
	 * Extract vertices from data
	 * 
	 * @param mimgIndex
	 *            image index
	 * @param mflags
	 *            flip flags
	 * @param vbos
	 *            the array to receives meshes
	 */
	public final boolean buildMeshes(int mimgIndex, int mflags, MeshBuffer[] vbos, RectF bounds) {
		// The start is the header plus all earlier image indices.
		int meshOffset = 12 + partSize * mimgIndex;
		// In version 2.0, the coords of all parts come before the vertex blocks, so they are
		// skipped.
		if (version == 2.0f) {
			// skip coords
			meshOffset += partCount * PART_COORDS_SIZE;
		}
		for (int i = 0; i < partCount; i++) {
			int offset = meshOffset;
			int k = 0;
			while (k < vertices.length) {
				final float currentFloat = Float.intBitsToFloat(data[offset + 3] << 24
						| (data[offset + 2] & 0xFF) << 16 | (data[offset + 1] & 0xFF) << 8
						| (data[offset] & 0xFF));
				// X components (k = 0, 3, 6, 9) widen left and right, and Y components widen top
				// and bottom; Z is only copied. Bounds use the values before any flip and can only
				// grow, so the caller sets their starting values.
				vertices[k] = currentFloat;
				// bounds
				if (k % 3 == 0) {
					if (bounds != null) {
						if (bounds.left > currentFloat){ 
							bounds.left = currentFloat;
						}
						if (bounds.right < currentFloat) {
							bounds.right = currentFloat;
						}
					}
					// flip X
					if ((mflags & 0x01) > 0) {
						// Bit 0 mirrors X and bit 1 mirrors Y; flags of 3, for example, negate
						// both.
						vertices[k] = -vertices[k];
					}
				} else if (k % 3 == 1) {
					if (bounds != null) {
						if (bounds.top > currentFloat){ 
							bounds.top = currentFloat;
						} 
						if (bounds.bottom < currentFloat) {
							bounds.bottom = currentFloat;
						}
					}
					// flip Y
					if ((mflags & 0x02) > 0) {
						vertices[k] = -vertices[k];
					}
				}

				offset += 4;
				k++;
			}
			if (vbos != null) {
				if (vbos[i] == null) {
					// The first call creates the buffer from the shared vertices array with a
					// stride of 3; later calls update the existing buffer.
					vbos[i] = new MeshBuffer(5, 4, vertices);
					vbos[i].setStride(3);
				} else {
					vbos[i].update(vertices);
				}
			}
			// Moves to the next part: 80 bytes in version 1.0, which also skips that part's
			// coords, and 48 bytes otherwise.
			meshOffset += version == 1.0f ? PART_TOTAL_SIZE : PART_VERTICES_SIZE;
		}
		return true;
	}
	
}
