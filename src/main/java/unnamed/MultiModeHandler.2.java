// Library bodies that R8 merged into MultiModeHandler: the window-insets controller constructor,
// a Glide manager lambda constructor, and the members of library interfaces that are not served
// or kept private (version slots, instance factories, result callbacks, core 1.15 scroll
// feedback). No caller builds these forms, so they stay out of the build; the app's APIConfig and
// dialog-builder parts and the Glide file opener, GIF encoder and loader factory are in
// MultiModeHandler.java.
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

/**
 * One class serves many interfaces. Only the methods that switch on mode change with it; all
 * others behave the same for every mode.
 */
public class MultiModeHandler implements FileLoader.FileOpener, DialogBuilderFactory, ResultCallback, ResourceEncoder, APIConfig, SharedHandler, StatelessHandler, SlotProvider, InstanceFactory, ScrollFeedback, ModelLoaderFactory{

    public MultiModeHandler(View view){
        mode = 26;
        // The API level alone picks the controller implementation; level 30 and above gets the
        // Api30 variant.
        if (Build.VERSION.SDK_INT >= 30) {
            new InsetsControllerApi30(view).view = view;
        } else {
            new InsetsControllerBase(view);
        }
    }

    public MultiModeHandler(com.bumptech.glide.manager.a manager, androidx.fragment.app.FragmentManager host){
        // The arguments are not stored; only mode 11 is recorded.
        mode = 11;
    }

    @Override
    public Slot getSlot(int version){
        return EmptySlot.INSTANCE;
    }

    @Override
    public Object create(){
        // Mode 1 gives an ArrayList; every other mode gives an ItemCollection.
        switch(mode){
            case 1:{
                return new ArrayList<>();
            }
            default:{
                return new ItemCollection();
            }
        }
    }

    @Override
    public void onResult(int versionSdk, Object error){}

    @Override
    public void onScrollLimit(int deltaX, int deltaY, int source, boolean snapToY){}

    @Override
    public void onScrollProgress(int deltaX, int deltaY, int viewId, int scrollAmount){}
}
