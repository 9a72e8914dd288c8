/*
 * Minimal holder with one public int status, which defaults to 0 when not set.
 */
package com.seldeno.baseapplib.beans;

public class VAuthInfo {
    public int status;
}
