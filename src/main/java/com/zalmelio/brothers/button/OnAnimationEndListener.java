/*
 * Callback with one no-argument method, run when an animation finishes.
 */
package com.zalmelio.brothers.button;

interface OnAnimationEndListener {

	void onAnimationEnd();
}
