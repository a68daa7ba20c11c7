/*
 * Holds string constants shared across the app: an activation code, the store link that
 * EmailView's update prompt opens, and a hashtag with a leading space.
 */
package com.galmevo;

public class Application_config {
	
//------------------------------------------------------Pre Init data-----------------------------------------------------------------------	
	
	/*Activation code*/
    public static final String ACTIVATION_CODE = "YOUR_ACTIVATION_CODE";
	/*Market link*/
    public static final String MARKET_LINK ="market://details?id=com.galmevo.willardsenrealty";
    /*twitter tags*/
    public static final String TWITTER_HASHTAG=" #examplerealty";
    
    
	}
