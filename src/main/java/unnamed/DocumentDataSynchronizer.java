/*
 * Converts designs between the local Document model and the server's JSON form, in both
 * directions. writeDesignJson serializes a Document into a temporary JSON file: its template's
 * photo slots, its text, stamp and hand-print elements, and the print and thumbnail files.
 * submitDesign uploads that file and then deletes it. fetchUserDesign and fetchUserAddressDesign
 * parse server responses with Gson into UserDesign, and loadDocument rebuilds a Document from one
 * by loading the template, downloading images over HTTP and saving the result. syncUserDesignList
 * mirrors the server's design list into the local design table in one transaction, and
 * purgeDeletedDesigns pushes locally flagged deletions to the server.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.PointF;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.veltevo.nengacore.json.JsonWriter;
import jp.veltevo.nengacore.model.Document;
import jp.veltevo.nengacore.model.EmbedHandPrint;
import jp.veltevo.nengacore.model.EmbedImage;
import jp.veltevo.nengacore.model.EmbedStamp;
import jp.veltevo.nengacore.model.HandPrint;
import jp.veltevo.nengacore.model.ImagePlaceholder;
import jp.veltevo.nengacore.model.Stamp;
import jp.veltevo.nengacore.model.Template;
import jp.veltevo.nengacore.model.TextArea;
import jp.veltevo.nengacore.model.TextPlaceholder;
import jp.veltevo.nengacore.model.gson.UserDesign;
import jp.veltevo.nengacore.model.gson.UserDesignObject;
import jp.veltevo.nengacore.model.gson.UserDesignPaper;
import jp.veltevo.nengacore.model.gson.UserDesignPhoto;
import jp.veltevo.nengacore.webapi.APIConstants.APIPath;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no mutable state of its own; every instance method works only through the context and
 * apiClient handed to the constructor.
 */
public final class DocumentDataSynchronizer {

    /**
     * Log tag for Logger2 calls; two debug calls pass the same literal directly instead.
     */
    private static final String TAG = "DocumentDataSynchronizer";

    /**
     * Neither argument is checked for null, and every instance method dereferences at least one of
     * them.
     */
    public DocumentDataSynchronizer(Context context, ApiClient apiClient) {
        this.context = context;
        this.apiClient = apiClient;
    }

    /**
     * Rounds the value to four decimal places and formats it with four fraction digits.
     */
    public static String formatFloat(float value) {
        // Rounds first, then formats, so the string always has four fraction digits, e.g. 1.23456f
        // becomes 12345.6, rounds to 12346, and prints as "1.2346", while 0.5f prints as "0.5000".
        // Locale.US keeps the decimal point a dot whatever the device locale. Math.round(float)
        // returns an int, so a product beyond the int range saturates.
        return String.format(Locale.US, "%1$.4f", Math.round(value * 10000f) / 10000f);
    }

