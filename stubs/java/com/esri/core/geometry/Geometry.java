/* Replacement for part of the esri map SDK, which no registry serves: the base of the geometries. */
package com.esri.core.geometry;

public abstract class Geometry {
}
