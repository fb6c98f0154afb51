/*
 * Fixed set of six image rotations in degrees, three positive and three negative, each exposing
 * its signed value.
 */
package com.lorrimex.customview;

/**
 * Rotations CropImageView.rotateImage can apply.
 */
public enum RotationAngle {
	ROTATE_90D(90), ROTATE_180D(180), ROTATE_270D(270), ROTATE_M90D(-90), ROTATE_M180D(-180), ROTATE_M270D(-270);

	private final int value;

	RotationAngle(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
