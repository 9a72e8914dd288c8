/*
 * Typed list of ContactUser entries that declares its own serialVersionUID.
 */
package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

public class ContactUserList extends BaseBeanList< ContactUser > {

    private static final long serialVersionUID = 325127866464256624L;

}
