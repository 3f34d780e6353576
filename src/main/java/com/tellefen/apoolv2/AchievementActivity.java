/*
 * Shows one Scoreloop achievement, picked by the "awardId" intent extra, with its title,
 * description and unlock status, plus a button that awards it. onCreate first loads the
 * achievement list if the manager has not, then calls publishAchievments, which looks up the
 * achievement, fills the views and wires the button. updateUI sets the status text and disables
 * the button once the achievement is achieved.
 */
package com.tellefen.apoolv2;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.core.model.Continuation;
import com.scoreloop.client.android.ui.ScoreloopManager;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class AchievementActivity extends Activity {

	/**
	 * Set by publishAchievments; updateUI and the click listener both read it, so neither may run
	 * before the lookup.
	 */
	private Achievement _achievement;
	private Button _progressButton;

	private void publishAchievments() {
		String awardId = getIntent().getStringExtra("awardId");
		Log.d("AchievementActivity", "onCreate: " + awardId);

		_achievement = ScoreloopManagerSingleton.get().getAchievement(awardId);

		updateUI();

		// Re-enables the button that onCreate disabled while loading, which also undoes any
		// disabling by the updateUI call just above.
		_progressButton.setEnabled(true);
		_progressButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				ScoreloopManagerSingleton.get().achieveAward(_achievement.getAward().getIdentifier(), true, true);
				updateUI();

			}
		});

		TextView title = (TextView) findViewById(R.id.a_title);
		title.setText(_achievement.getAward().getLocalizedTitle());

		TextView desc = (TextView) findViewById(R.id.a_description);
		desc.setText(_achievement.getAward().getLocalizedDescription());

		// Runs after setEnabled(true), so an already achieved entry ends with its button disabled
		// again.
		updateUI();
	}

	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.achievements_action);

        _progressButton = (Button) findViewById(R.id.a_make_progress);

        final ScoreloopManager scoreloopManager = ScoreloopManagerSingleton.get();
        // Loading is asynchronous, so the button stays disabled and a loading message shows until
        // the continuation calls publishAchievments.
        if (!scoreloopManager.hasLoadedAchievements()) {
            _progressButton.setEnabled(false);

            TextView progress = (TextView) findViewById(R.id.a_progress);

            progress.setText(getResources().getString(R.string.loadachievements));
            scoreloopManager.loadAchievements(new Continuation<Boolean>() {
                @Override
                public void withValue(final Boolean sucess, final Exception e) {
                    publishAchievments();
                }
            });

        } else {
            publishAchievments();

        }
    }

	private void updateUI() {
		TextView progress = (TextView) findViewById(R.id.a_progress);
		// Once achieved, the button is disabled, and nothing here enables it again.
		if (_achievement.isAchieved()) {
			progress.setText(getResources().getString(R.string.alreadyunlock));
			_progressButton.setEnabled(false);
		} else {
			progress.setText(getResources().getString(R.string.notyetyunlock));
		}
	}
}
