/*
 * Typed list of User items, built on the shared BaseBeanList base.
 */
package com.seldeno.baseapplib.beans.user;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

public class UserList extends BaseBeanList<User> {
}
