package com.fenvetec.app.base;

/**
 * Only the element type of an unused list in MainActivity.
 */
public class TabBasePager {
}
