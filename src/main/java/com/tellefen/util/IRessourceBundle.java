/*
 * Looks up strings by numeric key or by string identifier.
 */
package com.tellefen.util;

public interface IRessourceBundle 
{
	public String getBundle(int key) ;
	public String getBundle(String bundleID);
	
}
