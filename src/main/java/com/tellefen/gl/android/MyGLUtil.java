package com.tellefen.gl.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLUtils;
import android.util.Log;

import com.tellefen.gl.GLMaterial;
import com.tellefen.gl.loader.GLModel2;
import com.tellefen.gl.loader.IGLModel;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import net.java.joglutils.model.ResourceRetriever;
import net.java.joglutils.model.geometry.Model;

public class MyGLUtil {
	/**
	 * Must be set before any resource or asset load, since those read resources and assets through
	 * it.
	 */
	public static Context context;

	/**
	 * Keys are drawable ids as decimal strings or bare file names; nothing in this class ever
	 * removes an entry, so cached bitmaps stay referenced.
	 */
	private static Map<String, Bitmap> textureCache = new HashMap<String, Bitmap>();

	public static Bitmap cacheTexture(String filename) {
		return textureCache.get(filename);
	}

	/**
	 * Only the width is rounded up to a power of two; the height is kept. Returns null when the
	 * width already is one, so callers keep the original then.
	 */
	public Bitmap makePow2(Bitmap bitmap) {
		// If the image is not a power of two in width,
		// scale to make + the midle
		Bitmap result = null;
		if (Math.log(bitmap.getWidth()) / Math.log(2) - Math.floor(Math.log(bitmap.getWidth()) / Math.log(2)) != 0) {
			// We have to scale
			int aimWidth = (int) Math.pow(2, Math.ceil(Math.log(bitmap.getWidth()) / Math.log(2)));
			result = Bitmap.createScaledBitmap(bitmap, aimWidth, bitmap.getHeight(), false);
		}
		return result;
	}

	/**
	 * Extracts a byte buffer containing each pixel as a glTexImage2D wants
	 * @param bmp Bitmap to extract data from
	 * @returns ByteBuffer
	 */
	public static ByteBuffer extract(Bitmap bmp) {
		int h = bmp.getHeight();
		int w = bmp.getWidth();
		// Four bytes per pixel. Big-endian order makes each RGBA int land in memory as R, G, B, A.
		ByteBuffer bb = ByteBuffer.allocateDirect(h * w * 4);
		bb.order(ByteOrder.BIG_ENDIAN);
		IntBuffer ib = bb.asIntBuffer();

		// Convert ARGB to RGBA, rows flipped vertically
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				// Row 0 of the buffer is the bottom row of the bitmap.
				int pix = bmp.getPixel(x, h - y - 1);

				int alpha = (pix >> 24) & 0xff;
				int red = (pix >> 16) & 0xff;
				int green = (pix >> 8) & 0xff;
				int blue = pix & 0xff;
				// Example: ARGB 0xFF112233 becomes 0x112233FF.
				ib.put((red << 24) | (green << 16) | (blue << 8) | alpha);
			}

		bb.position(0);

