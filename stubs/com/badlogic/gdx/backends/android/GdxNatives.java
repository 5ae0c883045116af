/*
 * Stand-in for libGDX 0.9.9's native library, which is served for x86 desktops only: Robolectric
 * shadows that do in Java the native work this wallpaper calls (matrix products and inverses,
 * direct buffers, image decoding), so it runs on Arm and x86 alike. robolectric.properties
 * names them and the classes they stand in for.
 */
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class GdxNatives {

	/**
	 * Nothing to load: the shadows below are the natives.
	 */
	@Implements(GdxNativesLoader.class)
	public static class Loader {
		@Implementation
		protected static void load() {
		}
	}

	/**
	 * 4x4 matrices in column-major order, as Matrix4.val holds them.
	 */
	@Implements(Matrix4.class)
	public static class Matrix {
		/**
		 * mata = mata * matb
		 */
		@Implementation
		protected static void mul(float[] mata, float[] matb) {
			float[] product = new float[16];
			for (int column = 0; column < 4; column++) {
				for (int row = 0; row < 4; row++) {
					for (int k = 0; k < 4; k++) {
						product[column * 4 + row] += mata[k * 4 + row] * matb[column * 4 + k];
					}
				}
			}
			System.arraycopy(product, 0, mata, 0, 16);
		}

		/**
		 * Inverts values in place by Gauss-Jordan elimination; false, leaving it as it was, when
		 * it is singular.
		 */
		@Implementation
		protected static boolean inv(float[] values) {
			double[][] m = new double[4][8];
			for (int row = 0; row < 4; row++) {
				for (int column = 0; column < 4; column++) {
					m[row][column] = values[column * 4 + row];
				}
				m[row][4 + row] = 1;
			}
			for (int column = 0; column < 4; column++) {
				int pivot = column;
				for (int row = column + 1; row < 4; row++) {
					if (Math.abs(m[row][column]) > Math.abs(m[pivot][column])) {
						pivot = row;
					}
				}
				if (m[pivot][column] == 0) {
					return false;
				}
				double[] swap = m[pivot];
				m[pivot] = m[column];
				m[column] = swap;
				for (int row = 0; row < 4; row++) {
					double factor = m[row][column] / m[column][column];
					for (int k = 0; k < 8; k++) {
						m[row][k] = row == column ? m[row][k] : m[row][k] - factor * m[column][k];
					}
				}
			}
			for (int row = 0; row < 4; row++) {
				for (int column = 0; column < 4; column++) {
					values[column * 4 + row] = (float) (m[row][4 + column] / m[row][row]);
				}
			}
			return true;
		}

		/**
		 * Projects count vectors of stride floats from offset in vecs by mat, dividing by w.
		 */
		@Implementation
		protected static void prj(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
			for (int i = 0; i < numVecs; i++) {
				int v = offset + i * stride;
				float x = vecs[v], y = vecs[v + 1], z = vecs[v + 2];
				float w = 1 / (x * mat[3] + y * mat[7] + z * mat[11] + mat[15]);
				vecs[v] = (x * mat[0] + y * mat[4] + z * mat[8] + mat[12]) * w;
				vecs[v + 1] = (x * mat[1] + y * mat[5] + z * mat[9] + mat[13]) * w;
				vecs[v + 2] = (x * mat[2] + y * mat[6] + z * mat[10] + mat[14]) * w;
			}
		}
	}

	@Implements(BufferUtils.class)
	public static class Buffers {
		@Implementation
		protected static ByteBuffer newDisposableByteBuffer(int numBytes) {
			return ByteBuffer.allocateDirect(numBytes);
		}

		/**
		 * Copies numFloats floats from src, starting at offset, to the start of dst.
		 */
		@Implementation
		protected static void copyJni(float[] src, Buffer dst, int numFloats, int offset) {
			Buffer whole = dst.duplicate().clear();
			FloatBuffer floats = whole instanceof ByteBuffer ? ((ByteBuffer) whole).order(ByteOrder.nativeOrder()).asFloatBuffer() : (FloatBuffer) whole;
			floats.put(src, offset, numFloats);
		}
	}

	/**
	 * Pixmaps decoded to RGBA8888; nativeData holds a handle, the width, the height and the
	 * format.
	 */
	@Implements(Gdx2DPixmap.class)
	public static class Pixmaps {
		static long handles = 0;

		@Implementation
		protected static ByteBuffer load(long[] nativeData, byte[] buffer, int offset, int len, int requestedFormat) throws IOException {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(buffer, offset, len));
			if (image == null) {
				return null;
			}
			ByteBuffer pixels = ByteBuffer.allocateDirect(image.getWidth() * image.getHeight() * 4);
			for (int y = 0; y < image.getHeight(); y++) {
				for (int x = 0; x < image.getWidth(); x++) {
					int argb = image.getRGB(x, y);
					pixels.putInt(argb << 8 | argb >>> 24);
				}
			}
			pixels.flip();
			nativeData[0] = ++handles;
			nativeData[1] = image.getWidth();
			nativeData[2] = image.getHeight();
			nativeData[3] = Gdx2DPixmap.GDX2D_FORMAT_RGBA8888;
			return pixels;
		}

		@Implementation
		protected static String getFailureReason() {
			return "not an image ImageIO reads";
		}
	}
}
