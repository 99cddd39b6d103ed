/*
 * Empty class with no members, state or behaviour.
 */
package com.tv.nbplayer.utils;

public class PlayerInitUtil {

}
