/*
 * Accepts only file names ending in .3gp, matched case-sensitively, whatever the directory.
 */
package com.ixretix.M11VietMap;

import java.io.File;
import java.io.FilenameFilter;

class ThreeGpFileFilter implements FilenameFilter {
	
    ThreeGpFileFilter(Papago p) {
    	papago = p;
    }
    
    final Papago papago;

    @Override
    public boolean accept(File dir, String name){
            return name.endsWith(".3gp");
    }
}
