package me.lake.librestreaming.filterIml;

/**
 * just for sample
 */

public class filtersample {

}
