/*
 * Runs the screen for entering or editing one text element of a design document, with font face,
 * color, alignment and ready-made phrase choices. onCreate binds the views, builds color buttons
 * from the template, and loads starting values from a placeholder (target 1) or an existing text
 * area (target 2); any other target finishes the activity. The fields fontFace, colorId, alignment
 * and direction are the shared editing state: each click changes one of them, then applyTextStyle
 * previews it in the EditText and updateModeUI redraws the option panels. onResume fetches phrases
 * for the template and rebuilds the category buttons. The phrase list swaps places with the menu
 * and is coordinated with the soft keyboard. The OK button writes the result into the document and
 * returns its textAreaId and a "new" flag.
 */
package jp.dradetro.designkit.app.design;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.model.Document;
import jp.veltevo.nengacore.model.Template;
import jp.veltevo.nengacore.model.TextArea;
import jp.veltevo.nengacore.model.TextPlaceholder;
import jp.veltevo.nengacore.model.PhraseCategory;
import jp.veltevo.nengacore.model.ColorPalette;
import jp.veltevo.nengacore.model.gson.Phrase;
import jp.veltevo.nengacore.webapi.CartWebApi;
import jp.veltevo.nengacore.widget.SoftKeyboardDetectableLinearLayout;

import dao.PhraseHistoryQuery;
import dao.UsedPhrase;
import database.AppDatabaseHelper;
import font.TypefaceLoader;
import task.ApiListTask;

/**
 * This activity is the click listener of every button, including the ones built at run time, and
 * the item-click listener of the phrase ListView, so all input goes through onClick and
 * onItemClick.
 */
