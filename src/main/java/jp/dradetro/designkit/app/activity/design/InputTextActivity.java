/*
 * Lets the user type or edit one text element of the current document, pick its font face, color
 * and alignment, and then write the result back to the document. onCreate reads the intent's
 * "target" extra to seed the fontFace, colorId, alignment and direction fields and the edit text:
 * 1 means a template placeholder, and 2 means an existing or new free text area. onClick only
 * changes those fields, and every click ends with applyTextStyle and updatePanelVisibility, so the
 * preview and the option panels follow them. The done button creates or updates a TextArea, saves
 * the document and returns the area's id in the result intent. selectTab and showKeyboard swap
 * between the option list and the soft keyboard, using the optionsOpen and softKeyboardShown flags
 * and runnables posted 100 ms later on handler.
 */
package jp.dradetro.designkit.app.activity.design;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ListView;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.utils.ActivityViewUtils;
import jp.veltevo.nengacore.model.Document;
import jp.veltevo.nengacore.model.Template;
import jp.veltevo.nengacore.model.TextArea;
import jp.veltevo.nengacore.model.TextPlaceholder;
import jp.veltevo.nengacore.model.gson.Phrase;
import jp.veltevo.nengacore.widget.SoftKeyboardDetectableLinearLayout;

import unnamed.ActionCallback;
import unnamed.ActionRunnable2;
import unnamed.ApiLoadTask;
import unnamed.CodeMessagePair;
import unnamed.DesignMessageHost;
import unnamed.FontAdapter;
import unnamed.HideKeyboardResultReceiver;
import unnamed.AppHelpers;
import unnamed.InputTextRunnable;
import unnamed.PhraseListAdapter;
import unnamed.ScrollRunnable;
import unnamed.TextHistory;

public class InputTextActivity extends DesignMessageHost implements View.OnClickListener, AdapterView.OnItemClickListener {
    public Handler handler;
    /**
     * Chooses which of the four option panels updatePanelVisibility shows. It starts at FONTFACE
     * and is forced back to FONTFACE whenever direction is 0.
     */
    public Mode currentMode;
    public EditText editText;

    public View fontFaceTab;
    public View colorTab;
    public View alignmentTab;
    public View phraseTab;

    public ViewGroup fontFacePanel;
    public ViewGroup colorPanel;
    public ViewGroup alignmentPanel;
    public ViewGroup phrasePanel;

    public View fontOptionMb1;
    public View fontOptionA1;
    public View fontOptionIcam;
    public View fontOptionDfm;
    public View fontOptionTae;

    public View alignLeftButton;
    public View alignCenterButton;
    public View alignRightButton;

    public ListView optionList;
    public FontAdapter fontAdapter;
    public PhraseListAdapter phraseAdapter;

    /**
     * Font code 0 to 4. updatePanelVisibility maps it to a font option button and applyTextStyle
     * maps it to an asset file. Any other value selects no button and gives the default typeface.
     */
    public int fontFace;
    public int colorId;
    /**
     * Alignment code: 0 is left, 1 is center and 2 is right. onCreate pins it to 0 whenever
     * direction is 0.
     */
    public int alignment;
    /**
     * A value of 0 disables the alignment tab in updatePanelVisibility and forces alignment to 0
     * in onCreate.
     */
    public int direction;

    /**
     * Maps an Integer palette color id to its inflated button. It stays null when the template or
     * its color options are null, and updateColorSelection then returns at once.
     */
    public HashMap colorButtons;

