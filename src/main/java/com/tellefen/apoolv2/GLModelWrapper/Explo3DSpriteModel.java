package com.tellefen.apoolv2.GLModelWrapper;

import com.tellefen.apoolv2.PoolRenderer;
import com.tellefen.apoolv2.R;
import com.tellefen.gl.GLMaterialMulti;
import com.tellefen.gl.loader.IGLModel;
import com.tellefen.gl.models.Animated3DSpriteModel;
import com.tellefen.pool.gameplay.challenge.BlastChallengeGamePlay;
import com.tellefen.v3d.Tuple3;

import edu.union.graphics.FixedPointUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class is an Explosion3DSprite Model. It can only draw an Explosion and all the animation is
 * inside.
 */
public class Explo3DSpriteModel extends Animated3DSpriteModel {
  /** The pr. */
  private final PoolRenderer pr;

  /**
   * Instantiates a new explo3 d sprite model.
   * 
   * @param glModel the gl model
   * @param pr the pr
   */
  public Explo3DSpriteModel(IGLModel glModel, PoolRenderer pr) {
    super(glModel, pr.getPh().poolCamera);
    // define the android texture here
    setGLMaterial(new GLMaterialMulti(R.drawable.fire3, 5, 5, -1));
    this.pr = pr;
  }

  /**
   * Apply position.
   * 
   * @param gl the gl
   */
  @Override
  public void applyPosition(GL10 gl) {
    // This cast throws unless the game play is a BlastChallengeGamePlay.
    int idx = ((BlastChallengeGamePlay) pr.getPh().getGamePlay()).getNextBallNum();
    if (idx != -1) {
      Tuple3 pos = pr.glBallArray[idx].getPosition();
      if (pos != null) {
        // The sprite sits 1.5 above the ball on z. With idx -1 no translation is applied.
        gl.glTranslatex(FixedPointUtils.toFixed(pos.x), FixedPointUtils.toFixed(pos.y), FixedPointUtils.toFixed(pos.z + 1.5f));
      }
    }
  }

  /**
   * Draw.
   * 
   * @param gl the gl
   */
  @Override
  public void draw(GL10 gl) {
    // The sprite is drawn only during a blast challenge.
    if (pr.getPh().isBlastChallenge()) {
      super.draw(gl);
    }
  }

}
