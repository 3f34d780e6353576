/*
 * Mutable holder for one label, keeping its text key, text, screen position, numeric id and an
 * enabled flag, all set through the single constructor.
 */
package com.tellefen.gl.android.overtoasts;

public class LabelState {
	public String textId;
	public String text;
	public int x;
	public int y;
	public int id;
	private boolean enabled;

	public LabelState(String textId, String text, int x, int y, int id, boolean enabled){
		this.textId = textId;
		this.text = text;
		this.x = x;
		this.y = y;
		this.id = id;
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
