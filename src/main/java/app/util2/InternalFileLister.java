package app.util2;

import android.content.Context;

public class InternalFileLister {

    /**
     * Prints the absolute path of every file in the internal files directory to standard output,
     * listing the directory again on each iteration.
     */
    public static void printFilePaths(Context context){
        for(int i = 0; i < context.getFilesDir().listFiles().length ; i++){
            System.out.println(context.getFilesDir().listFiles()[i].getAbsolutePath());
        }
    }
}
