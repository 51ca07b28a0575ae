/*
 * Contract mapping a screen width and an x position to a float array.
 */
package com.renmerex;

public interface IDegreeProvider {
	  float[] getDegrees(int screenWidth, float screenX);

}
