/*
 * An upload response carries only the base status and message; it adds no fields of its own.
 */
package com.tencent.map.track.search.result;

public class TrackUploadResult extends Result
{
}
