/*
 * Runs one of several web API jobs in the background, chosen by taskType, and applies the outcome
 * to the screen, dialog or fragment held in target. The BackgroundTask base drives the calls:
 * onPreExecute may show a progress dialog, run does the network and file work and returns a value,
 * and onPostExecute removes the dialog before calling the base onPostExecute, with onResult
 * applying each result. Failures reach onIoError or onApiError, which handle a few types here and
 * pass the rest to the base class. Every branch casts target and the argument array to the types
 * its taskType implies, so a caller must pass matching ones.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.dradetro.designkit.app.activity.account.EditAccountActivity;
import jp.dradetro.designkit.app.activity.account.RegisterActivity;
import jp.dradetro.designkit.app.activity.design.HandPrintAdjustmentActivity;
import jp.dradetro.designkit.app.activity.order.EditDesignMessageActivity;
import jp.dradetro.designkit.app.activity.order.EditSenderAddressActivity;
import jp.dradetro.designkit.app.activity.order.OrderConfirmationActivity;
import jp.dradetro.designkit.app.activity.order.SelectAddresseeActivity;
import jp.dradetro.designkit.app.activity.order.SelectContactsActivity;
import jp.dradetro.designkit.app.activity.order.SelectSnsAddresseeActivity;
import jp.dradetro.designkit.app.activity.scan.HistoryDetailActivity;
import jp.dradetro.designkit.app.dialog.NetworkErrorDialog;
import jp.dradetro.designkit.app.dialog.SimpleProgressDialog;
import jp.dradetro.designkit.app.dialog.TemplateDetailDialog;
import jp.dradetro.designkit.app.dialog.WebAPIErrorDialog;
import jp.dradetro.designkit.app.fragment.TemplatesFragment;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.Document;
import jp.veltevo.nengacore.model.gson.OrderAddressee;
import jp.veltevo.nengacore.model.gson.ScanHistoryDetail;
import jp.veltevo.nengacore.model.gson.UserData;
import jp.veltevo.nengacore.model.gson.UserInfo;
import jp.veltevo.nengacore.model.gson.YubinUser;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.WebAPIException;
import jp.veltevo.nengacore.webapi.WebApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiTask extends BackgroundTask {
    /**
     * Selects the branch in run, onResult and both error handlers; any value other than 0 to 9
     * takes the default branches, which sync design data and then update a TemplatesFragment.
     */
    public final int taskType;
    /**
     * The object each branch casts and updates, for example an EditDesignMessageActivity for type
     * 1, a TemplateDetailDialog for type 5 and a TemplatesFragment for the default type.
     */
    public final Object target;
    /** String id of the progress message shown while the task runs; 0 shows none. */
    public int messageId;
    /**
     * Set only when onPreExecute actually shows a dialog, and cleared in onPostExecute so the
     * dialog is dismissed at most once.
     */
    public SimpleProgressDialog progressDialog;

    @Override
    public void onPreExecute() {
        // No dialog is added once the fragment manager has saved its state; progressDialog then
        // stays null and onPostExecute has nothing to dismiss.
        if (this.messageId != 0 && !this.fragmentManager.isStateSaved()) {
            this.progressDialog = SimpleProgressDialog.newInstance(this.messageId);
            showDialog(this.fragmentManager, this.progressDialog);
        }
    }

    @Override
    public void onPostExecute(Object result) {
        if (this.progressDialog != null) {
            // Dismissing with state loss allowed still works if the host saved its state while the
            // task was running.
            this.progressDialog.dismissAllowingStateLoss();
            this.progressDialog = null;
        }
        super.onPostExecute(result);
    }

    @Override
    public void onIoError(IOException exception) {
        // Only type 1 is handled here, with the same dialog and button reset as its API error
        // case; every other type gets the base handling.
        switch (this.taskType) {
            case 1:
                showNetworkError();
                ((EditDesignMessageActivity) this.target).submitButton.setEnabled(true);
                break;

            default:
                super.onIoError(exception);
                break;
        }
    }

    @Override
    public void onApiError(WebAPIException exception) {
        switch (this.taskType) {
            case 5:
                TemplateDetailDialog dialog = (TemplateDetailDialog) this.target;
                // The error dialog is added through the template dialog's own child fragment
                // manager, and only while that manager has not saved its state.
                if (!dialog.getChildFragmentManager().isStateSaved()) {
                    Fragment prevDialog = new WebAPIErrorDialog();
                    Bundle args = new Bundle();
                    args.putInt("messageId", R.string.template_exception_detail_message);
                    prevDialog.setArguments(args);
                    FragmentManager fm = dialog.getChildFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(prevDialog, null);
                    transaction.commitAllowingStateLoss();
                }
                break;

            case 1:
                showNetworkError();
                ((EditDesignMessageActivity) this.target).submitButton.setEnabled(true);
                break;

            // Any API error for type 0 is shown as an invalid mail address, whatever the exception
            // carries, using a single-entry errorMessages array.
            case 0:
                EditAccountActivity accountActivity = (EditAccountActivity) this.target;
                String[] messages = new String[]{accountActivity.getString(R.string.edit_account_invalid_mail_address)};
                ErrorDialog errorDialog = new ErrorDialog();
                Bundle errorArgs = new Bundle();
                errorArgs.putStringArray("errorMessages", messages);
                errorDialog.setArguments(errorArgs);
                errorDialog.show(accountActivity.getSupportFragmentManager(), "ValidationErrorDialog");
                break;

            default:
                super.onApiError(exception);
                break;
        }
    }

    /**
     * obj becomes target and must be of the type that taskType expects in run and onResult.
     */
    public ApiTask(Object obj, FragmentActivity activity, FragmentManager fragmentManager, int taskType) {
        super(activity, fragmentManager);
        this.taskType = taskType;
        this.target = obj;
    }

    @Override
    public final Object run(Object[] objArr) throws IOException {
        String data;
        // The default label comes first, but each case is matched by value, and every branch
        // returns or throws, so no case falls through into the next.
        switch (this.taskType) {
            default:
                // Default type: syncs design data for the client's current session; a
                // JSONException is logged and yields null, which onResult treats as a failed sync.
                ApiClient client = getApiClient();
                Session session = client.getSession();
                DesignDataLoader loader = new DesignDataLoader(this.context, client);
                try {
                    return loader.syncDesignData(session);
                } catch (JSONException ex) {
                    ErrorLogger.log(ex);
                    return null;
                }

            case 1:
                // The arguments must be a Map array whose first element holds the message data
                // sent with the design.
                Map messageData = ((Map[]) objArr)[0];
                EditDesignMessageActivity designMessageActivity = (EditDesignMessageActivity) this.target;
                Document document = designMessageActivity.getDocument();
                // The bitmap is rendered once and written both as print data and as a thumbnail,
                // and both files go into the design JSON below.
                Bitmap bitmap = document.getBitmap(this.context);

                // Save as print data
                File printFile = document.saveBitmapAsPrintData(bitmap);
                // Thumbnail
                File tmpFile = document.saveBitmapAsThumbnail(bitmap);

                ApiClient apiClient = getApiClient();
                DocumentDataSynchronizer synchronizer = new DocumentDataSynchronizer(this.context, apiClient);
                File jsonFile = null;
                try {
                    // The design JSON is built from the document, its design id, the message data
                    // and both image files, then the file is posted to the update-message
                    // endpoint.
                    jsonFile = synchronizer
                            .writeDesignJson(document, document.getDesignId(), messageData, printFile, tmpFile);
                    JSONObject response = apiClient.post(APIConstants.APIPath.UPDATE_MESSAGE, jsonFile);
                    Logger2.debug("DocumentDataSynchronizer", "RESPONSE:" + response.toString());

                    long design_id;
                    // The returned design id falls back to 1 when the response has no design_id or
                    // it cannot be read as an int; a response with design_id 42 returns 42, an
                    // empty response returns 1.
                    if (!response.has("design_id")) {
                        design_id = 1;
                    } else {
                        try {
                            design_id = (long) response.getInt("design_id");
                        } catch (JSONException ex) {
                            Logger2.error("DocumentDataSynchronizer", ex.getMessage(), ex);
                            design_id = 1;
                        }
                    }

                    if (jsonFile != null && jsonFile.exists()) {
                        jsonFile.delete();
                    }

                    return design_id;
                } catch (Throwable th) {
                    if (jsonFile != null && jsonFile.exists()) {
                        jsonFile.delete();
                    }
                    throw th;
                }

            case 2:
                HandPrintAdjustmentActivity handPrintActivity = (HandPrintAdjustmentActivity) this.target;
                try {
                    // The masked hand print is rendered and a thumbnail made from it using the
                    // selected swatch's secondary color.
                    Bitmap handPrint = handPrintActivity.renderMaskedBitmap();
                    Bitmap handPrintThumbnail = BitmapUtils.createThumbnail(handPrint, handPrintActivity.mSelectedSwatch.secondaryColor);
                    // Width and height are read before the bitmap is recycled below, since they
                    // are sent with the upload.
                    int width = handPrint.getWidth();
                    int height = handPrint.getHeight();
                    // Both PNGs go to uniquely named temporary files in the activity's cache
                    // directory.
                    File handPrintFile = File.createTempFile("handprint", ".png", handPrintActivity.getCacheDir());
                    File handPrintThumbFile = File.createTempFile("handprint-thumb", ".png", handPrintActivity.getCacheDir());

                    // Write both bitmaps as PNG before uploading them
                    OutputStream handPrintOut = null;
                    OutputStream thumbOut = null;
                    try {
                        handPrintOut = new FileOutputStream(handPrintFile);
                        handPrint.compress(Bitmap.CompressFormat.PNG, 100, handPrintOut);
                        // Each bitmap is recycled as soon as it is compressed to release its pixel
                        // memory; from here on only the files hold the image.
                        handPrint.recycle();
                        thumbOut = new FileOutputStream(handPrintThumbFile);
                        handPrintThumbnail.compress(Bitmap.CompressFormat.PNG, 100, thumbOut);
                        handPrintThumbnail.recycle();
                    } finally {
                        if (handPrintOut != null) {
                            handPrintOut.close();
                        }
                        if (thumbOut != null) {
                            thumbOut.close();
                        }
                    }

                    // The upload's return value becomes the task result, and the finally block
                    // deletes both temporary files whether the upload succeeded or threw.
                    try {
                        return new HandprintSynchronizer(this.context, getApiClient())
                                .uploadHandprint(handPrintFile, width, height, handPrintThumbFile);
                    } finally {
                        if (handPrintFile.exists()) {
                            handPrintFile.delete();
                        }
                        if (handPrintThumbFile.exists()) {
                            handPrintThumbFile.delete();
                        }
                    }
                } catch (JSONException | InterruptedException ex) {
                    ErrorLogger.log(ex);
                }
                return null;

            case 0:
                // Fetches user data with no parameters; malformed JSON gives null, and onResult
                // then closes the edit screen just as it does for missing user info.
                data = getApiClient().request(APIConstants.APIPath.USER_DATA, new ArrayList());
                try {
                    return new Gson().fromJson(data, UserData.class);
                } catch (JsonSyntaxException ex) {
                    ErrorLogger.log(ex);
                    return null;
                }

            case 6:
                data = getApiClient().request(APIConstants.APIPath.GET_YUUBIN_USER, new ArrayList<>());
                // Only the user_info member of the parsed response is mapped to YubinUser, so
                // other members are ignored.
                JsonElement userElement = new JsonParser().parse(data);
                try {
                    return new Gson().fromJson(((JsonObject) userElement).get("user_info"), YubinUser.class);
                } catch (JsonSyntaxException ex) {
                    ErrorLogger.log(ex);
                    return null;
                }

            case 3:
                // The first argument must be the Integer id of the scan history entry to fetch.
                return new WebApiClient(this.context, getApiClient()).getScanHistoryDetail((Integer) objArr[0]);

            case 7:
                // Type 7 sends one addressee, the first argument element, with the "remove"
                // action; onResult then reloads the list.
                SelectAddresseeActivity addresseeActivity = (SelectAddresseeActivity) this.target;
                CartItem cartItem = addresseeActivity.getCartItem();
                String sendType = null;

                // Postal address order types map to ADDRESS, direct_sms to SMS,
                // direct_email to EMAIL, and any other id leaves sendType null.
                if (HashUtils.isAddressOrderType(cartItem.getOrderTypeId())) {
                    sendType = "ADDRESS";
                } else if ("direct_sms".equals(cartItem.getOrderTypeId())) {
                    sendType = "SMS";
                } else if ("direct_email".equals(cartItem.getOrderTypeId())) {
                    sendType = "EMAIL";
                }

                // A null sendType, left when the order type matches none of the three checks
                // above, is passed to the builder unchanged.
                AddressRequestBuilder builder = new AddressRequestBuilder(getApiClient());
                return builder.sendAddressSendParse(addresseeActivity.getCartItem(), sendType, ((OrderAddressee[]) objArr)[0], "remove");

            case 8:
                SelectContactsActivity contactsActivity = (SelectContactsActivity) this.target;
                CartItem item2 = contactsActivity.getCartItem();
                // EMAIL is the fallback, and only direct_sms switches to SMS, so any other order
                // type id, including address order types, is sent as EMAIL.
                String sendType2 = "EMAIL";

                if ("direct_sms".equals(item2.getOrderTypeId())) {
                    sendType2 = "SMS";
                }

                AddressRequestBuilder builder2 = new AddressRequestBuilder(getApiClient());
                // The whole contact list from the first argument goes in one batch call; the
                // result is null because onResult for type 8 does not read it.
                builder2.sendMailInputBatch(item2, sendType2, ((List[]) objArr)[0]);
                return null;

            case 9:
                BaseOrderActivity socialActivity = (SelectSnsAddresseeActivity) this.target;
                String sendType3;
                final String orderTypeId = socialActivity.getCartItem().getOrderTypeId();
                // Each of the three social order type ids maps to its own send type; any other id
                // logs a warning and returns null without sending anything.
                if ("direct_twitter".equals(orderTypeId)) {
                    sendType3 = "TWITTER";
                } else if ("direct_facebook".equals(orderTypeId)) {
                    sendType3 = "FACEBOOK";
                } else if ("direct_mixi".equals(orderTypeId)) {
                    sendType3 = "MIXI";
                } else {
                    Logger3.warn("Unknown orderTypeId");
                    return null;
                }

                AddressRequestBuilder builder3 = new AddressRequestBuilder(getApiClient());
                builder3.sendSnsInput(socialActivity.getCartItem(), sendType3, ((List[]) objArr)[0]);
                return null;

            case 5:
                // The arguments are a Long array: element 0 stays a long, element 1 is narrowed to
                // int, and they reach loadTemplateHeader with the int first, so {7, 3} calls
                // loadTemplateHeader(3, 7).
                Long[] templateArgs = (Long[]) objArr;
                long longArg = templateArgs[0];
                int intArg = (int) templateArgs[1].longValue();
                DesignDataLoader templateLoader = new DesignDataLoader(this.context, getApiClient());
                try {
                    return templateLoader.loadTemplateHeader(intArg, longArg);
                } catch (JSONException ex) {
                    ErrorLogger.log(ex);
                    return null;
                }

            case 4:
                // The first argument is the order type whose shipping dates are requested;
                // onResult offers the returned list or reports that none exist.
                String orderType = ((String[]) objArr)[0];
                return new WebApiClient(this.context, getApiClient()).getShippingEnableDates(orderType);
        }
    }

    @Override
    public final void onResult(Object result) {
        TemplateEntity tmpl;
        TemplateDetailDialog dialog;
        boolean isFavorited;
        switch (this.taskType) {
            case 0:
                UserData userData = (UserData) result;
                EditAccountActivity accountActivity = (EditAccountActivity) this.target;
                UserInfo userInfo = userData == null ? null : userData.getUserInfo();
                // Without user data, user info or a non-empty email there is nothing to prefill,
                // and the edit screen closes.
                if (userInfo == null) {
                    accountActivity.finish();
                } else if (TextUtils.isEmpty(userInfo.getEmail())) {
                    accountActivity.finish();
                } else {
                    // Both the mail field and its confirmation field get the same stored email, so
                    // they start out matching.
                    EditText mailView = (EditText) accountActivity.findViewById(2131296660);
                    EditText mailConfirmView = (EditText) accountActivity.findViewById(2131296661);
                    mailView.setText(userInfo.getEmail());
                    mailConfirmView.setText(userInfo.getEmail());
                    accountActivity.mSexIndex = userInfo.getSex();
                    accountActivity.mBirthday = Calendar.getInstance();
                    // Clearing the calendar first drops the current time of day, so the birthday
                    // holds only year, month and day at midnight.
                    accountActivity.mBirthday.clear();
                    accountActivity.mBirthday.set(Calendar.YEAR, userInfo.getYear());
                    // The server month is 1-based and Calendar months are 0-based, so month 4
                    // becomes Calendar.MONTH 3, which is April.
                    accountActivity.mBirthday.set(Calendar.MONTH, userInfo.getMonth() - 1);
                    accountActivity.mBirthday.set(Calendar.DAY_OF_MONTH, userInfo.getDay());
                    accountActivity.mPrefectureIndex = userInfo.getPrefId();
                    // The three update calls come after every field is set, so each view is
                    // refreshed from the values just assigned.
                    accountActivity.updatePrefectureView();
                    accountActivity.updateSexView();
                    accountActivity.updateBirthdayView();
                }
                break;

            case 1:
                EditDesignMessageActivity designMessageActivity = (EditDesignMessageActivity) this.target;
                // Type 1 returns RESULT_OK to the caller and closes the screen;
                // overridePendingTransition after finish sets the closing animation.
                designMessageActivity.setResult(Activity.RESULT_OK);
                designMessageActivity.finish();
                designMessageActivity.overridePendingTransition(R.anim.normal_in, R.anim.stay);
                break;

            case 2:
                HandPrintAdjustmentActivity handPrintActivity = (HandPrintAdjustmentActivity) this.target;
                handPrintActivity.setResult(Activity.RESULT_OK);
                handPrintActivity.finish();
                handPrintActivity.overridePendingTransition(R.anim.normal_in, R.anim.stay);
                break;

            case 7:
                ((SelectAddresseeActivity) this.target).loadAddressees();
                break;

            case 6:
                YubinUser user = (YubinUser) result;
                // Unlike type 0, only one email field is filled, and without a user nothing is
                // prefilled.
                if (user == null) {
                    break;
                }
                RegisterActivity registerActivity = (RegisterActivity) this.target;
                ((EditText) registerActivity.findViewById(R.id.username)).setText(user.getEmail());
                registerActivity.sex = user.getSex();
                registerActivity.birthday = Calendar.getInstance();
                registerActivity.birthday.clear();
                registerActivity.birthday.set(Calendar.YEAR, user.getYear());
                registerActivity.birthday.set(Calendar.MONTH, user.getMonth() - 1);
                registerActivity.birthday.set(Calendar.DAY_OF_MONTH, user.getDay());
                registerActivity.prefecture = user.getPrefId();
                user.getYuubinId();
                registerActivity.updatePrefectureView();
                registerActivity.updateSexView();
                registerActivity.updateBirthdayView();
                break;

            case 8:
                SelectContactsActivity contactsActivity = (SelectContactsActivity) this.target;
                contactsActivity.setResult(Activity.RESULT_OK);
                contactsActivity.finish();
                contactsActivity.overridePendingTransition(R.anim.normal_in, R.anim.stay);
                break;

            case 5:
                // A null template is handed to onApiError with an empty message, so the case-5
                // branch there shows the template error dialog inside this dialog.
                TemplateEntity template = (TemplateEntity) result;

                dialog = (TemplateDetailDialog) this.target;
                if (template == null) {
                    onApiError(new WebAPIException(""));
                    return;
                }

                // The adapter is left holding exactly the loaded template.
                dialog.adapter.items.clear();
                dialog.adapter.items.add(template);
                dialog.adapter.notifyDataSetChanged();

                tmpl = dialog.getTemplate();
                if (tmpl != null) {
                    MainDatabaseHelper dbHelper = MainDatabaseHelper.getInstance(dialog.getActivity());

                    SQLiteDatabase db = dbHelper.getReadableDatabase();

                    // Looks up template records in every subcategory that contains this template,
                    // sorted by category id and then subcategory id, binding the template id to
                    // the single placeholder.
                    EntityDao templateDao = new EntityTable(16);
                    ArrayList<String> bindArgsList = new ArrayList<>();
                    String whereClause = String.format("%1$s in (select %2$s from %3$s where %3$s.%4$s=?)", "api_subcategory_id", "api_subcategory_id", "subcategory_template", "template_id");
                    bindArgsList.add(Long.toString(tmpl.templateId));
                    String orderBy = String.format("%1$s asc, %2$s asc", "api_category_id", "api_subcategory_id");

                    ArrayList templateList = templateDao.queryList(db, TextUtils.isEmpty(whereClause) ? null : whereClause, (String[]) bindArgsList.toArray(new String[bindArgsList.size()]), orderBy);
                    // The first row's subcategory name becomes the title; with no rows the title
                    // keeps its previous text.
                    if (templateList.size() > 0) {
                        dialog.titleView.setText(((TemplateRecord) templateList.get(0)).subcategoryName);
                    }

                    dialog.pageNumberView.setText(tmpl.remarks);

                    // A running scale animation is cancelled before the favorite views are set to
                    // their new state.
                    if (dialog.scaleAnimator != null && dialog.scaleAnimator.isRunning()) {
                        dialog.scaleAnimator.cancel();
                    }

                    // The template counts as a favorite when its attributes map has any non-null
                    // "favorite" entry; the value itself is not inspected.
                    HashMap tmpl_extras = (HashMap) tmpl.attributes;
                    Object tmpl_fav = tmpl_extras == null ? null : tmpl_extras.get("favorite");
                    isFavorited = tmpl_fav != null;
                    // INVISIBLE rather than GONE keeps the icon's space in the layout when it is
                    // hidden.
                    dialog.favoriteIcon.setVisibility(isFavorited ? View.VISIBLE : View.INVISIBLE);
                    dialog.favoriteButton.setSelected(isFavorited);
                }
                break;

            case 3:
                final ScanHistoryDetail detail = (ScanHistoryDetail) result;
                HistoryDetailActivity historyDetailActivity = (HistoryDetailActivity) this.target;
                // The detail is kept on the activity, and the picture is loaded with Glide only
                // when a file URL is present.
                historyDetailActivity.detail = detail;
                final String fileUrl = detail.getFileUrl();
                if (!TextUtils.isEmpty(fileUrl)) {
                    ImageView imageView = (ImageView) historyDetailActivity.findViewById(R.id.image_view);
                    com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(historyDetailActivity).load(fileUrl);
                    request.into(new com.bumptech.glide.request.target.DrawableImageViewTarget(imageView));
                }

                final Locale locale = Locale.JAPAN;
                // Server timestamps are parsed with a fixed pattern and reformatted with the
                // pattern from the history_view_date_format resource, both in the Japanese locale.
                DateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
                DateFormat viewFormat = new SimpleDateFormat(historyDetailActivity.getString(R.string.history_view_date_format), locale);

                final String senge = "HistoryDetailActivity";
                // An empty send date hides its view; a date that fails to parse only logs a
                // warning through senge and leaves the view unchanged.
                if (!TextUtils.isEmpty(detail.getSendDate())) {
                    try {
                        historyDetailActivity.setHighlightedText(R.id.send_date, historyDetailActivity.getString(R.string.history_view_send_template) + viewFormat.format(iso8601Format.parse(detail.getSendDate())));
                    } catch (ParseException ex) {
                        Logger2.warn(senge, ex.getMessage());
                    }
                } else {
                    historyDetailActivity.findViewById(R.id.send_date).setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(detail.getInputCompleteDate())) {
                    try {
                        historyDetailActivity.setHighlightedText(R.id.registration_date, historyDetailActivity.getString(R.string.history_view_registration_date) + viewFormat.format(iso8601Format.parse(detail.getInputCompleteDate())));
                    } catch (ParseException ex) {
                        Logger2.warn(senge, ex.getMessage());
                    }
                } else {
                    historyDetailActivity.findViewById(R.id.registration_date).setVisibility(View.GONE);
                }

                int statusCode = detail.getStatusCode();
                TextView statusText = (TextView) historyDetailActivity.findViewById(R.id.status);
                statusText.setText(detail.getStatusMessage());
                // Status 2 or 9 draws the status in the error color, and status 0 or 9 hides the
                // sender block below, so status 9 gets both while status 2 still shows the sender
                // details.
                if (statusCode == 2 || statusCode == 9) {
                    statusText.setTextColor(historyDetailActivity.getResources().getColor(R.color.error_sub_text_color));
                }

                if (!(statusCode == 0 || statusCode == 9)) {
                    historyDetailActivity.setHighlightedText(R.id.name, TextJoiner.join(new String[]{detail.getLastName(), detail.getFirstName()}, 2));
                    historyDetailActivity.setHighlightedText(R.id.kana, TextJoiner.join(new String[]{detail.getLastNameRuby(), detail.getFirstNameRuby()}, 2));
                    historyDetailActivity.setHighlightedText(R.id.surname, detail.getHonorific());

                    // The postal code row is hidden only when both parts are empty; if either part
                    // has text both parts are formatted with the delimiter resource.
                    if (TextUtils.isEmpty(detail.getPostalCode1()) && TextUtils.isEmpty(detail.getPostalCode2())) {
                        historyDetailActivity.findViewById(R.id.post_code_row).setVisibility(View.GONE);
                    } else {
                        historyDetailActivity.setHighlightedText(R.id.postCode, historyDetailActivity.getString(R.string.history_view_postcode_delimiter, detail.getPostalCode1(), detail.getPostalCode2()));
                    }
                    String addressLines = TextJoiner.join(new String[]{detail.getAddressPrefecture(), detail.getAddress1(), detail.getAddress2(), detail.getAddress3()}, 1);
                    // Each optional value is given together with its value view and its row view.
                    historyDetailActivity.setOptionalText(R.id.address, R.id.address_row, addressLines);
                    historyDetailActivity.setOptionalText(R.id.company, R.id.company_row, detail.getCompanyName());
                    historyDetailActivity.setOptionalText(R.id.department, R.id.department_row, detail.getCompanyDepartment());
                    historyDetailActivity.setOptionalText(R.id.position, R.id.position_row, detail.getCompanyPost());
                    String recipient1Name = TextJoiner.join(new String[]{detail.getJoinCompanyPost1(), detail.getJoinLastName1(), detail.getJoinFirstName1(), detail.getJoinHonorific1()}, 2);
                    historyDetailActivity.setOptionalText(R.id.recipient1_name, R.id.recipient1_name_row, recipient1Name);
                    String recipient2Name = TextJoiner.join(new String[]{detail.getJoinCompanyPost2(), detail.getJoinLastName2(), detail.getJoinFirstName2(), detail.getJoinHonorific2()}, 2);
                    historyDetailActivity.setOptionalText(R.id.recipient2_name, R.id.recipient2_name_row, recipient2Name);
                    String recipient3Name = TextJoiner.join(new String[]{detail.getJoinCompanyPost3(), detail.getJoinLastName3(), detail.getJoinFirstName3(), detail.getJoinHonorific3()}, 2);
                    historyDetailActivity.setOptionalText(R.id.recipient3_name, R.id.recipient3_name_row, recipient3Name);
                    String recipient4Name = TextJoiner.join(new String[]{detail.getJoinCompanyPost4(), detail.getJoinLastName4(), detail.getJoinFirstName4(), detail.getJoinHonorific4()}, 2);
                    historyDetailActivity.setOptionalText(R.id.recipient4_name, R.id.recipient4_name_row, recipient4Name);

                } else {
                    historyDetailActivity.findViewById(R.id.send_user_info_block).setVisibility(View.GONE);
                    historyDetailActivity.findViewById(R.id.send_user_info_pane_title).setVisibility(View.GONE);
                }
                // The edit area becomes visible whatever the status, once all rows above are
                // filled or hidden.
                historyDetailActivity.findViewById(R.id.edit_area).setVisibility(View.VISIBLE);
                break;

            case 4:
                final List scheduleList = (List) result;
                OrderConfirmationActivity confirmationActivity = (OrderConfirmationActivity) this.target;
                // A null or empty list shows the no-delivery-date error instead; a non-empty
                // result must be an ArrayList to be passed as a serializable argument.
                if (scheduleList != null && scheduleList.size() > 0) {
                    ScheduleDialog dialog3 = new ScheduleDialog();
                    Bundle args3 = new Bundle();
                    args3.putSerializable("scheduleList", (ArrayList) scheduleList);
                    dialog3.setArguments(args3);
                    dialog3.show(confirmationActivity.getSupportFragmentManager(), "SelectDeliveryScheduleDialog");
                } else {
                    ErrorDialog dialog3 = new ErrorDialog();
                    Bundle args3 = new Bundle();
                    args3.putStringArray("errorMessages", new String[]{confirmationActivity.getString(R.string.no_delivery_date)});
                    dialog3.setArguments(args3);
                    dialog3.show(confirmationActivity.getSupportFragmentManager(), "ValidationErrorDialog");
                }
                break;

            case 9:
                SelectSnsAddresseeActivity socialActivity = (SelectSnsAddresseeActivity) this.target;
                Intent intent = socialActivity.getIntent();
                // When the screen was opened with showAsModal set, it returns RESULT_OK and
                // closes; otherwise it opens the sender address screen with the cart item and
                // stays on the back stack.
                if (intent != null && intent.getBooleanExtra("showAsModal", false)) {
                    socialActivity.setResult(Activity.RESULT_OK);
                    socialActivity.finish();
                    socialActivity.overridePendingTransition(R.anim.normal_in, R.anim.stay);
                } else {
                    Intent senderIntent = new Intent(socialActivity, EditSenderAddressActivity.class);
                    senderIntent.putExtra("cartItem", socialActivity.getCartItem());
                    socialActivity.startActivity(senderIntent);
                }
                break;

            default:
                TemplatesFragment fragment = (TemplatesFragment) this.target;
                Boolean booleanValue = (Boolean) result;
                // A page Home has left builds its pages from the synced data when it is shown again.
                // A sync that failed (null) refreshes nothing.
                if (Boolean.TRUE.equals(booleanValue) && fragment.isAdded()) {
                    fragment.rebuildPagerAdapter();
                }

                // Any pending URI is applied whether or not the sync succeeded.
                fragment.applyPendingUri();
                break;
        }
    }

    /**
     * Casts target to EditDesignMessageActivity, so this dialog is only usable for type 1, which
     * is where both error handlers call it.
     */
    public void showNetworkError() {
        NetworkErrorDialog dialog = new NetworkErrorDialog();
        Bundle args = new Bundle();
        args.putInt("messageId", R.string.submit_error_detail_message);
        dialog.setArguments(args);

        FragmentManager fragmentManager =
                ((EditDesignMessageActivity) this.target).getSupportFragmentManager();
        dialog.show(fragmentManager, "NetworkErrorDialog");
    }

}
