/*
 * Declares a public class with no fields and no methods.
 */
package com.telbevia.app.ui.entity;

public class ResultPageData {
}