    /**
     * Writes the design as one JSON object and returns the file; the caller owns it and must
     * delete it, as submitDesign does. A designId of -1 leaves design_id out. On any failure the
     * stream is closed, the partial file deleted and the original throwable rethrown unchanged.
     */
    public File writeDesignJson(final Document doc, long designId, Map<String,String> addParams, File printImageFile, File thumbFile) {
        // The file lives in the app-private "upload-temp" directory and is named after the current
        // time in milliseconds, so files written in the same millisecond share a path.
        File jsonFile = new File(context.getDir("upload-temp", 0),
                Long.toString(System.currentTimeMillis()) +".json");
        
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(jsonFile);
            // UTF-8 is named explicitly so text values are encoded the same regardless of the
            // platform default charset.
            OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
            JsonWriter jw = new JsonWriter(osw);
            jw.beginObject();
            
            // API common parameters become top-level string fields first, followed by addParams in
            // the map's iteration order.
            List<NameValuePair> apiCommonParams = apiClient.commonParams();
            for (NameValuePair p : apiCommonParams) {
                jw.name(p.getName());
                jw.stringValue(p.getValue());
            }
            if (addParams != null) {
                for (String key : addParams.keySet()) {
                    jw.name(key);
                    jw.stringValue(addParams.get(key));
                }
            }

            Template t = doc.getTemplate();

            // Only an existing design sends its id; a new one omits it, and the response's
            // design_id is what submitDesign then returns.
            if (designId != -1) {
                jw.name("design_id");
                jw.longValue(designId);
            }
            jw.name("template_id");
            jw.longValue(t.getId());

            // -- BEGIN photos
            jw.name("photos");
            jw.beginArray();
            // Walks the template's placeholders rather than the document's images, so output order
            // follows the template and placeholders without an embedded image are skipped.
            for (ImagePlaceholder ip : t.getImagePlaceholders()) {

                EmbedImage ei = doc.getEmbedImage(ip.getId());

                if (ei == null) {
                    continue;
                }

                jw.beginObject();
                {
                    jw.name("photo_id");
                    jw.longValue(ip.getId());
                    File adjustedImageFile = ei.getAdjustedImageFile();
                    // user_img is attached only when the adjusted image file actually exists on
                    // disk.
                    if(adjustedImageFile.exists()){
                        jw.name("user_img");
                        jw.fileValue(adjustedImageFile);
                    }

                    // The translation is computed relative to this placeholder and is used only
                    // when the original image is sent.
                    PointF translate = ei.getTranslate(ip);

                    File resizedOriginalImageFile = ei.getResizedOriginalImageFile();
                    // All user_img_original_* fields are written together or not at all, depending
                    // on the resized original being present. Width and height are that file's
                    // pixel size. Math.round rounds halves up, e.g. 12.5f gives 13 and -12.5f
                    // gives -12.
                    if (resizedOriginalImageFile != null && resizedOriginalImageFile.exists()){
                        jw.name("user_img_original");
                        jw.fileValue(resizedOriginalImageFile);
                        Point pp = BitmapUtils.readImageSize(resizedOriginalImageFile.getPath());
                        jw.name("user_img_original_x");
                        jw.longValue(Math.round(translate.x));
                        jw.name("user_img_original_y");
                        jw.longValue(Math.round(translate.y));
                        jw.name("user_img_original_angle");
                        jw.stringValue(formatFloat(ei.getRotate()));
                        jw.name("user_img_original_size");
                        jw.stringValue(formatFloat(ei.getScale()));
                        jw.name("user_img_original_width");
                        jw.longValue(pp.x);
                        jw.name("user_img_original_height");
                        jw.longValue(pp.y);
                    }
                    jw.name("is_filter_enable");
                    // The filter flag is sent as an integer, 1 or 0.
                    jw.longValue(ei.isApplyFilter() ? 1L : 0L);
                }
                jw.endObject();
            }
            jw.endArray();
            // -- END photos

            // -- BEGIN user_design_objects
            jw.name("user_design_objects");
            jw.beginArray();
            // Elements are written in document order; an element that is none of TextArea,
            // EmbedStamp or EmbedHandPrint produces no entry.
            for (AnimatableElement ae : doc.getDesignElements()) {
                if (ae instanceof TextArea) {
                    TextArea a = (TextArea)ae;

                    // The placeholder is null when the area's placeholder id is not in this
                    // template, and then all message_* fields are omitted.
                    TextPlaceholder tp = t.getTextPlaceholder(a.getTextPlaceholderId());

                    jw.beginObject();
                    {
                        if (tp != null) {
                            jw.name("message_id");
                            jw.longValue(tp.getId());
                            jw.name("message_x");
                            jw.longValue(tp.getCenterX());
                            jw.name("message_y");
                            jw.longValue(tp.getCenterY());
                            jw.name("message_width");
                            jw.longValue(tp.getWidth());
                            jw.name("message_height");
                            jw.longValue(tp.getHeight());
                        }

                        // user_text_angle and user_text_image_angle both carry the same rotation
                        // value.
                        jw.name("user_text_angle");
                        jw.stringValue(formatFloat(a.getRotation()));
                        jw.name("user_font");
                        jw.longValue(a.getFontFace());
                        jw.name("user_text_color");
                        jw.longValue(a.getTextColorId());
                        jw.name("user_text_size");
                        jw.stringValue(formatFloat(a.getScaledTextSize()));
                        jw.name("user_text_position");
                        jw.longValue(a.getTextAlignment());
                        jw.name("user_text_word");
                        jw.stringValue(a.getTextValue());
                        jw.name("user_text_direction");
                        jw.longValue(a.getDirection());

                        // If the rendered text image is missing, createTextImageFile is called
                        // before the path is attached, so the entry always names a text image
                        // file.
                        File textImageFile = a.getTextImageFile();
                        if (!textImageFile.exists()) {
                            a.createTextImageFile(context);
                        }
                        jw.name("user_text_image");
                        jw.fileValue(textImageFile);
                        jw.name("user_text_image_x");
                        jw.longValue(a.getCenterX());
                        jw.name("user_text_image_y");
                        jw.longValue(a.getCenterY());
                        jw.name("user_text_image_angle");
                        jw.stringValue(formatFloat(a.getRotation()));
                        jw.name("user_text_image_size");
                        jw.stringValue(formatFloat(a.getScale()));
                        // Image width and height are sent only when the area reports a size.
                        Point imageSize = a.getTextImageSize();
                        if (imageSize != null) {
                            jw.name("user_text_image_width");
                            jw.longValue(imageSize.x);
                            jw.name("user_text_image_height");
                            jw.longValue(imageSize.y);
                        }
                    }
                    jw.endObject();
                } else if (ae instanceof EmbedStamp) {
                    EmbedStamp s = (EmbedStamp)ae;

                    jw.beginObject();
                    {
                        // Along with placement, the stamp's thumbnail and full image URLs are sent
                        // so the server can identify the artwork.
                        Stamp stamp = s.getStamp();
                        jw.name("stamp_id");
                        jw.longValue(stamp.getId());
                        jw.name("stamp_x");
                        jw.longValue(s.getCenterX());
                        jw.name("stamp_y");
                        jw.longValue(s.getCenterY());
                        jw.name("stamp_angle");
                        jw.stringValue(formatFloat(s.getRotation()));
                        jw.name("stamp_size");
                        jw.stringValue(formatFloat(s.getScale()));
                        jw.name("stamp_thumb_url");
                        jw.stringValue(stamp.getStampThumbnailUrl());
                        jw.name("stamp_url");
                        jw.stringValue(stamp.getStampUrl());
                    }
                    jw.endObject();
                } else if (ae instanceof EmbedHandPrint) {
                    EmbedHandPrint handPrint = (EmbedHandPrint)ae;

                    jw.beginObject();
                    {
                        // The hand print's dimensions go under the plain keys "width" and
                        // "height", unlike the prefixed keys above.
                        HandPrint hp = handPrint.getHandPrint();
                        jw.name("user_handprint_id");
                        jw.longValue(hp.getId());
                        jw.name("user_handprint_x");
                        jw.longValue(handPrint.getCenterX());
                        jw.name("user_handprint_y");
                        jw.longValue(handPrint.getCenterY());
                        jw.name("user_handprint_angle");
                        jw.stringValue(formatFloat(handPrint.getRotation()));
                        jw.name("user_handprint_size");
                        jw.stringValue(formatFloat(handPrint.getScale()));
                        jw.name("width");
                        jw.longValue(hp.getWidth());
                        jw.name("height");
                        jw.longValue(hp.getHeight());
                    }
                    jw.endObject();
                }
            }
            jw.endArray();
            // -- END user_design_objects

            // -- BEGIN print_image
            jw.name("print_image");
            // The print image and thumbnail are attached unconditionally, without the existence
            // checks used for photos.
            jw.fileValue(printImageFile);
            // -- END print_image

            // -- BEGIN thumbnail
            jw.name("thumbnail");
            jw.fileValue(thumbFile);
            // -- END thumbnail

            // -- BEGIN paper
            jw.name("paper");
            // paper is an array that always holds exactly one object, carrying the document's
            // paper type and price.
            jw.beginArray();
            jw.beginObject();
            {
                jw.name("type");
                jw.longValue(doc.getPaperType());
                jw.name("price");
                jw.longValue(doc.getPrice());
            }
            jw.endObject();
            jw.endArray();
            // -- END paper

            jw.endObject();

            // On success the writer chain is closed through jw; the catch block closes fos
            // directly because jw may not have been created yet.
            jw.close();
        } catch (Throwable e) {
            // Closing failures are ignored so that the original throwable is the one reported.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            // Deleting the partial file keeps an incomplete upload from lingering in upload-temp.
            jsonFile.delete();
            // sneakyThrow rethrows the same throwable, checked ones included; the throw keyword
            // only satisfies the compiler's flow analysis.
            throw sneakyThrow(e);
        }

