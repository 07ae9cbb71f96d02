/*
 * Declares an empty response model type with no fields or methods.
 */
package com.quadebex.models.response;

public class VideoResponse {
}