		return bb;
	}

	public static boolean USE_HOME_MADE_EXTRACT = false;

	public static Matrix Y_FLIP_MATRIX = new Matrix();
	static {
		// Scales x by -1, which mirrors the image horizontally.
		Y_FLIP_MATRIX.postScale(-1, 1);
	}

	private static final boolean IS_LITTLE_ENDIAN = ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN);

	/**
	 * Rewrites the given array in place. On little-endian hardware the int is packed as ABGR so
	 * its bytes in memory still read R, G, B, A.
	 */
	public static Buffer convertARGBtoRGBABuffer(int[] pix) {
		final int mask = 255;
		for (int i = pix.length - 1; i >= 0; i--) {
			final int red = ((pix[i] >> 16) & mask);
			final int green = ((pix[i] >> 8) & mask);
			final int blue = (pix[i] & mask);
			final int alpha = ((pix[i] >> 24) & mask);
			if (IS_LITTLE_ENDIAN) {
				// Example: 0x80FF0000 (half-transparent red) becomes 0x800000FF, stored as bytes
				// FF 00 00 80.
				pix[i] = alpha << 24 | blue << 16 | green << 8 | red;
			} else {
				pix[i] = red << 24 | green << 16 | blue << 8 | alpha;
			}
		}
		return IntBuffer.wrap(pix);
	}

	public static int[] getPixels(Bitmap pBitmap) {
		int pTextureWidth = pBitmap.getWidth();
		int pTextureHeight = pBitmap.getHeight();
		int pixels[] = new int[pTextureWidth * pTextureHeight];
		// Row-major with a stride equal to the width, top row first.
		pBitmap.getPixels(pixels, 0, pTextureWidth, 0, 0, pTextureWidth, pTextureHeight);
		return pixels;
	}

	public static Bitmap getTextureFromBitmapResource(int androidDrawableId) {
		// Ensure the same ResourceId creates the same texture (once)
		Bitmap bmp = cacheTexture("" + androidDrawableId);
		if (bmp == null) {
			Bitmap bitmap = null;
			try {
				bitmap = BitmapFactory.decodeResource(context.getResources(), androidDrawableId);
				// Only the mirrored copy is cached. The decoded source is recycled in the finally
				// block, even if mirroring throws.
				bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), Y_FLIP_MATRIX, false);
				setCache("" + androidDrawableId, bmp);
			} finally {
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
		}
		return bmp;
	}

	public static Bitmap mainLoadBitmap(GL10 gl, int androidDrawableId, String textureFilename) {
		Bitmap bmp = null;
		// -1 means no drawable id; the file name is used instead.
		if (androidDrawableId != -1) {
			bmp = getTextureFromBitmapResource(androidDrawableId);
		} else if (textureFilename != null) {

			bmp = cacheTexture(textureFilename);
			if (bmp == null) {
				int idx = textureFilename.lastIndexOf("/");
				if (idx != -1) {
					// Only the last path segment is kept, e.g. "models/wood.png" becomes
					// "wood.png".
					textureFilename = textureFilename.substring(idx + 1);
				}
				Log.d("MyGLUtil", "mainLoadBitmap TextureFile=" + textureFilename);
				try {
					// The next location is tried only when a lookup throws. A null result ends the
					// chain. Lookup order is drawable, drawable-nodpi, raw, then assets.
					try {
						// Could come from /res/drawable (specific resolution)
						bmp = decodeStream("res/drawable/", textureFilename.toLowerCase());
					} catch (Exception e) {
						try {
							// Could come from /res/draw-nodpi (suppose good res for all screens)
							bmp = decodeStream("res/drawable-nodpi/", textureFilename.toLowerCase());
						} catch (Exception e2) {
							try {
								// Could come from /res/raw (suppose good res for all screens)
								bmp = decodeStream("res/raw/", textureFilename.toLowerCase());
							} catch (Exception e3) {
								bmp = decodeStream(context.getAssets().open(textureFilename));
							}
						}
					}
					Log.d("MyGLUtil", "mainLoadBitmap loaded texture " + textureFilename);
				} catch (Exception e) {
					Log.w("MyGLUtil", "mainLoadBitmap couldn't load texture " + textureFilename);
				}
				if (bmp != null) {
					setCache(textureFilename, bmp);
				}
			}
		}

		if (bmp == null) {
			Log.w("MyGLUtil", "mainLoadBitmap no Bitmap loaded!!! androidDrawableId=" + androidDrawableId + ", textureFilename = " + textureFilename);
		}
		return bmp;
	}

	private static Bitmap decodeStream(String path, String textureFilename) throws IOException {
		Bitmap bmp = cacheTexture(textureFilename);
		if( bmp == null ){
			try {
				bmp = decodeStream(ResourceRetriever.getResourceAsInputStream(path + textureFilename));
				setCache(textureFilename, bmp);
			} catch (OutOfMemoryError e) {
				Log.d("MyGLUtil", "decodeStream failed for " + path + textureFilename);
				e.printStackTrace();
			}
		}
		return bmp;
	}

	/** The stream is closed once decoded. */
	private static Bitmap decodeStream(InputStream is) throws IOException {
		try (InputStream in = is) {
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888; // Make sure we get alpha
			return BitmapFactory.decodeStream(in, null, decodeOptions);
		}
	}

	/**
	 * Load a texture and return a texture id
	 * @param gl
	 * @param androidDrawableId Android bitmap id (if -1 textureFilename will be looked up as path)
	 * @param textureFilename String Image path
	 * @return int a value which can be used as id in method bindTexture
	 */
	public static int loadBitmapId(GL10 gl, int androidDrawableId, String textureFilename) {
		Bitmap bmp = mainLoadBitmap(gl, androidDrawableId, textureFilename);
		return loadTexture(gl,bmp);
	}
	
	/** Upload a bitmap as a texture and return its texture id
	 * @param gl
	 * @param bmp Bitmap to upload
	 * @return int a value which can be used as id in method bindTexture, -1 if bmp is null
	 */
	public static int loadTexture(GL10 gl, Bitmap bmp)  {
		int tx;
		if(bmp == null){
			Log.d("MyGLUtil","loadTexture no bmp!!");
			tx = -1;
		}else{
			int[] tmp_tex = new int[1];
			gl.glGenTextures(1, tmp_tex, 0);
			tx = tmp_tex[0];
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, tx);

			// Both filters are set to GL_LINEAR because the default minification filter needs
			// mipmaps. Without them the texture is incomplete.
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			if (USE_HOME_MADE_EXTRACT) {
				ByteBuffer bb = extract(bmp);
				gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, bmp.getWidth(), bmp.getHeight(), 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bb);
			} else {
				// Use Android
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
			}
		}
		return tx;
	}

	/**
	 * Convert an integer x to next power of two
	 * @param x int to be convertd to next power of two
	 * @return next int which is power of two
	 */
	public static int roundUpPower2(int x) {
		// Examples: 5 gives 8, 8 stays 8, 1 gives 1. 0 and negatives other than Integer.MIN_VALUE
		// give 0. Inputs above 2^30 overflow to Integer.MIN_VALUE.
		x = x - 1;
		x = x | (x >> 1);
		x = x | (x >> 2);
		x = x | (x >> 4);
		x = x | (x >> 8);
		x = x | (x >> 16);
		return x + 1;
	}

	public static void setCache(String filename, Bitmap bmp) {
		textureCache.put(filename, bmp);
	}

	public static void changeTexture(List<IGLModel> aModels, String materialName, int textureId, float[] color) {
		for (IGLModel model : aModels) {
			// An exception from one model is logged and the loop goes on with the rest.
			try {
				changeTexture_IGLModel(model, materialName, textureId, color);
			} catch (Exception e) {
				Log.d("PoolRenderer", "ConcurrentModificationException");
			}
		}
	}

	public static void changeTexture_IGLModel(IGLModel model, String materialName, int textureId, float[] color) {
		// If Model2
		if (model instanceof GLModel2 && ((GLModel2) model).getTheModel() instanceof Model) {
			Model m = ((GLModel2) model).getTheModel();
			for (int i = 0; i < m.getNumberOfGLMaterials(); i++) {
				GLMaterial glm = m.getGLMaterial(i);
				if (glm != null && glm.getName() != null) {
					// A null materialName matches every material. Materials whose name is null are
					// never changed.
					if (materialName == null || glm.getName().compareTo(materialName) == 0) {
						glm.setAndroidTextureId(textureId);
						glm.setTextureFilename(null);
						if (color != null) {
							glm.setDiffuse(color);
						}
					}
				}
			}
		}
		GLMaterial glm = model.getGLMaterial();
		if (glm != null && glm.getName() != null) {
			if (materialName == null || glm.getName().compareTo(materialName) == 0) {
				glm.setAndroidTextureId(textureId);
				glm.setTextureFilename(null);
				if (color != null) {
					glm.setDiffuse(color);
				}
			}
		}
	}
}
