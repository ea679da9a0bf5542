/*
 * Empty class with no fields or methods.
 */
package com.welrinix.wasavi.fmodels;

public class HelloWorld {
}
