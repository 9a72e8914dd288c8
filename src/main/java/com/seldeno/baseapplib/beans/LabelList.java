/*
 * Names BaseBeanList typed to Label elements; it adds no members.
 */
package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

public class LabelList extends BaseBeanList<Label>{
}
