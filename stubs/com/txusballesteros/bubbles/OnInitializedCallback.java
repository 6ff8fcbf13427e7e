// Stand-in for the Bubbles library (com.txusballesteros.bubbles), which no registry here serves.
package com.txusballesteros.bubbles;

public interface OnInitializedCallback {
    void onInitialized();
}
