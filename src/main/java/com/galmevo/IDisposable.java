package com.galmevo;

/** <p>Indicates that this object should be disposed, which parameters will be determined in an implementation of this interface.</p> */
public interface IDisposable {

	/** Call this method when utilizing this object is no more needed. */
	public void dispose();

};
