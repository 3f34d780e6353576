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
public class FinalExplo3DSpriteModel extends Animated3DSpriteModel {
  /** The Constant SPEED_ANIMATION. */
  private static final float SPEED_ANIMATION = 0.6f;
  /** The pr. */
  private final PoolRenderer pr;

  /**
   * Instantiates a new final explo3 d sprite model.
   * 
   * @param glModel the gl model
   * @param pr the pr
   */
  public FinalExplo3DSpriteModel(IGLModel glModel, PoolRenderer pr) {
    super(glModel, pr.getPh().poolCamera);
    GLMaterialMulti mat = new GLMaterialMulti(R.drawable.explosion18, 6, 3, 18);
    mat.setDelataInc(SPEED_ANIMATION);

    setGLMaterial(mat);
    this.pr = pr;
  }

  /**
   * Apply position.
   * 
   * @param gl the gl
   */
  @Override
  public void applyPosition(GL10 gl) {
    int idx = ((BlastChallengeGamePlay) pr.getPh().getGamePlay()).getNextBallNum();
    if (idx != -1) {
      Tuple3 pos = pr.glBallArray[idx].getPosition();
      gl.glTranslatex(FixedPointUtils.toFixed(pos.x), FixedPointUtils.toFixed(pos.y), FixedPointUtils.toFixed(pos.z + 1.5f));
    }
  }

  /**
   * Draw.
   * 
   * @param gl the gl
   */
  @Override
  public void draw(GL10 gl) {
    if (pr.getPh().isBlastChallenge()) {
      super.draw(gl);
    }
  }

  /**
   * Start anim.
   */
  @Override
  public void startAnim() {
    // Every start replays the explosion sound and enlarges the sprite to 0.3, and stopAnim shrinks
    // it back to 0.1.
    pr.playExplosion();
    setScale(0.3f);
    super.startAnim();
  }

  /**
   * Stop anim.
   */
  @Override
  public void stopAnim() {
    super.stopAnim();
    setScale(0.1f);
  }

  /**
   * Should stop anim.
   * 
   * @return true, if successful
   */
  @Override
  public boolean shouldStopAnim() {
    // When a sprite cycle ends, the blast list is advanced. If another ball remains, that ball
    // leaves the table and the animation restarts there, returning false so the explosions chain
    // ball by ball.
    boolean finishedSpriteAnimation = super.shouldStopAnim();
    if (finishedSpriteAnimation) {
      final int idx1 = ((BlastChallengeGamePlay) pr.getPh().getGamePlay()).updateBlastBallList();
      final boolean hasMoreBallToExplode = idx1 != -1;
      if (hasMoreBallToExplode) {
        pr.glBallArray[idx1].setOnTable(false);
        // Restarting replays the sound and resets the scale for each ball in turn.
        startAnim();
      }
      finishedSpriteAnimation = !hasMoreBallToExplode;
    }
    return finishedSpriteAnimation;
  }

}
