package com.tellefen.apoolv2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a title and an image; its button closes it and hands back the "won" extra that it
 * was given, under the key that APool reads.
 */
public class ConversationDialogActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setTitle(intent.getStringExtra("title"));

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(10, 10, 10, 10);
		ImageView image = new ImageView(this);
		image.setImageResource(intent.getIntExtra("image", R.drawable.playerone));
		layout.addView(image);
		TextView text = new TextView(this);
		text.setText(intent.getStringExtra("texte"));
		layout.addView(text);
		Button close = new Button(this);
		close.setText(R.string.ok);
		close.setOnClickListener(this);
		layout.addView(close);
		setContentView(layout);

		setResult(RESULT_OK, new Intent().putExtra(getString(R.string.won), intent.getIntExtra("won", 0)));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