public class InputTextActivity extends DesignBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Selects which option panel is shown under the text field; updateModeUI makes exactly one of
     * the four containers visible for each value.
     */
    private enum Mode
    {
        FONTFACE,
        COLOR,
        ALIGNMENT,
        PHRASE,
    }

    /**
     * Reads every UsedPhrase row once, when it is constructed. onCreate builds it only once, so
     * the history shown does not change while the activity lives.
     */
    private static class PhraseHistoryAdapter extends BaseAdapter
    {

        private List<UsedPhrase> historyItems;
        private LayoutInflater inflater;


        public PhraseHistoryAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);

            SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getReadableDatabase();
            PhraseHistoryQuery query = new PhraseHistoryQuery();
            // No selection, arguments or grouping are given, only the order "last_used desc", so
            // the most recently used phrase is row 0.
            historyItems = query.find(db,
                    null, null, null, null,
                    "last_used desc", null);
        }

        @Override
        public int getCount()
        {
            return historyItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return historyItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return historyItems.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            UsedPhrase p = (UsedPhrase)getItem(position);

            View root = convertView;
            if (root == null) {
                root = inflater.inflate(R.layout.listitem_phrase, parent, false);
            }

            // Assumes the first child of the listitem_phrase root is the TextView; a recycled
            // convertView is reused as is.
            TextView textview = (TextView)((ViewGroup)root).getChildAt(0);
            textview.setText(p.getMessage());
            // The tag lets onItemClick recover the phrase from the clicked row and tell this
            // adapter's rows from PhraseListAdapter's by type.
            root.setTag(p);

            // Rows alternate colors by position: rows 0, 2 and 4 get the even color, rows 1 and 3
            // the odd one.
            int bgcolor = (position % 2 == 1)
                    ? R.color.background_phrase_listitem_odd
                    : R.color.background_phrase_listitem_even;
            root.setBackgroundColor(parent.getResources().getColor(bgcolor));

            return root;
        }
    }

    /**
     * Holds the fetched phrases keyed by category id and exposes only the selected category's list
     * to the ListView.
     */
    private static class PhraseListAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        private Map<Integer, List<Phrase>> phrasesByCategory;
        private List<Phrase> visiblePhrases;
        /**
         * -1 means no category is selected; selectCategory(-1) shows an empty list unless the map
         * has a key -1.
         */
        private int selectedCategoryId = -1;


        public PhraseListAdapter(Context context, Map<Integer, List<Phrase>> phrases)
        {
            inflater = LayoutInflater.from(context);

            phrasesByCategory = phrases;
            visiblePhrases = new ArrayList<Phrase>();
        }

        /**
         * Keeps the order of PhraseCategory.getAll() and drops categories whose list is missing or
         * empty, so no button is made for a category with nothing to show.
         */
        public List<PhraseCategory> getCategoriesWithPhrases()
        {
            if (phrasesByCategory == null) {
                return new ArrayList<PhraseCategory>();
            }

            List<PhraseCategory> categories = new ArrayList<PhraseCategory>();
            for (PhraseCategory c : PhraseCategory.getAll()) {
                List<Phrase> phrases = phrasesByCategory.get(c.getId());
                if (phrases != null && phrases.size() > 0) {
                    categories.add(c);
                }
            }
            return categories;
        }

        public int getSelectedCategoryId()
        {
            return selectedCategoryId;
        }

        public void selectCategory(int categoryId)
        {
            selectedCategoryId = categoryId;

            // A category id with no entry falls back to an empty list, so getCount and getItem
            // never see null.
            visiblePhrases = phrasesByCategory.get(categoryId);
            if (visiblePhrases == null) {
                visiblePhrases = new ArrayList<Phrase>();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return visiblePhrases.size();
        }

        @Override
        public Object getItem(int position)
        {
            return visiblePhrases.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The row id is the server phrase id, not the position.
            return visiblePhrases.get(position).getPhraseId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Phrase p = (Phrase)getItem(position);

            View root = convertView;
            if (root == null) {
                root = inflater.inflate(R.layout.listitem_phrase, parent, false);
            }

            TextView textview = (TextView)((ViewGroup)root).getChildAt(0);
            textview.setText(p.getMessage());
            root.setTag(p);

            int bgcolor = (position % 2 == 1)
                    ? R.color.background_phrase_listitem_odd
                    : R.color.background_phrase_listitem_even;
            root.setBackgroundColor(parent.getResources().getColor(bgcolor));

            return root;
        }

    }


    /**
     * Created on the thread that runs onCreate; it runs every delayed runnable and receives the
     * keyboard-hidden callback in showPhraseList.
     */
    private Handler handler;
    private Mode mode;

    /**
     * True from the start of showPhraseList until hidePhraseList, including the 100 ms before the
     * list appears. Back presses and keyboard events read it to close the list first.
     */
    private boolean phraseListShown = false;
    /**
     * Written only by the soft-keyboard listener set in onCreate; showPhraseList reads it to
     * decide whether the keyboard must be hidden first.
     */
    private boolean keyboardVisible = false;

    private EditText editText;

    private View modeFontfaceButton;
    private View modeColorButton;
    private View modeAlignmentButton;
    private View modePhraseButton;

    private ViewGroup fontfaceContainer;
    private ViewGroup colorContainer;
    private ViewGroup alignmentContainer;
    private ViewGroup phraseContainer;

    private View fontGothicButton;
    private View fontMinchoButton;
    private View fontKaishoButton;
    private View fontDesignButton;
    private View fontTegakiButton;
    private View alignNormalButton;
    private View alignCenterButton;
    private View alignOppositeButton;
    /**
     * Maps color id to its button; it stays null when the template or its color options are null,
     * which updateColorSelection checks.
     */
    private Map<Integer, View> colorButtons;

    private ListView phraseListView;
    private PhraseHistoryAdapter historyAdapter;
    private PhraseListAdapter phraseListAdapter;

    /**
     * Codes follow the onClick mapping: 0 kaisho, 1 mincho, 2 gothic, 3 design, 4 tegaki.
     */
    private int fontFace;
    private int colorId;
    /**
     * 0 normal, 1 center, 2 opposite side; it is forced to 0 whenever direction is 0.
     */
    private int alignment;
    /**
     * A direction of 0 fixes alignment at 0 and disables the alignment mode button.
     */
    private int direction;

    /**
     * Works as a toggle: pressing the selected category closes the list, and pressing another one
     * selects it, swaps in the matching adapter and opens the list if it is closed.
     */
    private void selectCategoryView(View categoryView)
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        if (categoryView.isSelected()) {
            // 既に選択済みのボタンが来た場合、フレーズリストを隠す
            hidePhraseList();
        } else {
            // 指定されたボタンを選択
            ViewGroup categoryButtons = (ViewGroup)findViewById(R.id.layout_phrase_category_button_container);
            // Clears every sibling first, so only one category, history included, is highlighted.
            for (int i = 0; i < categoryButtons.getChildCount(); i++) {
                categoryButtons.getChildAt(i).setSelected(false);
            }
            categoryView.setSelected(true);

            // カテゴリに該当するフレーズを表示
            if (categoryView.getId() == R.id.button_phrase_history) {
                // The history button carries no PhraseCategory tag, so it gets its own adapter
                // instead of a category id.
                phraseListView.setAdapter(historyAdapter);
            } else {
                // Category buttons get their PhraseCategory tag in populateCategoryButtons.
                PhraseCategory category = (PhraseCategory)categoryView.getTag();

                phraseListAdapter.selectCategory(category.getId());
                phraseListView.setAdapter(phraseListAdapter);
            }

            // フレーズリストを表示
            if (!phraseListShown) {
                showPhraseList();
            }

            // 選択したカテゴリが見えるようにスクロールする
            HorizontalScrollView categoryArea =
                    (HorizontalScrollView)findViewById(R.id.layout_mode_phrase);
            scrollToView(categoryArea, categoryView);
        }
    }

    /**
     * Undoes showPhraseList: it clears the category highlights, asks for the keyboard on the
     * EditText, puts the menu back in place of the list and empties the category adapter.
     */
    private void hidePhraseList()
    {
        phraseListShown = false;

        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        ViewGroup categoryButtons = (ViewGroup)findViewById(R.id.layout_phrase_category_button_container);
        for (int i = 0; i < categoryButtons.getChildCount(); i++) {
            categoryButtons.getChildAt(i).setSelected(false);
        }

        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }

        findViewById(R.id.layout_phrase_list_container).setVisibility(View.GONE);
        findViewById(R.id.layout_menu_container).setVisibility(View.VISIBLE);

        // カテゴリの選択を解除しておく
        if (phraseListAdapter != null) {
            // Selecting -1 empties the list, and setting the adapter again replaces the history
            // adapter if that was attached, so the next opening starts blank.
            phraseListAdapter.selectCategory(-1);
            phraseListView.setAdapter(phraseListAdapter);
        }

        // 少し遅らせてレイアウトをやり直させる
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                findViewById(R.id.layout_container).requestLayout();
            }
        }, 100);
    }

    /**
     * Inflates one ImageButton per template color option and adds it to the color strip. Light
     * colors use a separate layout. Each button's GradientDrawable background is tinted with the
     * palette RGB.
     */
    @SuppressLint("UseSparseArrays")
    private void addColorButtons(Template template)
    {
        if (template == null) {
            return;
        }

        LayoutInflater inflater = getLayoutInflater();
        List<Integer> colorOptions = template.getColorIdOptions();
        if (colorOptions == null) {
            return;
        }

        colorButtons = new HashMap<Integer, View>();

        ViewGroup container = (ViewGroup)findViewById(R.id.layout_color_buttons_container);
        for (int colorId : colorOptions) {
            int layout = ColorPalette.isLightColor(colorId)
                    ? R.layout.parts_design_button_color_light
                    : R.layout.parts_design_button_color;
            ImageButton button = (ImageButton)inflater.inflate(layout, container, false);

            // The cast requires the inflated button's background to be a GradientDrawable; any
            // other drawable throws ClassCastException here.
            GradientDrawable bkgnd = (GradientDrawable)button.getBackground();
            int rgb = ColorPalette.getColor(colorId);
            bkgnd.setColor(rgb);

            // An Integer tag is how onClick's fallback branch tells a color button from a
            // PhraseCategory button.
            button.setTag(colorId);
            button.setOnClickListener(this);

            container.addView(button);
            // If a color id appears twice, both buttons are added but the map keeps only the later
            // one, so only that one can show as selected.
            colorButtons.put(colorId, button);
        }
    }

    /**
     * Rebuilds the category strip after each phrase fetch. The history button from the layout is
     * kept, shown only if history has rows, and one button per category is appended after it.
     */
    private void populateCategoryButtons(List<PhraseCategory> categories)
    {
        ViewGroup buttonContainer =
                (ViewGroup)findViewById(R.id.layout_phrase_category_button_container);
        if (buttonContainer == null) {
            return;
        }

        // 現在のボタンを削除（履歴ボタンは除く）
        for (int i = buttonContainer.getChildCount() - 1; i >= 0; i--) {
            View button = buttonContainer.getChildAt(i);
            if (button.getId() != R.id.button_phrase_history) {
                buttonContainer.removeView(button);
            }
        }

        // フレーズ履歴に項目が無ければ、履歴ボタンを非表示にする
        View historyButton = findViewById(R.id.button_phrase_history);
        // historyAdapter is built in onCreate, which runs before onResume triggers this method, so
        // it is not null here.
        if (historyAdapter.getCount() == 0) {
            historyButton.setVisibility(View.GONE);
        } else {
            historyButton.setVisibility(View.VISIBLE);
        }

        // カテゴリボタンを生成
        LayoutInflater inflater = getLayoutInflater();
        // Reads the selection that onResume carried into the new adapter, so the rebuilt button
        // for that category comes back highlighted.
        int selectedCategoryId = (phraseListAdapter != null) ? phraseListAdapter.getSelectedCategoryId() : -1;

        for (PhraseCategory c : categories) {
            Button button = (Button)inflater.inflate(R.layout.parts_phrase_category, buttonContainer, false);
            button.setText(c.getName());
            button.setTag(c);
            button.setOnClickListener(this);

            buttonContainer.addView(button);

            if (selectedCategoryId == c.getId()) {
                button.setSelected(true);
            }
        }
    }

    /**
     * A null text area means the given id was not found. Defaults then come from the template and
     * direction from the "textAreaDirection" extra, defaulting to 1, and the EditText keeps its
     * current text.
     */
    private void loadTextArea(TextArea textArea)
    {
        if (textArea == null) {
            Document doc = getDocument();
            Template template = doc.getTemplate();

            fontFace = template.getDefaultFontFace();
            colorId = template.getDefaultTextColorId();
            direction = getIntent().getIntExtra("textAreaDirection", 1);
            // For example, direction 0 gives alignment 0 whatever the template default is.
            alignment = (direction == 0)
                    ? 0
                    : template.getDefaultTextAlignment();
        } else {
            fontFace = textArea.getFontFace();
            colorId = textArea.getTextColorId();
            String text = textArea.getTextValue();
            editText.setText(normalizeNewlines(text));

            direction = textArea.getDirection();
            alignment = (direction == 0)
                    ? 0
                    : textArea.getTextAlignment();
        }
    }

    /**
     * Starts a new element from the placeholder's defaults and prefills its default text; a null
     * placeholder leaves all fields unchanged.
     */
    private void loadPlaceholder(TextPlaceholder phdr)
    {
        if (phdr == null) {
            return;
        }

        fontFace = phdr.getDefaultFontFace();
        colorId = phdr.getDefaultColorId();
        direction = phdr.getDirection();
        alignment = (direction == 0)
                ? 0
                : phdr.getDefaultAlignment();

        String text = phdr.getDefaultValue();
        editText.setText(normalizeNewlines(text));
    }

    /**
     * Converts CRLF and lone CR to LF, so text shown in the EditText uses only "\n".
     */
    private String normalizeNewlines(String str)
    {
        // CRLF must go first; replacing lone CR first would turn "\r\n" into "\n\n". For example,
        // "a\r\nb\rc" becomes "a\nb\nc".
        str = str.replaceAll("\r\n", "\n");
        str = str.replaceAll("\r", "\n");

        return str;
    }

    /**
     * Routes by the "target" extra: 1 always creates a new area from the placeholder, and 2
     * updates the area with the given id or creates one when the id is -1. A null result, from
     * empty text on a new area, returns RESULT_CANCELED.
     */
    private void finishWithResult()
    {
        Intent intent = getIntent();
        int target = intent.getIntExtra("target", -1);
        Intent resultIntent = new Intent();
        boolean isNew = false;
        TextArea textArea = null;

        if (target == 1) {
            long placeholderId = intent.getLongExtra("placeholderId", -1);
            textArea = createTextAreaFromPlaceholder(placeholderId);
            isNew = true;
        } else if (target == 2) {
            long textAreaId = intent.getLongExtra("textAreaId", -1);
            // An existing area is saved even when the text is empty, so clearing its text still
            // returns RESULT_OK with new=false.
            isNew = (textAreaId == -1);
            textArea = saveTextArea(textAreaId);
        }

        if (textArea != null) {
            resultIntent.putExtra("textAreaId", textArea.getId());
            resultIntent.putExtra("new", isNew);
            setResult(RESULT_OK, resultIntent);
        } else {
            setResult(RESULT_CANCELED);
        }

        finish();
        // Passing 0 gives no enter animation; the closing screen slides down.
        overridePendingTransition(
            0,
            R.anim.slide_down);
    }

    /**
     * Returns null without touching the document when the text is empty. Otherwise the placeholder
     * builds the area, which is added to the document, styled from the current fields, given the
     * placeholder's default size and then saved.
     */
    private TextArea createTextAreaFromPlaceholder(long placeholderId)
    {
        String enteredText = editText.getText().toString();
        if (TextUtils.isEmpty(enteredText)) {
            return null;
        }

        TextArea textArea;
        Document doc = getDocument();
        Template template = doc.getTemplate();

        TextPlaceholder phdr = template.getTextPlaceholder(placeholderId);
        textArea = phdr.createTextArea(this, doc);

        doc.addDesignElement(textArea);

        textArea.setTextValue(enteredText);
        textArea.setFontFace(fontFace);
        textArea.setTextColorId(colorId);
        textArea.setTextAlignment(alignment);

        float defaultTextSize = phdr.getDefaultSize();
        textArea.setTextSize(defaultTextSize);

        persistDocument(doc);

        return textArea;
    }

    /**
     * textAreaId -1 means create a new area. Any other id must name a TextArea in the document,
     * since the cast and the calls after it do not check for null.
     */
    private TextArea saveTextArea(long textAreaId)
    {
        TextArea textArea;
        String enteredText = editText.getText().toString();
        Document doc = getDocument();
        Template template = doc.getTemplate();

        if (textAreaId != -1) {
            // 既存のテキストエリアを使用
            textArea = (TextArea)doc.getDesignElementById(textAreaId);
            // An existing area is told its text image changed, before its value and style are
            // overwritten below.
            textArea.notifyTextImageChanged();
        } else {
            // 入力テキストが空なら処理しない
            if (TextUtils.isEmpty(enteredText)) {
                return null;
            }

            // テキストエリアを新規作成
            textArea = doc.createTextArea();
            textArea.setDirection(direction);
            textArea.setTextSize(template.getDefaultTextSize());
            // A newly made area starts hidden, with the direction chosen in loadTextArea and the
            // template's default text size.
            textArea.setVisible(false);
            doc.addDesignElement(textArea);
        }

        textArea.setTextValue(enteredText);
        textArea.setFontFace(fontFace);
        textArea.setTextColorId(colorId);
        textArea.setTextAlignment(alignment);

        persistDocument(doc);

        return textArea;
    }

    /**
     * Centers target in the horizontal scroll area, clamped to the scrollable range. For example,
     * a target from 400 to 500 has center 450; an area 300 wide gives offset 300, and content 600
     * wide gives maxOffset 300, so scrollX is 300. A center of 100 gives offset -50, clamped to 0.
     */
    private void scrollToView(final HorizontalScrollView scrollArea, View target)
    {
        if (scrollArea == null || target == null) {
            return;
        }
        int leftEdge = target.getLeft();
        int rightEdge = target.getRight();
        int centerX = (leftEdge + rightEdge) / 2;

        View content = scrollArea.getChildAt(0);
        int maxOffset = content.getWidth() - scrollArea.getWidth();

        // Final so the delayed Runnable can capture it. Positions are read now, and the scroll
        // runs 100 ms later.
        final int scrollX;
        int offset = centerX - scrollArea.getWidth() / 2;
        if (offset < 0) {
            scrollX = 0;
        } else if (offset > maxOffset) {
            scrollX = maxOffset;
        } else {
            scrollX = offset;
        }

        // 100 ミリ秒遅らせてスクロールする
        handler.postDelayed(new Runnable(){

            @Override
            public void run()
            {
                scrollArea.smoothScrollTo(scrollX, 0);
            }}, 100);
    }

    /**
     * The menu is hidden at once, and the list appears only after a 100 ms delay. When the
     * keyboard is up, the delay starts from the IME's ResultReceiver callback, after the keyboard
     * hide request completes.
     */
    private void showPhraseList()
    {
        phraseListShown = true;

        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        findViewById(R.id.layout_menu_container).setVisibility(View.GONE);

        if (keyboardVisible && imm != null) {
            // キーボードを消してから 100 ミリ秒遅れでフレーズリストを表示する
            imm.hideSoftInputFromWindow(
                    editText.getWindowToken(),
                    0,
                    /* resultReceiver = */new ResultReceiver(handler)
                    {

                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData)
                        {
                            super.onReceiveResult(resultCode, resultData);

                            handler.postDelayed(new Runnable() {

                                        @Override
                                        public void run()
                                        {
                                            findViewById(R.id.layout_phrase_list_container).setVisibility(View.VISIBLE);
                                        }
                                    },
                                    /* delayMillis = */100
                            );
                        }
                    });
        } else {
            handler.postDelayed(new Runnable() {

                        @Override
                        public void run()
                        {
                            findViewById(R.id.layout_phrase_list_container).setVisibility(View.VISIBLE);
                        }
                    },
                    /* delayMillis = */100
            );
        }
    }

    /**
     * Any alignment value other than 0, 1 or 2 leaves every alignment button unselected.
     */
    private void updateAlignmentSelection()
    {
        alignNormalButton.setSelected(false);
        alignCenterButton.setSelected(false);
        alignOppositeButton.setSelected(false);

        View selected = null;
        if (alignment == 0) {
            selected = alignNormalButton;
        } else if (alignment == 1) {
            selected = alignCenterButton;
        } else if (alignment == 2) {
            selected = alignOppositeButton;
        }

        if (selected != null) {
            selected.setSelected(true);
        }
    }

    /**
     * Highlights the button for colorId and scrolls the color strip to it; a colorId with no
     * button clears every highlight without scrolling.
     */
    private void updateColorSelection()
    {
        if (colorButtons == null) {
            return;
        }

        for (View v : colorButtons.values()) {
            v.setSelected(false);
        }

        View v = colorButtons.get(colorId);
        if (v != null) {
            v.setSelected(true);

            // 選択したカラーが見えるようにスクロールする
            HorizontalScrollView colorArea =
                    (HorizontalScrollView)findViewById(R.id.layout_mode_color);
            scrollToView(colorArea, v);
        }
    }

    /**
     * Previews the current style in the EditText: palette text color, gravity from alignment,
     * typeface from fontFace, and line spacing of 1.5 times the font height.
     */
    private void applyTextStyle()
    {
        int color = ColorPalette.getTextColor(colorId);
        editText.setTextColor(color);

        // 0: 標準, 1: 中央, 2: 反対側
        if (alignment == 0) {
            editText.setGravity(Gravity.LEFT | Gravity.TOP);
        } else if (alignment == 1) {
            editText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        } else if (alignment == 2) {
            editText.setGravity(Gravity.RIGHT | Gravity.TOP);
        }

        // A new TypefaceLoader is created on every call, and each click ends with a call here.
        TypefaceLoader loader = new TypefaceLoader(this);
        Typeface tf = loader.getTypeface(fontFace);
        editText.setTypeface(tf);

        editText.setLineSpacing(
                /* add = */0.0f,
                /* mult = */1.5f);
    }

    /**
     * The code-to-button mapping here must match the one in onClick, where 3 is design and 4 is
     * tegaki; an unknown code selects no button.
     */
    private void updateFontFaceSelection()
    {
        fontGothicButton.setSelected(false);
        fontMinchoButton.setSelected(false);
        fontKaishoButton.setSelected(false);
        fontDesignButton.setSelected(false);
        fontTegakiButton.setSelected(false);

        View selected = null;
        if (fontFace == 0) {
            selected = fontKaishoButton;
        } else if (fontFace == 1) {
            selected = fontMinchoButton;
        } else if (fontFace == 2) {
            selected = fontGothicButton;
        } else if (fontFace == 4) {
            selected = fontTegakiButton;
        } else if (fontFace == 3) {
            selected = fontDesignButton;
        }

        if (selected != null) {
            selected.setSelected(true);
        }
    }

    private void updateModeUI()
    {
        modeFontfaceButton.setSelected(false);
        modeColorButton.setSelected(false);
        modeAlignmentButton.setSelected(false);
        modePhraseButton.setSelected(false);

        // A direction of 0 disables alignment mode, and a stored ALIGNMENT mode falls back to
        // FONTFACE before the switch runs.
        if (direction == 0) {
            modeAlignmentButton.setEnabled(false);
            if (mode == Mode.ALIGNMENT) {
                mode = Mode.FONTFACE;
            }
        }

        switch (mode) {
        case FONTFACE:
            modeFontfaceButton.setSelected(true);
            updateFontFaceSelection();
            fontfaceContainer.setVisibility(View.VISIBLE);
            colorContainer.setVisibility(View.GONE);
            alignmentContainer.setVisibility(View.GONE);
            phraseContainer.setVisibility(View.GONE);
            break;
        case COLOR:
            modeColorButton.setSelected(true);
            updateColorSelection();
            fontfaceContainer.setVisibility(View.GONE);
            colorContainer.setVisibility(View.VISIBLE);
            alignmentContainer.setVisibility(View.GONE);
            phraseContainer.setVisibility(View.GONE);
            break;
        case ALIGNMENT:
            modeAlignmentButton.setSelected(true);
            updateAlignmentSelection();
            fontfaceContainer.setVisibility(View.GONE);
            colorContainer.setVisibility(View.GONE);
            alignmentContainer.setVisibility(View.VISIBLE);
            phraseContainer.setVisibility(View.GONE);
            break;
        // The phrase panel needs no selection refresh; its state lives in the category buttons and
        // adapters.
        case PHRASE:
            modePhraseButton.setSelected(true);
            fontfaceContainer.setVisibility(View.GONE);
            colorContainer.setVisibility(View.GONE);
            alignmentContainer.setVisibility(View.GONE);
            phraseContainer.setVisibility(View.VISIBLE);
            break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // While the phrase list is shown, the first back press only closes it.
        if (phraseListShown) {
            hidePhraseList();
            return;
        }

        super.onBackPressed();
        overridePendingTransition(
            R.anim.stay,
            R.anim.slide_down);
    }

    /**
     * Fixed-id buttons set a field or the mode. Run-time buttons fall through to the tag check.
     * Every path, OK included, ends with applyTextStyle and updateModeUI, so the preview and
     * panels are always redrawn.
     */
    @Override
    public void onClick(View target)
    {
        int id = target.getId();

        if (id == R.id.button_ok) {
            finishWithResult();
        } else if (id == R.id.button_phrase_history) {
            selectCategoryView(target);
        } else if (id == R.id.button_fontface_kaisho) {
            fontFace = 0;
        } else if (id == R.id.button_fontface_mincho) {
            fontFace = 1;
        } else if (id == R.id.button_fontface_gothic) {
            fontFace = 2;
        } else if (id == R.id.button_fontface_tegaki) {
            fontFace = 4;
        } else if (id == R.id.button_fontface_design) {
            fontFace = 3;
        } else if (id == R.id.button_alignment_normal) {
            alignment = 0;
        } else if (id == R.id.button_alignment_center) {
            alignment = 1;
        } else if (id == R.id.button_alignment_opposite) {
            alignment = 2;
        } else if (id == R.id.button_mode_fontface) {
            mode = Mode.FONTFACE;
        } else if (id == R.id.button_mode_color) {
            mode = Mode.COLOR;
        } else if (id == R.id.button_mode_alignment) {
            mode = Mode.ALIGNMENT;
        } else if (id == R.id.button_mode_phrase) {
            mode = Mode.PHRASE;
        } else {
            // タグからカテゴリ・カラーIDを取り出す
            Object tag = target.getTag();
            if (tag != null) {
                if (tag instanceof PhraseCategory) {
                    selectCategoryView(target);
                }
                if (tag instanceof Integer) {
                    colorId = (Integer)tag;
                    // updateModeUI below calls this again only in COLOR mode; this call covers the
                    // case where mode is something else.
                    updateColorSelection();
                }
            }
        }

        applyTextStyle();
        updateModeUI();
    }

    /**
     * Order matters: setContentView comes before any findViewById, the handler exists before
     * anything posts to it, and historyAdapter is built before onResume calls
     * populateCategoryButtons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_design_input_text);
        handler = new Handler();
        mode = Mode.FONTFACE;

        editText = (EditText)findViewById(R.id.edittext);

        modeFontfaceButton = findViewById(R.id.button_mode_fontface);
        modeColorButton = findViewById(R.id.button_mode_color);
        modeAlignmentButton = findViewById(R.id.button_mode_alignment);
        modePhraseButton = findViewById(R.id.button_mode_phrase);

        fontfaceContainer = (ViewGroup)findViewById(R.id.layout_mode_fontface);
        colorContainer = (ViewGroup)findViewById(R.id.layout_mode_color);
        alignmentContainer = (ViewGroup)findViewById(R.id.layout_mode_alignment);
        phraseContainer = (ViewGroup)findViewById(R.id.layout_mode_phrase);

        fontGothicButton = findViewById(R.id.button_fontface_gothic);
        fontMinchoButton = findViewById(R.id.button_fontface_mincho);
        fontKaishoButton = findViewById(R.id.button_fontface_kaisho);
        fontDesignButton = findViewById(R.id.button_fontface_design);
        fontTegakiButton = findViewById(R.id.button_fontface_tegaki);
        alignNormalButton = findViewById(R.id.button_alignment_normal);
        alignCenterButton = findViewById(R.id.button_alignment_center);
        alignOppositeButton = findViewById(R.id.button_alignment_opposite);

        phraseListView = (ListView)findViewById(R.id.listview_phrases);
        phraseListView.setOnItemClickListener(this);
        historyAdapter = new PhraseHistoryAdapter(this);

        View historyButton = findViewById(R.id.button_phrase_history);
        historyButton.setOnClickListener(this);
        modeFontfaceButton.setOnClickListener(this);
        modeColorButton.setOnClickListener(this);
        modeAlignmentButton.setOnClickListener(this);
        modePhraseButton.setOnClickListener(this);

        fontGothicButton.setOnClickListener(this);
        fontMinchoButton.setOnClickListener(this);
        fontKaishoButton.setOnClickListener(this);
        fontDesignButton.setOnClickListener(this);
        fontTegakiButton.setOnClickListener(this);
        alignNormalButton.setOnClickListener(this);
        alignCenterButton.setOnClickListener(this);
        alignOppositeButton.setOnClickListener(this);
        findViewById(R.id.button_ok).setOnClickListener(this);

        Intent intent = getIntent();
        long placeholderId = intent.getLongExtra(
                "placeholderId",
                /* defaultValue = */-1);

        Document doc = getDocument();
        Template template = doc.getTemplate();

        addColorButtons(template);

        // The default here is 0, where finishWithResult uses -1; either way, an unknown target is
        // not 1 or 2. finish() does not return early, so the rest of onCreate still runs.
        int target = intent.getIntExtra("target", 0);
        if (target == 1) {
            TextPlaceholder phdr = template.getTextPlaceholder(placeholderId);
            loadPlaceholder(phdr);

        } else if (target == 2) {
            long textAreaId = intent.getLongExtra("textAreaId", -1);
            TextArea textArea = (TextArea)doc.getDesignElementById(textAreaId);
            loadTextArea(textArea);

        } else {
            finish();
        }

        applyTextStyle();
        updateModeUI();

        // キーボードが表示されたらフレーズリストを隠す
        SoftKeyboardDetectableLinearLayout container = (SoftKeyboardDetectableLinearLayout)findViewById(R.id.layout_container);
        container.setOnSoftKeyboardStateChangeListener(new SoftKeyboardDetectableLinearLayout.SoftKeyboardStateListener()
        {
            @Override
            public void onSoftKeyboardStateChanged(boolean shown)
            {
                // When the keyboard appears over an open phrase list, the list closes.
                // keyboardVisible is updated after this check.
                if (shown && phraseListShown) {
                    hidePhraseList();
                }
                keyboardVisible = shown;
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (colorButtons != null) {
            colorButtons.clear();
        }
    }

    /**
     * Uses the row's tag, set in both adapters' getView, to tell a history entry from a server
     * phrase. The EditText text is replaced, not appended to, and the list closes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Object o = view.getTag();
        if (o == null) {
            return;
        }

        if (o instanceof UsedPhrase) {
            UsedPhrase p = (UsedPhrase)o;
            editText.setText(normalizeNewlines(p.getMessage()));

        } else if (o instanceof Phrase) {
            Phrase p = (Phrase)o;
            editText.setText(normalizeNewlines(p.getMessage()));
        }

        hidePhraseList();
    }

    /**
     * Fetches phrases for the document's template on every resume. onResult replaces
     * phraseListAdapter, carries over the previously selected category id and rebuilds the
     * category buttons.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        Document doc = getDocument();
        final long templateId = doc.getTemplate().getId();

        new ApiListTask<Long, Map<Integer, List<Phrase>>>(this, getRequestContext(), null) {

            @Override
            protected Map<Integer, List<Phrase>> runInBackground(Long... params)
            {
                // The template id comes in through execute(templateId) as params[0].
                Long templateId = params[0];

                CartWebApi api = new CartWebApi(getContext(), getRequestContext());
                return api.getPhrases(templateId);
            }

            @Override
            protected void onResult(Map<Integer, List<Phrase>> phrases)
            {
                int previousSelectionId = (phraseListAdapter != null)
                        ? phraseListAdapter.getSelectedCategoryId()
                        : -1;
                phraseListAdapter = new PhraseListAdapter(getContext(), phrases);
                phraseListAdapter.selectCategory(previousSelectionId);

                populateCategoryButtons(phraseListAdapter.getCategoriesWithPhrases());
            }
        }.execute(templateId);

        editText.requestFocus();
    }
}
