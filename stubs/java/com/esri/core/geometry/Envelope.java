/* Replacement for part of the esri map SDK, which no registry serves: a rectangle given by its corners. */
package com.esri.core.geometry;

public class Envelope extends Geometry {

	final double xmin, ymin, xmax, ymax;

	public Envelope(double xmin, double ymin, double xmax, double ymax) {
		this.xmin = xmin;
		this.ymin = ymin;
		this.xmax = xmax;
		this.ymax = ymax;
	}

	/** An envelope without a coordinate (NaN) is empty. */
	public boolean isEmpty() {
		return Double.isNaN(xmin + ymin + xmax + ymax);
	}

	@Override
	public String toString() {
		return "Envelope [" + xmin + ", " + ymin + ", " + xmax + ", " + ymax + "]";
	}
}
