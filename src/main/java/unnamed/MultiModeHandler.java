/*
 * Implements several unrelated interfaces on one object. It is a dialog builder factory, a Glide
 * opener for ParcelFileDescriptor files, a GIF resource encoder that writes the source bytes, an
 * API configuration and a model loader factory. Only build changes its result with mode. Every
 * createBuilder branch returns a plain AlertDialog.Builder, and the remaining methods ignore mode.
 */
package unnamed;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.FileLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.StringLoader;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.ByteBufferUtil;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import jp.veltevo.nengacore.retrofit.APIConfig;

public class MultiModeHandler implements FileLoader.FileOpener, DialogBuilderFactory, ResourceEncoder, APIConfig, ModelLoaderFactory{
    /**
     * Only build produces different results for different values: 27 versus anything else.
     */
    public final int mode;

    public MultiModeHandler(int mode){
        this.mode = mode;
    }

    @Override
    public AlertDialog.Builder createBuilder(Context context){
        switch(mode){
            case 8:{
                return new AlertDialog.Builder(context);
            }
            case 9:{
                return new AlertDialog.Builder(context);
            }
            case 13:{
                return new AlertDialog.Builder(context);
            }
            case 16:{
                return new AlertDialog.Builder(context);
            }
            case 17:{
                return new AlertDialog.Builder(context);
            }
            case 24:{
                return new AlertDialog.Builder(context);
            }
            default:{
                return new AlertDialog.Builder(context);
            }
        }
    }

    @Override
    public Class getDataClass(){return ParcelFileDescriptor.class;}

    /**
     * Numbering is 1-based, so index 0 gives "parameter #1".
     */
    public String describeParameter(Method method, int index) {
        return "parameter #" + (index + 1);
    }

    @Override
    public boolean encode(Object data, File file, Options options) {
        // data must be a Resource holding a GifDrawable; any other type throws
        // ClassCastException, which is not caught.
        GifDrawable drawable = (GifDrawable) ((Resource) data).get();
        try {
            // Writes the drawable's backing buffer straight to the file. On IOException it logs at
            // level 5 (Log.WARN) only when that tag is loggable, and reports failure by returning
            // false instead of throwing.
            ByteBufferUtil.toFile(drawable.getBuffer(), file);
            return true;
        } catch (IOException e) {
            if (Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
            }
            return false;
        }
    }
    @Override
    public Object open(File f) throws FileNotFoundException{
        // ParcelFileDescriptor.open throws FileNotFoundException when the file cannot be opened.
        return ParcelFileDescriptor.open(f, 268435456);
    }

    @Override
    public String getAuthenticationBaseUrl() {
        return config.AppConfig.url("https://service.example/");
    }

    @Override
    public String getBaseUrl() {
        return config.AppConfig.url("https://service.example/api/2027n/sp/");
    }

    @Override
    public String getBasicAuthenticationPassword() {
        return "";
    }

    @Override
    public String getBasicAuthenticationUser() {
        return "";
    }

    @Override
    public EncodeStrategy getEncodeStrategy(Options options) {
        // SOURCE tells Glide to cache the original data rather than a transformed result, which
        // fits encode copying the raw GIF buffer.
        return EncodeStrategy.SOURCE;
    }

    @Override
    public void teardown() {}

    @Override
    public boolean isEnableLogging() {
        return true;
    }

    public Object invokeUnsupported(Method method, Object o, Object[] argv) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException{
        // Throws AssertionError for every call. isDefaultMethodCall likewise answers false for
        // every method.
        throw new AssertionError();
    }

    public boolean isDefaultMethodCall(Method m){
        return false;
    }

    @Override
    public void close(Object data) throws IOException{
        ((ParcelFileDescriptor)data).close();
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory pageData){
        // Both branches wrap a Uri loader in a StringLoader, so string models are turned into Uri
        // first. Mode 27 then reads through AssetFileDescriptor, and any other mode through
        // InputStream.
        ModelLoader ans = null;
        switch(mode){
            case 27:{
                ans = new StringLoader(pageData.build(Uri.class, AssetFileDescriptor.class));
            }break;
            default:{
                ans = new StringLoader(pageData.build(Uri.class, InputStream.class));
            }
        }
        return ans;
    }

}
