/*
 * Bundles many small strategy implementations into one class whose type field selects the
 * behavior, so one shared instance per type can stand in for several unrelated callbacks. Only
 * transform, resolve, createLoader and transformResponse branch on type; the other methods act the
 * same for every instance. The static helpers turn a base64 image data URL into a stream, and read
 * or write a preferences map through a message type, converting between typed map values and
 * per-case message values.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.firebase.iid.Registrar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import okhttp3.ResponseBody;

public class Dispatcher implements DialogProvider, ContextKey, Resolver,
        Transformer, SharedHandler, LifecycleHost, LoaderFactory, ImageLoader, FileStore, ResponseConverter, ValueProvider {
            /**
             * Shared instances, one per type value; each switch below reads type, so the
             * constructor argument alone decides which branch an instance takes.
             */
            public static final Dispatcher TYPE_1 = new Dispatcher(1);
public static final Dispatcher TYPE_2 = new Dispatcher(2);
public static final Dispatcher TYPE_3 = new Dispatcher(3);
public static final Dispatcher TYPE_4 = new Dispatcher(4);
public static final Dispatcher TYPE_5 = new Dispatcher(5);
public static final Dispatcher TYPE_6 = new Dispatcher(6);
public static final Dispatcher TYPE_7 = new Dispatcher(7);

