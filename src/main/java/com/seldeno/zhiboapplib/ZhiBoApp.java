/*
 * Empty class with no fields or methods.
 */
package com.seldeno.zhiboapplib;

public class ZhiBoApp {

}
