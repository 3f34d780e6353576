/*
 * Turns text keys from the pool engine into localized strings from the Android app resources, as
 * the IRessourceBundle interface requires. Callers pass either a resource id, which is read
 * directly, or one of the PoolResources key constants. The string overload maps that key to an
 * R.string id through a fixed chain of comparisons. An unknown key logs a warning and falls back
 * to a readable form of the key itself.
 */
package com.tellefen.apoolv2;

import android.content.Context;
import android.util.Log;

import com.tellefen.pool.PoolResources;
import com.tellefen.util.IRessourceBundle;

public class AndroidResourceBundle implements IRessourceBundle {

	private final Context context;

	public AndroidResourceBundle(Context context) {
		this.context = context;
	}

	@Override
	public String getBundle(int id) {
		return context.getResources().getString(id);
	}

	@Override
	public String getBundle(String bundleID) {
		// -1 is the sentinel for an unmatched key and selects the fallback branch below.
		int id = -1;
		// compareTo returning 0 means exact, case-sensitive equality, and a null bundleID throws
		// here before any branch is tried.
		if (bundleID.compareTo(PoolResources.TIMES_UP) == 0) {
			id = R.string.timesup;
		} else if (bundleID.compareTo(PoolResources.B_BALL) == 0) {
			id = R.string.ball;
		} else if (bundleID.compareTo(PoolResources.B_ENTERED) == 0) {
			id = R.string.entered;
		} else if (bundleID.compareTo(PoolResources.B_ENTERED_BOTH_TYPE) == 0) {
			id = R.string.enteredboth;
		} else if (bundleID.compareTo(PoolResources.B_FREE_SHOT) == 0) {
			id = R.string.freeshot;
		} else if (bundleID.compareTo(PoolResources.B_WRONG_BALL_TYPE) == 0) {
			id = R.string.wrongballtype;
		} else if (bundleID.compareTo(PoolResources.B_FIRST_TOUCH_OPPONENT_BALL) == 0) {
			id = R.string.firsttouchopponentball;
		} else if (bundleID.compareTo(PoolResources.B_PLAYER) == 0) {
			id = R.string.player;
		} else if (bundleID.compareTo(PoolResources.B_WON) == 0) {
			id = R.string.won;
		} else if (bundleID.compareTo(PoolResources.B_IN) == 0) {
			id = R.string.in;
		} else if (bundleID.compareTo(PoolResources.B_SHOTS) == 0) {
			id = R.string.shots;
		} else if (bundleID.compareTo(PoolResources.B_LOST) == 0) {
			id = R.string.lost;
		} else if (bundleID.compareTo(PoolResources.B_YOU_LOST) == 0) {
			id = R.string.youlost;
		} else if (bundleID.compareTo(PoolResources.B_OPENED_TABLE) == 0) {
			id = R.string.opentable;
		} else if (bundleID.compareTo(PoolResources.B_OPPONENT_BALL_ENTERED) == 0) {
			id = R.string.opennentballentered;
		} else if (bundleID.compareTo(PoolResources.B_WHITE_BALL_ENTERED) == 0) {
			id = R.string.whitaballentered;
		} else if (bundleID.compareTo(PoolResources.B_WANNA_QUIT) == 0) {
			id = R.string.wannaquit;
		} else if (bundleID.compareTo(PoolResources.B_YOU_HAVE) == 0) {
			id = R.string.youhave;
		} else if (bundleID.compareTo(PoolResources.B_COIN) == 0) {
			id = R.string.coins;
		}
		else if (bundleID.compareTo(PoolResources.B_CHRONO) == 0) {
			id = R.string.mchrono;
		}
		else if (bundleID.compareTo(PoolResources.B_BLAST) == 0) {
			id = R.string.mblast;
		}
		else if (bundleID.compareTo(PoolResources.B_QUEEN) == 0) {
			id = R.string.mqueen;
		}

		
		String s = null;
		// A matched key is always resolved through the resources, so the text follows the device
		// locale.
		if (id != -1) {
			s = context.getResources().getString(id);
		} else {
			Log.w(AndroidResourceBundle.class.getSimpleName(), "bundleID " + bundleID + " not matched");
			// For the fallback, "B_FOO_BAR" loses its two-character prefix and becomes "FOO_BAR",
			// keeping its other underscores, while "TIME_OUT" becomes "TIME OUT".
			if (bundleID.startsWith("B_"))
				s = bundleID.substring(2);
			else
				s = bundleID.replaceAll("_", " ");
		}
		return s;
	}

}
