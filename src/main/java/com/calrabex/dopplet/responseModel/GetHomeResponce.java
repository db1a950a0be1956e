/*
 * Adds nothing to CommonResponse; it only gives that type a separate name.
 */
package com.calrabex.dopplet.responseModel;

public class GetHomeResponce extends CommonResponse {

}
