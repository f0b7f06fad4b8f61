// Stand-in for the advanced-Luban library's OnCompressListener (me.shaohui.advancedluban): the callbacks of
// Luban.launch.
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