        return jsonFile;
    }

    /**
     * Rebuilds and saves a Document from server data. hiQuality chooses whether photos are fetched
     * in original resolution. Returns null when the template JSON fails to parse or any download
     * answers other than 200; every other throwable is rethrown unchanged.
     */
    public Document loadDocument(UserDesign d, boolean hiQuality) {
        DesignDataLoader loader = new DesignDataLoader(context, apiClient);
        ImageStorage storage = new ImageStorage(context);
        TemplateDetailRecord tr;

        try {
            UserDesignPaper ud_paper = d.getUserDesignPaper();
            // A missing paper is raised as WebAPIException, which the outer catch rethrows rather
            // than turning into null.
            if (ud_paper == null) {
                throw new WebAPIException("paper type not specified.");
            }
            int paperType = ud_paper.getType();
            int paperPrice = ud_paper.getPrice();

            // Template JSON errors are logged and end the load with null.
            try {
                tr = loader.loadTemplatePaper(paperType, d.getTemplateId());
            } catch (JSONException e) {
                ErrorLogger.log(e);
                return null;
            }

            SQLiteDatabase mainDb = MainDatabaseHelper.getInstance(context).getWritableDatabase();
            File pcDocumentsDir = context.getDir("pcdocuments", 0);

            // The same millisecond value serves as both the document id and its directory name
            // under "pcdocuments".
            long docDirId = System.currentTimeMillis();
            File docDir = new File(pcDocumentsDir, Long.toString(docDirId));
            Document doc = new Document(docDirId, docDir);

            Template t = tr.toTemplate(mainDb, storage);
            doc.setTemplate(t);
            doc.setPaperType(paperType);
            doc.setPrice(paperPrice);
            doc.setDesignId(d.getDesignId());


            // -- BEGIN photos
            List<UserDesignPhoto> photos = d.getUserDesignPhotos();
            if (photos != null) {
                for (UserDesignPhoto photo : photos) {

                    // Photos whose id has no placeholder in this template are dropped.
                    ImagePlaceholder ip = t.getImagePlaceholder(photo.getPhotoId());
                    if (ip == null) {
                        continue;
                    }

                    // The original path downloads twice: the original builds the EmbedImage, then
                    // the server-adjusted image overwrites its adjusted file, and the filter flag
                    // and transform are restored.
                    if (hiQuality && !TextUtils.isEmpty(photo.getUserImgOriginalUrl())) {
                        // with original photo
                        Logger2.debug(TAG, "GET USER_PHOTO_ORIGINAL:" + photo.getUserImgOriginalUrl());
                        HttpResponse res = HttpUrlConnectionStack.executeRequest(new HttpGet(photo.getUserImgOriginalUrl()));
                        StatusLine statusLine = res.getStatusLine();
                        if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                            InputStream is = res.getEntity().getContent();
                            EmbedImage ei = doc.addEmbedImageFromInputStream(photo.getPhotoId(), is);
                            is.close();

                            Logger2.debug(TAG, "GET USER_PHOTO:" + photo.getUserImgOriginalUrl());

                            res = HttpUrlConnectionStack.executeRequest(new HttpGet(photo.getUserImgUrl()));

                            if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                                is = res.getEntity().getContent();
                                FileUtils.writeStreamToFile(is, ei.getAdjustedImageFile());
                                is.close();

                                ei.setApplyFilter(photo.isFilterEnable());
                                Integer x = photo.getUserImgOriginalX();
                                Integer y = photo.getUserImgOriginalY();
                                Float angle = photo.getUserImgOriginalAngle();
                                Float size = photo.getUserImgOriginalOriginalSize();
                                // The transform is applied only when all four values are present;
                                // otherwise the placement that addEmbedImageFromInputStream gave
                                // is kept.
                                if (x != null && y != null && angle != null && size != null) {
                                    ei.setTransform(ip, x, y, angle, size);
                                }
                            } else {
                                CryptoLogger.logError(res.getStatusLine().getReasonPhrase());
                                // A failed adjusted-image download aborts the whole load, not just
                                // this photo.
                                return null;
                            }
                        } else {
                            CryptoLogger.logError(statusLine.getReasonPhrase());
                            return null;
                        }
                    } else {
                        // only low quality photo

                        // download photo
                        Logger2.debug(TAG, "GET USER_PHOTO:" + photo.getUserImgUrl());
                        // Low-quality path: one download, filter off, and the original is copied
                        // to the adjusted file so that writeDesignJson later finds a user_img to
                        // send.
                        HttpResponse res = HttpUrlConnectionStack.executeRequest(new HttpGet(photo.getUserImgUrl()));
                        StatusLine statusLine = res.getStatusLine();
                        if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                            InputStream is = res.getEntity().getContent();
                            EmbedImage ei = doc.addEmbedImageFromInputStream(photo.getPhotoId(), is);
                            is.close();
                            ei.setApplyFilter(false);
                            // original -> adjusted
                            FileUtils.copyFile(ei.getOriginalImageFile(), ei.getAdjustedImageFile());
                        } else {
                            CryptoLogger.logError(statusLine.getReasonPhrase());
                            return null;
                        }
                    }
                }
            }
            // -- END photos

            EntityTable stampTable                  = new EntityTable(8);
            EntityTable handPrintTable              = new EntityTable(4);

            // -- BEGIN user_design_objects
            List<UserDesignObject> udObjects = d.getUserDesignObjects();
            // Each object is classified by isEmbedStamp, then isEmbedHandPrint, then isTextArea;
            // an object matching none of them is ignored.
            if (udObjects != null) {
                for (UserDesignObject udObj : udObjects) {
                    if (udObj.isEmbedStamp()) {
                        // Stamps must already be in the local table; an unknown stamp id is
                        // skipped without error.
                        StampRecord stampRecord = (StampRecord)stampTable.findById(mainDb, udObj.getStampId());
                        if (stampRecord == null) {
                            continue;
                        }

                        Stamp stamp;

                        // The stamp image is downloaded only when it is not cached in
                        // ImageStorage; otherwise the cached file is reused.
                        if (!storage.getStampFile(stampRecord).exists()) {
                            String stampUrl = stampRecord.stampUrl;
                            File stampFile = storage.getStampFile(stampRecord);
                            ImageStorage.downloadFile(stampUrl, stampFile);
                            stamp = stampRecord.toStamp(stampFile);
                        } else{
                            stamp = stampRecord.toStamp(storage.getStampFile(stampRecord));
                        }

                        EmbedStamp s = doc.createEmbedStamp(stamp);
                        // Positions are narrowed to int by a cast before being set.
                        s.setCenterX((int)udObj.getStampX());
                        s.setCenterY((int)udObj.getStampY());
                        s.setRotation(udObj.getStampAngle());
                        s.setScale(udObj.getStampSize());

                        doc.addDesignElement(s);
                    } else if (udObj.isEmbedHandPrint()) {
                        HandPrintRecord handPrintRecord = (HandPrintRecord)handPrintTable.findById(mainDb, udObj.getUserHandprintId());
                        HandPrint handPrint;
                        // A hand print in the local table is handled like a stamp: its cached
                        // image is used, or downloaded first if missing.
                        if(handPrintRecord!=null) {
                            if (!storage.getHandPrintFile(handPrintRecord).exists()) {
                                String handprintUrl = handPrintRecord.handprintUrl;
                                File handPrintFile = storage.getHandPrintFile(handPrintRecord);
                                ImageStorage.downloadFile(handprintUrl, handPrintFile);

                                handPrint = handPrintRecord.toHandPrint(handPrintFile);
                            } else {
                                handPrint = handPrintRecord.toHandPrint(storage.getHandPrintFile(handPrintRecord));
                            }
                        }else{
                            // Not in the local database: build the hand print from the design data
                            // and keep its image in the document directory.
                            if(TextUtils.isEmpty(udObj.getUserHandprintUrl()))continue;
                            // A hand print with an empty URL has already been skipped; from here
                            // its id, size and URLs come from the design object itself.
                            long id = udObj.getUserHandprintId();

                            handPrint  = new HandPrint(id);

                            Integer width =udObj.getUserHandprintWidth();
                            if(width!=null){
                                handPrint.setWidth(width);
                            }

                            Integer height =udObj.getUserHandprintHeight();
                            if(height!=null){
                                handPrint.setHeight(height);
                            }

                            handPrint.setHandPrintUrl(udObj.getUserHandprintUrl());
                            handPrint.setHandPrintThumbnailUrl(udObj.getUserHandprintThumbUrl());

                            // The file name comes from the id, e.g. id 42 gives "handprint42.png",
                            // inside this document's directory, and is downloaded only if not
                            // already there.
                            String fname = "handprint"+udObj.getUserHandprintId()+".png";
                            File docDirStorage = doc.getDocumentDir();
                            File file = new File(docDirStorage,fname);
                            if(!file.exists()) {
                                Logger2.debug("DocumentDataSynchronizer", "GET HANDPRINT_IMAGE:" + udObj.getUserHandprintUrl());
                                HttpResponse res = HttpUrlConnectionStack.executeRequest(new HttpGet(udObj.getUserHandprintUrl()));
                                StatusLine statusLine = res.getStatusLine();
                                // 200 is the same value as HttpStatus.SC_OK used elsewhere; any
                                // other status aborts the load with null.
                                if (statusLine.getStatusCode() == 200) {
                                    InputStream is = res.getEntity().getContent();
                                    FileUtils.writeStreamToFile(is, file);
                                    is.close();
                                }else{
                                    CryptoLogger.logError(statusLine.getReasonPhrase());
                                    return null;
                                }
                            }
                            handPrint.setHandPrintFile(file);
                        }

                        EmbedHandPrint h = doc.createEmbedHandPrint(handPrint);
                        h.setCenterX((int)udObj.getUserHandprintX());
                        h.setCenterY((int)udObj.getUserHandprintY());
                        h.setRotation(udObj.getUserHandprintAngle());
                        h.setScale(udObj.getUserHandprintSize());

                        doc.addDesignElement(h);

                    } else if (udObj.isTextArea()) {
                        TextArea a;

                        // A message id of 0 means a free text area. A known placeholder builds the
                        // area from it. An unknown one keeps the id and base size; writeDesignJson
                        // then finds no placeholder, so message_* fields are omitted on the next
                        // upload.
                        if (udObj.getMessageId() != 0) {
                            TextPlaceholder tp = t.getTextPlaceholder(udObj.getMessageId());
                            if (tp != null) {
                                a = tp.createTextArea(context, doc);
                            } else {
                                a = doc.createTextArea();
                                a.setTextPlaceholderId(udObj.getMessageId());
                                a.setBaseWidth(udObj.getMessageWidth());
                                a.setBaseHeight(udObj.getMessageHeight());
                            }
                        } else {
                            a = doc.createTextArea();
                        }

                        a.setTextValue(udObj.getUserTextWord());
                        a.setFontFace(udObj.getUserFont());
                        a.setTextColorId(udObj.getUserTextColor());
                        a.setTextAlignment(udObj.getUserTextPosition());
                        a.setDirection(udObj.getUserTextDirection());
                        a.setTextSize(udObj.getUserTextSize());
                        a.setCenterX(udObj.getUserTextImageX());
                        a.setCenterY(udObj.getUserTextImageY());
                        a.setRotation(udObj.getUserTextAngle());

                        Logger2.debug(TAG, "GET USER_TEXT_IMAGE:" + udObj.getUserTextImageUrl());
                        // The text image is always downloaded, with no cache check, and the area
                        // joins the document only after that succeeds.
                        HttpResponse res = HttpUrlConnectionStack.executeRequest(new HttpGet(udObj.getUserTextImageUrl()));
                        StatusLine statusLine = res.getStatusLine();
                        if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                            InputStream is = res.getEntity().getContent();
                            FileUtils.writeStreamToFile(is, a.getTextImageFile());
                            is.close();
                            doc.addDesignElement(a);
                        } else {
                            CryptoLogger.logError(statusLine.getReasonPhrase());
                            return null;
                        }
                    }
                }
            }
            // -- END user_design_objects
            
            DocumentStorage.saveDocument(doc);
            return doc;
        } catch (Throwable e) {
            // Any other throwable, such as an IOException from a download, is rethrown unchanged.
            throw sneakyThrow(e);
        }

    }

    /**
     * Requests the design for one address in a cart, parses it and loads it without original
     * photos. A JSON syntax error is logged and gives null.
     */
    public Document fetchUserAddressDesign(long cartSubId, long addressListNo, long designId, String cartId) {
        List<NameValuePair> apiParams = new ArrayList<NameValuePair>();
        apiParams.add(new BasicNameValuePair("cart_id", cartId));
        apiParams.add(new BasicNameValuePair("cart_subid", Long.toString(cartSubId)));
        apiParams.add(new BasicNameValuePair("address_list_no", Long.toString(addressListNo)));
        apiParams.add(new BasicNameValuePair("design_id", Long.toString(designId)));
        String result = apiClient.requestText(APIPath.USER_ADDRESS_TEMPLATE, apiParams);
        try {
            Gson gson = new Gson();
            UserDesign designObject = gson.fromJson(result, UserDesign.class);
            // The design id comes from the argument rather than the response body.
            designObject.setDesignId(designId);
            return loadDocument(designObject,false);
        } catch (JsonSyntaxException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Like fetchUserAddressDesign, but returns the parsed design without building a Document. A
     * JSON syntax error is logged and gives null.
     */
    public UserDesign fetchUserDesign(long designId) {
        List<NameValuePair> apiParams = new ArrayList<NameValuePair>();
        apiParams.add(new BasicNameValuePair("design_id", Long.toString(designId)));

        String result = apiClient.requestText(APIPath.USER_TEMPLATE, apiParams);
        try {
            Gson gson = new Gson();
            UserDesign designObject = gson.fromJson(result, UserDesign.class);
            designObject.setDesignId(designId);
            return designObject;
        } catch (JsonSyntaxException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Purge deleted designs
     */
    public void purgeDeletedDesigns() {
        // Rows flagged deleted=1 are deleted on the server first and only then removed locally.
        SQLiteDatabase mainDb = MainDatabaseHelper.getInstance(context).getWritableDatabase();

        EntityTable designTable = new EntityTable(2);

        List<Document2> deletedDocumentList = designTable.queryList(mainDb, "deleted=?", new String[]{Integer.toString(1)}, null);
        if (deletedDocumentList.size() == 0) {
            return;
        }
        // Delete each design from the server, then locally
        for (Document2 deletedDoc : deletedDocumentList) {
            List<NameValuePair> apiParams = new ArrayList<NameValuePair>();
            apiParams.add(new BasicNameValuePair("design_id", Long.toString(deletedDoc.apiDesignId)));
            // If this call throws, the loop stops, and this row and the later ones stay flagged
            // for the next call.
            apiClient.requestVoid(APIPath.DELETE_USER_TEMPLATE, apiParams, -1, -1);

            deletedDoc.delete(mainDb);
        }
    }

    /**
     * Fetches the server's design list and reconciles the local table with it. JSON errors are
     * rethrown as IOException after the transaction rolls back.
     */
    public void syncUserDesignList() throws IOException, WebAPIException {
        SQLiteDatabase mainDb = MainDatabaseHelper.getInstance(context).getWritableDatabase();

        EntityTable designTable = new EntityTable(2);

        JSONObject result = apiClient.requestJson(APIPath.USER_TEMPLATE_LIST);

        // optString yields an empty string when the key is absent, so the stored message is
        // cleared in that case; it is stored even if the response has no designs.
        String orderDisableMessage = result.optString("order_disable_message");
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("orderDesignDisableMessage", orderDisableMessage);
        // apply writes the preference in the background and does not report failure.
        editor.apply();

        if (!result.has("designs")) {
            return;
        }

        try {
            // All saves and deletes below are committed together only when
            // setTransactionSuccessful is reached.
            mainDb.beginTransaction();

            // Only rows not flagged deleted are loaded, so rows awaiting purgeDeletedDesigns are
            // neither updated nor removed here.
            List<Document2> localDocumentList = designTable.queryList(mainDb, "deleted=?", new String[]{Integer.toString(0)}, null);
            Map<Long, Document2> localDocumentMap = new HashMap<Long, Document2>();
            for (Document2 doc : localDocumentList) {
                // If two local rows share an apiDesignId, the later one wins the map entry and the
                // earlier one is left untouched.
                localDocumentMap.put(doc.apiDesignId, doc);
            }

            JSONArray designArray = result.getJSONArray("designs");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
            for (int i = 0; i < designArray.length(); i++) {
                JSONObject designObject = designArray.getJSONObject(i);

                // Entries without design_id are skipped.
                if (!designObject.has("design_id")) {
                    continue;
                }

                long apiDesignId = designObject.getInt("design_id");

                Document2 doc = localDocumentMap.get(apiDesignId);
                if (doc == null) {
                    doc = new Document2();
                    doc.apiDesignId = apiDesignId;
                    doc.deleted = false;
                } else {
                    // Removing matched entries leaves in the map only the local designs that are
                    // absent from the server response.
                    localDocumentMap.remove(apiDesignId);
                }

                // direction and thumb are required; getString throws JSONException when either is
                // missing, which aborts and rolls back the whole sync.
                String orientationString = designObject.getString("direction");
                // 2: landscape, 1: portrait (also for any other value)
                doc.orientation = "LANDSCAPE".equals(orientationString) ? 2 : 1;
                // Defaults: paper_type -1, and order_flg and display_flg 1; any nonzero flag
                // counts as true.
                doc.paperType = designObject.optInt("paper_type", -1);
                doc.thumbnailUrl = designObject.getString("thumb");
                doc.orderFlag = designObject.optInt("order_flg", 1) != 0;
                doc.displayFlag = designObject.optInt("display_flg", 1) != 0;

                // An absent regist_date leaves both dates null; a present but unparsable one falls
                // back to the current time. Parsing uses the device's default time zone.
                Calendar registDate = null;
                if (designObject.has("regist_date")) {
                    String registDateString = designObject.getString("regist_date");
                    if (registDateString != null) {
                        try {
                            Date date = dateFormat.parse(registDateString);
                            registDate = Calendar.getInstance();
                            registDate.setTime(date);
                        } catch (ParseException e) {
                            Logger2.error(TAG, e.getMessage(), e);
                        }
                    }

                    if (registDate == null) {
                        registDate = Calendar.getInstance();
                    }
                }
                // The creation and update dates are both set to the registration date.
                doc.createDate = registDate;
                doc.updateDate = registDate;

                doc.save(mainDb);
            }

            /*
             * Delete from local if it's not exists on server.
             */
            for (Document2 localDoc : localDocumentMap.values()) {
                // Local designs the server no longer lists are removed.
                localDoc.delete(mainDb);
            }

            mainDb.setTransactionSuccessful();
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            // endTransaction always runs; without setTransactionSuccessful it rolls back
            // everything done in this sync.
            mainDb.endTransaction();
        }
    }

    /**
     * Uploads the design and returns a SubmitResult only when the response contains design_id;
     * otherwise null. Errors from writing or uploading propagate.
     */
    public SubmitResult submitDesign(final Document doc, long designId, File printImageFile, File thumbFile) {
        File paramFile = null;
        try {
            // Pass -1 as designId for a new design.
            paramFile = writeDesignJson(doc, designId, null, printImageFile, thumbFile);

            JSONObject result = apiClient.uploadFile(APIPath.USER_DESIGN, paramFile);

            Logger2.debug("DocumentDataSynchronizer", "RESPONSE:"+result.toString());

            long apiDesignId;
            boolean orderFlag;
            String orderDesignDisableMessage;

            SubmitResult sr = null;

            if (result.has("design_id")) {
                // design_id falls back to -1 if it is not numeric. For example,
                // {"design_id":55,"order_flg":0} yields id 55, ordering disabled and an empty
                // message.
                apiDesignId = result.optLong("design_id", -1);
                orderFlag = result.optInt("order_flg", 1) != 0;
                orderDesignDisableMessage = result.optString("order_disable_message");

                sr = new SubmitResult();
                sr.designId             = apiDesignId;
                sr.orderEnabled         = orderFlag;
                sr.orderDisableMessage  = orderDesignDisableMessage;
            }
            return sr;
        } finally {
            // The temporary JSON file is removed whether the upload succeeds or throws.
            if (paramFile != null && paramFile.exists()) {
                paramFile.delete();
            }
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites, and the cast is erased at run time, so
        // the original throwable leaves unchanged. The return type exists only so callers can
        // write "throw sneakyThrow(e)".
        throw (T) thrown;
    }

    /**
     * Both fields are public and final; they are set once by the constructor and shared by every
     * method.
     */
    public final Context context;
    public final ApiClient apiClient;
}