public static final Dispatcher TYPE_9 = new Dispatcher(9);
public static final Dispatcher TYPE_10 = new Dispatcher(10);
public static final Dispatcher TYPE_11 = new Dispatcher(11);
public static final Dispatcher TYPE_12 = new Dispatcher(12);
public final int type;
public Dispatcher(int type){
    this.type = type;
}
    @Override
    public void write(FileKey paramFileKey, PageData paramPageData) {

    }

    @Override
    public File getFile(FileKey paramFileKey) {
        return null;
    }

    @Override
    public void release() {

    }

    @Override
    public void removeListener(LifecycleListener listener) {

    }

    @Override
    public AlertDialog.Builder createDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    @Override
    public void start(LifecycleListener listener) {
        // Calls onStart at once and on the calling thread; the listener is not stored, and
        // removeListener does nothing.
        listener.onStart();;
    }

    @Override
    public void clear() {

    }

    @Override
    public Resource transform(Resource paramResource, DecodeOptions paramDecodeOptions) {
        // Every type except 11 re-encodes the bitmap as JPEG at quality 100 into a byte array;
        // type 11 hands the input back untouched.
        switch (type) {
            default:
                ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
                ((Bitmap)paramResource.get()).compress(Bitmap.CompressFormat.JPEG, 100, localByteArrayOutputStream);
                // The resource is recycled only after compress has written the pixels out, since
                // recycling first would leave nothing to encode; the returned resource holds just
                // the encoded bytes.
                paramResource.recycle();
                return new ByteArrayResource(localByteArrayOutputStream.toByteArray());
            case 11:

        }
        return paramResource;
    }

    @Override
    public Object resolve(EventBus paramEventBus) {
        // Types 5 and 6 look up the executor registered under a marker key (BackgroundMarker for
        // 5, Marker for 6) and wrap it in an ExecutorDispatcher; any other type delegates to
        // Registrar's component factory.
        switch (type) {
            case 5:
                Object executor = ((Executor)paramEventBus.lookup(new ComponentKey(BackgroundMarker.class, Executor.class)));
                return new ExecutorDispatcher((Executor)executor);
            case 6:
                return new ExecutorDispatcher((Executor)((Executor)paramEventBus.lookup(new ComponentKey(Marker.class, Executor.class))));
            default:
                return Registrar._lambda$getComponents$1$Registrar(paramEventBus);
        }
    }
    /**
     * Accepts only text that starts with data:image and whose header before the first comma ends
     * in ;base64. For example, with data:image/png;base64,<payload> the comma is found, the header
     * data:image/png;base64 passes, and the text after the comma is decoded with default Base64
     * flags. Each failed check calls Logger3.reportArgument with its reason, and if that call
     * returns, the method yields null, so callers must handle a null stream.
     */
    public static ByteArrayInputStream toImageStream(String paramString) {
        if (paramString.startsWith("data:image")) {
            int i = paramString.indexOf(',');
            if (i != -1) {
                if (paramString.substring(0, i).endsWith(";base64")) {
                    return new ByteArrayInputStream(Base64.decode(paramString.substring(i + 1), 0));
                }
                Logger3.reportArgument("Not a base64 image data URL.");
                return null;
            }

            Logger3.reportArgument("Missing comma in data URL.");
            return null;
        }
        Logger3.reportArgument("Not a valid image data URL.");
        return null;
    }
    /**
     * Parses a preferences message from the stream and rebuilds it as a map from TextKey to a
     * plain Java value. A parse failure becomes CorruptionError, and every exception, checked or
     * not, leaves through the outer catch unchanged by way of sneakyThrow.
     */
    public static DataStoreResult readPreferences(FileInputStream paramFileInputStream)
             {
        try {
        PreferencesProto preferences;
        try {
            preferences = PreferencesProto.parseFrom(paramFileInputStream);
        } catch (DecodeException e) {
            throw new CorruptionError("Unable to parse preferences proto.", e);

        }
        DataStoreResult result = new DataStoreResult(false);
        Pair[] arrayOfPair = new Pair[0];
        Pair[] pairs = (Pair[])Arrays.copyOf(arrayOfPair, 0);
        result.ensureMutable();

        if (pairs.length > 0) {
            Pair pair = pairs[0];
            throw null;
        }
        Map preferenceMap = preferences.getPreferencesMap();
        // The getClass calls here and below act as null checks: a null map, key or value throws
        // NullPointerException.
        preferenceMap.getClass();
        Iterator localIterator = preferenceMap.entrySet().iterator();
        while (localIterator.hasNext()) {
            Map.Entry localEntry = (Map.Entry)localIterator.next();
            String str = (String)localEntry.getKey();
            PreferenceValue value = (PreferenceValue)localEntry.getValue();
            str.getClass();
            value.getClass();
            // Turns the message's value case into a switch index; case 0 becomes -1 so it reaches
            // the Value case is null branch, and the table lookup decides which index each other
            // case gets.
            int i = value.getValueCase() == 0 ? -1 : PreferenceValueCases.valueCaseIndex[Encoding.toIndex(value.getValueCase())];
            switch (i) {
                default:
                    // An index with no case throws instead of skipping the entry, so one
                    // unrecognized entry fails the whole read.
                    throw new ViewModelException();
                case 1:
                    result.set(new TextKey(str), Boolean.valueOf(value.getBoolean()));
                    continue;
                case 2:
                    result.set(new TextKey(str), Float.valueOf(value.getFloat()));
                    continue;
                case 3:
                    result.set(new TextKey(str), Double.valueOf(value.getDouble()));
                    continue;
                case 4:
                    result.set(new TextKey(str), Integer.valueOf(value.getInteger()));
                    continue;
                case 5:
                    result.set(new TextKey(str), Long.valueOf(value.getLong()));
                    continue;
                case 6: {
                    TextKey key = new TextKey(str);
                    String str2 = value.getString();
                    str2.getClass();
                    result.set(key, str2);
                    continue;
                }
                case 7: {
                    TextKey key = new TextKey(str);
                    StringList strings = value.getStringSet().getStrings();
                    strings.getClass();
                    result.set(key, CollectionUtils.toSet(strings));
                    continue;
                }
                case 8: {
                    TextKey key = new TextKey(str);
                    ByteBlock bytes = value.getBytes();
                    int j = bytes.size();
                    byte[] arrayOfByte;
                    // An empty byte value reuses the shared empty array instead of allocating; any
                    // other size gets a new array of exactly that length.
                    if (j == 0) {
                        arrayOfByte = ProtoInternal.EMPTY_BYTES;
                    } else {
                        arrayOfByte = new byte[j];
                        bytes.copyTo(arrayOfByte, j);
                    }

                    arrayOfByte.getClass();
                    result.set(key, arrayOfByte);
                    continue;
                }
                case -1:
                    // Both unset-value cases fail the whole read with CorruptionError instead of
                    // dropping the key.
                    throw new CorruptionError("Value case is null.", null);
                case 9:
                    throw new CorruptionError("Value not set.", null);
            }
        }
        Map resultMap = result.asMap();
        // The filled map is copied into a LinkedHashMap, keeping the order in which entries were
        // set, and returned in a new result flagged true; the working result object itself is not
        // returned.
        return new DataStoreResult(new LinkedHashMap(resultMap), true);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Serializes a map of TextKey to value as a preferences message and writes it to the sink. The
     * value's runtime type picks the setter: Boolean, Float, Double, Integer, Long, String, Set or
     * byte[]. For any other type the method reports it and then returns before anything is
     * written, so entries handled earlier are not written either.
     */
    public static void writePreferences(Object paramObject, OutputSink paramOutputSink) throws IOException {
        Map localMap = ((DataStoreResult)paramObject).asMap();
        BaseTaskWrapper builder = PreferencesProto.newBuilder();
        Iterator localIterator = localMap.entrySet().iterator();
        while (localIterator.hasNext()) {
            Map.Entry localEntry = (Map.Entry)localIterator.next();
            TextKey key = (TextKey)localEntry.getKey();
            Object value = localEntry.getValue();
            String name = key.text;
            PreferenceValue preferenceValue;
            if (value instanceof Boolean) {
                BaseTaskWrapper valueBuilder = PreferenceValue.newBuilder();
                boolean booleanValue = (Boolean) value;
                // Each builder gets copyOnWrite before its instance is changed, and the string-set
                // builder and the outer map builder below follow the same order.
                valueBuilder.copyOnWrite();
                ((PreferenceValue)valueBuilder.instance).setBoolean(booleanValue);
                preferenceValue = (PreferenceValue)valueBuilder.build();
            } else if (value instanceof Float) {
                BaseTaskWrapper valueBuilder = PreferenceValue.newBuilder();
                float floatValue = ((Number) value).floatValue();
                valueBuilder.copyOnWrite();
                ((PreferenceValue)valueBuilder.instance).setFloat(floatValue);
                preferenceValue = (PreferenceValue)valueBuilder.build();
            } else if (value instanceof Double) {
                BaseTaskWrapper valueBuilder = PreferenceValue.newBuilder();
                double doubleValue = ((Number) value).doubleValue();
                valueBuilder.copyOnWrite();
                ((PreferenceValue)valueBuilder.instance).setDouble(doubleValue);
                preferenceValue = (PreferenceValue)valueBuilder.build();
            } else if (value instanceof Integer) {
                BaseTaskWrapper valueBuilder = PreferenceValue.newBuilder();
                int intValue = ((Number) value).intValue();
                valueBuilder.copyOnWrite();
                ((PreferenceValue)valueBuilder.instance).setInteger(intValue);
                preferenceValue = (PreferenceValue)valueBuilder.build();
            } else if (value instanceof Long) {
                BaseTaskWrapper valueBuilder = PreferenceValue.newBuilder();
                long longValue = ((Number) value).longValue();
                valueBuilder.copyOnWrite();
                ((PreferenceValue)valueBuilder.instance).setLong(longValue);
                preferenceValue = (PreferenceValue)valueBuilder.build();
            } else if (value instanceof String) {
                BaseTaskWrapper valueBuilder = PreferenceValue.newBuilder();
                String stringValue = (String) value;
                valueBuilder.copyOnWrite();
                ((PreferenceValue)valueBuilder.instance).setString(stringValue);
                preferenceValue = (PreferenceValue)valueBuilder.build();
            } else if (value instanceof Set) {
                BaseTaskWrapper valueBuilder = PreferenceValue.newBuilder();
                BaseTaskWrapper setBuilder = StringSetValue.newBuilder();
                Set set = (Set) value;
                setBuilder.copyOnWrite();
                ((StringSetValue)setBuilder.instance).addAllStrings(set);
                valueBuilder.copyOnWrite();
                ((PreferenceValue)valueBuilder.instance).setStringSet((StringSetValue)setBuilder.build());
                preferenceValue = (PreferenceValue)valueBuilder.build();
            } else {
                if (!(value instanceof byte[])) {
                    Logger3.reportState("PreferencesSerializer does not support type: ".concat(value.getClass().getName()));
                    return;
                }
                BaseTaskWrapper valueBuilder = PreferenceValue.newBuilder();
                byte[] bytes = (byte[]) value;
                ByteBlock block = ByteBlock.copyFrom(bytes, 0, bytes.length);
                valueBuilder.copyOnWrite();
                ((PreferenceValue)valueBuilder.instance).setBytes(block);
                preferenceValue = (PreferenceValue)valueBuilder.build();
            }
            builder.getClass();
            name.getClass();
            builder.copyOnWrite();
            ((PreferencesProto)builder.instance).getMutablePreferencesMap().put(name, preferenceValue);
        }
        ProtoMessage message = (PreferencesProto)builder.build();
        int serializedSize = message.getSerializedSize(null);
        Logger logger = CodedOutputWriter.logger;
        // The writer's buffer is the message size capped at 4096 bytes: a 100-byte message gets a
        // 100-byte buffer and a 10000-byte one gets 4096.
        int bufferSize = serializedSize > 4096 ? 4096 : serializedSize;
        CodedOutputWriter writer = new CodedOutputWriter(paramOutputSink, bufferSize);
        message.writeTo(writer);
        // Bytes still pending in the writer (position above 0) reach the sink only through this
        // flush; without it the end of the message could stay unwritten.
        if (writer.position > 0) {
            writer.flush();
        }
    }

    @Override
    public Object get() {
        // Creates a new single-thread executor on every call, so each caller gets its own worker
        // thread; none is shared or shut down here.
        return new ExecutorWrapper(Executors.newSingleThreadExecutor(), 2);
    }

    @Override
    public Bitmap decodeBitmap(Object paramObject) {
        // Decodes the file at the given path at half width and half height (inSampleSize 2, so a
        // quarter of the pixels) as RGB_565, two bytes per pixel with no alpha. BitmapFactory
        // returns null when the file cannot be decoded.
        paramObject = (String)paramObject;
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        localOptions.inSampleSize = 2;
        localOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap localBitmap = BitmapFactory.decodeFile((String)paramObject, localOptions);
        return localBitmap;
    }

    @Override
    public void onStored(BitmapPool paramBitmapPool, Bitmap paramBitmap) {
    }
    public List emptyList() {
        return Collections.emptyList();
    }
    public List createComponents(Executor paramExecutor) {
        return Collections.singletonList(new ExecutorAdapterFactory(paramExecutor));
    }

    @Override
    public Loader createLoader(PageData paramAssets) {
        // Types 17 and 18 build keyed loaders over DataStoreKey 16 and 17; every other type
        // returns a UnitLoader. No shared constant carries 17 or 18, so only a Dispatcher built
        // directly with those values reaches them.
        switch (type) {
            default:
                return new UnitLoader(1);
            case 17:
                return new KeyedLoader(new DataStoreKey(16),0);

            case 18:
                return new KeyedLoader(new DataStoreKey(17),0);
        }
    }
    @Override
    public Object transformResponse(Object paramObject) {
        // Type 2 passes the body through, type 1 buffers it, and any other type closes it and
        // yields null, discarding the content.
        switch (type) {
            default:
                ((ResponseBody)paramObject).close();
                return null;
            case 2:
                return (ResponseBody) paramObject;
            case 1:
                ResponseBody body = (ResponseBody) paramObject;
                try {
                    // Reads the entire body into memory and builds a new body with the same
                    // content type and length, so it stays readable after the original is closed;
                    // the finally block closes the original even when reading fails.
                    Buffer buffer = new Buffer();
                    body.source().readAll(buffer);
                    ResponseBody copied = ResponseBody.create(body.contentType(), body.contentLength(), buffer);
                    return copied;
                } finally {
                    body.close();
                }
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
