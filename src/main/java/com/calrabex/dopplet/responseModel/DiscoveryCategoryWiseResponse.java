/*
 * Declares an empty class with no fields, methods or superclass of its own.
 */
package com.calrabex.dopplet.responseModel;

public class DiscoveryCategoryWiseResponse {

}
