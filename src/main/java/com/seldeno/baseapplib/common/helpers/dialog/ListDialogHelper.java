/*
 * Declares ListDialogHelper, a class with no fields or methods, so it adds no behavior of its own.
 */
package com.seldeno.baseapplib.common.helpers.dialog;

public class ListDialogHelper{
}
