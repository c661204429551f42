// Stand-in for CustomAdapt of AndroidAutoSize (me.jessyan.autosize, not served). Only the interface the app
// implements; no screen-density adaptation is done.
package me.jessyan.autosize.internal;

public interface CustomAdapt {

    boolean isBaseOnWidth();

    float getSizeInDp();
}
