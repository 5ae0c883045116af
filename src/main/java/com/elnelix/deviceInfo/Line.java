package com.elnelix.deviceInfo;

import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.math.Vector2;

/**
 * A segment of the CPU graph: the texture stretched from one point to another, as thick as the
 * texture is high. It draws through the GL10 pipeline with the matrices already set, so the
 * points are in world coordinates.
 */
public class Line {
	Texture texture;
	Mesh mesh;

	public Line(Texture texture) {
		this.texture = texture;
		mesh = new Mesh(false, 4, 0, new VertexAttribute(Usage.Position, 2, "a_position"), new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));
	}

	public void setCoords(Vector2 from, Vector2 to) {
		// half the thickness, across the segment
		Vector2 side = to.cpy().sub(from).nor().scl(texture.getHeight() / 2f);
		float sideX = -side.y, sideY = side.x;
		// x, y, u, v of the four corners, as a triangle strip
		mesh.setVertices(new float[] { from.x + sideX, from.y + sideY, 0, 0, from.x - sideX, from.y - sideY, 0, 1, to.x + sideX, to.y + sideY, 1, 0, to.x - sideX, to.y - sideY, 1, 1 });
	}

	public void render(float delta) {
		texture.bind();
		mesh.render(GL10.GL_TRIANGLE_STRIP);
	}
}
