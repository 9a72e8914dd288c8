/*
 * Empty event type with no state; only its class carries meaning.
 */
package com.seldeno.baseapplib.common.events;

public class NewMessageEvent {
}
