// Replacement of the maker's permission library (com.brabevel.yypermissionlibrary), written from its callers.
package com.brabevel.yypermissionlibrary.SDK;

/** Result of a runtime permission request: granted (all asked permissions) and a short message. */
public interface OnPerListener {
    void result(boolean isSwitch, String msg);
}
