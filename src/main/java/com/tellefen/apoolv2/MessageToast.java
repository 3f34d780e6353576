/*
 * Shows a custom Android toast built from a layout resource, filling its image and message views
 * from values set beforehand. Callers set the text, image id and duration, then call handle.
 * handle inflates the panel layout, updates the views and shows the one Toast created in the
 * constructor.
 */
package com.tellefen.apoolv2;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellefen.IToast;

public class MessageToast implements IToast {

	private String text = null;

	/**
	 * -1 means no image, and handle then leaves the layout's image view as the layout defines it.
	 */
	private int imageId = -1;

	/**
	 * Layout resource id that handle inflates on every call.
	 */
	private int panel = -1;

	private int duration = Toast.LENGTH_SHORT;

	private final Context context;
	private Toast toast;

	public MessageToast(Context context, int panel) {
		super();
		this.context = context;
		this.panel = panel;

		toast = new Toast(context);
	}

	@Override
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public int getImageId() {
		return imageId;
	}
	
	public int getImageViewId() {
		return R.id.image;
	}

	@Override
	public String getText() {
		return text;
	}
	
	public int getTextViewId() {
		return R.id.message;
	}

	@Override
	public void handle() {

		View view = inflateView(panel);

		// The panel layout must contain views with ids R.id.image and R.id.message, or these
		// lookups return null.
		ImageView iv = (ImageView)view.findViewById(getImageViewId());
		if (imageId != -1)
			iv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), imageId));

		if (text != null) {
			TextView tv = (TextView)view.findViewById(getTextViewId());
			tv.setText(text);
		}

		toast.setView(view);
		toast.setDuration(duration);
		toast.show();
	}

	private View inflateView(int resource) {
		// The cast requires the context given to the constructor to be an Activity, otherwise
		// handle throws a ClassCastException.
		LayoutInflater inflater = 
				(LayoutInflater) ((Activity)context).
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		return inflater.inflate(resource, null);
	}

	@Override
	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}
}
