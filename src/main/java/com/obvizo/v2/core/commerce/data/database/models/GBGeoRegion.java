/*
 * Declares a model type with no fields or methods.
 */
package com.obvizo.v2.core.commerce.data.database.models;

public class GBGeoRegion {
}
