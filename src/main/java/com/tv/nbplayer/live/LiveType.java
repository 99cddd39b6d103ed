/*
 * Three live channel groups; LiveFragment picks a list URL for each.
 */
package com.tv.nbplayer.live;

public enum LiveType {
	YANGSHI,
	WEISHI,
	DIFANG
}
