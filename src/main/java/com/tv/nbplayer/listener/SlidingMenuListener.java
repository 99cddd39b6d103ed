/*
 * Callbacks that show or hide a sliding menu, or set its state.
 */
package com.tv.nbplayer.listener;

public interface SlidingMenuListener {
	void showSliding();
	void hideSliding();
	void setSliding(boolean flag);
}
