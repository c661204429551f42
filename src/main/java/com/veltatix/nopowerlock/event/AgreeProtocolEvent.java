/*
 * A marker type with no fields and no @Data, so instances compare only by identity.
 */
package com.veltatix.nopowerlock.event;

public class AgreeProtocolEvent {
}
