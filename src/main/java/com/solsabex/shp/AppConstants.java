/*
 * Declares an empty final class that has no fields or methods.
 */
package com.solsabex.shp;

public final class AppConstants {}
