package com.tellefen.util;

/**
 * Installed into ResourceBundle, which forwards both kinds of lookup here.
 */
public interface IRessourceBundle 
{
	public abstract String getBundle(int key) ;
	public abstract String getBundle(String bundleID);
	
}
