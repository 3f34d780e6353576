/*
 * Forwards string lookups to one static, shared lookup object, or returns fallbacks when none is
 * set.
 */
package com.tellefen.util;

public class ResourceBundle {

	public static IRessourceBundle iRessourceBundle;
	
	public static String getBundle(String bundleID ) 
	{
		// Unset lookup returns the identifier unchanged.
		return (iRessourceBundle != null) ? iRessourceBundle.getBundle(bundleID) : bundleID;		
	}
	
	public static String getBundle(int key) 
	{
		return (iRessourceBundle != null) ? iRessourceBundle.getBundle(key) : "no android res";		
	}

	/**
	 * @return the iRessourceBundle
	 */
	public IRessourceBundle getIRessourceBundle() {
		return iRessourceBundle;
	}

	/**
	 * @param ressourceBundle the iRessourceBundle to set
	 */
	public void setIRessourceBundle(IRessourceBundle ressourceBundle) {
		// Writes the static field, so every caller sees the change.
		iRessourceBundle = ressourceBundle;
	}
	
	
}
