/*
 * Callback that receives a File once it is ready for use.
 */
package com.rensalor.util;

import java.io.File;

public interface FileCallback {
    void onFileReady(File file);
}
