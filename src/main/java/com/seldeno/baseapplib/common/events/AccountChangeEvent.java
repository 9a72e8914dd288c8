/*
 * Empty event type with no fields or methods; only its class carries meaning.
 */
package com.seldeno.baseapplib.common.events;

public class AccountChangeEvent {

}