    /**
     * True while the option list is open in place of the keyboard. selectTab sets it and
     * showKeyboard clears it.
     */
    public boolean optionsOpen = false;
    /**
     * selectTab reads this to decide whether the keyboard must be hidden before the option list
     * opens.
     */
    public boolean softKeyboardShown = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inputtext);

        View savePanel = findViewById(R.id.global_save_panel);
        ActivityViewUtils.setupRootView(this, savePanel);

        handler = new Handler();
        currentMode = Mode.FONTFACE;

        editText = findViewById(R.id.edit_text);

        fontFaceTab = findViewById(R.id.tab_fontface);
        colorTab = findViewById(R.id.tab_color);
        alignmentTab = findViewById(R.id.tab_alignment);
        phraseTab = findViewById(R.id.tab_phrase);

        fontFacePanel = findViewById(R.id.panel_fontface);
        colorPanel = findViewById(R.id.panel_color);
        alignmentPanel = findViewById(R.id.panel_alignment);
        phrasePanel = findViewById(R.id.panel_phrase);

        fontOptionMb1 = findViewById(R.id.fontOptionMb1);
        fontOptionA1 = findViewById(R.id.fontOptionA1);
        fontOptionIcam = findViewById(R.id.fontOptionIcam);
        fontOptionDfm = findViewById(R.id.fontOptionDfm);
        fontOptionTae = findViewById(R.id.fontOptionTae);

        alignLeftButton = findViewById(R.id.alignLeftButton);
        alignCenterButton = findViewById(R.id.alignCenterButton);
        alignRightButton = findViewById(R.id.alignRightButton);

        optionList = findViewById(R.id.option_list);
        optionList.setOnItemClickListener(this);

        fontAdapter = new FontAdapter(this);

        findViewById(R.id.button_keyboard).setOnClickListener(this);

        fontFaceTab.setOnClickListener(this);
        colorTab.setOnClickListener(this);
        alignmentTab.setOnClickListener(this);
        phraseTab.setOnClickListener(this);

        fontOptionMb1.setOnClickListener(this);
        fontOptionA1.setOnClickListener(this);
        fontOptionIcam.setOnClickListener(this);
        fontOptionDfm.setOnClickListener(this);
        fontOptionTae.setOnClickListener(this);

        alignLeftButton.setOnClickListener(this);
        alignCenterButton.setOnClickListener(this);
        alignRightButton.setOnClickListener(this);

        findViewById(R.id.button_done).setOnClickListener(this);

        Intent intent = getIntent();
        // Falls back to -1 when the extra is absent.
        long placeholderId = intent.getLongExtra("placeholderId", -1);
        Document document = getDocument();
        Template template = document.getTemplate();

        // カラーパレットの構築
        if (template != null) {
            LayoutInflater inflater = getLayoutInflater();
            List<Integer> colorOptions = template.getColorIdOptions();
            if (colorOptions != null) {
                colorButtons = new HashMap<>();
                ViewGroup container = findViewById(R.id.panel_color_child);
                int layout;
                View child;
                for (int value : colorOptions) {
                    // Color id 0 gets its own first-item layout, and every other id uses the
                    // common palette layout.
                    layout = (value == 0) ? R.layout.listitem_colorpicker_first : R.layout.listitem_colorpicker;
                    child = (ImageButton) inflater.inflate(layout, container, false);

                    ((GradientDrawable)child.getBackground()).setColor(AppHelpers.getPaletteColor(value));
                    child.setTag(value);
                    child.setOnClickListener(this);
                    container.addView(child);
                    // The key is the autoboxed id, so lookups with colorId in updateColorSelection
                    // match it.
                    colorButtons.put(value, child);
                }
            }
        }

        // Any target other than 1 or 2, including the default 0, calls finish(). That only
        // requests closing, so the setup below still runs with the style fields at their zero
        // defaults.
        int target = intent.getIntExtra("target", 0);
        if (target == 1) {
            // テンプレートの文字枠の情報を読み込み
            TextPlaceholder textPlaceholder = template.getTextPlaceholder(placeholderId);
            if (textPlaceholder != null) {
                fontFace = textPlaceholder.getDefaultFontFace();
                colorId = textPlaceholder.getDefaultColorId();
				direction = textPlaceholder.getDirection();
				// A direction of 0 overrides the placeholder's default alignment. For example,
				// direction 0 with default alignment 2 gives alignment 0, and direction 1 keeps 2.
				alignment = (direction == 0) ? 0 : textPlaceholder.getDefaultAlignment();
                String defaultValue = textPlaceholder.getDefaultValue();
                editText.setText(normalizeNewlines(defaultValue));
            }
        } else if (target == 2) {
            // ユーザーデータ済みの文字編集
            long textAreaId = intent.getLongExtra("textAreaId", -1);
            // textAreaId is -1 when the extra is absent. A missing element falls through to the
            // template defaults below.
            TextArea textArea = (TextArea) document.getDesignElementById(textAreaId);

            if (textArea != null) {
                fontFace = textArea.getFontFace();
                colorId = textArea.getTextColorId();
                editText.setText(normalizeNewlines(textArea.getTextValue()));
				direction = textArea.getDirection();
				alignment = (direction == 0) ? 0 : textArea.getTextAlignment();
            } else {
                // No existing area was found, so the style comes from the template defaults.
                // Direction comes from the "textAreaDirection" extra and defaults to 1.
                Template tmpl = getDocument().getTemplate();
                fontFace = tmpl.getDefaultFontFace();
                colorId = tmpl.getDefaultTextColorId();
				direction = intent.getIntExtra("textAreaDirection", 1);
				alignment = (direction == 0) ? 0 : tmpl.getDefaultTextAlignment();
            }
        } else {
            finish();
        }

        // Both calls read the fields seeded above, so they must come after the target branches.
        applyTextStyle();
        updatePanelVisibility();

        SoftKeyboardDetectableLinearLayout linearLayout = findViewById(R.id.root_linearlayout);
        // Reports soft keyboard state changes to an ActionRunnable2 bound to this activity.
        linearLayout.setOnSoftKeyboardStateChangeListener(new ActionRunnable2(this, 13));

        // Routes back presses to an ActionCallback bound to this activity.
        getOnBackPressedDispatcher().addCallback(this, new ActionCallback(this, 22));
    }

	/**
	 * Converts CRLF first and lone CR second, so "a\r\nb\rc" becomes "a\nb\nc". Reversing the
	 * order would turn each CRLF into two newlines. A null input throws NullPointerException.
	 */
	public static String normalizeNewlines(String input) {
		return input.replaceAll("\\r\\n", "\n").replaceAll("\\r", "\n");
	}

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // colorButtons is null when no palette was built.
        if (colorButtons != null) {
            colorButtons.clear();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // テンプレートIDを渡して非同期に読み込む
        new ApiLoadTask(InputTextActivity.this, this, getSupportFragmentManager(), 9).execute(getDocument().getTemplate().getId());

        // Puts the cursor back in the edit text after each resume.
        editText.requestFocus();
    }

    /**
     * Tapping the tab that is already selected returns to the keyboard. Any other tab deselects
     * every child of panel_options, selects itself, loads the matching adapter into optionList and
     * opens the options area the first time.
     */
    public final void selectTab(View tab) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (tab.isSelected()) {
            showKeyboard();
            return;
        }

        ViewGroup paletteTabs = findViewById(R.id.panel_options);
        int count = paletteTabs.getChildCount();
        for (int i = 0; i < count; ++i) {
            paletteTabs.getChildAt(i).setSelected(false);
        }

        tab.setSelected(true);
        // The keyboard button shows the font list. Any other tab must carry a CodeMessagePair tag
        // whose code picks the phrase category.
        if (tab.getId() == R.id.button_keyboard) {
            optionList.setAdapter(fontAdapter);
        } else {
            CodeMessagePair message = (CodeMessagePair) tab.getTag();
            phraseAdapter.selectCategory(message.code);
            optionList.setAdapter(phraseAdapter);
        }

        // Only the first open hides the tab bar. If the keyboard is up, it is hidden with a
        // HideKeyboardResultReceiver; otherwise InputTextRunnable code 0 is posted after 100 ms.
        if (optionsOpen == false) {
            optionsOpen = true;
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            findViewById(R.id.tab_bar).setVisibility(View.GONE);

            if (softKeyboardShown && imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0, new HideKeyboardResultReceiver(this, handler));
            } else {
                handler.postDelayed(new InputTextRunnable(this, 0), 100);
            }
        }

        // Scrolls panel_phrase so the chosen tab sits in its middle.
        scrollToCenter((HorizontalScrollView) findViewById(R.id.panel_phrase), tab);
    }

    /**
     * Computes the scroll x that centers selectedView, clamped between 0 and the content width
     * minus the scroller width. For example, a view spanning 300 to 400 in a 200-wide scroller
     * over 1000-wide content gives 350 - 100 = 250, which is within 0 to 800. A view spanning 0 to
     * 100 gives -50, which is clamped to 0.
     */
    public final void scrollToCenter(HorizontalScrollView scroller, View selectedView) {
        if (scroller == null) {
            return;
        }
        int left = selectedView.getLeft();
        int right = selectedView.getRight();
        int center = (left + right) / 2;

        View contentView = scroller.getChildAt(0);
        int scrollerWidth = scroller.getWidth();
        // This is the largest reachable scroll x, not the full content width.
        int contentWidth = contentView.getWidth() - scrollerWidth;
        center = center - (scrollerWidth / 2);

        if (center < 0) {
            center = 0;
        } else if (center > contentWidth) {
            center = contentWidth;
        }

        // The scroll is posted through ScrollRunnable 100 ms later instead of being applied
        // immediately.
        handler.postDelayed(new ScrollRunnable(center, scroller, 2), 100);
    }

    /**
     * Closes the option list: clears optionsOpen, deselects every tab, asks for the soft keyboard,
     * hides bottom_panel and shows tab_bar. It then resets the phrase list to category -1 and
     * posts InputTextRunnable code 1 after 100 ms.
     */
    public final void showKeyboard() {
        optionsOpen = false;
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        ViewGroup paletteTabs = findViewById(R.id.panel_options);
        int count = paletteTabs.getChildCount();
        for (int i = 0; i < count; ++i) {
            paletteTabs.getChildAt(i).setSelected(false);
        }

        if (inputManager != null) {
            inputManager.showSoftInput(editText, 0);
        }

        findViewById(R.id.bottom_panel).setVisibility(View.GONE);
        findViewById(R.id.tab_bar).setVisibility(View.VISIBLE);

        // phraseAdapter may still be null, so the list reset is skipped in that case.
        if (phraseAdapter != null) {
            phraseAdapter.selectCategory(-1);
            optionList.setAdapter(phraseAdapter);
        }
        handler.postDelayed(new InputTextRunnable(this, 1), 100);
    }

    /**
     * Deselects the four mode tabs and selects only the tab for currentMode. It shows that mode's
     * panel and hides the other three. A direction of 0 disables the alignment tab and moves an
     * ALIGNMENT mode back to FONTFACE before the switch.
     */
    public final void updatePanelVisibility() {
        fontFaceTab.setSelected(false);
        colorTab.setSelected(false);
        alignmentTab.setSelected(false);
        phraseTab.setSelected(false);
		if (direction == 0) {
			alignmentTab.setEnabled(false);
			if (currentMode == Mode.ALIGNMENT) {
				currentMode = Mode.FONTFACE;
			}
		}

        switch (currentMode) {
            case FONTFACE:
                fontFaceTab.setSelected(true);

                fontOptionMb1.setSelected(false);
                fontOptionA1.setSelected(false);
                fontOptionIcam.setSelected(false);
                fontOptionDfm.setSelected(false);
                fontOptionTae.setSelected(false);

                // These codes must stay the inverse of onClick's font button cases and match
                // applyTextStyle's file choice.
                switch (fontFace) {
                    case 0: fontOptionIcam.setSelected(true); break;
                    case 1: fontOptionA1.setSelected(true); break;
                    case 2: fontOptionMb1.setSelected(true); break;
                    case 3: fontOptionDfm.setSelected(true); break;
                    case 4: fontOptionTae.setSelected(true); break;
                }

                fontFacePanel.setVisibility(View.VISIBLE);
                colorPanel.setVisibility(View.GONE);
                alignmentPanel.setVisibility(View.GONE);
                phrasePanel.setVisibility(View.GONE);
                break;

            case COLOR:
                colorTab.setSelected(true);

                updateColorSelection();

                fontFacePanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.VISIBLE);
                alignmentPanel.setVisibility(View.GONE);
                phrasePanel.setVisibility(View.GONE);
                break;

            case ALIGNMENT:
                alignmentTab.setSelected(true);

                alignLeftButton.setSelected(false);
                alignCenterButton.setSelected(false);
                alignRightButton.setSelected(false);

                // Any alignment outside 0 to 2 leaves every alignment button unselected.
                switch (alignment) {
                    case 0:
                        alignLeftButton.setSelected(true);
                        break;

                    case 1:
                        alignCenterButton.setSelected(true);
                        break;

                    case 2:
                        alignRightButton.setSelected(true);
                        break;
                }

                fontFacePanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                alignmentPanel.setVisibility(View.VISIBLE);
                phrasePanel.setVisibility(View.GONE);
                break;

            case PHRASE:
                phraseTab.setSelected(true);

                fontFacePanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                alignmentPanel.setVisibility(View.GONE);
                phrasePanel.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Does nothing when colorButtons was not built in onCreate. colorId is autoboxed, so the lookup
     * matches the Integer keys put there.
     */
    public final void updateColorSelection() {
        if (colorButtons == null) {
            return;
        }
        Iterator<View> iterator = colorButtons.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().setSelected(false);
        }
        // A colorId with no button selects nothing and skips the scroll.
        View colorButton = (View) colorButtons.get(colorId);
        if (colorButton != null) {
            colorButton.setSelected(true);
            scrollToCenter((HorizontalScrollView)findViewById(R.id.panel_color), colorButton);
        }
    }

    /**
     * Color id 0 uses a fixed gray instead of the palette. Alignment codes 0 to 2 set gravity to
     * top plus left, center or right, and any other code keeps the current gravity. A font code
     * outside 0 to 4 passes a null typeface.
     */
    public final void applyTextStyle() {
        editText.setTextColor((colorId == 0) ? 0xFFC2BEBE : AppHelpers.getPaletteColor(colorId));

        switch (alignment) {
            case 0:
                editText.setGravity(Gravity.LEFT | Gravity.TOP);
                break;

            case 1:
                editText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                break;

            case 2:
                editText.setGravity(Gravity.RIGHT | Gravity.TOP);
                break;
        }

        String fontName = null;
        switch (fontFace) {
            case 0: fontName = "icam_20140828.ttf"; break;
            case 1: fontName = "a1_20140828.ttf"; break;
            case 2: fontName = "mb1_20140828.ttf"; break;
            case 3: fontName = "dfm_20140828.ttf"; break;
            case 4: fontName = "TA_tae_IS.ttf"; break;
        }

        Typeface font = null;
        if (fontName != null) {
            // Builds the path "fonts/<name>" inside the app assets. A new Typeface is created on
            // every call, which happens after every click.
            font = Typeface.createFromAsset(getAssets(), new File("fonts", fontName).getPath());
        }
        editText.setTypeface(font);
        // Keeps the line spacing multiplier at 1.5 with no extra fixed spacing.
        editText.setLineSpacing(0.f, 1.5f);
    }

    @Override
    public void onClick(View clicked) {
        int buttonId = clicked.getId();
        switch (buttonId) {
            case R.id.tab_fontface:
                currentMode = Mode.FONTFACE;
                break;
            case R.id.tab_color:
                currentMode = Mode.COLOR;
                break;
            case R.id.tab_alignment:
                currentMode = Mode.ALIGNMENT;
                break;
            case R.id.tab_phrase:
                currentMode = Mode.PHRASE;
                break;

            case R.id.fontOptionMb1:
                fontFace = 2;
                break;
            case R.id.fontOptionA1:
                fontFace = 1;
                break;
            case R.id.fontOptionIcam:
                fontFace = 0;
                break;
            case R.id.fontOptionDfm:
                fontFace = 3;
                break;
            case R.id.fontOptionTae:
                fontFace = 4;
                break;

            case R.id.alignLeftButton:
                alignment = 0;
                break;
            case R.id.alignCenterButton:
                alignment = 1;
                break;
            case R.id.alignRightButton:
                alignment = 2;
                break;

            case R.id.button_keyboard:
                selectTab(clicked);
                break;

            case R.id.button_done:
            {
                // Here target defaults to -1, while onCreate defaults it to 0. Either way, an
                // absent target matches neither branch and the activity returns RESULT_CANCELED.
                Intent data = getIntent();
                int target = data.getIntExtra("target", -1);
                Intent responseIntent = new Intent();

				TextArea textArea = null;
				boolean includeTextArea = true;
                // The label lets an empty free-text input leave the block early with textArea
                // still null.
                inputTarget:
                if (target == 1) {
                    // 新規入力
                    long placeholderId = data.getLongExtra("placeholderId", -1);
                    String inputtedText = editText.getText().toString();

                    // Empty input for a placeholder creates nothing, so the result below is
                    // RESULT_CANCELED.
                    if (!TextUtils.isEmpty(inputtedText)) {
						includeTextArea = true;
                        Document document = getDocument();
                        TextPlaceholder textPlaceholder = document.getTemplate().getTextPlaceholder(placeholderId);
                        // The area is created from the placeholder and added to the document
                        // before its text and style are set. Its size comes from the placeholder's
                        // default.
                        textArea = textPlaceholder.createTextArea(this, document);
                        document.addDesignElement(textArea);
                        textArea.setTextValue(inputtedText);
                        textArea.setFontFace(fontFace);
                        textArea.setTextColorId(colorId);
                        textArea.setTextAlignment(alignment);
                        textArea.setTextSize(textPlaceholder.getDefaultSize()); // 配置情報からのデフォルトSizeを設定
                        saveDocument(document);
                    }
                } else if (target == 2) {
					// 編集
					long textAreaId = data.getLongExtra("textAreaId", -1);
					// "new" is true only when a free area is created here. An existing area
					// reports false, and the placeholder branch keeps true.
					includeTextArea = (textAreaId == -1);

					String inputtedText = editText.getText().toString();
					Document document = getDocument();
					Template template = document.getTemplate();
					// With no existing area, empty text breaks out of the labelled block without
					// creating anything.
					if (textAreaId == -1) {
						// 自由入力エリア作成

						if (TextUtils.isEmpty(inputtedText)) {
							// 何も入力されていない場合は未選択のまま
							break inputTarget;
						}

						// A new free area starts invisible, with the current direction and the
						// template's default text size.
						textArea = document.createTextArea();
						textArea.setDirection(direction);
						textArea.setTextSize(template.getDefaultTextSize());
						textArea.setVisible(false);
						document.addDesignElement(textArea);
					} else {
						// The cast assumes the id refers to a TextArea. Unlike the new-area paths,
						// empty text is still written to an existing area.
						textArea = (TextArea) document.getDesignElementById(textAreaId);
						textArea.notifyTextImageChanged();
					}

					textArea.setTextValue(inputtedText);
					textArea.setFontFace(fontFace);
					textArea.setTextColorId(colorId);
					textArea.setTextAlignment(alignment);

					saveDocument(document);
                }

				// A non-null area returns its id with RESULT_OK, and no area gives
				// RESULT_CANCELED.
				if (textArea != null) {
					responseIntent.putExtra("textAreaId", textArea.getId());
					responseIntent.putExtra("new", includeTextArea);
					setResult(RESULT_OK, responseIntent);
				} else {
					setResult(RESULT_CANCELED);
				}
				finish();
				overridePendingTransition(0, R.anim.activity_slide_out_to_bottom);
            }
            break;

            default:
            {
                // Phrase category tabs carry a CodeMessagePair tag and palette buttons carry an
                // Integer tag. Other views with tags do nothing here.
                Object tag = clicked.getTag();
                if (tag != null) {
                    if (tag instanceof CodeMessagePair) {
                        selectTab(clicked);
                    }
                    if (tag instanceof Integer) {
                        colorId = (Integer) tag;
                        updateColorSelection();
                    }
                }
            }
            break;
        }

        applyTextStyle();
        updatePanelVisibility();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        if (tag == null) {
            return;
        }

        if (tag instanceof TextHistory) {
            editText.setText(normalizeNewlines(((TextHistory) tag).text));
        } else if (tag instanceof Phrase) {
            editText.setText(normalizeNewlines(((Phrase) tag).getMessage()));
        }

        showKeyboard();
    }

    /**
     * The order of these values does not matter, because the code compares them only by identity.
     */
    public enum Mode {
        FONTFACE,
        COLOR,
        ALIGNMENT,
        PHRASE
    }
}
