/*
 * Callback interface whose single method receives a HelloWorld instance.
 */
package com.welrinix.wasavi.fmodels;

public interface Sadam {
    void onWorldDominate(HelloWorld world);
}
