/*
 * Contract for a short-lived on-screen message with text, duration, image and a handle call that
 * acts on it.
 */
package com.tellefen;

public  interface IToast {
    public void setText(String text);
    public String getText();
    public void setDuration(int duration);
    public void setImageId(int imageId);
    public  void handle();
}
