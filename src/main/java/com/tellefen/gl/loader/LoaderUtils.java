package com.tellefen.gl.loader;

import android.util.Log;

/* loadDAE below needs a COLLADA parser that the project does not have:
import com.tellefen.ColladaParser;
*/
import com.tellefen.gl.android.MyGLUtil;
import com.tellefen.v3d.Tuple3;
import com.tellefen.v3d.Vector4f;

import edu.union.graphics.IntMesh;
import edu.union.graphics.MD2Loader;
import edu.union.graphics.Model;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.java.joglutils.model.ModelFactory;
import net.java.joglutils.model.geometry.Mesh;

/**
 * Loaders log failures instead of throwing. They return null, or a possibly partial list, when
 * loading fails.
 */
public class LoaderUtils {

	/**
	 * Reads a raw Android resource through MyGLUtil.context, which must be set first. Returns null
	 * on IOException.
	 */
	public static IGLModel loadMD2( int androidModelId, String textureFileName, int androidTextureId, float scale, Vector4f rotation, Tuple3 position ) {
		
		MD2Loader loader = new MD2Loader();
		IGLModel glModel = null;
		
		loader.setFactory(IntMesh.factory());

		try ( InputStream is = MyGLUtil.context.getResources().openRawResource( androidModelId ) ) {

	        Model md2 = loader.load( is, 1f, textureFileName );
	        Log.d( "LoaderUtils", "loadMD2 MD2: " + md2.getFrameCount() + ", " + md2.getAnimationCount() );

	        glModel = new GLModel1( md2, androidTextureId, textureFileName );
	        glModel.setRotation( rotation );
	        glModel.setScale( scale );
	        glModel.setPosition( position );
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return glModel;
	}
	
	/* Left out of the build: needs com.tellefen.ColladaParser, which the project does not have, and nothing calls it.
	/**
	 * Reads the file named dae from "res/raw". Scale is passed both to the parser and to the
	 * model. Returns null on IOException.
	 * /
	public static IGLModel loadDAE( String dae, String textureFileName, int androidTextureId, float scale, Vector4f rotation, Tuple3 position ) {
		
		IGLModel glModel = null;
		ColladaParser parser = new ColladaParser();
		
		parser.setFactory(IntMesh.factory());

		try {

	        Model modelDAE = parser.load( "res/raw", dae, scale, textureFileName );
	        Log.d( "LoaderUtils", "loadDAE DAE: " + modelDAE.getFrameCount() + ", " + modelDAE.getFrame( 0 ).getMesh().getFaceCount() + ", " + modelDAE.getAnimationCount() );

	        glModel = new GLModel1( modelDAE, androidTextureId, textureFileName );
	        glModel.setRotation( rotation );
	        glModel.setScale( scale );
	        glModel.setPosition( position );
			
		} catch( IOException e ) {
			e.printStackTrace();
		}

		return glModel;
	}
	
	*/

	/**
	 * Null scale, rotation and position are passed on unchanged to every sub model.
	 */
	public static List<IGLModel> loadJOGLWaveFront( String waveFront ) {
		return loadJOGLWaveFront( waveFront, null, null, null );
	}
		
	public static List<IGLModel> loadJOGLWaveFront( String waveFront, Tuple3 scale, Vector4f rotation, Tuple3 position ) {
		return loadJOGLWaveFront(waveFront, scale, rotation, position, false);
	}
	
	/**
	 * Builds one GLModel2 per mesh. Meshes are kept only if they have both faces and vertices. Any
	 * exception is caught, and sub models added before the failure stay in the list.
	 */
	public static List<IGLModel> loadJOGLWaveFront( String waveFront, Tuple3 scale, Vector4f rotation, Tuple3 position, boolean invertTexCoord ) {
		
		Log.d( "LoaderUtils", "loadJOGLWaveFront: " + waveFront );
		
		List<IGLModel> aModels = new ArrayList<IGLModel>();
		
		try {
			net.java.joglutils.model.geometry.Model joglModel = ModelFactory.createModel( waveFront );
			
			int numOfVerts = 0;
			for( int i = 0; i < joglModel.getNumberOfMeshes(); i++) {
				
				Mesh m = joglModel.getMesh( i );
				if( m.numOfFaces > 0 && m.numOfVerts > 0 ) {

					numOfVerts += m.numOfVerts;
					// Every sub model keeps a reference to the whole parsed model. Each gets
					// texture id -1 and an empty name.
					GLModel2 gm = new GLModel2( joglModel, m, -1, "" );
					gm.setScale( scale );
					gm.setRotation( rotation );
					gm.setPosition( position );
					gm.invertTexCoord = invertTexCoord;
					aModels.add( gm );
				}else{
					Log.w( "LoaderUtils", "Mesh skipped!!!: " + m );
				}
			}
			Log.d( "LoaderUtils", "numOfVerts for " + waveFront + " = " + numOfVerts );
			
		} catch (Exception e) {
			Log.d( "LoaderUtils", "ModelLoadException for " + waveFront );
			e.printStackTrace();
		}

		Log.d( "LoaderUtils", "loadJOGLWaveFront: Loaded " + aModels.size() + " sub models (Mesh) for " + waveFront );
		
		return aModels;
	}	
}
