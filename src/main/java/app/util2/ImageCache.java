/*
 * Keeps image files in the app's internal files directory and looks them up by exact name plus
 * extension. Files found there are shown in an ImageView through Picasso with fit() and an
 * ImageTransformation. FileCacheTarget downloads a URL through Picasso, always saves the bitmap as
 * a JPEG at quality 80 under the given name, and passes the saved file name and bitmap to its
 * callback, or nulls on any failure. deleteJpgFiles clears every file whose extension is exactly
 * "jpg".
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.util.UUID;

import app.callback.ActionUtil;
import app.callback.LivenessCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import app.image.transform.ImageTransformation;

public class ImageCache {
    public static void deleteJpgFiles(Context context){
        File[] files = context.getFilesDir().listFiles();
        for(File file : files){
            // The match is case-sensitive, so "photo.JPG" is kept.
            if(getExtension(file).equals("jpg")){
                file.delete();
            }
        }
    }

    public static String getExtension(File file){
        String name = file.getName();
        try{
            // With no dot, lastIndexOf returns -1 and the whole name comes back, so "photo" yields
            // "photo" while "a.b.jpg" yields "jpg".
            return name.substring(name.lastIndexOf(".") + 1);
        }catch (Exception e){
            return "";
        }
    }

    public static File findFile(Context context , final String name , String extension){
        // A null extension becomes "", so only a file literally named "name." matches.
        if(extension == null){
            extension = "";
        }
        final String finalExtension = extension;
        File[] files = context.getFilesDir().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().equals(name + "." + finalExtension);
            }
        });
        if(files.length > 0){
            // Names are unique within a directory, so this is the only possible match.
            return files[0];
        }
        return null;
    }

    public static boolean hasFile(Context context , final String name , String extension){
        File f = findFile(context , name , extension);
        if(f != null){
            return true;
        }else{
            return false;
        }
    }

    public static boolean loadFileInto(Context context , final String name , String extension , ImageView imageView){
        File f = findFile(context , name , extension);
        if(f != null){
            Picasso.with(context)
                    .load(f)
                    .fit()
                    .transform(new ImageTransformation())
                    .into(imageView);
            // True means a file was found and the load was queued, not that the image has been
            // drawn.
            return true;
        }
        return false;
    }

    public static FileCacheTarget createTarget(Context context , String url , String name , String extension){
        return new FileCacheTarget(context , url , name , extension);
    }

    /**
     * Picasso keeps only a weak reference to a Target, so the caller must hold this object until a
     * callback fires; setCallback should be called before load() to receive the result.
     */
    public static class FileCacheTarget implements Target {

        private String url;
        private String extension;
        private String name;
        private Context context;
        private LivenessCallback<String , Bitmap> callback;

        public FileCacheTarget(Context context , String url , String name , String extension) {
            this.context = context;
            this.name = name;
            this.url = url;
            this.extension = extension;
        }

        public void load(){
            Picasso.with(context).load(url).into(this);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            try {
                String actualName = "";
                if(name == null)
                    actualName = UUID.randomUUID().toString();
                else
                    actualName = name + "." + extension;

                // Any earlier file with this name is removed before the new JPEG is written in
                // MODE_PRIVATE.
                context.deleteFile(actualName);
                FileOutputStream os = context.openFileOutput(actualName, context.MODE_PRIVATE);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                os.close();
                InternalFileLister.printFilePaths(context);
                ActionUtil.call(callback , actualName , bitmap);
            }catch (Exception e){
                e.printStackTrace();
                ActionUtil.call(callback , null , null);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            ActionUtil.call(callback , null , null);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }

        public FileCacheTarget setCallback(LivenessCallback<String , Bitmap> callback) {
            this.callback = callback;
            return this;
        }
    }

}
